/*
 * Checks the SMS log on the home screen and the per-thread reader. seed() stores three incoming
 * messages, two of them from SPAMMER, so querySmsThreads yields two threads. Tests tap or long-tap
 * rows and pick from list dialogs to open, restore or delete messages. The results are checked
 * both in the database and in the fake SMS provider's rows that the app writes restored messages
 * into.
 */
package com.braromex.callblocker;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.braromex.callblocker.model.ScheduleEntry;
import com.braromex.callblocker.screen.PaddyInitActivity;
import com.braromex.callblocker.screen.PaddyReadLogSmsActivity;
import com.braromex.testing.AppTest;
import com.braromex.utils.PaddyApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmsLogScreenTest extends AppTest {
    private static final String SPAMMER = "+84911111111";

    @Before
    public void seed() {
        // SPAMMER's messages have timestamps 1000 and 3000 and the other number's has 2000. The
        // tests expect thread 0 to be SPAMMER's, with "Call now" restored first.
        db().saveIncomingSms(SPAMMER, "Win a prize", 1000, 1);
        db().saveIncomingSms(SPAMMER, "Call now", 3000, 1);
        db().saveIncomingSms("+84922222222", "Hello", 2000, 1);
    }

    /**
     * The "action" extra set to "sms" makes PaddyInitActivity show its message log. The activity
     * is handed back through holder[0], because the method returns the list view.
     */
    private ListView openHomeLog(PaddyInitActivity[] holder) {
        holder[0] = Robolectric.buildActivity(PaddyInitActivity.class,
                new Intent().putExtra("action", "sms")).setup().get();
        idle();
        return (ListView) holder[0].findViewById(R.id.listview_messagelog);
    }

    /**
     * Queries the database on every call, so assertions see changes the screens made after the
     * previous read.
     */
    private ScheduleEntry thread(int position) {
        return (ScheduleEntry) db().querySmsThreads().get(position);
    }

    @Test
    public void unreadThreadOpensAndIsMarkedRead() {
        PaddyInitActivity[] activity = new PaddyInitActivity[1];
        ListView list = openHomeLog(activity);
        assertEquals(2, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.text_name_contact_messagelog);
        // An unread thread's name is drawn in PaddyApplication.fontBold and its state stays 0
        // until it is tapped. The tap opens the reader with that thread's id and sets the state to
        // 1.
        assertEquals(PaddyApplication.fontBold, name.getTypeface());
        assertEquals(0, thread(0).getState());

        tap(list, 0);

        Intent opened = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(PaddyReadLogSmsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(thread(0).getThreadId(), opened.getLongExtra("thread_id", -1));
        assertEquals(1, thread(0).getState());
    }

    @Test
    public void restoreAndDeleteThreads() {
        ListView list = openHomeLog(new PaddyInitActivity[1]);
        longTap(list, 0);
        // choose(0) restores: both SPAMMER messages go into the SMS provider, "Call now" first,
        // and that thread leaves the log. choose(1) then deletes the remaining thread together
        // with its messages, leaving the provider rows untouched.
        choose(0);
        assertEquals(2, sms.rows.size());
        assertEquals("Call now", sms.rows.get(0).get("body"));
        assertEquals(1, db().querySmsThreads().size());

        longTap(list, 0);
        choose(1);
        assertTrue(db().querySmsThreads().isEmpty());
        assertEquals(0, db().countSmsByAddress("+84922222222"));
        assertEquals(2, sms.rows.size());
    }

    @Test
    public void deleteAllEmptiesThreadsAndMessages() {
        ListView list = openHomeLog(new PaddyInitActivity[1]);
        longTap(list, 0);
        // choose(2) asks for confirmation, then removes every thread and message; the on-screen
        // adapter also drops to 0 rows.
        choose(2);
        confirm();
        assertTrue(db().querySmsThreads().isEmpty());
        assertEquals(0, db().countSmsByAddress(SPAMMER));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void threadScreenMarksReadRestoresAndDeletesMessages() {
        long threadId = thread(0).getThreadId();
        PaddyReadLogSmsActivity activity = Robolectric.buildActivity(PaddyReadLogSmsActivity.class,
                new Intent().putExtra("thread_id", threadId).putExtra("index", 1)).setup().get();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.lvReadSms);
        assertEquals(2, list.getAdapter().getCount());
        // Opening the reader marks the thread read even without a tap in the log.
        assertEquals(1, thread(0).getState());

        // A tap in the reader opens a list dialog. Item 0 restores that message ("Call now") and
        // leaves one message in the thread; item 1 deletes the message, emptying the thread.
        tap(list, 0);
        choose(0);
        assertEquals("Call now", sms.rows.get(0).get("body"));
        assertEquals(1, thread(0).getMessageCount());

        tap(list, 0);
        choose(1);
        assertEquals(0, db().countSmsInThread((int) threadId));
    }

    @Test
    public void bothLogScreensListenOnceAfterAPause() {
        // Each screen is paused and then resumed. Exactly two receivers for "update_sms_log111"
        // afterwards means each screen holds a single registration after a pause and resume,
        // rather than adding a new one each time.
        Robolectric.buildActivity(PaddyInitActivity.class, new Intent().putExtra("action", "sms"))
                .setup().pause().resume();
        Robolectric.buildActivity(PaddyReadLogSmsActivity.class,
                new Intent().putExtra("thread_id", thread(0).getThreadId())).setup().pause().resume();
        assertEquals(2, shadowOf(app).getReceiversForIntent(new Intent("update_sms_log111")).size());
    }
}
