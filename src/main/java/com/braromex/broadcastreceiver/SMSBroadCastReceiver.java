/*
 * Checks each incoming SMS broadcast against the blacklist kept by CallBlockDatabase, and runs
 * only when the "enable_app" and "mode_block_sms" preferences are both on. onReceive turns the
 * "pdus" extra into messages, takes the sender from the first one and joins their bodies. A
 * blacklisted message is aborted, announced, saved to the database, and followed by an
 * "update_sms_log111" broadcast. The fields are state shared between the two methods: onReceive
 * fills them, and showBlockedSmsNotification reads them, so it must run after onReceive.
 */
package com.braromex.broadcastreceiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.braromex.callblocker.R;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.ContactsManager;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;

public class SMSBroadCastReceiver extends BroadcastReceiver {

	Context context;
	SharedPreferences prefs;

	String body = "", senderAddress;
	private CallBlockDatabase blockDb;
	long timestamp;

	/**
	 * Posts nothing when "enable_notification" is off (it defaults to on), and reads the sender
	 * and body from the message being handled.
	 */
	public void showBlockedSmsNotification() {
		if (prefs.getBoolean("enable_notification", true)) {
			PaddyApplication.notificationPage = 0;
			NotificationHelper.showNotification(
					true,
					true,
					context,
					context.getString(R.string.blocked_sms),
					context.getString(R.string.from)
							+ " "
							+ ContactsManager.getContactDisplayName(context,
									senderAddress) + "\n" + body);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {

		prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

		this.context = context;
		// Both switches default to true, so a fresh install blocks SMS.
		boolean modeBlockSms = prefs.getBoolean("mode_block_sms", true);

		if (prefs.getBoolean("enable_app", true) && modeBlockSms) {
			Bundle bundle = intent.getExtras();// ---get the SMS message passed
			if (bundle != null) {

				blockDb = new CallBlockDatabase(this.context);
				// ---retrieve the SMS messageS received---
				Object[] pdusObj = (Object[]) bundle.get("pdus");

				// Each PDU is one part, and a long text arrives as several parts.
				SmsMessage[] msgs = new SmsMessage[pdusObj.length];

				for (int i = 0; i < pdusObj.length; i++) {

					msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
				}

				// The first part's sender is used for the whole message.
				senderAddress = msgs[0].getDisplayOriginatingAddress();

				Log.d("SMSBroadCastReceiver", "getOriginatingAddress: "
						+ msgs[0].getOriginatingAddress()
						+ "getDisplayOriginatingAddress: "
						+ msgs[0].getDisplayOriginatingAddress()
						+ "getServiceCenterAddress: "
						+ msgs[0].getServiceCenterAddress());

				// Parts are joined in PDU order, and timestamp ends as the last part's. A host
				// that reuses this receiver must not carry an earlier message's body over.
				body = "";
				for (int i = 0; i < msgs.length; i++) {

					body = body + msgs[i].getDisplayMessageBody();
					timestamp = msgs[i].getTimestampMillis();

				}

				if (blockDb.isBlacklisted(senderAddress)) {

					// For an ordered SMS broadcast, this stops receivers of lower priority from
					// getting the message.
					this.abortBroadcast();

					showBlockedSmsNotification();
					blockDb.saveIncomingSms(senderAddress, body, timestamp,
							1);

					// Listeners of this action can reload the SMS log.
					Intent intentSMS = new Intent();
					intentSMS.setAction("update_sms_log111");
					this.context.sendBroadcast(intentSMS);
				}

			}
		}

	}
}
