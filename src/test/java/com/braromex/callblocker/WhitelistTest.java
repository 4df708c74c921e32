/*
 * Runs the home screen's whitelist page against a seeded blacklist. Manual entries that match a
 * blacklisted number are refused; other entries are stored with their spaces removed. Entries are
 * then edited, deleted and cleared through the long-tap menu, and the rows are read back from the
 * database after each step.
 */
package com.braromex.callblocker;

import android.widget.ListView;

import com.braromex.callblocker.model.WhitelistEntry;
import com.braromex.callblocker.screen.PaddyInitActivity;
import com.braromex.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WhitelistTest extends AppTest {

    @Test
    public void addEditDeleteAndDeleteAll() {
        db().addBlacklistEntry("Spam", "0922222222", 1);
        // Loads the blacklist cache before the screen opens. A manual add of the same number must
        // then be refused with a toast naming the number, and nothing is stored.
        db().loadBlacklistCache();
        PaddyInitActivity activity = Robolectric.buildActivity(PaddyInitActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.item_whitelist).performClick();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.listview_whitelist);

        activity.findViewById(R.id.button_add_contact_whitelist).performClick();
        // Each add goes from the add button to a dialog, then through text_manual to the manual
        // entry dialog that saveManual fills in.
        dialog().findViewById(R.id.text_manual).performClick();
        saveManual("0922222222", "Spam");
        assertEquals("0922222222 " + app.getString(R.string.match_blacklist), ShadowToast.getTextOfLatestToast());
        assertTrue(rows().isEmpty());

        activity.findViewById(R.id.button_add_contact_whitelist).performClick();
        dialog().findViewById(R.id.text_manual).performClick();
        saveManual("+84 911 111 111", "Mum");
        // "+84 911 111 111" is stored as "+84911111111".
        assertEquals("+84911111111", rows().get(0).getNumber());
        activity.findViewById(R.id.button_add_contact_whitelist).performClick();
        dialog().findViewById(R.id.text_manual).performClick();
        saveManual("0966666666", "Dad");
        assertEquals(2, rows().size());

        // Long-tap menu: item 0 edits the row in place through the same manual dialog, item 1
        // deletes that row, and item 2 deletes all rows after confirmation.
        longTap(list, 0);
        choose(0);
        saveManual("0977777777", "Mother");
        assertEquals("Mother", rows().get(0).getName());
        assertEquals("0977777777", rows().get(0).getNumber());

        longTap(list, 1);
        choose(1);
        assertEquals(1, rows().size());
        assertEquals("Mother", rows().get(0).getName());

        longTap(list, 0);
        choose(2);
        confirm();
        assertTrue(rows().isEmpty());
    }

    private List<WhitelistEntry> rows() {
        return db().queryWhitelist();
    }
}
