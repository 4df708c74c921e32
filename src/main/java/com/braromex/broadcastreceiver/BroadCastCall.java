package com.braromex.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.braromex.callblocker.R;
import com.braromex.callblocker.model.TimeMode;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.ContactsManager;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Blocks incoming calls by listening to call state. Ringer modes changed by silent or vibrate
 * blocking are restored once the call goes idle.
 */
public class BroadCastCall extends BroadcastReceiver {
	/**
	 * Static so the call-state listener is registered only once per process, by whichever receiver
	 * instance runs first.
	 */
	static boolean listening = false;
	/**
	 * Khởi tạo TelephonyManager
	 */
	TelephonyManager telephonyManager;
	/**
	 * Trạng thái cuộc gọi IDLE
	 */
	public static String idleState = TelephonyManager.EXTRA_STATE_IDLE;
	AudioManager audioManager;
	int previousRingerMode;
	String incomingNumber;
	Context appContext;

	private CallBlockDatabase blockDb;

	SharedPreferences prefs;

	/**
	 * 
	 * Từ chối cuộc gọi đến
	 * 
	 * 
	 */
	private void rejectIncomingCall() {
		try {
			// Uses the runtime class of the manager so getDeclaredMethod finds getITelephony. That
			// method is not public, hence setAccessible.
			Class<?> c = Class.forName(telephonyManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);
			telephonyService.endCall();
			Log.d("BroadCastCall", "Block this number ");
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Chế độ im lặng(không chuông, không rung)
	 */
	private void setSilentMode() {
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/**
	 * Chế độ rung
	 */
	private void setVibrateMode() {

		audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/**
	 * 
	 * Hàm xử lý chế độ block cuộc gọi
	 * 
	 * Gồm 3 chế độ: Từ chối cuộc gọi, chế độ im lặng, chế độ rung
	 * 
	 * 
	 */
	private void applyBlockMode() {

		// Default 0 rejects. Any value other than 0, 1 or 2 leaves the call alone but still logs
		// and notifies.
		switch (prefs.getInt("mode_block", 0)) {

		case 0: // Reject
			rejectIncomingCall();
			break;

		case 1: // Silent
			setSilentMode();

			break;
		case 2: // Vibrate
			setVibrateMode();

			break;

		default:
			break;
		}
		logBlockedCall(incomingNumber);
		if (prefs.getBoolean("enable_notification", true)) {
			// Call notifications set 1; the SMS receiver sets 0.
			PaddyApplication.notificationPage = 1;
			NotificationHelper.showNotification(true, true, appContext,
					appContext.getString(R.string.blocked_call),
					appContext.getString(R.string.from)
							+ ContactsManager.getContactDisplayName(appContext,
									incomingNumber));

		}

	}

	/**
	 * Lưu trang thái hiện tại của thiết bị
	 */
	private void saveRingerMode() {
		audioManager = (AudioManager) appContext
				.getSystemService(Context.AUDIO_SERVICE);
		previousRingerMode = audioManager.getRingerMode();

	}

	/**
	 * 
	 * Kiem tra co phải là cuộc gọi được block theo giờ hay không ?
	 * 
	 * 
	 */
	public boolean isInBlockTime() {
		// True at the first rule whose range contains the current time. An empty rule list gives
		// false.
		boolean result = false;

		if (PaddyApplication.timeRules == null)
			blockDb.loadTimeRulesCache();

		Log.d("BroadCastCall", PaddyApplication.timeRules.toString());

		List<TimeMode> listData = PaddyApplication.timeRules;
		for (int i = 0; i < listData.size(); i++) {

			TimeMode ts = listData.get(i);

			result = NotificationHelper.isInTimeRange(ts.getStartMinutes(),
					ts.getEndMinutes());

			if (result) {

				Log.d("BroadCastCall",
						ts.getStartMinutes() + "   " + ts.getEndMinutes()
								+ " time");
				break;

			}

		}

		return result;
	}

	
	/**
	 * Kiểm tra số điện thoại có trong danh sách block hay không ?
	 */
	public boolean isInBlacklist(String number) {
		boolean result = false;
		String numberSub = "";

		// Keeps only the tail of the number, and ";" ends each entry in the cached string. A
		// 12-digit number gives 12/10*3 = 3, so the last 9 digits. A 10-digit number gives 2, so
		// the last 8. Nine digits or fewer give 0, so the whole number. An empty (withheld) number
		// leaves only ";", which matches no entry in this list or the two below.
		if (number.length() > 10) {

			int start = number.length() / 10 * 3;
			numberSub = number.substring(start, number.length()) + ";";

		} else {
			int start = number.length() / 10 * 2;

			numberSub = number.substring(start, number.length()) + ";";
		}

		Log.d("BroadCastCall", "numberSub: " + numberSub);

		if (PaddyApplication.blacklistCache == null)
			blockDb.loadBlacklistCache();

		if (PaddyApplication.blacklistCache != null) {

			Log.d("BroadCastCall", PaddyApplication.blacklistCache + "   "
					+ numberSub);

			result = numberSub.length() > 1 && PaddyApplication.blacklistCache.contains(numberSub);

		}

		return result;
	}

	/**
	 * 
	 * Kiểm tra số điện thoại có thuộc danh sách số điện thoại mở rộng của mình
	 * không
	 * 
	 */

	public boolean isInWhitelist(String number) {
		// Starts true, so a list that cannot be loaded never causes a block in mode 2.
		boolean result = true;

		String numberSub = "";
		if (number.length() > 10) {

			int start = number.length() / 10 * 3;
			numberSub = number.substring(start, number.length()) + ";";

		} else {
			int start = number.length() / 10 * 2;

			numberSub = number.substring(start, number.length()) + ";";
		}

		if (PaddyApplication.whitelistCache == null)
			blockDb.loadWhitelistCache();

		if (PaddyApplication.whitelistCache != null) {

			result = numberSub.length() > 1 && PaddyApplication.whitelistCache.contains(numberSub);

		}

		return result;
	}
	/**
	 * Kiểm tra số điện thoại có trong danh bạ hay không
	 * @param number
	 * @return true nếu có trong danh bạ hoặc chưa tải được danh bạ
	 */

	public boolean isInContacts(String number) {
		boolean result = true;

		String numberSub = "";
		if (number.length() > 10) {

			int start = number.length() / 10 * 3;
			numberSub = number.substring(start, number.length()) + ";";

		} else {
			int start = number.length() / 10 * 2;

			numberSub = number.substring(start, number.length()) + ";";
		}

		if (PaddyApplication.contactNumbers == null)
			ContactsManager.loadContacts(appContext);

		if (PaddyApplication.contactNumbers != null) {

			result = numberSub.length() > 1 && PaddyApplication.contactNumbers.contains(numberSub);

		}

		return result;
	}

	/**
	 * Lưu cuộc gọi bị block vào nhật ký và gửi broadcast cập nhật
	 * 
	 */

	public void logBlockedCall(String number) {

		if (PaddyApplication.contactList == null)
			ContactsManager.loadContacts(appContext);
		String name = ContactsManager.getContactDisplayName(appContext, number);

		long currentTime = System.currentTimeMillis();

		// Time is stored as the decimal string of epoch milliseconds.
		blockDb.insertCallLog(name, number, "" + currentTime);

		Intent intent = new Intent();
		// Receivers of this action refresh their call log.
		intent.setAction("update_call_log111");
		appContext.sendBroadcast(intent);

	}

	/**
	 * 
	 * Đăng ký lắng nghe trạng thái cuộc gọi (chỉ một lần)
	 * 
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		appContext = context;

		prefs = appContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);

		// Later broadcasts only refresh appContext and prefs. The listener reads the fields of the
		// instance that registered it.
		if (!listening) {

			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			CallStateListener callStateListener = new CallStateListener();

			Log.d("BroadCastCall", telephonyManager.toString());

			telephonyManager.listen(callStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);

			// blockDb is set only here, so only the registering instance can run the list
			// checks.
			blockDb = new CallBlockDatabase(context);

			listening = true;
		}
	}

	private class CallStateListener extends PhoneStateListener {
		boolean ringerSilenced;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			audioManager = (AudioManager) appContext
					.getSystemService(Context.AUDIO_SERVICE);
			Log.e("BroadCastCall", "Trang thai:" + state);
			BroadCastCall.this.incomingNumber = incomingNumber;
			switch (state) {

			case TelephonyManager.CALL_STATE_RINGING:
				Log.e("BroadCastCall", "CALL_STATE_RINGING");
				PaddyApplication.skipNextContactsChange = true;

				int block_mode = prefs.getInt("mode_block", 0);

				// If the ringer already has the target mode, this returns before saving it or
				// checking the number, so the call is not logged.
				if (block_mode == 1) {

					// check if ringer mode is silent, if yes do not put it again
					if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
						return;

				} else if (block_mode == 2) {

					// check if ringer mode is vibrate do not put it again
					if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
						return;
				}

				// Saved before any block mode changes the ringer so IDLE can put it back. This
				// happens even when no block follows.
				saveRingerMode();
				ringerSilenced = true;

				boolean enableApp = prefs.getBoolean("enable_app", true);

				int mode_choice = prefs.getInt("mode_choice", 1);

				String listMode = prefs.getString("mode_block_time",
						"mode_block_time_whitelist");

				Intent intent = new Intent();
				intent.setAction("update_sms_log111");
				appContext.sendBroadcast(intent);

				if (enableApp) {

					// "mode_block_time_all" blocks every call inside a time rule. Outside every
					// rule it falls through to the mode_choice checks.
					if (listMode.equals("mode_block_time_all")) {

						if (isInBlockTime()) {

							applyBlockMode();
							break;

						}

					} else if (listMode
							.equals("mode_block_time_whitelist")
							&& isInBlockTime()) {

						if (PaddyApplication.whitelistCache == null) {
							blockDb.loadWhitelistCache();
						}

						// Inside a time rule, blocks unless whitelisted and skips mode_choice.
						// Outside every rule, the else-if fails and mode_choice decides.
						boolean isWhitelisted = blockDb
								.isWhitelisted(BroadCastCall.this.incomingNumber);

						if (!isWhitelisted) {

							applyBlockMode();

						}

						break;
					}

					Log.d("BroadCastCall", prefs.toString());

					// 0 blocks all, 1 blocks blacklisted numbers, 2 blocks numbers outside the
					// loadWhitelistCache list, 3 blocks numbers not in contacts. Default is 1.
					switch (mode_choice) {

					case 0:

						applyBlockMode();
						break;

					case 1:

						if (isInBlacklist(incomingNumber)) {

							applyBlockMode();
						}
						break;

					case 2:

						if (!isInWhitelist(incomingNumber)) {

							applyBlockMode();

						}

						break;

					case 3:
						if (!isInContacts(incomingNumber)) {

							applyBlockMode();
						}
						break;

					default:
						break;
					}

					break;
				}
				// Khi ứng dụng bị tắt, xử lý tiếp như trạng thái IDLE
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e("BroadCastCall", "CALL_STATE_IDLE" + ringerSilenced);
				// Restores only what saveRingerMode stored. The -1 afterwards marks the saved
				// value as used.
				if (ringerSilenced) {
					if (audioManager != null) {
						ringerSilenced = false;
						audioManager.setRingerMode(previousRingerMode);
						Log.d("BroadCastCall", "mode: " + previousRingerMode);
						previousRingerMode = -1;
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.e("BroadCastCall", "CALL_STATE_OFFHOOK");
				break;
			}

		}
	}

}
