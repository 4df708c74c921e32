/*
 * Checks the three pickers that add numbers to a list: contacts, the system call log and SMS. Each
 * picker is opened with a table extra naming the target list, rows are checked by tapping, and the
 * apply button writes the checked rows to that table.
 */
package com.braromex.callblocker;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.braromex.callblocker.model.WhitelistEntry;
import com.braromex.callblocker.screen.PaddyGetContactActivity;
import com.braromex.callblocker.screen.PaddyGetLogCallPhoneActivity;
import com.braromex.callblocker.screen.PaddyGetSmsActivity;
import com.braromex.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PickersTest extends AppTest {

    private <T extends Activity> T open(Class<T> picker, String table) {
        // The table extra decides whether checked rows go to the blacklist or the whitelist.
        T activity = Robolectric.buildActivity(picker,
                new Intent(app, picker).putExtra("table", table)).setup().get();
        idle();
        return activity;
    }

    private List<WhitelistEntry> blacklist() {
        return db().queryBlockedEntries("Select * from blacklist");
    }

    @Test
    public void contactPickerAddsCheckedContactsToBlacklist() {
        contacts.add("_id", 1, "display_name", "Bob", "data1", "0911 111 111")
                .add("_id", 2, "display_name", "Ann", "data1", "0922222222")
                .add("_id", 3, "display_name", "", "data1", "0966666666");
        PaddyGetContactActivity activity = open(PaddyGetContactActivity.class, "blacklist");
        ListView list = (ListView) activity.findViewById(R.id.listview_contact);
        // All three contacts appear before any search.
        assertEquals(3, list.getAdapter().getCount());

        // The assertions show that row 2 of the unfiltered list is Bob; his check survives the
        // search that follows.
        tap(list, 2);
        ((EditText) activity.findViewById(R.id.edittext_inpputsearch)).setText("ann");
        // Filtered to Ann, row 0 is Ann, so both contacts end up checked.
        tap(list, 0);
        activity.findViewById(R.id.text_apply).performClick();

        assertEquals(2, blacklist().size());
        assertEquals("Bob", blacklist().get(1).getName());
        // Saved numbers have their spaces stripped.
        assertEquals("0911111111", blacklist().get(1).getNumber());
    }

    @Test
    public void callLogPickerAddsCheckedCallsToWhitelist() {
        callLog.add("number", "0933333333", "date", 2000L, "name", "Carl")
                .add("number", "0933333333", "date", 1500L, "name", "Carl")
                .add("number", "0944444444", "date", 1000L, "name", null);
        PaddyGetLogCallPhoneActivity activity = open(PaddyGetLogCallPhoneActivity.class, "whitelist");
        ListView list = (ListView) activity.findViewById(R.id.lvLogCall);
        // Calls are grouped by number, so three calls give two rows.
        assertEquals(2, list.getAdapter().getCount());

        tap(list, 0);
        tap(list, 1);
        activity.findViewById(R.id.bApply).performClick();

        List<WhitelistEntry> whitelist = db().queryWhitelist();
        assertEquals(2, whitelist.size());
        assertEquals("Carl", whitelist.get(0).getName());
        assertEquals("0933333333", whitelist.get(0).getNumber());
        // A call without a name is still added by its number, and nothing reaches the blacklist.
        assertEquals("0944444444", whitelist.get(1).getNumber());
        assertTrue(blacklist().isEmpty());
    }

    @Test
    public void smsPickerAddsCheckedSendersToBlacklist() {
        sms.add("_id", 2, "thread_id", 1, "address", "+84955555555", "date", 2000L, "body", "Win a prize", "type", 1)
                .add("_id", 1, "thread_id", 1, "address", "+84955555555", "date", 1000L, "body", "Hello", "type", 1);
        PaddyGetSmsActivity activity = open(PaddyGetSmsActivity.class, "blacklist");
        ListView list = (ListView) activity.findViewById(R.id.lvSMS);
        // Both messages share one thread and one sender, giving one row.
        assertEquals(1, list.getAdapter().getCount());

        tap(list, 0);
        activity.findViewById(R.id.btDone).performClick();

        assertEquals(1, blacklist().size());
        // The sender is stored with its +84 prefix, as received.
        assertEquals("+84955555555", blacklist().get(0).getNumber());
    }
}
