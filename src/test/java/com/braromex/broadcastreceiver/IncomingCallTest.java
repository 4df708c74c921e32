/*
 * Checks which incoming calls are blocked by driving Robolectric's shadow TelephonyManager and
 * counting rows in the app's call log table. Setup blacklists one number, whitelists another that
 * is also a contact, reloads both caches and sends a ringing broadcast. Tests then change
 * mode_choice, mode_block, time rules or enable_app and ring numbers, also checking the
 * notification, the log-refresh broadcast and the ringer.
 */
package com.braromex.broadcastreceiver;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.braromex.callblocker.R;
import com.braromex.testing.AppTest;
import com.braromex.utils.PaddyApplication;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IncomingCallTest extends AppTest {
    private static final String SPAMMER = "0911111111";
    private static final String FRIEND = "0922222222";
    private static final String STRANGER = "0933333333";
    private static final String WITHHELD = "";

    private AudioManager audio;

    @Before
    public void listen() {
        // The flag is static, so it is cleared here to keep state from an earlier test out of this
        // one.
        BroadCastCall.listening = false;
        db().addBlacklistEntry("Spammer", SPAMMER, 1);
        db().addWhitelistEntry("Friend", FRIEND);
        db().loadBlacklistCache();
        // Reloaded after the inserts so the caches hold the new entries.
        db().loadWhitelistCache();
        contacts.add("_id", 1, "display_name", "Friend", "data1", FRIEND);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Rings and hangs up; true when the call was blocked and logged. */
    private boolean ring(String number) {
        // Blocking shows as a rise in this count, since each blocked call adds a log row for its
        // number.
        int before = db().countCallsByNumber(number);
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        idle();
        boolean blocked = db().countCallsByNumber(number) > before;
        // Returning to idle ends each call, so the next ring is a new state change.
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        idle();
        return blocked;
    }

    private void set(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    private int minutesFromNow(int minutes) {
        Calendar now = Calendar.getInstance();
        // Adding 1440 before the modulo keeps negative offsets in range: at 00:30, -60 gives (30 -
        // 60 + 1440) % 1440 = 1410.
        return (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + minutes + 1440) % 1440;
    }

    @Test
    public void blockedCallIsLoggedAnnouncedAndBroadcast() throws Exception {
        assertTrue(ring(SPAMMER));
        Notification alert = notifications().get(0);
        assertEquals(app.getString(R.string.from) + SPAMMER, text(alert));
        assertNotNull(alert.deleteIntent);
        assertTrue((alert.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // CallLogScreenTest shows the log screens register for this action.
            broadcast |= "update_call_log111".equals(intent.getAction());
        }
        assertTrue(broadcast);
        assertEquals(1, pageOpenedBy(alert));
    }

    @Test
    public void dismissingTheAlertBringsTheStatusBack() throws Exception {
        assertTrue(ring(SPAMMER));
        // Firing the delete intent, as a dismissal does, and then running the looper makes the
        // receiver post the ongoing status again.
        notifications().get(0).deleteIntent.send();
        idle();
        assertEquals(1, notifications().size());
        Notification status = notifications().get(0);
        assertEquals(app.getString(R.string.enable), text(status));
        assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void eachModeChoiceBlocksItsNumbers() {
        // With no mode_choice saved, only the blacklisted number is blocked.
        assertTrue(ring(SPAMMER));
        assertFalse(ring(STRANGER));
        assertFalse(ring(WITHHELD));

        set("mode_choice", 0);
        // Mode 0 blocks even the whitelisted contact.
        assertTrue(ring(FRIEND));
        assertTrue(ring(WITHHELD));

        set("mode_choice", 2);
        // Modes 2 and 3 give the same results here: the stranger and WITHHELD are blocked and the
        // friend passes.
        assertTrue(ring(STRANGER));
        assertFalse(ring(FRIEND));
        assertTrue(ring(WITHHELD));

        set("mode_choice", 3);
        assertTrue(ring(STRANGER));
        assertFalse(ring(FRIEND));
        assertTrue(ring(WITHHELD));
    }

    @Test
    public void timeRulesBlockInsideARuleAndFallBackOutside() {
        // The rule starts two hours ahead, so it is inactive and the mode_choice default decides.
        db().insertTimeRule("later", minutesFromNow(120), minutesFromNow(180), 1);
        assertFalse(ring(STRANGER));
        assertTrue(ring(SPAMMER));

        // Cleared so the rules are read again and include the one inserted next, which spans an
        // hour either side of now.
        PaddyApplication.timeRules = null;
        db().insertTimeRule("now", minutesFromNow(-60), minutesFromNow(60), 1);
        assertTrue(ring(STRANGER));
        assertFalse(ring(FRIEND));
        assertTrue(ring(WITHHELD));

        prefs().edit().putString("mode_block_time", "mode_block_time_all").commit();
        assertTrue(ring(FRIEND));
    }

    @Test
    public void aRuleWhoseEndComesFirstRunsOverMidnight() {
        // At minute m the rule runs from m + 2 to m + 1; an end before the start takes the wrap
        // branch, and m < m + 1 puts now inside.
        db().insertTimeRule("all but the next minute", minutesFromNow(2), minutesFromNow(1), 1);
        assertTrue(ring(STRANGER));

        PaddyApplication.timeRules = null;
        // Disabling all earlier rules leaves only the next one, from m + 1 to m + 2, which
        // excludes m.
        db().setAllEntriesEnabled("timelist", false);
        db().insertTimeRule("the next minute", minutesFromNow(1), minutesFromNow(2), 1);
        assertFalse(ring(STRANGER));
    }

    @Test
    public void silentAndVibratePutTheRingerBackWhenIdle() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        set("mode_block", 1);
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, SPAMMER);
        idle();
        // Mode 1 silences the ringer while ringing, and the idle state restores it.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        idle();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        set("mode_block", 2);
        // The call is still logged in modes 2 and 0, and the ringer ends normal.
        assertTrue(ring(SPAMMER));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        set("mode_block", 0);
        assertTrue(ring(SPAMMER));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void disabledAppBlocksNothing() {
        prefs().edit().putBoolean("enable_app", false).commit();
        set("mode_choice", 0);
        // Even mode 0 blocks nothing when enable_app is false, and no notification is posted.
        assertFalse(ring(SPAMMER));
        assertTrue(notifications().isEmpty());
    }
}
