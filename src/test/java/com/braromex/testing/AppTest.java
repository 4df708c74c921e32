/*
 * Base class for the screen tests. Before each test it deletes the app's SQLite file, resets the
 * static caches in PaddyApplication, makes AsyncTasks run inline and installs empty fake contacts,
 * call-log and SMS providers. The helpers drive the main looper, the latest dialog, list rows and
 * notifications, so subclass tests read as user steps. Every helper that clicks ends with idle(),
 * so posted work and results land before the assertions run.
 */
package com.braromex.testing;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.screen.PaddyInitActivity;

import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.PaddyApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from a fresh database, fresh PaddyApplication caches and empty system
 * providers; AsyncTasks run inline and their results arrive on idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    /**
     * Handles to the installed providers. Tests can seed rows or read rows the app inserted, as
     * SmsLogScreenTest does with sms.
     */
    protected FakeProvider contacts;
    protected FakeProvider callLog;
    protected FakeProvider sms;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // The app's databases directory under the Robolectric data directory. Deleting the file
        // and its journal makes the next CallBlockDatabase start empty.
        File databases = new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/databases");
        new File(databases, "blacklist.sqlite").delete();
        new File(databases, "blacklist.sqlite-journal").delete();
        // The static fields are set back by hand to their starting values, so each test begins
        // with these values.
        PaddyApplication.contactList = null;
        PaddyApplication.contactNumbers = null;
        PaddyApplication.blacklistCache = null;
        PaddyApplication.whitelistCache = null;
        PaddyApplication.timeRules = null;
        PaddyApplication.skipNextContactsChange = false;
        PaddyApplication.notificationPage = -1;
        PaddyApplication.selectedPosition = -1;
        PaddyApplication.lastTimestamp = 0;
        // AsyncTask background work runs on the calling thread; results posted to the main looper
        // are delivered on idle().
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Each authority is paired with the column that phone_lookup queries compare against.
        contacts = FakeProvider.install("com.android.contacts", "data1");
        callLog = FakeProvider.install("call_log", "number");
        sms = FakeProvider.install("sms", "address");
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs idle() first so a dialog shown by posted work exists. The result is null if no dialog
     * has been shown.
     */
    protected Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the latest list dialog. */
    protected void choose(int which) {
        // Clicks a freshly built row view with the position as the id, which fires the dialog's
        // item listener.
        ListView list = ((AlertDialog) dialog()).getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        idle();
    }

    protected void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected void longTap(ListView list, int position) {
        // Calls the long-click listener directly with a null view, so the listener receives no row
        // view. It throws if no listener is set.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    /** Types into the latest dialog's manual entry fields and saves. */
    protected void saveManual(String number, String name) {
        // The field ids are looked up on the latest dialog, so the manual entry dialog must be the
        // one showing.
        Dialog manual = dialog();
        ((EditText) manual.findViewById(R.id.edittext_input_manual)).setText(number);
        ((EditText) manual.findViewById(R.id.edittext_input_manual_name)).setText(name);
        manual.findViewById(R.id.text_save).performClick();
        idle();
    }

    protected CallBlockDatabase db() {
        // Each call opens a new helper over the same file, so reads reflect whatever the app has
        // written.
        return new CallBlockDatabase(app);
    }

    protected SharedPreferences prefs() {
        // The same "myPrefs" file the app writes its settings to.
        return app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
    }

    protected List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    protected String text(Notification notification) {
        // String.valueOf turns a missing text into "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Taps the notification and returns the home pager's page of the screen it opens. */
    protected int pageOpenedBy(Notification notification) throws Exception {
        // Sends the PendingIntent, then builds a fresh home activity from the intent it started
        // and returns the pager's page index.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        ViewPager pager = (ViewPager) Robolectric.buildActivity(PaddyInitActivity.class, opened)
                .setup().get().findViewById(R.id.viewpager_home);
        return pager.getCurrentItem();
    }
}
