/*
 * Runs the app's main screen: a navigation drawer whose items swap the home, whitelist and
 * time-mode fragments into one container, open the settings screen or open store pages, plus a
 * toolbar switch that turns call blocking on or off. In onCreate it registers a contacts observer,
 * reads preferences, posts the status notification, sets up the ad SDK, inflates the layout, then
 * calls initViews and setupListeners. initViews must run first because setupListeners attaches
 * listeners to the views it finds and uses the switch's checked state. The chosen drawer position
 * is kept both in selectedIndex and in PaddyApplication.selectedPosition, so a recreated activity
 * reopens the same fragment. Exiting needs two back presses within two seconds.
 */
package com.braromex.callblocker.screen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;
import com.braromex.callblocker.R;
import com.braromex.callblocker.screen.fragment.HomeFragment;
import com.braromex.callblocker.screen.fragment.TimeModeFragment;
import com.braromex.callblocker.screen.fragment.WhiteListFragment;
import com.braromex.utils.ContactsManager;
import com.braromex.utils.LanguageHelper;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;
import com.braromex.utils.PrefKeys;
import com.braromex.utils.RippleHelper;
import com.braromex.utils.StatusBarUtil;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.welrivia.util.DeviceInfo;

public class PaddyInitActivity extends AppCompatActivity {

    public static String funcTagKey = "func_tag";
    public static String insertEventAppKey = "insert_event_app";
    public static String packageNameKey = "package_name";
    public static String emailKey = "email";
    public static String nameKey = "name";
    public static String extraInfoKey = "extra_info";
    /**
     * Value of Message.what that the contacts observer sends and contactsHandler checks for; both
     * sides must use this same value.
     */
    public static int contactsChangedMessage = 1;
    public static int fragmentIndexHome = 0;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private TextView titleText, groupText, enableStatusText;
    private LayoutRipple homeItem, whitelistItem, timeModeItem, settingItem, moreAppItem, likeUsItem;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout slidingMenu;
    private View statusBarView;
    private RelativeLayout proVersionItem;
    /**
     * Drawer position of the fragment on screen: 0 home, 1 whitelist, 2 time mode. It is assigned
     * in onCreate, setupListeners, the drawer item clicks and onBackPressed.
     */
    private int selectedIndex = 0;
    public CheckBox enableSwitch;
    /**
     * Time in milliseconds of the last back press, or 0 before the first one; onBackPressed
     * compares it with the current time.
     */
    long lastBackPressTime;

    /**
     * Maps a drawer position to the fragment class to show: 0 home, 1 whitelist, 2 time mode. Any
     * other value, including 3 for settings or a negative one, falls back to HomeFragment, so the
     * result is never null.
     */
    private Class getFragmentClass(int index) {
        Class fragment;
        switch (index) {
            case 0:
                fragment = HomeFragment.class;
                break;
            case 1:
                fragment = WhiteListFragment.class;
                break;
            case 2:
                fragment = TimeModeFragment.class;
                break;
            default:
                fragment = HomeFragment.class;
                break;
        }
        return fragment;
    }

    /**
     * Initialize views
     */
    private void initViews() {
        // init toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.paddy_app_name));

        // init drawer layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // init items in menu
        slidingMenu = (LinearLayout) findViewById(R.id.layout_sliding_menu);
        homeItem = (LayoutRipple) findViewById(R.id.item_home);
        whitelistItem = (LayoutRipple) findViewById(R.id.item_whitelist);
        timeModeItem = (LayoutRipple) findViewById(R.id.item_time_mode);
        settingItem = (LayoutRipple) findViewById(R.id.item_setting);
        likeUsItem = (LayoutRipple) findViewById(R.id.item_likeus);
        moreAppItem = (LayoutRipple) findViewById(R.id.item_more_app);

        RippleHelper.applyRipple(homeItem, "#1A333333");
        RippleHelper.applyRipple(whitelistItem, "#1A333333");
        RippleHelper.applyRipple(likeUsItem, "#1A333333");
        RippleHelper.applyRipple(moreAppItem, "#1A333333");
        RippleHelper.applyRipple(settingItem, "#1A333333");
        RippleHelper.applyRipple(timeModeItem, "#1A333333");

        enableStatusText = (TextView) findViewById(R.id.tvEnable);
        // A missing "enable_app" key counts as enabled, the same default used by the switch, the
        // listener and showEnableNotification.
        boolean enableApp = prefs.getBoolean("enable_app", true);
        String currentEmail = prefs.getString(PrefKeys.KEY_USER_EMAIL, "");
        enableStatusText.setText(currentEmail);
        if (enableApp) {
            enableStatusText.setTextColor(getResources().getColor(R.color.color_text_white));
        } else {
            enableStatusText.setTextColor(getResources().getColor(R.color.color_text_content));
        }

        // The switch is looked up inside the toolbar rather than the whole layout. Its checked
        // state is restored below before setupListeners attaches the change listener, so restoring
        // it does not trigger the tips dialog or a notification.
        enableSwitch = (CheckBox) toolbar.findViewById(R.id.switch_enable_call_blocker);

        statusBarView = findViewById(R.id.view_statusbar);

        groupText = (TextView) findViewById(R.id.text_group);
        titleText = (TextView) toolbar.findViewById(R.id.title_fragment);
        // init pro version
        proVersionItem = (RelativeLayout) findViewById(R.id.item_pro_version);

        // process status bar
        StatusBarUtil.applyStatusBarTintCompat(statusBarView,
                getResources().getColor(R.color.color_toolbar), this);

        // init states
        enableSwitch.setChecked(prefs.getBoolean("enable_app", true));

        // make links in the group text clickable
        groupText.setLinksClickable(true);
        groupText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvNameGroup = (TextView) findViewById(R.id.name_group);
        // Sliding menu takes 5/6 of the screen width
        slidingMenu.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() * 5 / 6;

        TextView tvPaddyPro = (TextView) findViewById(R.id.text_paddy_pro_version);
        TextView tvHome = (TextView) findViewById(R.id.lbHome);
        TextView tvWhitelist = (TextView) findViewById(R.id.lbWhitelist);
        TextView tvTimeMode = (TextView) findViewById(R.id.lbTimeMode);
        TextView tvSetting = (TextView) findViewById(R.id.lbSetting);
        TextView tvLikeUs = (TextView) findViewById(R.id.lbLikeUs);
        TextView tvMoreApp = (TextView) findViewById(R.id.lbMoreApp);

        // Gives the drawer labels and the status text the app's shared font in one call.
        NotificationHelper.applyFont(tvNameGroup, enableStatusText, tvPaddyPro, tvHome, tvLikeUs, tvMoreApp, tvSetting, tvTimeMode, tvWhitelist);
    }

    /**
     * Setup all listeners
     */
    @SuppressLint("NewApi")
    private void setupListeners() {
        // Takes the position from PaddyApplication.selectedPosition, which replaces the "FRAGMENT"
        // preference value read in onCreate. Zero or a negative value shows home with the switch
        // visible. Any other value shows its fragment and hides the switch, because only the home
        // screen offers it.
        selectedIndex = PaddyApplication.selectedPosition;

        if (selectedIndex <= 0) {
            enableSwitch.setVisibility(View.VISIBLE);
            showFragment(0, HomeFragment.class);
        } else {
            enableSwitch.setVisibility(View.GONE);
            showFragment(selectedIndex, getFragmentClass(selectedIndex));
        }

        // The toggle ties the toolbar's drawer icon to the DrawerLayout. Both callbacks invalidate
        // the options menu so it is rebuilt for the drawer's new open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.paddy_app_name, R.string.paddy_app_name) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // creates call to onPrepareOptionsMenu()
                PaddyInitActivity.this.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // creates call to onPrepareOptionsMenu()
                PaddyInitActivity.this.invalidateOptionsMenu();
            }

        };

        // Registering the toggle as the drawer listener lets it animate the icon and receive the
        // open and close callbacks above.
        drawerLayout.setDrawerListener(drawerToggle);

        proVersionItem.setClickable(true);
        proVersionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the companion package is installed it is opened directly. Otherwise a dialog
                // offers its store listing.
                if (DeviceInfo.isPackageInstalled("com.braromex.messenger.sms.filter", PaddyInitActivity.this)) {
                    NotificationHelper.openApp(PaddyInitActivity.this, "com.braromex.messenger.sms.filter");
                } else {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PaddyInitActivity.this);
                    builder.setMessage(PaddyInitActivity.this.getString(R.string.gotomarket));
                    // The button labelled OK is set as the negative button and opens the store
                    // listing; any failure to start that activity is swallowed. The "Cancel"
                    // button has a null listener, so it only dismisses the dialog.
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                PaddyInitActivity.this.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("http://play.google.com/store/apps/details?id=com.braromex.messenger.sms.filter")));
                            } catch (Exception e) {
                            }
                        }
                    });
                    builder.setPositiveButton("Cancel", null);
                    builder.show();
                }
            }
        });

        // Each toggle first calls showTipsDialog, which shows nothing once the user has ticked
        // "don't show again". It then saves the new state under "enable_app" with a synchronous
        // commit and updates the drawer text colour and the notification.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showTipsDialog();

                prefsEditor.putBoolean("enable_app", enableSwitch.isChecked());
                prefsEditor.commit();
                String text;
                if (isChecked) {
                    text = PaddyInitActivity.this.getString(R.string.enable);
                } else {
                    text = PaddyInitActivity.this.getString(R.string.disable);
                }

                String currentEmail = prefs.getString(PrefKeys.KEY_USER_EMAIL, "");
                enableStatusText.setText(currentEmail);
                if (isChecked) {
                    enableStatusText.setTextColor(getResources().getColor(R.color.color_text_white));
                    // When enabling, a notification is posted only if "enable_notification" is on
                    // (missing counts as on). When disabling, showNotification is always called
                    // with false as its first argument.
                    if (prefs.getBoolean("enable_notification", true)) {
                        NotificationHelper.showNotification(true, false, PaddyInitActivity.this,
                                PaddyInitActivity.this.getString(R.string.paddy_app_name), text);
                    }
                } else {
                    enableStatusText.setTextColor(getResources().getColor(R.color.color_text_content));
                    NotificationHelper.showNotification(false, false, PaddyInitActivity.this,
                            PaddyInitActivity.this.getString(R.string.paddy_app_name), text);
                }
            }
        });

        // Each fragment item does the same steps: it stores the position in both selectedIndex and
        // PaddyApplication.selectedPosition, swaps the fragment, sets the toolbar title, closes
        // the drawer and moves the highlight. Only home makes the enable switch visible.
        homeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 0;
                PaddyApplication.selectedPosition = selectedIndex;
                enableSwitch.setVisibility(View.VISIBLE);
                showFragment(0, getFragmentClass(selectedIndex));
                titleText.setText(getText(R.string.paddy_home));
                slidingMenu.setSelected(true);
                drawerLayout.closeDrawer(slidingMenu);
                slidingMenu.invalidate();
                updateMenuHighlight(0);
            }
        });

        whitelistItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                PaddyApplication.selectedPosition = selectedIndex;
                enableSwitch.setVisibility(View.GONE);
                showFragment(1, getFragmentClass(selectedIndex));
                titleText.setText(getText(R.string.paddy_whitelist));
                slidingMenu.setSelected(true);
                drawerLayout.closeDrawer(slidingMenu);
                slidingMenu.invalidate();
                updateMenuHighlight(1);
            }
        });

        // Settings opens a separate activity and leaves selectedIndex and the shown fragment
        // unchanged; it only moves the highlight to position 3.
        settingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaddyInitActivity.this, PaddySettingsActivity.class));
                updateMenuHighlight(3);
            }
        });

        timeModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 2;
                PaddyApplication.selectedPosition = selectedIndex;
                enableSwitch.setVisibility(View.GONE);
                showFragment(2, getFragmentClass(selectedIndex));
                titleText.setText(getText(R.string.paddy_time_mode));
                slidingMenu.setSelected(true);
                drawerLayout.closeDrawer(slidingMenu);
                slidingMenu.invalidate();
                updateMenuHighlight(2);
            }
        });

        likeUsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market: scheme first. If no activity handles it,
                // ActivityNotFoundException falls back to the web page for the same package id.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        moreAppItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same store-app-then-web fallback as the like item, using a publisher search
                // instead of this app's own listing.
                Uri uri = Uri.parse("market://search?q=pub:Example+Publisher");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher")));
                }
            }
        });
    }

    /**
     * Posts the "enabled" notification at startup only when both "enable_notification" and
     * "enable_app" are true; in every other case nothing is posted.
     */
    public void showEnableNotification() {
        boolean enableApp = prefs.getBoolean("enable_app", true);
        String text;
        if (enableApp) {
            text = PaddyInitActivity.this.getString(R.string.paddy_enable_call);
        } else {
            text = PaddyInitActivity.this.getString(R.string.paddy_disable_call);
        }

        if (prefs.getBoolean("enable_notification", true) && enableApp) {
            NotificationHelper.showNotification(true, false, this,
                    PaddyInitActivity.this.getString(R.string.paddy_app_name), text);
        }
    }

    /**
     * Gives the item at pos the pressed colour and the other three the normal colour. Positions 0
     * to 3 are home, whitelist, time mode and settings; any other value leaves all backgrounds
     * unchanged. The like and more-apps items are never highlighted.
     */
    public void updateMenuHighlight(int pos) {
        switch (pos) {
            case 0:
                homeItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu_press));
                whitelistItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                timeModeItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                settingItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                break;
            case 1:
                homeItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                whitelistItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu_press));
                timeModeItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                settingItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                break;
            case 2:
                homeItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                whitelistItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                timeModeItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu_press));
                settingItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                break;
            case 3:
                homeItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                whitelistItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                timeModeItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu));
                settingItem.setBackgroundColor(getResources().getColor(R.color.color_item_menu_press));
                break;
        }
    }

    /**
     * Show fragments
     */
    public void showFragment(int fragId, Class fClass) {
        try {
            // Creates the fragment by reflection, so fClass must be a Fragment with a public
            // no-argument constructor. It replaces whatever is in frame_container under its simple
            // class name as tag. Any failure, such as an instantiation error or a bad cast, is
            // only logged, and the old fragment stays on screen.
            Fragment fragment = (Fragment) fClass.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame_container, fragment, fClass.getSimpleName());
            ft.commit();
            // Logs the class for selectedIndex, not fClass. The two can differ if a caller passes
            // a class that does not match selectedIndex.
            Log.e("Current Fragment: ", getFragmentClass(selectedIndex).toString());
        } catch (Exception ex) {
            Log.e("setFragment", ex.getMessage());
        }
    }

    /**
     * Shows the tips dialog only while "show_tips_again" is false, which is also its default, so
     * the first toggle always shows it.
     */
    public void showTipsDialog() {
        boolean showTipsAgain = prefs.getBoolean("show_tips_again", false);
        if (!showTipsAgain) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.checkbox_tips);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
            CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
            TextView tvCheckbox = (TextView) dialog.findViewById(R.id.tvCheckbox);
            TextView tvOK = (TextView) dialog.findViewById(R.id.tvOK);

            NotificationHelper.applyFont(tvCheckbox, tvContent);
            tvTitle.setTypeface(PaddyApplication.fontBold);
            tvOK.setTypeface(PaddyApplication.fontLight);

            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the checkbox state only when OK is tapped. Ticking it stores true and
                    // stops later dialogs; closing the dialog another way saves nothing.
                    prefsEditor.putBoolean("show_tips_again", checkBox.isChecked());
                    prefsEditor.commit();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    @Override
    public void onBackPressed() {
        // Exits only if this press comes within 2000 ms of the previous one. With a press at 10000
        // ms, a second at 11500 gives 12000 > 11500 and exits, while a second at 12500 only shows
        // the toast again. Before exiting, the "FRAGMENT" preference is reset to 0.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            selectedIndex = 0;
            prefsEditor = prefs.edit();
            prefsEditor.putInt("FRAGMENT", selectedIndex);
            prefsEditor.commit();
            // If an interstitial ad is loaded, the activity finishes from the ad's confirmation
            // callback instead of at once; otherwise it finishes right away.
            if (MobileCore.isInterstitialReady()) {
                MobileCore.showInterstitial(this, new CallbackResponse() {
                    @Override
                    public void onConfirmation(TYPE type) {
                        PaddyInitActivity.this.finish();
                    }
                });
            } else {
                finish();
            }
        } else {
            Toast.makeText(getBaseContext(), R.string.quit, Toast.LENGTH_SHORT).show();
        }
        // Updated on every press, including the exiting one, so each press starts a new two-second
        // window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the drawer toggle so its icon state and sizing follow
        // the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Only logs the context and intent it receives; it changes no UI or state.
     */
    public class UpdateLogCallUI extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("updateLogCallUI", context.toString() + intent.toString() + "updateLogCallUI");
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread's looper.
     * contactsChangedMessage reloads contacts.
     */
    private Handler contactsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == contactsChangedMessage) {
                ContactsManager.loadContacts(PaddyInitActivity.this);
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ContentObserver mObserver;

    /**
     * The observer is built on contactsHandler, so onChange runs on the main thread and the reload
     * message goes through the same handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // reload contacts whenever the contacts provider changes
        mObserver = new ContentObserver(contactsHandler) {
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                // While PaddyApplication.skipNextContactsChange is true, exactly one change is
                // skipped and the flag is cleared, so the next change reloads contacts.
                if (!PaddyApplication.skipNextContactsChange) {
                    Message msg = new Message();
                    msg.what = contactsChangedMessage;
                    contactsHandler.sendMessage(msg);
                } else {
                    // skip notification
                    PaddyApplication.skipNextContactsChange = false;
                }
                super.onChange(selfChange);
            }
        };
        this.getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, false, mObserver);

        // Preferences and the editor are set up here, before showEnableNotification, initViews and
        // the listeners use them. The ad SDK is initialized before super.onCreate.
        prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Resets selectedIndex from the saved "FRAGMENT" value; setupListeners later replaces it
        // with PaddyApplication.selectedPosition.
        selectedIndex = prefs.getInt("FRAGMENT", 0);

        //Show enable notification
        showEnableNotification();
        LanguageHelper.applySavedLocale(getApplicationContext());

        MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH",
                MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paddy_main_activity);
        initViews();
        setupListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instance registered in onCreate, so contact changes stop
        // reaching this activity once it is destroyed.
        getContentResolver().unregisterContentObserver(mObserver);
        // Saves position 0 under "FRAGMENT", the same reset that onBackPressed does on exit.
        selectedIndex = 0;
        prefsEditor = prefs.edit();
        prefsEditor.putInt("FRAGMENT", selectedIndex);
        prefsEditor.commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncs the drawer icon with the drawer state after restore.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }
}
