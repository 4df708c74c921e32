/*
 * Robolectric tests of the feedback screen and the update view. The feedback test fills the form,
 * submits it and reads back the result code and extras the activity finished with. The update test
 * writes an image into the app's private files, then points an UpdateView at a URL ending in that
 * file name. It checks how the view lays out a PNG icon versus a GIF icon, including when one view
 * is switched from GIF to PNG. It also checks that closing AdStorage's image stream releases its
 * file descriptor, and that ActivityNewVersion builds with a content view.
 */
package com.welrivia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.braromex.ads.R;
import com.braromex.callblocker.screen.ActivityNewVersion;
import com.braromex.testing.AppTest;
import com.welrivia.activity.FeedbackActivity;
import com.welrivia.model.AppInfo;
import com.welrivia.util.AdStorage;
import com.welrivia.views.UpdateView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackAndUpdateTest extends AppTest {
    /**
     * GIF bytes that steer UpdateView onto its GIF icon path.
     */
    static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    @Test
    public void feedbackReturnsRatingCommentAndEmail() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.imagebutton_status_bad_feedback).performClick();
        // The bad-rating tap must update the status text before anything is submitted.
        assertEquals(app.getString(R.string.status_rate_bad),
                ((TextView) activity.findViewById(R.id.text_status_comment_feedback)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_comment_feedback)).setText("Too many ads");
        ((EditText) activity.findViewById(R.id.edit_email_feedback)).setText("ann@example.com");
        ((CheckBox) activity.findViewById(R.id.checkbox_accept_feedback)).setChecked(true);

        activity.findViewById(R.id.button_submit_feedback).performClick();

        assertTrue(activity.isFinishing());
        // A caller reads back result code 1 and the extras below, with their keys spelled exactly
        // as they stand.
        assertEquals(1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("bad", result.getStringExtra("feed user"));
        assertEquals("Too many ads", result.getStringExtra("desciption"));
        assertEquals("ann@example.com", result.getStringExtra("email"));
        assertEquals("accept", result.getStringExtra("accept user"));
    }

    /**
     * Nothing in this test serves the localhost URL, so a loaded icon can only come from the file
     * written here under the same name.
     */
    private UpdateView show(String fileName, byte[] image) throws Exception {
        try (OutputStream out = app.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(image);
        }
        AppInfo info = new AppInfo();
        info.setName("New version");
        info.setUrlIcon("http://localhost/" + fileName);
        UpdateView view = new UpdateView(app);
        view.setAppInfo(info);
        return view;
    }

    @Test
    public void updateViewShowsAStoredPngOrGifIcon() throws Exception {
        UpdateView png = show("icon.png", AdsTest.PNG);
        assertEquals("New version", png.getTextDescription().getText().toString());
        assertTrue(png.getImageIcon().getDrawable() instanceof BitmapDrawable);
        assertNull(png.getImageGifIcon());
        // The PNG layout has three children and no GIF view.
        assertEquals(3, png.getChildCount());
        // Counts this process's open descriptors (a Linux /proc path) before opening and after
        // closing the stream; equal counts show that close() releases the file.
        int openFiles = new File("/proc/self/fd").list().length;
        AdStorage.openImageStream(app, "icon.png").close();
        assertEquals(openFiles, new File("/proc/self/fd").list().length);

        UpdateView gif = show("anim.gif", GIF);
        assertNotNull(gif.getImageGifIcon());
        // In the GIF layout, the GIF view sits at child index 1.
        assertEquals(gif.getImageGifIcon(), gif.getChildAt(1));
        // Reusing the same view for the PNG app must drop the GIF view; the plain icon is then
        // expected at child index 4.
        gif.setAppInfo(png.getAppInfo());
        assertNull(gif.getImageGifIcon());
        assertEquals(gif.getImageIcon(), gif.getChildAt(4));

        // Only checks that the screen survives create, start and resume and has a content view.
        assertNotNull(Robolectric.buildActivity(ActivityNewVersion.class).setup().get()
                .getWindow().getDecorView().findViewById(android.R.id.content));
    }
}
