/*
 * Tests the rate prompt by seeding AppRater's own preference file and then starting MainActivity.
 * launchAfter writes a launch count and a first-launch time as if earlier launches had happened,
 * starts the app once more so this launch is counted too, and finds the dialog by its tag. The
 * tests check which buttons set dontshowagain, where the rate button leads, and that nine earlier
 * launches at thirty days is the smallest case that shows the prompt.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;

import com.app.stegvis.commans.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 23: the rate prompt on starting My Log after 10 launches and 30 days: rate, later, no. */
public class AppRaterTest extends AppTestCase {

    /**
     * Milliseconds in a day, as a long because thirty days of them (2,592,000,000) exceed the int
     * range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void rateOpensTheStoreAndNeverAsksAgain() {
        // Nine earlier launches plus this one make ten, with the first launch thirty days back.
        DialogFragment prompt = launchAfter(9, 30);
        assertTrue(prompt.getDialog().isShowing());
        click(prompt.getView().findViewById(R.id.rate_button));

        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + Constants.APP_PNAME, store.getDataString());
        // The flag lives in AppRater's preference file, not in the app's shared one.
        assertTrue(rater().getBoolean("dontshowagain", false));
        assertNull(prompt());
        // A further launch, now past both thresholds, still shows nothing.
        startMain();
        assertNull(prompt());
    }

    @Test
    public void rateWithoutAStoreClosesAndNeverAsksAgain() {
        // Makes Robolectric refuse to start an activity that nothing can handle, so the store
        // intent fails to start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(launchAfter(9, 30).getView().findViewById(R.id.rate_button));
        assertTrue(rater().getBoolean("dontshowagain", false));
        assertNull(prompt());
    }

    @Test
    public void laterAsksOnTheNextLaunchNoNeverAgain() {
        click(launchAfter(9, 30).getView().findViewById(R.id.reminder_later_button));
        assertNull(prompt());
        // Later writes no flag, so the key is absent rather than false.
        assertFalse(rater().contains("dontshowagain"));

        // This launch raises the count further past ten, so the prompt comes back.
        startMain();
        click(prompt().getView().findViewById(R.id.no_thanks_button));
        assertNull(prompt());
        assertTrue(rater().getBoolean("dontshowagain", false));
        startMain();
        assertNull(prompt());
    }

    @Test
    public void noPromptBeforeTenLaunchesAndThirtyDays() {
        startMain();
        assertNull(prompt());
        // A first launch sets the count to one and stamps the first-launch time with the current
        // time.
        assertEquals(1, rater().getLong("launch_count", 0));
        assertTrue(rater().getLong("date_firstlaunch", 0) > System.currentTimeMillis() - DAY);

        // Eight earlier launches make nine, one short; nine launches at twenty-nine days are a day
        // short.
        assertNull(launchAfter(8, 30));
        assertEquals(9, rater().getLong("launch_count", 0));
        assertNull(launchAfter(9, 29));
    }

    private static SharedPreferences rater() {
        return app().getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }

    /** Records earlier launches as AppRater counts them, then starts the app once more. */
    private DialogFragment launchAfter(long launches, int firstLaunchDaysAgo) {
        // commit() writes synchronously, so MainActivity reads these values when it starts.
        rater().edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - firstLaunchDaysAgo * DAY).commit();
        startMain();
        return prompt();
    }

    private DialogFragment prompt() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomRateusDialog");
    }
}
