/*
 * Exercises PaddySettingsActivity. List dialogs for blocking mode, blocking method and language
 * write ints to "myPrefs" and refresh the labels shown on screen. The notification row and switch
 * toggle a stored flag and post a notification when it is turned on. The share, rate, about and
 * block-SMS rows start intents. The settings field is set by open() and read by shown() and
 * clicked(), so every test calls open() first.
 */
package com.braromex.callblocker;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.braromex.callblocker.screen.PaddyInitActivity;
import com.braromex.callblocker.screen.PaddySettingsActivity;
import com.braromex.testing.AppTest;
import com.gc.materialdesign.views.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    /**
     * Set by open(). shown() and clicked() dereference it, so calling them before open() throws a
     * NullPointerException.
     */
    private PaddySettingsActivity settings;

    private PaddySettingsActivity open() {
        settings = Robolectric.buildActivity(PaddySettingsActivity.class).setup().get();
        idle();
        return settings;
    }

    /**
     * Returns the current text of a TextView on the settings screen as a plain String, for
     * comparing with string-array entries.
     */
    private String shown(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row, runs the queued looper work, then pops the next activity intent the screen
     * started. It returns null when the click started no activity.
     */
    private Intent clicked(int id) {
        settings.findViewById(id).performClick();
        idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void blockingModeAndMethodAreSavedAndShown() {
        open();
        String[] modes = app.getResources().getStringArray(R.array.blocking_choice);
        String[] methods = app.getResources().getStringArray(R.array.how_block);
        // The defaults before any choice are index 1 of blocking_choice and index 0 of how_block.
        assertEquals(modes[1], shown(R.id.text_choise_mode_block));
        assertEquals(methods[0], shown(R.id.text_choise_methob_block));

        settings.findViewById(R.id.item_paddy_blocking_mode).performClick();
        // choose(3) stores 3 under "mode_choice", and the label switches to modes[3]; choose(2)
        // below does the same for "mode_block" and methods[2].
        choose(3);
        assertEquals(3, prefs().getInt("mode_choice", -1));
        assertEquals(modes[3], shown(R.id.text_choise_mode_block));

        settings.findViewById(R.id.item_paddy_how_lock).performClick();
        choose(2);
        assertEquals(2, prefs().getInt("mode_block", -1));
        assertEquals(methods[2], shown(R.id.text_choise_methob_block));
        // The about row shows a version text ending in "1.0".
        assertTrue(shown(R.id.text_about_version).endsWith("1.0"));
        // The Up arrow is handled and navigates up to the main screen; the host itself does not
        // carry out Activity.navigateUpTo.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(PaddyInitActivity.class.getName(),
                settings.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void notificationSwitchAndPasswordToast() {
        open();
        Switch notification = (Switch) settings.findViewById(R.id.switch_show_notification);
        assertTrue(notification.isCheck());

        // Clicking the row, not the switch, turns enable_notification off from its default of
        // true, and turning it off posts no notification.
        settings.findViewById(R.id.item_paddy_show_notification).performClick();
        assertFalse(prefs().getBoolean("enable_notification", true));
        assertTrue(notifications().isEmpty());

        // Clicking the switch itself turns the flag back on and posts a notification whose text is
        // the "enable" string.
        notification.performClick();
        assertTrue(notification.isCheck());
        assertTrue(prefs().getBoolean("enable_notification", false));
        assertEquals(app.getString(R.string.enable), text(notifications().get(0)));

        settings.findViewById(R.id.item_paddy_password).performClick();
        idle();
        // The password row stores enable_password as true, yet only shows the coming-soon toast.
        assertTrue(prefs().getBoolean("enable_password", false));
        assertEquals(app.getString(R.string.paddy_comming_soon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageChoiceRestartsUnderTheNewLocale() {
        open();
        settings.findViewById(R.id.item_paddy_choise_language).performClick();
        // choose(2) selects French: the app configuration's locale becomes "fr" and 2 is stored
        // under "language_pos". Two starts are then queued in order: the settings screen itself,
        // then PaddyInitActivity with CLEAR_TOP, and the current settings screen finishes.
        choose(2);
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(2, prefs().getInt("language_pos", -1));
        assertEquals(PaddySettingsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns from the queue, so this second call
        // yields the start that follows the settings restart.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(PaddyInitActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void shareRateAboutAndBlockSmsSendTheirIntents() {
        open();
        Intent share = clicked(R.id.item_paddy_share_app);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("market://details?id=com.braromex.callblocker", clicked(R.id.item_paddy_rate_us).getDataString());
        assertEquals(Intent.ACTION_VIEW, clicked(R.id.item_paddy_about_us).getAction());

        // The block-SMS row starts nothing directly; it shows a dialog whose negative button opens
        // the Play Store page of the SMS filter app.
        assertEquals(null, clicked(R.id.item_paddy_block_sms));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("http://play.google.com/store/apps/details?id=com.braromex.messenger.sms.filter",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
