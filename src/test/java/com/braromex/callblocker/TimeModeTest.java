/*
 * Walks the time-mode feature from the home screen. It opens the time-mode page, adds a rule in
 * PaddyTimeModeActivity with the radial time picker, toggles the rule with a tap, and edits or
 * deletes it through the long-tap menu. It also saves the block-all or whitelist radio choice.
 * main holds the current home activity; openNext builds whatever editor that activity last
 * started, and rules() reads the stored rules back for each check.
 */
package com.braromex.callblocker;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braromex.callblocker.model.TimeMode;
import com.braromex.callblocker.screen.PaddyInitActivity;
import com.braromex.callblocker.screen.PaddyTimeModeActivity;
import com.braromex.datetimelibs.time.RadialPickerLayout;
import com.braromex.testing.AppTest;
import com.braromex.utils.PaddyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimeModeTest extends AppTest {
    /**
     * Replaced by each openTimeMode() call, so openNext() reads intents started by the most
     * recently built home activity.
     */
    private PaddyInitActivity main;

    /**
     * Builds a new home activity every time and clicks the time-mode item before returning its
     * rule list.
     */
    private ListView openTimeMode() {
        main = Robolectric.buildActivity(PaddyInitActivity.class).setup().get();
        idle();
        main.findViewById(R.id.item_time_mode).performClick();
        idle();
        return (ListView) main.findViewById(R.id.list_timemode);
    }

    /**
     * Takes the next queued intent from main and builds the editor with it, so any extras main put
     * on the intent for adding or editing reach the editor.
     */
    private PaddyTimeModeActivity openNext() {
        Intent next = shadowOf(main).getNextStartedActivity();
        PaddyTimeModeActivity activity = Robolectric.buildActivity(PaddyTimeModeActivity.class, next).setup().get();
        idle();
        return activity;
    }

    /**
     * Depth-first search of the view tree in child order; it returns the first RadialPickerLayout
     * found, or null if there is none.
     */
    private static RadialPickerLayout picker(View view) {
        if (view instanceof RadialPickerLayout) return (RadialPickerLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadialPickerLayout found = picker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicking a time label opens a dialog. The picker's hour and minute are set directly, then
     * the positive button confirms and the editor takes the time.
     */
    private void pick(PaddyTimeModeActivity activity, int label, int hour, int minute) {
        activity.findViewById(label).performClick();
        idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        RadialPickerLayout picker = picker(dialog.getWindow().getDecorView());
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<TimeMode> rules() {
        return db().queryTimeRules("Select * from timelist");
    }

    @Test
    public void addEditToggleAndDeleteARule() {
        ListView list = openTimeMode();
        main.findViewById(R.id.button_add_timemode).performClick();
        PaddyTimeModeActivity add = openNext();
        ((EditText) add.findViewById(R.id.edittext_value_time_label)).setText("Night");
        pick(add, R.id.text_time_begin, 22, 30);
        pick(add, R.id.text_time_end, 6, 15);
        // Times are shown as two-digit hours and minutes separated by " : ".
        assertEquals("22 : 30", ((TextView) add.findViewById(R.id.text_value_time_begin)).getText().toString());
        add.findViewById(R.id.button_done_timemode).performClick();
        assertTrue(add.isFinishing());
        assertEquals(1, rules().size());
        TimeMode rule = rules().get(0);
        assertEquals("Night", rule.getLabel());
        // Times are stored as minutes since midnight: 22:30 gives 22*60+30 = 1350 and 06:15 gives
        // 375. An end earlier than the start is still stored.
        assertEquals(22 * 60 + 30, rule.getStartMinutes());
        assertEquals(6 * 60 + 15, rule.getEndMinutes());
        assertTrue(rule.isEnabled());
        // Saving also fills PaddyApplication.timeRules, which AppTest had reset to null.
        assertEquals(1, PaddyApplication.timeRules.size());

        // A fresh home screen is needed to list the new rule; from here main and list refer to the
        // new screen.
        list = openTimeMode();
        // A tap flips the rule's enabled flag, here from true to false.
        tap(list, 0);
        assertFalse(rules().get(0).isEnabled());

        longTap(list, 0);
        choose(0);
        PaddyTimeModeActivity edit = openNext();
        assertEquals("06 : 15", ((TextView) edit.findViewById(R.id.text_value_time_end)).getText().toString());
        ((android.widget.CheckBox) edit.findViewById(R.id.checktextView_enable)).setChecked(true);
        pick(edit, R.id.text_time_end, 7, 0);
        edit.findViewById(R.id.button_done_timemode).performClick();
        assertEquals(7 * 60, rules().get(0).getEndMinutes());
        assertTrue(rules().get(0).isEnabled());

        longTap(list, 0);
        choose(0);
        PaddyTimeModeActivity equal = openNext();
        // An end equal to the start (22:30) is stored, but the rule is saved disabled. For a new
        // rule, equal times add nothing at all, as the next test shows.
        pick(equal, R.id.text_time_end, 22, 30);
        equal.findViewById(R.id.button_done_timemode).performClick();
        assertEquals(22 * 60 + 30, rules().get(0).getEndMinutes());
        assertFalse(rules().get(0).isEnabled());

        longTap(list, 0);
        choose(1);
        // Long-tap item 1 deletes the rule.
        assertTrue(rules().isEmpty());
    }

    @Test
    public void equalTimesAddNothingAndTheRadioChoiceIsSaved() {
        openTimeMode();
        // Each radio button stores its own string under "mode_block_time" as soon as it is
        // clicked.
        main.findViewById(R.id.radio_blockall).performClick();
        assertEquals("mode_block_time_all", prefs().getString("mode_block_time", null));
        main.findViewById(R.id.radio_block_accept).performClick();
        assertEquals("mode_block_time_whitelist", prefs().getString("mode_block_time", null));

        main.findViewById(R.id.button_add_timemode).performClick();
        PaddyTimeModeActivity add = openNext();
        pick(add, R.id.text_time_begin, 8, 0);
        // With the same start and end, done still finishes the editor, but no row is added.
        pick(add, R.id.text_time_end, 8, 0);
        add.findViewById(R.id.button_done_timemode).performClick();
        assertTrue(add.isFinishing());
        assertTrue(rules().isEmpty());
    }
}
