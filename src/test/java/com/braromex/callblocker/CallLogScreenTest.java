/*
 * Checks the blocked-call log screens: the home list that groups calls by number and the
 * per-number screen. Calls are inserted into the app's table with dates as strings, then
 * context-menu items restore them to the shadow system call log or delete them, and the results
 * are read from both logs.
 */
package com.braromex.callblocker;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.braromex.callblocker.screen.PaddyInitActivity;
import com.braromex.callblocker.screen.PaddyReadLogCallActivity;
import com.braromex.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CallLogScreenTest extends AppTest {
    private static final String SPAMMER = "0911111111";
    private static final String OTHER = "0922222222";

    private ListView openHomeLog() {
        // Two calls from one number and one from another give two grouped rows.
        db().insertCallLog("Spammer", SPAMMER, "1000");
        db().insertCallLog("Spammer", SPAMMER, "3000");
        db().insertCallLog("Other", OTHER, "2000");
        PaddyInitActivity activity = Robolectric.buildActivity(PaddyInitActivity.class,
                new Intent().putExtra("action", "call")).setup().get();
        idle();
        return (ListView) activity.findViewById(R.id.listview_calllog);
    }

    /**
     * Matches by prefix because the label carries a count, and returns -1 when no row matches.
     */
    private int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView label = (TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.text_name_contact_calllog);
            if (label.getText().toString().startsWith(name)) return i;
        }
        return -1;
    }

    @Test
    public void groupedRowsRestoreToTheSystemLogAndDelete() {
        ListView list = openHomeLog();
        assertEquals(2, list.getAdapter().getCount());
        TextView label = (TextView) list.getAdapter().getView(rowOf(list, "Spammer"), null, list)
                .findViewById(R.id.text_name_contact_calllog);
        // The grouped label adds the number of calls in brackets.
        assertEquals("Spammer (2)", label.getText().toString());

        longTap(list, rowOf(list, "Spammer"));
        // Item 0 moves both calls to the system log, newest first, and removes them from the app's
        // table.
        choose(0);
        assertEquals(0, db().countCallsByNumber(SPAMMER));
        assertEquals(2, callLog.rows.size());
        assertEquals(SPAMMER, callLog.rows.get(0).get("number"));
        assertEquals(3000L, callLog.rows.get(0).get("date"));
        assertEquals(1000L, callLog.rows.get(1).get("date"));

        longTap(list, rowOf(list, "Other"));
        // Item 1 deletes the number's calls without restoring them.
        choose(1);
        assertEquals(0, db().countCallsByNumber(OTHER));
    }

    @Test
    public void deleteAllEmptiesTheLog() {
        ListView list = openHomeLog();
        longTap(list, 0);
        // Item 2 deletes every row after confirmation.
        choose(2);
        confirm();
        assertEquals(0, db().countCallsByNumber(SPAMMER) + db().countCallsByNumber(OTHER));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void numberScreenRestoresAndDeletesSingleCalls() {
        db().insertCallLog("Spammer", SPAMMER, "1000");
        db().insertCallLog("Spammer", SPAMMER, "3000");
        PaddyReadLogCallActivity activity = Robolectric.buildActivity(PaddyReadLogCallActivity.class,
                new Intent().putExtra("number", SPAMMER)).setup().get();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.lvReadSms);
        assertEquals(2, list.getAdapter().getCount());

        // The first row is the newest call, so restoring it puts date 3000 in the system log.
        tap(list, 0);
        choose(0);
        assertEquals(3000L, callLog.rows.get(0).get("date"));
        assertEquals(1, db().countCallsByNumber(SPAMMER));

        tap(list, 0);
        // Item 1 deletes the new first row without restoring it, so the system log still holds one
        // call.
        choose(1);
        assertEquals(0, db().countCallsByNumber(SPAMMER));
        assertEquals(1, callLog.rows.size());
    }

    @Test
    public void bothLogScreensListenOnceAfterAPause() {
        Robolectric.buildActivity(PaddyInitActivity.class, new Intent().putExtra("action", "call"))
                .setup().pause().resume();
        Robolectric.buildActivity(PaddyReadLogCallActivity.class, new Intent().putExtra("number", SPAMMER))
                .setup().pause().resume();
        // Pausing and resuming must not register a screen's update receiver twice, so two screens
        // give exactly two.
        assertEquals(2, shadowOf(app).getReceiversForIntent(new Intent("update_call_log111")).size());
    }
}
