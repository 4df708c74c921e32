/*
 * Robolectric tests of the grid, list and single-ad screens against one fixed set of ads. Before
 * each test, a local HTTP server answers every path with the same PNG. The default shared
 * preferences get a "list_ads" JSON of three ads whose icon URLs point at that server, and one of
 * the three is registered as installed with the shadow package manager. Each test opens a screen,
 * checks which ads it shows and in what order, and waits for an icon to arrive. It then clicks an
 * ad and reads the market intent the activity started. The server is stopped after every test.
 */
package com.welrivia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braromex.ads.R;
import com.braromex.testing.AppTest;
import com.sun.net.httpserver.HttpServer;
import com.welrivia.activity.GridAdsActivity;
import com.welrivia.activity.ListAdsActivity;
import com.welrivia.activity.OneAdsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {
    /**
     * Bytes served for every icon request and reused by FeedbackAndUpdateTest; the screens only
     * need them to decode as a bitmap.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
    private HttpServer server;

    @Before
    public void serveIconsAndAds() throws Exception {
        // Port 0 lets the system choose a free port, so the icon URLs must be built from the bound
        // port read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets a 200 with the exact body length, so any icon name loads the same image;
        // closing the body stream completes the exchange.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        String icons = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Priorities are 1, 9 and 5. com.installed has the highest priority but is installed
        // below, so the grid and list show two ads: High (5) first, then Low (1).
        JSONObject ads = new JSONObject()
                .put("0", ad("com.low", "Low", 1, icons + "low.png"))
                .put("1", ad("com.installed", "Installed", 9, icons + "installed.png"))
                .put("2", ad("com.high", "High", 5, icons + "high.png"));
        // commit() writes synchronously, so the ads are stored before any activity in the test
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("list_ads", ads.toString()).commit();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    @After
    public void stopServer() {
        // A zero delay closes the listener at once, so each test's server is gone before the next
        // one binds.
        server.stop(0);
    }

    private static JSONObject ad(String packageName, String name, int priority, String icon) throws Exception {
        return new JSONObject().put("packageName", packageName).put("name", name)
                .put("description", name + " app").put("priority", priority).put("urlIcon", icon);
    }

    /**
     * Every screen gets the same extra; setup() drives create, start and resume before the idle
     * that follows.
     */
    private <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen,
                new Intent(app, screen).putExtra("counter admob", 3)).setup().get();
        idle();
        return activity;
    }

    /**
     * The icon arrives asynchronously, so this polls up to 100 times at 50 ms (about 5 seconds),
     * idling each round. The final assert turns a timeout into a failure instead of a hang.
     */
    private void awaitIcon(ImageView icon) throws InterruptedException {
        for (int i = 0; i < 100 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void gridShowsUninstalledAdsByPriorityWithServerIcons() throws Exception {
        GridAdsActivity activity = open(GridAdsActivity.class);
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.grid_ads_dialog);
        // Three stored ads minus the installed one.
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("High", ((TextView) first.findViewById(R.id.text_name_app_ads)).getText().toString());
        awaitIcon((ImageView) first.findViewById(R.id.image_icon_ads));
        // The downloaded icon is expected to be kept in the app's files directory under the last
        // segment of its URL.
        assertTrue(new File(app.getFilesDir(), "high.png").exists());

        first.findViewById(R.id.item_grid_app_ads).performClick();
        // The click must open the store page for the ad's own package name.
        assertEquals("market://details?id=com.high", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void listOpensTheStorePageOfTheClickedAd() throws Exception {
        ListAdsActivity activity = open(ListAdsActivity.class);
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.list_ads_dialog);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 holds Low because High sorts first.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Low", ((TextView) second.findViewById(R.id.text_name_app)).getText().toString());
        awaitIcon((ImageView) second.findViewById(R.id.image_icon_app));

        second.findViewById(R.id.item_list_app_ads).performClick();
        assertEquals("market://details?id=com.low", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void oneAdShowsItsAppAndInstallOpensTheStore() throws Exception {
        OneAdsActivity activity = open(OneAdsActivity.class);
        // From the same data, the single-ad screen is expected to show Low.
        assertEquals("Low", ((TextView) activity.findViewById(R.id.text_title_one_ads)).getText().toString());
        awaitIcon((ImageView) activity.findViewById(R.id.icon_app_one_ads));

        activity.findViewById(R.id.text_install_one_ad).performClick();
        assertEquals("market://details?id=com.low", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void oneAdWithNoAdsOpensAndInstallsNothing() {
        // Removing the key before the activity is built leaves the screen with no ads; the install
        // button must then start nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("list_ads").commit();
        OneAdsActivity activity = open(OneAdsActivity.class);
        activity.findViewById(R.id.text_install_one_ad).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
