/*
 * Exercises PaddyInitActivity's navigation and state: which fragment and pager page open for an
 * action extra, the drawer entries, the enable switch with its preference and notification, the
 * contacts observer's lifetime and the double back press that closes. Fragments are found by the
 * tags the activity gives them.
 */
package com.braromex.callblocker;

import android.app.Notification;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.CheckBox;

import com.braromex.callblocker.screen.PaddyInitActivity;
import com.braromex.callblocker.screen.PaddySettingsActivity;
import com.braromex.callblocker.screen.fragment.MessageLogFragment;
import com.braromex.testing.AppTest;
import com.braromex.utils.PaddyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    private PaddyInitActivity open(Intent intent) {
        PaddyInitActivity activity = Robolectric.buildActivity(PaddyInitActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private Fragment shown(PaddyInitActivity activity, String tag) {
        // Returns null when no fragment with that tag was added.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void opensOnHomePagerWithItsThreePages() {
        // The sms action opens the home pager on its last page, the message log.
        PaddyInitActivity activity = open(new Intent().putExtra("action", "sms"));
        assertNotNull(shown(activity, "HomeFragment"));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_home);
        // The pager always holds three pages; the action only picks which one is current.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof MessageLogFragment);
        // Opening the screen posts a notification whose text is paddy_enable_call.
        assertEquals(app.getString(R.string.paddy_enable_call), text(notifications().get(0)));
    }

    @Test
    public void drawerOpensWhitelistTimeModeAndSettings() {
        PaddyInitActivity activity = open(new Intent());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(activity.findViewById(R.id.layout_sliding_menu));

        // Each drawer item swaps in its fragment; settings starts PaddySettingsActivity instead.
        activity.findViewById(R.id.item_whitelist).performClick();
        idle();
        assertNotNull(shown(activity, "WhiteListFragment"));

        activity.findViewById(R.id.item_time_mode).performClick();
        idle();
        assertNotNull(shown(activity, "TimeModeFragment"));

        activity.findViewById(R.id.item_setting).performClick();
        assertEquals(PaddySettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enableSwitchSavesStateAndPostsOrCancelsStatus() {
        PaddyInitActivity activity = open(new Intent());
        CheckBox enable = (CheckBox) activity.findViewById(R.id.switch_enable_call_blocker);
        assertTrue(enable.isChecked());

        // Unchecking saves enable_app false and cancels the notification; checking saves true and
        // posts the ongoing status.
        enable.setChecked(false);
        assertFalse(prefs().getBoolean("enable_app", true));
        assertTrue(notifications().isEmpty());

        enable.setChecked(true);
        assertTrue(prefs().getBoolean("enable_app", false));
        Notification status = notifications().get(0);
        assertEquals(app.getString(R.string.enable), text(status));
        assertTrue((status.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void contactChangesReloadContactsUntilTheScreenIsDestroyed() {
        // A contact added and notified while the screen lives reloads
        // PaddyApplication.contactList.
        ActivityController<PaddyInitActivity> screen = Robolectric.buildActivity(PaddyInitActivity.class).setup();
        contacts.add("_id", 1, "display_name", "Ann", "data1", "0922222222");
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        idle();
        assertEquals(1, PaddyApplication.contactList.size());

        // After destroy the observer is gone, so the second contact leaves the list at one entry.
        screen.destroy();
        contacts.add("_id", 2, "display_name", "Bob", "data1", "0911111111");
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        idle();
        assertEquals(1, PaddyApplication.contactList.size());
    }

    @Test
    public void twoBacksWithinTwoSecondsClose() {
        PaddyInitActivity activity = open(new Intent());
        // The first back press only arms the exit; a second one soon after finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
