/*
 * Drives the PIN screen in two roles: as the gate MainActivity shows when a PIN is stored, and as
 * the set-and-confirm screen that the Login settings switch opens. Each test lets the main
 * activity start PinCodeActivity for a result and then builds that activity itself from the
 * captured intent. It types digits into the four boxes and hands the PIN screen's result back with
 * receiveResult, so the caller's handling and the stored preferences can be checked. The
 * startAsked field links startWithPin to answer, so answer is only meaningful after startWithPin
 * has run in the same test.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.app.stegvis.activities.PinCodeActivity;
import com.app.stegvis.fragments.LoginSettingsFragment;
import com.app.stegvis.fragments.MyLogsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Jobs 3 and 4: the PIN asked at start, and switching the PIN on and off in Settings > Login. */
public class PinCodeTest extends AppTestCase {

    /**
     * The intent MainActivity sent when it asked for the PIN at start. It is null until
     * startWithPin runs, and answer replays results against it.
     */
    private Intent startAsked;

    @Test
    public void rightPinAtStartOpensMyLog() {
        PinCodeActivity pin = startWithPin();
        assertEquals("Enter your PIN code", heading(pin));
        // "1234" matches the PIN stored by startWithPin, so the screen must finish at once with
        // RESULT_OK.
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        // Passing the PIN screen's own result intent back is what the main activity would receive
        // in onActivityResult, and that should bring it to My Log.
        answer(Activity.RESULT_OK, shadowOf(pin).getResultIntent());
        assertEquals(MyLogsFragment.class, current().getClass());
    }

    @Test
    public void wrongPinsCountFailedAttemptsAndBackClosesTheApp() {
        PinCodeActivity pin = startWithPin();
        TextView failed = pin.findViewById(R.id.error_failed_attempt_pin_code);
        // "4321" differs from the stored "1234", so the screen stays open and shows the count. The
        // second wrong try checks the plural form of the text.
        type(pin, "4321");
        assertFalse(pin.isFinishing());
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals("1 failed attempt", failed.getText().toString());
        type(pin, "1235");
        assertEquals("2 failed attempts", failed.getText().toString());

        // Back cancels the PIN screen. Delivering RESULT_CANCELED with no data must then close the
        // main activity too, so a wrong PIN cannot be skipped.
        pin.onBackPressed();
        assertTrue(pin.isFinishing());
        answer(Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchingThePinOnAsksTwiceAndOffAsksForIt() {
        Switch button = openLoginSettings();
        // Turning the switch on must request the PIN screen in set mode.
        tap(button);
        Intent asked = nextPinRequest(true);
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class, asked).setup().get();
        TextView mismatch = pin.findViewById(R.id.error_pin_code_mismatch);
        assertEquals("Choose a PIN code", heading(pin));
        type(pin, "1234");
        assertEquals("Repeat your PIN code", heading(pin));
        // A repeat ("1243") that differs from the first entry ("1234") shows the mismatch text and
        // starts again from the "Choose" step, without finishing.
        type(pin, "1243");
        assertFalse(pin.isFinishing());
        assertEquals(View.VISIBLE, mismatch.getVisibility());
        assertEquals("The PIN codes did not match. Try again.", mismatch.getText().toString());
        assertEquals("Choose a PIN code", heading(pin));
        // Typing a new first entry hides the mismatch text. A matching repeat finishes the screen
        // with the code in the "pin_code" extra.
        type(pin, "5678");
        assertEquals(View.GONE, mismatch.getVisibility());
        type(pin, "5678");
        assertTrue(pin.isFinishing());
        assertEquals("5678", shadowOf(pin).getResultIntent().getStringExtra("pin_code"));
        // The preferences and the switch change only once the result reaches the settings screen,
        // not when the PIN screen finishes.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(pin).getResultIntent());
        assertTrue(prefs().getBoolean("pin_code_key", false));
        assertEquals("5678", prefs().getString("pin_code", ""));
        assertTrue(button.isChecked());

        // Turning the switch off asks for the current PIN, not set mode. Cancelling that request
        // must leave the switch on and the stored PIN in place, and setting the switch back must
        // not start a second request.
        tap(button);
        shadowOf(activity).receiveResult(nextPinRequest(false), Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(button.isChecked());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("5678", prefs().getString("pin_code", ""));

        // The right PIN on the switch-off request must clear both preference keys and uncheck the
        // switch.
        tap(button);
        asked = nextPinRequest(false);
        pin = Robolectric.buildActivity(PinCodeActivity.class, asked).setup().get();
        type(pin, "5678");
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(pin).getResultIntent());
        assertFalse(prefs().getBoolean("pin_code_key", true));
        assertFalse(prefs().contains("pin_code"));
        assertFalse(button.isChecked());
    }

    @Test
    public void cancellingPutsTheSwitchBack() {
        Switch button = openLoginSettings();
        tap(button);
        // Cancelling the set-mode request must put the switch back to off without writing either
        // preference key.
        shadowOf(activity).receiveResult(nextPinRequest(true), Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(button.isChecked());
        assertNull("putting the switch back asks again", shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(prefs().getBoolean("pin_code_key", false));
        assertFalse(prefs().contains("pin_code"));
    }

    /** Starts the app with a PIN set and opens the PIN screen MainActivity asks for. */
    private PinCodeActivity startWithPin() {
        // commit writes synchronously, so the values are stored before MainActivity reads them
        // while it starts.
        prefs().edit().putBoolean("pin_code_key", true).putString("pin_code", "1234").commit();
        startMain();
        // With a PIN stored, MainActivity must ask for the existing PIN (set mode false) and not
        // for a new one.
        startAsked = nextPinRequest(false);
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class, startAsked).setup().get();
        idle();
        return pin;
    }

    private void answer(int resultCode, Intent data) {
        shadowOf(activity).receiveResult(startAsked, resultCode, data);
        idle();
    }

    /**
     * If nothing was started for a result, getNextStartedActivityForResult returns null and the
     * test fails on ".intent". Each call consumes one request, so it is called once per expected
     * request.
     */
    private Intent nextPinRequest(boolean setMode) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PinCodeActivity.class.getName(), asked.getComponent().getClassName());
        // The default passed is the opposite of setMode, so an intent that lacks the extra fails
        // this check in both modes.
        assertEquals(setMode, asked.getBooleanExtra("is_set_pin_code", !setMode));
        return asked;
    }

    private Switch openLoginSettings() {
        startMain();
        navigate(R.id.settings);
        tapSettingsRow(1);
        assertEquals(LoginSettingsFragment.class, current().getClass());
        ViewGroup row = current().getView().findViewById(R.id.reminder_container);
        // The switch is taken as the last child of the row.
        return (Switch) row.getChildAt(row.getChildCount() - 1);
    }

    /**
     * The heading text tells which step the PIN screen is on: enter, choose or repeat.
     */
    private static String heading(Activity pin) {
        return ((TextView) pin.findViewById(R.id.heading_pin_code)).getText().toString();
    }

    /** Types one digit per box as the keypad does, then lets the boxes clear. */
    private static void type(Activity pin, String digits) {
        // Only the first four characters of digits are used, and fewer than four makes substring
        // throw StringIndexOutOfBoundsException.
        int[] boxes = {R.id.first_edit_text, R.id.second_edit_text, R.id.third_edit_text, R.id.fourth_edit_text};
        for (int i = 0; i < 4; i++) {
            ((EditText) pin.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
        }
        // Advances the main looper's clock by 100 ms, so work the PIN screen posted with a delay
        // up to then runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
