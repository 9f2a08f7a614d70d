/*
 * Shows a minute picker with values 00 to 60 in steps of five and preselects the value stored for
 * the clicked view's tag. Pressing the set button hands the chosen string and the clicked view
 * back to the ReminderFragment that opened the dialog, then dismisses it. Both the fragment and
 * the clicked view come from the two-argument constructor, and onCreateView builds the picker.
 */
package com.app.stegvis.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.app.stegvis.R;
import com.app.stegvis.fragments.ReminderFragment;
import com.app.stegvis.helpers.PrefsHandler;

public class NumberPickerDialogFragment extends DialogFragment implements View.OnClickListener,
        NumberPicker.OnValueChangeListener {
    private View rootView;
    private RelativeLayout setButton;
    private NumberPicker numberPicker;
    private PrefsHandler prefsHandler;
    private String[] minuteValues = new String[13];
    private String initialValue = "15";
    private Activity activity;
    private Fragment fragment;
    private View clickedView;

    /**
     * The no-argument constructor lets the framework re-create the fragment; it leaves fragment
     * and clickedView null.
     */
    public NumberPickerDialogFragment() {

    }

    public NumberPickerDialogFragment(Fragment fragment, View view) {
        this.fragment = fragment;
        this.clickedView = view;
        // The app's theme hides window titles; this dialog's own theme shows the title it sets.
        setStyle(STYLE_NORMAL, R.style.TitledDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dialog_minute_picker, container, false);
        activity = getActivity();

        initialize();
        return rootView;
    }

    private void initialize() {

        this.getDialog().setTitle(getResources().getString(R.string.set_time));

        prefsHandler = new PrefsHandler(activity);

        // Replaces the field default "15" with the clicked row's minutes, stored under its tag. If
        // the stored value matches no entry, the selection stays at index 0, "00".
        initialValue = prefsHandler.getPrefrences(clickedView.getTag() + "reminder_time", "00");

        setButton = (RelativeLayout) rootView.findViewById(R.id.set_button);
        numberPicker = (NumberPicker) rootView.findViewById(R.id.numberPicker);

        numberPicker.setWrapSelectorWheel(true);
        // Blocking descendant focus stops the picker's inner text field from taking focus, so
        // values are chosen by scrolling rather than typed.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        int initialSelectionIndex = 0;

        // Minute values 00, 05, ..., 60
        for (int i = 0; i < minuteValues.length; i++) {
            // For example, i 1 gives "5", which is padded to "05", while i 10 gives "50" unpadded;
            // a stored "15" selects index 3.
            String value = Integer.toString(5 * i);

            minuteValues[i] = value.length() < 2 ? "0" + value : value;

            if (minuteValues[i].equals(initialValue))
                initialSelectionIndex = i;
        }

        numberPicker.setDisplayedValues(minuteValues);
        // The picker's value is an index into minuteValues, so the range 0 to 12 covers all
        // thirteen entries.
        numberPicker.setMaxValue(12);
        numberPicker.setMinValue(0);

        numberPicker.setValue(initialSelectionIndex);

        setListeners();

    }

    private void setListeners() {

        numberPicker.setOnValueChangedListener(this);

        setButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.set_button) {

            if (fragment instanceof ReminderFragment) {
                ((ReminderFragment) fragment).onTimeSelected(clickedView, minuteValues[numberPicker.getValue()]);
            }

            this.dismiss();

        }

    }

    /**
     * Nothing is tracked on change; the value is read when the set button is clicked.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

    }
}
