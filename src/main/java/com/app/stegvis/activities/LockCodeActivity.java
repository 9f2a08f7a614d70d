/*
 * Gates the app behind a nine-character unlock code that encodes a date. The code is unscrambled
 * back into a yyyyMMdd string and accepted only if that date lies in the last sixty days. The
 * button listener calls isLockCodeAccepted, which uses decrypt; success stores a flag and returns
 * RESULT_OK to the caller. Eleven failures in one activity instance persist an is_app_locked flag,
 * which onCreate checks to keep input disabled on later launches. encrypt builds a code for today
 * in the same layout that decrypt reverses.
 */
package com.app.stegvis.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.fragments.BaseFragment;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.helpers.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity to unlock the app.
 */
public class LockCodeActivity extends AppCompatActivity {

    String TAG = "LockCodeActivity";
    private EditText lockCodeEditText;
    private TextView errorTextView;
    private PrefsHandler prefsHandler;
    private ImageView nextButton;
    /**
     * Counts failed tries in this activity instance only; it is not persisted, so recreating the
     * activity starts again from zero.
     */
    private int attempts = 0;
    /**
     * Sixty days in milliseconds, 5,184,000,000; the long literal 1000L makes the last
     * multiplication long, since the product is far above the int limit of about 2.1 billion.
     */
    private final long MILLS_OF_SIXTY_DAYS = 60 * 24 * 60 * 60 * 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_code);

        prefsHandler = new PrefsHandler(LockCodeActivity.this);
        lockCodeEditText = (EditText) findViewById(R.id.lock_code_edit_text);
        errorTextView = (TextView) findViewById(R.id.lock_code_error_msg);
        nextButton = (ImageView) findViewById(R.id.next_button);

        TextView stegvisNameTextView = (TextView) findViewById(R.id.stegvis_name);
        Typeface boldTypeFace = Typeface.createFromAsset(getAssets(),
                "open_sans_semibold.ttf");
        stegvisNameTextView.setTypeface(boldTypeFace);

        Typeface regularTypeFace = Typeface.createFromAsset(getAssets(),
                "open_sans_regular.ttf");
        TextView lockCodeTextView = (TextView) findViewById(R.id.lock_code_text);
        lockCodeTextView.setTypeface(regularTypeFace);

        // Set by an earlier lockout; when true the field and button stay disabled and no click
        // listener is attached, so no code can be entered at all.
        boolean isAppLocked = prefsHandler.getPrefrences("is_app_locked", false);


        // disable editText and button..
        if (isAppLocked) {
            lockCodeEditText.setEnabled(false);
            nextButton.setEnabled(false);
            BaseFragment.showAlert(LockCodeActivity.this,
                    getResources().getString(R.string.app_locked),  getResources().getString(R.string.app_locked_message));
        } else {
            lockCodeEditText.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isUnlock = isLockCodeAccepted();
                    if (isUnlock) {
                        // The success event is sent after returnResult; finish() only schedules
                        // the activity's end, so getApplication() is still usable here.
                        returnResult();
                        ((StegvisApplication) getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Lås upp", "Ange kod",
                                "Lyckades", null);
                    }
                }
            });
        }

        ((StegvisApplication) getApplication()).trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Lås upp");

        encrypt();
    }

    /**
     * Method to check whether entered unlock code is correct or not
     * If the entered code is correct, the method will return true otherwise false
     * If incorrect code is entered more than 10 times, then the app will be locked.
     * */
    public boolean isLockCodeAccepted() {
        // Only nine-character input is decoded, eight scrambled date characters plus one trailing
        // digit; any other length counts as a failed attempt in the last else branch.
        if (lockCodeEditText.getText().toString().length() == 9) {

            // decrypt returns an empty string when the trailing digit is not 3, 4 or 5, which
            // leads to the empty-date branch further down.
            String date = decrypt(lockCodeEditText.getText().toString());
            long diff = 0L;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date newDate = null;
            try {
                // A ParseException, for example on the empty string, leaves newDate null and diff
                // at zero, so the diff > 0 test below fails. SimpleDateFormat is lenient by
                // default, so out-of-range fields such as a thirteenth month roll over instead of
                // failing.
                newDate = formatter.parse(date);
            } catch (ParseException e) {
                Log.e(TAG, "ParseException : " + e);
            }
            if (newDate != null) {
                // The parsed date is midnight of that day in the default time zone, so a code for
                // today gives a small positive diff and a code for a later day gives a negative
                // one.
                diff = new Date().getTime() - newDate.getTime();
            }

            if (!date.isEmpty()) {
                // Accepts a date in the past but less than sixty days back: a code for today
                // passes any time after midnight, one for fifty-nine days ago still passes, and
                // one for sixty or more days ago or for a future day fails.
                if (diff > 0 && diff < MILLS_OF_SIXTY_DAYS) {
                    prefsHandler.setPrefrences("is_lock_code_accepted", true);
                    return true;
                } else {
                    // All three failure branches raise the same counter: failures one to ten show
                    // the error text, and the eleventh locks the app.
                    attempts++;
                    if (attempts < 11) {
                        // Here the code decoded to a date that is too old or in the future, so an
                        // alert is shown on top of the inline error.
                        BaseFragment.showAlert(LockCodeActivity.this, getResources().getString(R.string.old_code),
                                getResources().getString(R.string.lock_code_error_message));
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setText(getResources().getString(R.string.error_unlock_code));
                    } else {
                        ((StegvisApplication) getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER,
                                "Lås upp", "Ange kod", "Appen låst", null);
                        // The lock is stored before the UI is disabled; removing the click
                        // listener leaves the button enabled but without any action.
                        prefsHandler.setPrefrences("is_app_locked", true);
                        lockCodeEditText.setEnabled(false);
                        nextButton.setEnabled(true);
                        nextButton.setOnClickListener(null);

                        BaseFragment.showAlert(LockCodeActivity.this,
                                getResources().getString(R.string.app_locked), getResources().getString(R.string.app_locked_message));
                    }
                }

            } else {
                attempts++;
                if (attempts < 11) {
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setText(getResources().getString(R.string.error_unlock_code));
                } else {
                    ((StegvisApplication) getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER,
                            "Lås upp", "Ange kod", "Appen låst", null);
                    prefsHandler.setPrefrences("is_app_locked", true);
                    lockCodeEditText.setEnabled(false);
                    nextButton.setEnabled(true);
                    nextButton.setOnClickListener(null);

                    BaseFragment.showAlert(LockCodeActivity.this,
                            getResources().getString(R.string.app_locked), getResources().getString(R.string.app_locked_message));
                }
            }

        } else {
            // A wrong length takes the same path as an undecodable code: error text only, then
            // lockout on the eleventh failure.
            attempts++;
            if (attempts < 11) {
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(getResources().getString(R.string.error_unlock_code));
            } else {
                ((StegvisApplication) getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER,
                        "Lås upp", "Ange kod", "Appen låst", null);
                prefsHandler.setPrefrences("is_app_locked", true);
                lockCodeEditText.setEnabled(false);
                nextButton.setEnabled(true);
                nextButton.setOnClickListener(null);

                BaseFragment.showAlert(LockCodeActivity.this,
                        getResources().getString(R.string.app_locked), getResources().getString(R.string.app_locked_message));
            }
        }
        ((StegvisApplication) getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER,
                "Lås upp", "Ange kod", "Misslyckades", null);
        // Every rejected try, including the one that locks the app, reaches this single failure
        // event and returns false.
        return false;
    }

    /**
     * Reverses the scramble made by encrypt; the caller passes exactly nine characters, and the
     * last must be a decimal digit for Integer.valueOf. For example, with suffix 3 the input
     * "ABCDEFGH3" is rearranged to G E A C D H F B 3, and dropping the last character gives
     * "GEACDHFB".
     */
    public String decrypt(String enc) {
        ArrayList<Character> originalCharList = new ArrayList<>();
        // Untouched copy, so the in-place assignments to originalCharList always read the original
        // positions rather than ones already overwritten.
        ArrayList<Character> encCharList = new ArrayList<>();
        for (int i = 0; i < enc.length(); i++) {
            originalCharList.add(enc.charAt(i));
            encCharList.add(enc.charAt(i));
        }
        String dec = "";
        String str = "" + originalCharList.get(originalCharList.size() - 1);
        int mystery = Integer.valueOf(str);
        if (mystery == 3 || mystery == 4 || mystery == 5) {
            originalCharList.set(2, encCharList.get(0));
            originalCharList.set(7, encCharList.get(1));
            originalCharList.set(3, encCharList.get(2));
            originalCharList.set(4, encCharList.get(3));
            originalCharList.set(1, encCharList.get(4));
            originalCharList.set(6, encCharList.get(5));
            originalCharList.set(0, encCharList.get(6));
            originalCharList.set(5, encCharList.get(7));

            for (Character x : originalCharList) {

                dec = dec + x;
            }
            if (dec.length() > 0) {
                // Drops the trailing digit, leaving only the eight date characters.
                dec = dec.substring(0, (dec.length() - 1));
            }
            return dec;
        } else {
            return "";
        }
    }

    /**
     * Builds a code for the current date: code position 0 takes date character 2, then 1 takes 7,
     * 2 takes 3, 3 takes 4, 4 takes 1, 5 takes 6, 6 takes 0 and 7 takes 5. decrypt moves each
     * back, for example code position 0 back to date position 2.
     */
    private void encrypt() {
        String sDate1 = new SimpleDateFormat("yyyyMMdd").format(new Date());
        ArrayList<Character> originalCharList = new ArrayList<>();
        ArrayList<Character> encCharList = new ArrayList<>();
        for (int i = 0; i < sDate1.length(); i++) {
            originalCharList.add(sDate1.charAt(i));
            encCharList.add(sDate1.charAt(i));
        }
        StringBuilder enc = new StringBuilder();
        originalCharList.set(0, encCharList.get(2));
        originalCharList.set(1, encCharList.get(7));
        originalCharList.set(2, encCharList.get(3));
        originalCharList.set(3, encCharList.get(4));
        originalCharList.set(4, encCharList.get(1));
        originalCharList.set(5, encCharList.get(6));
        originalCharList.set(6, encCharList.get(0));
        originalCharList.set(7, encCharList.get(5));
        char myst = '3';
        // The trailing 3 is one of the three suffix digits decrypt accepts.
        originalCharList.add(myst);

        for (Character x : originalCharList) {
            enc.append(x);
        }
    }

    /**
     * Method to return result back to the calling activity
     * and refresh all reminders.
     */
    private void returnResult() {
        // The result is set before finish() so the calling activity receives RESULT_OK; the empty
        // Intent carries no extras.
        setResult(RESULT_OK, new Intent());
        finish();
        // Runs after finish(); the activity still serves as a Context until it is actually
        // destroyed.
        Utils.refreshAllReminders(LockCodeActivity.this);
    }

}
