/*
 * Starts the app the way a launcher would and renders its first screen to an image. It resolves
 * the launch intent from the package manager and loads that activity class. It sets the activity
 * up with an empty contacts provider and inline AsyncTasks, then draws the window's decor view
 * into an ARGB bitmap saved as a PNG. Native graphics mode makes Canvas drawing produce real
 * pixels.
 */
package com.braromex.callblocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.braromex.testing.FakeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric creates the manifest's application, this sets up its launcher activity
 * and writes a PNG of that activity's window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device's contacts provider, empty, and AsyncTasks run as they are started.
        FakeProvider.install("com.android.contacts", "data1");
        // Background work runs on the calling thread; results posted to the main looper are
        // delivered by idleMainLooper() below.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws a ClassCastException if the launcher class named in the manifest is
        // not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        // The width and height come from the layout pass done during setup; a zero size would make
        // createBitmap throw an IllegalArgumentException.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory. FileOutputStream throws if the
        // "target" directory does not exist.
        File file = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
