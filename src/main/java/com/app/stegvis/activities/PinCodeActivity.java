/*
 * Collects a four-character PIN through four fields, only one of them enabled at a time. The
 * enabled field acts as a cursor that afterTextChanged moves forward and onKey moves back on
 * delete. When the is_set_pin_code extra is true, the PIN is typed twice and returned only when
 * both entries match; otherwise the entry is compared with the stored pin_code preference. A match
 * ends the activity with RESULT_OK and the PIN in the pin_code extra. A miss clears the fields
 * through resetFields and shows a failure count.
 */
package com.app.stegvis.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.helpers.PrefsHandler;

/**
 * Activity to handle pin code entry
 */
public class PinCodeActivity extends AppCompatActivity implements TextWatcher,View.OnKeyListener{

    private EditText firstEditText;
    private EditText secondEditText;
    private EditText thirdEditText;
    private EditText fourthEditText;
    private TextView actionTitleTextView;
    private TextView headingTextView;
    private TextView errorTextView;
    private TextView failedAttemptTextView;
    private PrefsHandler prefsHandler;
    /**
     * In set mode this holds the first entry awaiting confirmation and is empty until then; in
     * verify mode it holds the last entry checked.
     */
    private String pinCode = "";
    /**
     * Read from the launching Intent before initialize(), which depends on it; a missing extra
     * means verify mode.
     */
    private boolean isSetPinCode;
    /**
     * Counts wrong PINs in this instance only, for the on-screen message; no lockout is tied to
     * it.
     */
    private int failedAttemptCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        isSetPinCode = getIntent().getBooleanExtra("is_set_pin_code", false);
        initialize();
        ((StegvisApplication) getApplication()).trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Sätt PIN");
    }

    /**
     * Method to initialize intail values and variables.
     */
    private void initialize() {
        prefsHandler = new PrefsHandler(PinCodeActivity.this);
        firstEditText = (EditText) findViewById(R.id.first_edit_text);
        secondEditText = (EditText) findViewById(R.id.second_edit_text);
        thirdEditText = (EditText) findViewById(R.id.third_edit_text);
        fourthEditText = (EditText) findViewById(R.id.fourth_edit_text);
        actionTitleTextView = (TextView) findViewById(R.id.action_title_pin_code);
        headingTextView = (TextView) findViewById(R.id.heading_pin_code);
        errorTextView = (TextView) findViewById(R.id.error_pin_code_mismatch);
        failedAttemptTextView = (TextView) findViewById(R.id.error_failed_attempt_pin_code);

        // Set mode keeps the layout's own texts; verify mode replaces both heading and title with
        // the enter-your-code prompt.
        if (!isSetPinCode) {
            headingTextView.setText(getResources().getString(R.string.enter_your_code));
            actionTitleTextView.setText(getResources().getString(R.string.enter_your_code));
        }
        firstEditText.requestFocus();
        setListeners();
    }

    /**
     * Method to add text change and key listeners to edit texts
     */
    private void setListeners() {
        // One watcher and one key listener serve all four fields, so the callbacks cannot tell
        // which field fired and decide by which field is enabled instead.
        firstEditText.addTextChangedListener(this);
        secondEditText.addTextChangedListener(this);
        thirdEditText.addTextChangedListener(this);
        fourthEditText.addTextChangedListener(this);

        firstEditText.setOnKeyListener(this);
        secondEditText.setOnKeyListener(this);
        thirdEditText.setOnKeyListener(this);
        fourthEditText.setOnKeyListener(this);
    }

    /**
     * This method used to reset all edit text fields
     * after a full pin code has been entered.
     */
    private void resetFields() {
        // The first field is re-enabled before it is cleared; clearing fires afterTextChanged with
        // empty text, which is ignored, so the cursor does not move on.
        firstEditText.setEnabled(true);
        firstEditText.requestFocus();
        fourthEditText.setEnabled(false);
        secondEditText.setEnabled(false);
        thirdEditText.setEnabled(false);
        firstEditText.setText("");

        // The other three fields are cleared on later main-thread messages, 30, 60 and 90 ms
        // later; they are already disabled, and their empty-text callbacks are ignored as well.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                secondEditText.setText("");
            }
        }, 30);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdEditText.setText("");
            }
        }, 60);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fourthEditText.setText("");
            }
        }, 90);

    }

    /**
     * Method to show key pad
     * @param v the edit text to show the key pad for
     */
    private void showKeyboard(EditText v) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Empty text, from a delete or from resetFields, never moves the cursor.
        if (!s.toString().isEmpty()) {
            // The first enabled field in order decides the step: text in field one enables field
            // two, and so on, until input in the fourth completes the PIN.
            if (firstEditText.isEnabled()) {
                secondEditText.setEnabled(true);
                secondEditText.requestFocus();
                firstEditText.setEnabled(false);
            } else if (secondEditText.isEnabled()) {
                thirdEditText.setEnabled(true);
                thirdEditText.requestFocus();
                secondEditText.setEnabled(false);
            } else if (thirdEditText.isEnabled()) {
                fourthEditText.setEnabled(true);
                fourthEditText.requestFocus();
                thirdEditText.setEnabled(false);
            } else if (fourthEditText.isEnabled()) {

                if (isSetPinCode) {
                    // On the first pass of set mode the entry is stored, a repeat is requested and
                    // the fields restart. On the second pass a match is returned, while a mismatch
                    // discards the stored entry and restarts from the first pass with the mismatch
                    // error shown.
                    if (pinCode.isEmpty()) {
                        errorTextView.setVisibility(View.GONE);
                        headingTextView.setText(getResources().getString(R.string.repeate_pin_code));
                        pinCode = getEnteredPinCode();
                        resetFields();
                    } else {
                        if (pinCode.equals(getEnteredPinCode())) {
                            returnResult(pinCode);
                        } else {
                            pinCode = "";
                            headingTextView.setText(getResources().getString(R.string.select_pin_code));
                            resetFields();
                            errorTextView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    pinCode = getEnteredPinCode();
                    // The check runs only when the stored PIN has exactly four characters; with no
                    // stored PIN, or one of another length, a full entry does nothing and the
                    // fields stay as typed.
                    String code = prefsHandler.getPrefrences("pin_code", "");

                    if (!code.isEmpty() && code.length() == 4) {
                        if (pinCode.equals(code)) {
                            returnResult(pinCode);
                            ((StegvisApplication) getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "PIN", "Ange PIN",
                                    "Lyckades", null);
                        } else {
                            resetFields();

                            failedAttemptTextView.setVisibility(View.VISIBLE);
                            failedAttemptCount++;

                            // One failure uses the singular label and two or more the plural, for
                            // example "2 " followed by the failed_attempts text.
                            if (failedAttemptCount > 1) {
                                failedAttemptTextView.setText(failedAttemptCount + " " + getResources().getString(R.string.failed_attempts));
                            } else {
                                failedAttemptTextView.setText(failedAttemptCount + " " + getResources().getString(R.string.failed_attempt));
                            }

                            ((StegvisApplication) getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "PIN", "Ange PIN",
                                    "Misslyckades", null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Method to return the result back to the calling activity
     * @param pinCode the entered pin code
     */
    private void returnResult(String pinCode) {
        firstEditText.requestFocus();
        // After this no field is enabled, so any later afterTextChanged call falls through every
        // branch.
        fourthEditText.setEnabled(false);
        Intent intent = new Intent();
        // The caller reads the PIN from the pin_code extra; setResult comes before finish() so the
        // result is delivered.
        intent.putExtra("pin_code", pinCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Method to get entered pin code.
     * @return entered pin code as a string.
     */
    private String getEnteredPinCode() {
        // Concatenates the fields in order; the result has four characters only when each field
        // holds exactly one.
        return firstEditText.getText().toString() + secondEditText.getText().toString() +
                thirdEditText.getText().toString() + fourthEditText.getText().toString();
    }

    @Override
    public void onBackPressed() {
        // In verify mode back finishes without setting a result, so the caller gets
        // RESULT_CANCELED; in set mode the default back handling runs.
        if (!isSetPinCode) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key-up of delete, and only when the cursor is past the first field: the
        // previous field is enabled, focused and emptied, and the current one disabled. For
        // example, with field three enabled, delete returns to field two and clears it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!firstEditText.isEnabled()) {
                    if (secondEditText.isEnabled()) {
                        firstEditText.setEnabled(true);
                        firstEditText.requestFocus();
                        firstEditText.setText("");
                        secondEditText.setEnabled(false);
                    } else if (thirdEditText.isEnabled()) {
                        secondEditText.setEnabled(true);
                        secondEditText.requestFocus();
                        secondEditText.setText("");
                        thirdEditText.setEnabled(false);
                    } else if (fourthEditText.isEnabled()) {
                        thirdEditText.setEnabled(true);
                        thirdEditText.requestFocus();
                        thirdEditText.setText("");
                        fourthEditText.setEnabled(false);
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the field's own key handling still runs.
        return false;
    }

}
