/*
 * Drives the blacklist on PaddyInitActivity through its add button, taps and long-tap menus,
 * reading the results back from the blacklist table. Adding by hand goes through the add dialog's
 * manual option; long-tap menu items are chosen by index, and bulk actions need a confirmation.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BlacklistTest extends AppTest {

    private PaddyInitActivity activity;

    private ListView open() {
        // setup runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(PaddyInitActivity.class).setup().get();
        idle();
        return (ListView) activity.findViewById(R.id.listview_blacklist);
    }

    private List<WhitelistEntry> rows() {
        // Reads rows straight from the table, independent of the list's adapter.
        return db().queryBlockedEntries("Select * from blacklist");
    }

    private void addByHand(String number, String name) {
        activity.findViewById(R.id.button_add_contact_blacklist).performClick();
        dialog().findViewById(R.id.text_manual).performClick();
        saveManual(number, name);
    }

    @Test
    public void addTapEditAndDeleteByHand() {
        db().addWhitelistEntry("Mum", "0911111111");
        db().loadWhitelistCache();
        ListView list = open();

        addByHand("0922 222-222", "Spam");
        assertEquals(1, rows().size());
        // Spaces and dashes are stripped before saving, and new entries start enabled.
        assertEquals("0922222222", rows().get(0).getNumber());
        assertTrue(rows().get(0).isEnabled());
        assertEquals(1, list.getAdapter().getCount());

        addByHand("0911111111", "Mum");
        // A number already on the whitelist is refused with a toast and not added.
        assertEquals("0911111111 " + app.getString(R.string.match_whitelist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().size());

        // A tap toggles the entry's enabled flag.
        tap(list, 0);
        assertFalse(rows().get(0).isEnabled());
        tap(list, 0);
        assertTrue(rows().get(0).isEnabled());

        longTap(list, 0);
        // Menu item 0 edits the entry through the manual form; item 1 deletes it.
        choose(0);
        saveManual("0933 333 333", "Edited");
        assertEquals("Edited", rows().get(0).getName());
        assertEquals("0933333333", rows().get(0).getNumber());

        longTap(list, 0);
        choose(1);
        assertTrue(rows().isEmpty());
    }

    @Test
    public void disableEnableAndDeleteAll() {
        db().addBlacklistEntry("A", "0944444444", 1);
        db().addBlacklistEntry("B", "0955555555", 1);
        ListView list = open();
        assertEquals(2, list.getAdapter().getCount());

        longTap(list, 0);
        // Item 4 disables every entry, item 3 enables every one and item 2 deletes all, each after
        // confirm.
        choose(4);
        confirm();
        assertFalse(rows().get(0).isEnabled() || rows().get(1).isEnabled());

        longTap(list, 0);
        choose(3);
        confirm();
        assertTrue(rows().get(0).isEnabled() && rows().get(1).isEnabled());

        longTap(list, 0);
        choose(2);
        confirm();
        assertTrue(rows().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }
}
