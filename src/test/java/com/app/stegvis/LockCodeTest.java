/*
 * Robolectric tests of the unlock-code screen, which MainActivity starts for a result. The first
 * test gets the lock screen through startLockCode. It then counts wrong entries through the error
 * text and the is_app_locked preference, and restarts everything to check that the lock outlives
 * the screen. The second test hands a cancelled result back to MainActivity and expects it to
 * finish. The locked state is shared between runs only through preferences, so the restart in the
 * first test must come after the eleventh attempt.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.stegvis.activities.LockCodeActivity;
import com.app.stegvis.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: the unlock code refuses wrong codes, locks the app after the 11th, and a refusal closes the app. */
public class LockCodeTest extends AppTestCase {

    @Test
    public void wrongCodesShowTheErrorAndTheEleventhLocksTheAppForGood() {
        LockCodeActivity lock = startLockCode();
        EditText code = lock.findViewById(R.id.lock_code_edit_text);
        TextView error = lock.findViewById(R.id.lock_code_error_msg);
        // This code is wrong, so the first attempt shows the error text but leaves is_app_locked
        // false.
        code.setText("12345");
        click(lock.findViewById(R.id.next_button));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Incorrect code. Please try again.", error.getText().toString());
        assertFalse(prefs().getBoolean("is_app_locked", false));
        // The text stays in the field, so each click resubmits the same wrong code. Attempts 2 to
        // 10 bring the count to ten, which still leaves the app open and the field enabled.
        for (int attempt = 2; attempt <= 10; attempt++) {
            click(lock.findViewById(R.id.next_button));
        }
        assertFalse(prefs().getBoolean("is_app_locked", false));
        assertTrue(code.isEnabled());

        // The eleventh wrong attempt sets is_app_locked, disables the field, shows the locked
        // alert and records no acceptance.
        click(lock.findViewById(R.id.next_button));
        assertTrue(prefs().getBoolean("is_app_locked", false));
        assertFalse(code.isEnabled());
        assertLockedAlert();
        assertFalse(prefs().getBoolean("is_lock_code_accepted", false));
        // The alert is dismissed through its neutral button, and idle() lets the work that the
        // click posts finish before the app is started again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        // A fresh MainActivity and lock screen only have the stored flag to go on. Field, button
        // and alert all reflect the lock as soon as setup ends.
        LockCodeActivity again = startLockCode();
        assertFalse(((EditText) again.findViewById(R.id.lock_code_edit_text)).isEnabled());
        assertFalse(again.findViewById(R.id.next_button).isEnabled());
        assertLockedAlert();
    }

    @Test
    public void mainActivityEndsWhenTheUnlockCodeIsNotAccepted() {
        // setup() takes MainActivity through create, start and resume. By then it has asked for
        // LockCodeActivity with a request for a result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LockCodeActivity.class.getName(), asked.getComponent().getClassName());
        // RESULT_CANCELED is the result for a refused code, and MainActivity must finish on it.
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    /** Starts the app as a fresh install does and opens the unlock screen it asks for. */
    private static LockCodeActivity startLockCode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // The lock screen is built from the very intent MainActivity started, so it gets whatever
        // extras MainActivity put there. idle() runs posted work, so a locked app's alert is
        // already up when this returns.
        LockCodeActivity lock = Robolectric.buildActivity(LockCodeActivity.class, asked).setup().get();
        idle();
        return lock;
    }

    private static void assertLockedAlert() {
        // Only the newest alert dialog is checked, so a dialog shown after the locked alert would
        // hide it from this check.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("App locked", shadowOf(dialog).getTitle().toString());
        assertEquals("Too many incorrect codes have been entered, so the app is locked. Contact your clinic.",
                shadowOf(dialog).getMessage().toString());
    }
}
