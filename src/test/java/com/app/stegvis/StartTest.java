/*
 * Checks the two ways into the app. The first test follows the splash screen with real-time
 * polling until it starts MainActivity, then builds that activity and expects it to ask for the
 * lock code, as it should on a fresh install. The second test starts the app unlocked and reads
 * today's page of the My Log pager, checking six planned meals with their time windows in order.
 * todaysList is static and package-visible, so other tests in this package can use it.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.stegvis.activities.LockCodeActivity;
import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.activities.SplashScreenActivity;
import com.app.stegvis.fragments.MyLogsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 1: the launcher's way in, and My Log as the first screen. */
public class StartTest extends AppTestCase {

    @Test
    public void freshInstallGoesFromSplashToTheUnlockCode() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent main = null;
        // Each round sleeps, idles and then checks. If the deadline passes, main stays null and
        // the assertNotNull below reports it.
        for (long deadline = System.currentTimeMillis() + 5000; main == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(50);
            idle();
            main = nextStarted(splash);
        }
        assertNotNull("the splash starts nothing", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Nothing is stored before this build, so MainActivity's first start must be the lock code
        // screen.
        assertEquals(LockCodeActivity.class.getName(), nextStarted(mainActivity).getComponent().getClassName());
    }

    @Test
    public void unlockedAppShowsTodaysSixPlannedMeals() {
        startMain();
        assertEquals(MyLogsFragment.class, current().getClass());
        assertEquals("Today", text(R.id.dateTitle));
        // Today's meals are on the pager page whose "position" argument is 1.
        ListView list = todaysList(current());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.myLogsTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.myLogsTime)).getText());
        }
        // The order must match as well: the meals are listed by time.
        assertEquals(Arrays.asList("Breakfast 07:00-08:00", "Snack 10:00-11:00", "Lunch 12:00-14:00",
                "Snack 15:00-16:00", "Dinner 18:00-19:00", "Supper 21:00-22:00"), rows);
    }

    /** The centre page of My Log's pager: the selected day. */
    static ListView todaysList(Fragment myLogs) {
        // The pager's pages are child fragments of My Log, so they are found through its child
        // fragment manager.
        for (Fragment page : myLogs.getChildFragmentManager().getFragments()) {
            // A page without arguments would throw NullPointerException here rather than being
            // skipped.
            if (page.getArguments().getInt("position") == 1) {
                return (ListView) page.getView().findViewById(R.id.logsList);
            }
        }
        throw new AssertionError("no page for the selected day");
    }
}
