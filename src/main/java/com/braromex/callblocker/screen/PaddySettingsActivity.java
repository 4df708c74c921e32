/*
 * Runs the settings screen, keeping each choice in the private "myPrefs" preferences. onCreate
 * loads the option arrays, then initViews binds views and shows the saved switch states, then
 * setupListeners wires each row. Every change is committed at once through one shared editor. Mode
 * and method dialogs store an index and re-read it through refreshLabels. A language change saves
 * the locale, launches PaddyInitActivity with clear-top and restarts this screen. onResume shows
 * an ad when one is ready and maps the saved language code to a display name.
 */
package com.braromex.callblocker.screen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.Switch;
import com.braromex.callblocker.R;
import com.braromex.utils.LanguageHelper;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.StatusBarUtil;
import com.ironsource.mobilcore.MobileCore;
import com.welrivia.util.DeviceInfo;

public class PaddySettingsActivity extends ActionBarActivity {
	private SharedPreferences prefs;
	/**
	 * One editor is reused for every write; each write is followed by commit(), which saves
	 * synchronously.
	 */
	private SharedPreferences.Editor prefsEditor;
	private RelativeLayout blockModeItem;
	private RelativeLayout blockSmsItem;
	private RelativeLayout notificationItem;
	private RelativeLayout passwordItem;
	private RelativeLayout languageItem;
	private RelativeLayout blockMethodItem;
	private RelativeLayout shareItem;
	private RelativeLayout rateItem;
	private RelativeLayout aboutItem;
	private Switch notificationSwitch;
	private Switch passwordSwitch;
	private TextView blockModeText;
	private TextView blockMethodText;
	private TextView languageText;
	private TextView versionText;

	/**
	 * Indexes into blockingModes and blockMethods, reloaded from preferences by refreshLabels and
	 * used as the preselected dialog item.
	 */
	private int modeChoice;
	private int blockChoice;
	private String[] blockingModes;
	private String[] blockMethods;
	ActionBar actionBar;
	// add status bar color
	View statusBarView;
	/**
	 * Stays -1 until onResume finds the saved code in languageCodes; -1 as a checked item leaves
	 * no item selected in the language dialog.
	 */
	int languagePos = -1;

	private void initViews() {

		// Needs setContentView to have run first, since every findViewById below depends on the
		// inflated layout.
		prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// add color for top bar

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(
				this.getResources().getColor(R.color.color_toolbar)));
		actionBar.setTitle(getString(R.string.paddy_app_name));
		// tint status bar
		statusBarView = findViewById(R.id.viewstatusbarsettings);
		StatusBarUtil.applyStatusBarTint(statusBarView, Color.parseColor("#333333"), this);

		blockModeItem = (RelativeLayout) findViewById(R.id.item_paddy_blocking_mode);
		blockMethodItem = (RelativeLayout) findViewById(R.id.item_paddy_how_lock);
		blockSmsItem = (RelativeLayout)findViewById(R.id.item_paddy_block_sms);
		notificationItem = (RelativeLayout) findViewById(R.id.item_paddy_show_notification);
		passwordItem = (RelativeLayout) findViewById(R.id.item_paddy_password);
		languageItem = (RelativeLayout) findViewById(R.id.item_paddy_choise_language);
		shareItem = (RelativeLayout) findViewById(R.id.item_paddy_share_app);
		rateItem = (RelativeLayout) findViewById(R.id.item_paddy_rate_us);
		aboutItem = (RelativeLayout) findViewById(R.id.item_paddy_about_us);
		
		notificationSwitch = (Switch) findViewById(R.id.switch_show_notification);
		passwordSwitch = (Switch) findViewById(R.id.switch_enable_password);
		blockModeText = (TextView) findViewById(R.id.text_choise_mode_block);
		blockMethodText = (TextView) findViewById(R.id.text_choise_methob_block);
		languageText = (TextView)findViewById(R.id.text_language);
		versionText = (TextView) findViewById(R.id.text_about_version);
		try {
			// A NameNotFoundException here is only logged and the version label stays empty.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionText.setText(getString(R.string.paddy_version_app) + " " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		notificationSwitch.setBackgroundColor(this.getResources().getColor(R.color.color_toolbar));

		// Defaults: password off, notification on when the keys have never been written.
		passwordSwitch.setChecked(prefs.getBoolean("enable_password", false));
		notificationSwitch.setChecked(prefs.getBoolean("enable_notification", true));

	}

	private void setupListeners() {

		String strlanguage = LanguageHelper
				.getLanguageCode(getApplicationContext());
		for (int i = 0; i < LanguageHelper.languageNames.length; i++) {
			if (strlanguage.equals(LanguageHelper.languageNames[i]))
				break;
		}
		// Needs blockingModes and blockMethods loaded first, which onCreate does before calling
		// setupListeners.
		refreshLabels();

		blockModeItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder popupBuilder = new AlertDialog.Builder(
						PaddySettingsActivity.this,
						R.style.AppCompatAlertDialogStyle);
				popupBuilder.setTitle(getString(R.string.title_block_mode));
				popupBuilder.setSingleChoiceItems(blockingModes, modeChoice,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// refreshLabels below re-reads this value into modeChoice, so the
								// next dialog opens on the new choice.
								prefsEditor.putInt("mode_choice",
										which);
								prefsEditor.commit();
								blockModeText.setText(blockingModes[which]
										+ "");
								refreshLabels();
								d.dismiss();
							}
						});
				popupBuilder.show();
			}
		});
		languageItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A saved position wins; otherwise the dialog preselects the position onResume
				// matched, or nothing when that is still -1.
				int pos = prefs.getInt("language_pos", languagePos);
				AlertDialog.Builder popupBuilder = new AlertDialog.Builder(
						PaddySettingsActivity.this,
						R.style.AppCompatAlertDialogStyle);
				popupBuilder.setTitle(getString(R.string.title_language));
				popupBuilder.setSingleChoiceItems(LanguageHelper.languageNames,
						pos, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// languageNames and languageCodes must be parallel: the tapped
								// name's index picks the code that is saved.
								LanguageHelper.saveLanguage(
										getApplicationContext(),
										LanguageHelper.languageCodes[which]);
								Configuration config = LanguageHelper
										.applySavedLocale(getApplicationContext());
								// Only a non-null configuration triggers the restart; otherwise
								// nothing is saved to "language_pos" and the dialog stays open.
								if (config != null) {
									Intent it = new Intent(
											PaddySettingsActivity.this,
											PaddyInitActivity.class);
									it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(it);
									// Committed before finish so the position is stored when the
									// restarted screen reopens the dialog.
									prefsEditor.putInt(
											"language_pos", which);
									prefsEditor.commit();
									finish();
									restartActivity();
									d.dismiss();
								}
							}
						});
				popupBuilder.show();
			}
		});

		blockMethodItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reloads blockChoice from preferences so the dialog preselects the saved
						// method.
						refreshLabels();
						AlertDialog.Builder popupBuilder = new AlertDialog.Builder(
								PaddySettingsActivity.this,
								R.style.AppCompatAlertDialogStyle);
						popupBuilder.setTitle(getString(R.string.title_block_how));
						popupBuilder.setSingleChoiceItems(blockMethods,
								blockChoice, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface d,
											int which) {
										blockMethodText
												.setText(blockMethods[which]
														+ "");
										prefsEditor.putInt(
												"mode_block", which);
										prefsEditor.commit();
										refreshLabels();
										d.dismiss();
									}
								});
						popupBuilder.show();
					}
				});

		notificationItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notificationSwitch.setChecked(!notificationSwitch.isCheck());
				// Must follow setChecked because updateNotification reads the switch's new state
				// and saves it.
				updateNotification();
			}
		});

		passwordItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordSwitch.setChecked(!passwordSwitch.isCheck());
				// Only the flag is stored; the user sees a "coming soon" toast.
				prefsEditor.putBoolean("enable_password",
						passwordSwitch.isCheck());
				prefsEditor.commit();
				Toast.makeText(PaddySettingsActivity.this,
						getString(R.string.paddy_comming_soon),
						Toast.LENGTH_SHORT).show();
			}
		});
		// SMS blocking lives in a separate app: open it if installed, otherwise offer the store page
		blockSmsItem.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// SMS blocking is a separate app: it is opened if installed, otherwise a dialog
				// offers its store page.
				if (DeviceInfo.isPackageInstalled("com.braromex.messenger.sms.filter",PaddySettingsActivity.this))
				{
					NotificationHelper.openApp(PaddySettingsActivity.this, "com.braromex.messenger.sms.filter");
				}else{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(PaddySettingsActivity.this);      
					alertDialog.setMessage(getString(R.string.gotomarket));
					alertDialog.setNegativeButton("OK",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try{
								// Any failure to open the store page is swallowed and the dialog
								// just closes.
								Intent iStartGooglePlay = new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id=com.braromex.messenger.sms.filter"));
								startActivity(iStartGooglePlay);

							}catch(Exception e){

							}
						}
					});
					// The Cancel label sits on the positive button with no listener, so it only
					// closes the dialog.
					alertDialog.setPositiveButton("Cancel",null);
					alertDialog.show();
				}
			}
		});

		shareItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareApp();
			}
		});
		rateItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tries the market: scheme first; ActivityNotFoundException means no store app
				// handles it, so the web page of the same listing opens instead.
				Uri uri = Uri.parse("market://details?id="
						+ getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getPackageName())));
				}

			}
		});

		aboutItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent aboutPage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/home.html"));
				startActivity(aboutPage);
			}
		});

		// Direct switch toggles repeat what tapping the row does, so both paths save the same
		// preference.
		passwordSwitch.setOncheckListener(new Switch.OnCheckListener() {
			@Override
			public void onCheck(boolean isChecked) {
				prefsEditor.putBoolean("enable_password", isChecked);
				prefsEditor.commit();
				Toast.makeText(PaddySettingsActivity.this,
						getString(R.string.paddy_comming_soon),
						Toast.LENGTH_SHORT).show();
			}
		});
		notificationSwitch.setOncheckListener(new Switch.OnCheckListener() {
			@Override
			public void onCheck(boolean isChecked) {
				updateNotification();
			}
		});
	}

	private void restartActivity()
	{
		// Reuses the intent that started this screen, so the restarted instance gets the same
		// extras.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}
	public void refreshLabels() {
		// Defaults are mode 1 and method 0; a stored index outside either array throws
		// ArrayIndexOutOfBoundsException.
		modeChoice = prefs.getInt("mode_choice", 1);
		blockChoice = prefs.getInt("mode_block", 0);
		blockModeText.setText(blockingModes[modeChoice] + "");
		blockMethodText.setText(blockMethods[blockChoice] + "");
	}
	public void updateNotification() {
		// The notification is shown or hidden only while "enable_app" is true (default true); the
		// switch state is saved either way.
		if (prefs.getBoolean("enable_app", true)) {
			if (!notificationSwitch.isCheck()) {
				// The first argument follows the switch: false with empty texts when off, true
				// with the app name and enable label when on.
				NotificationHelper.showNotification(false, false, PaddySettingsActivity.this, "",
						"");
			} else {
				NotificationHelper.showNotification(true, false, PaddySettingsActivity.this,
						getString(R.string.paddy_app_name),
						getString(R.string.enable));
			}
		}
		prefsEditor
				.putBoolean("enable_notification", notificationSwitch.isCheck());
		prefsEditor.commit();
	}
    public void shareApp(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Shares plain text containing a fixed page link through the system chooser.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.facebook.com/example.page");
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }
	@Override
	public Intent getSupportParentActivityIntent() {
		return super.getSupportParentActivityIntent();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paddy_activity_settings);
		// Both arrays must be loaded before initViews and setupListeners, because refreshLabels
		// indexes them.
		blockingModes = getResources().getStringArray(R.array.blocking_choice);
		blockMethods = getResources().getStringArray(R.array.how_block);
		initViews();
		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// add ads
		if (MobileCore.isStickeeReady()){
			MobileCore.showStickee(this);
		}
		String strlanguage = LanguageHelper.getLanguageCode(
				getApplicationContext());
		// Matching ignores case. languagePos is not reset here, so if no code matches it keeps its
		// value from an earlier resume.
		for (int i = 0; i < LanguageHelper.languageCodes.length; i++) {
			if (LanguageHelper.languageCodes[i].equalsIgnoreCase(strlanguage)) {
				languagePos = i;
				break;
			}
		}
		if (languagePos >= 0) {
			languageText.setText(LanguageHelper.languageNames[languagePos]);
		} else {
			languageText.setText(LanguageHelper
					.getLanguageName(getApplicationContext()));
		}
		actionBar.setTitle(getString(R.string.paddy_setting) + "");
		
	}

}
