/*
 * Runs the launch sequence with no assertions and saves each screen it reaches as a PNG. Native
 * graphics mode makes drawing to a Canvas give real pixels. Each activity is built from the intent
 * its predecessor started: the splash's intent builds MainActivity. MainActivity's first intent
 * names a class that is loaded by reflection, so whatever screen it opens gets rendered.
 */
package com.app.stegvis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would: the launcher's splash screen, then MainActivity and the first
 * screen it opens (on a fresh install, the unlock code). Saves a PNG of each under target/screens.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // setup runs the activity through create, start and resume.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        save(splash, "1-splash");
        Intent main = next(splash);
        Activity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        save(mainActivity, "2-main");
        Intent first = next(mainActivity);
        // For a class in the app package, getShortClassName starts with ".", so
        // ".activities.LockCodeActivity" gives the name "3-LockCodeActivity".
        save(Robolectric.buildActivity(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class),
                first).setup().get(), "3-" + first.getComponent().getShortClassName().replace(".activities.", ""));
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // Polls for up to about five seconds, after which it throws an AssertionError.
        long deadline = System.currentTimeMillis() + 5000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(activity + " started nothing");
            }
            Thread.sleep(50);
            // Real time passes between polls, and each round idles the main looper so work posted
            // by the activity can run and start the next screen.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return intent;
    }

    private static void save(Activity activity, String name) throws Exception {
        // Idling first lets pending work on the main looper finish before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The directory is relative to the working directory, and mkdirs creates it along with any
        // missing parents.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
