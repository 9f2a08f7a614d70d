/*
 * Edit screen for one meal's time window and comment. The list screen passes the Meal together
 * with its neighbours' times as "hours:minutes" strings. The from and till buttons open a
 * TimePickerCustomDialog limited to those bounds. Each picked time is written straight into the
 * Meal, and the other end is moved when needed so that start never comes after end. Save writes
 * the comment, updates the meal in the meals table, refreshes reminders and closes. Cancel closes
 * without a database write.
 */
package com.app.stegvis.fragments;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.models.Meal;
import com.app.stegvis.views.TimePickerCustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MatplanDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The meal being edited. Time picks and save change this object directly.
     */
    private Meal meal;
    private TextView headingTextView;
    private LinearLayout fromButton;
    private TextView fromTextView;

    private LinearLayout tillButton;
    private TextView tillTextView;

    private EditText commentEditText;

    private TextView cancelButtonTextView;
    private TextView saveButtonTextView;
    private Activity activity;
    /**
     * Set in onAttach and cleared in onDetach. It is passed to meal.getMealName to build the
     * heading.
     */
    private Context context;
    private PrefsHandler prefsHandler;

    /**
     * Limits for the pickers as "hours:minutes". MatplanFragment passes the previous meal's end
     * time and the next meal's start time, or 00:00 and 23:59 for the first and last rows.
     */
    private String timeLowerBound;
    private String timeUpperBound;

    public MatplanDetailsFragment(){

    }

    /**
     * onClick splits both bound strings on ':' when a time button is tapped. With the no-argument
     * constructor, meal and both bounds stay null and the text fields are not filled.
     */
    public MatplanDetailsFragment(Meal meal, String timeLowerBound, String timeUpperBound){
        this.meal = meal ;
        this.timeLowerBound = timeLowerBound;
        this.timeUpperBound = timeUpperBound;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        inflateMainLayout(inflater, R.layout.fragment_matplan_detail, null);
        initialize();
        getMainActivity().lockDrawer();

        StegvisApplication application = (StegvisApplication)getActivity().getApplication();
        application.trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Matplan detaljerad vy");

        return getMainView();
    }

    private void initialize() {
        activity = getActivity();
        prefsHandler = new PrefsHandler(activity);
        View view = getMainView();
        headingTextView = (TextView) view.findViewById(R.id.heading_matplan_detail);
        fromButton = (LinearLayout) view.findViewById(R.id.from_button_matplan_detail);
        fromTextView = (TextView) view.findViewById(R.id.text_view_from_matplan_detail);
        tillButton = (LinearLayout) view.findViewById(R.id.till_button_matplan_detail);
        tillTextView = (TextView) view.findViewById(R.id.text_view_till_matplan_detail);
        commentEditText = (EditText) view.findViewById(R.id.comment_matplan_detail);
        cancelButtonTextView = (TextView) view.findViewById(R.id.cancel_button_matplan);
        saveButtonTextView = (TextView) view.findViewById(R.id.save_button_matplan);

        cancelButtonTextView.setOnClickListener(this);
        saveButtonTextView.setOnClickListener(this);
        fromButton.setOnClickListener(this);
        tillButton.setOnClickListener(this);

        // The heading, comment and times are only filled when a meal was supplied through the
        // constructor.
        if(meal != null){
            initializeTextFields();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    private void initializeTextFields(){
        String mealName = meal.getMealName(context);
        String prefix = "";
        // Snacks and supper get the change_ditt prefix and every other meal gets change_din. The
        // match is case-insensitive against the string resources.
        if(mealName.equalsIgnoreCase(getResources().getString(R.string.snacks)) || mealName.equalsIgnoreCase(getResources().getString(R.string.supper)) ){
            prefix = getResources().getString(R.string.change_ditt);
        }else{
            prefix = getResources().getString(R.string.change_din);
        }
        // The heading is the prefix plus the lowercased meal name, separated by a space.
        headingTextView.setText(prefix + " " + meal.getMealName(context).toLowerCase() );
        commentEditText.setText(meal.getComment());
        initializeTimeText();
    }

    private void initializeTimeText() {
        // Rebuilt after every time pick. Each text is the from/till word plus the lowercased clock
        // word plus the meal's current time string.
        fromTextView.setText(getResources().getString(R.string.from) + " " + getResources().getString(R.string.clock).toLowerCase() + " " + meal.getStartTime());
        tillTextView.setText(getResources().getString(R.string.till) + " "+ getResources().getString(R.string.clock).toLowerCase() + " " + meal.getEndTime());
    }

    @Override
    public void onClick(View v) {
        // Cancel and save return early, so the bound parsing below only runs for the from and till
        // buttons.
        if(v.getId() == R.id.cancel_button_matplan){
            onCancelButtonClick();
            return;
        }

        if(v.getId() == R.id.save_button_matplan){
            onSaveButtonClick();
            return;
        }

        // Each bound becomes a calendar for today with only hour and minute replaced. For example,
        // "07:30" gives HOUR_OF_DAY 7 and MINUTE 30, while seconds keep the current time's values.
        GregorianCalendar timeLowerCalendar = new GregorianCalendar();
        timeLowerCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeLowerBound.split(":")[0]));
        timeLowerCalendar.set(Calendar.MINUTE, Integer.parseInt(timeLowerBound.split(":")[1]));

        GregorianCalendar timeUpperCalendar = new GregorianCalendar();
        timeUpperCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeUpperBound.split(":")[0]));
        timeUpperCalendar.set(Calendar.MINUTE, Integer.parseInt(timeUpperBound.split(":")[1]));

        switch (v.getId()) {
        case R.id.from_button_matplan_detail: {
            // Set initial time.
            String fromTime =meal.getStartTime();
            // The picker opens at the meal's current start time, parsed from its "hours:minutes"
            // string.
            int hour = Integer.parseInt(fromTime.split(":")[0]);
            int minute = Integer.parseInt(fromTime.split(":")[1]);
            TimePickerCustomDialog timePicker = new TimePickerCustomDialog(activity, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    GregorianCalendar gregorianCalendar = new GregorianCalendar();
                    gregorianCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    gregorianCalendar.set(Calendar.MINUTE, minute);
                    // The picked time is formatted as two-digit hour and minute and stored as the
                    // new start time.
                    String timeString = DateFormat.format("kk:mm", gregorianCalendar.getTimeInMillis()).toString();
                    meal.setStartTime(timeString);
                    //store temp time range
                    GregorianCalendar tillTimeCalendar = new GregorianCalendar();

                    // The end time is parsed here. If parsing fails, tillTimeCalendar keeps the
                    // current moment. Only its hour and minute are copied into a calendar for
                    // today, so the comparison with the picked time happens on the same date.
                    SimpleDateFormat parserSDF = new SimpleDateFormat("HH:mm");
                    try {
                        tillTimeCalendar.setTime(parserSDF.parse(meal.getEndTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    int tillHour = tillTimeCalendar.get(Calendar.HOUR_OF_DAY );
                    int tillMinute = tillTimeCalendar.get(Calendar.MINUTE);
                    GregorianCalendar endTimeToday = new GregorianCalendar();
                    endTimeToday.set(Calendar.HOUR_OF_DAY, tillHour);
                    endTimeToday.set(Calendar.MINUTE, tillMinute);

                    // Push the end time forward when the new start time is after it.
                    if(endTimeToday.before(gregorianCalendar) ){
                        // For example, with an end of 08:00 and a new start of 09:15, the end also
                        // becomes 09:15, leaving a zero-length window.
                        meal.setEndTime(timeString);
                    }
                    // Initialize time text after changing value.
                    initializeTimeText();
                }
            }, hour, minute, true);
            // The bounds must be applied before show so that the dialog limits the selectable
            // range from the start.
            timePicker.setLowerAndUpperBounds(timeLowerCalendar, timeUpperCalendar);
            timePicker.show();
            break;
        }
        case R.id.till_button_matplan_detail: {
            // Set initial time.
            String tillTimeString = meal.getEndTime();
            int hour = Integer.parseInt(tillTimeString.split(":")[0]);
            int minute = Integer.parseInt(tillTimeString.split(":")[1]);

            TimePickerCustomDialog timePicker = new TimePickerCustomDialog(activity, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                gregorianCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                gregorianCalendar.set(Calendar.MINUTE, minute);
                String timeString = DateFormat.format("kk:mm", gregorianCalendar.getTimeInMillis()).toString();
                // The picked time becomes the new end time. The start time is then re-read to
                // check the order.
                meal.setEndTime(timeString);

                // store temp time range
                GregorianCalendar fromTimeCalendar = new GregorianCalendar();
                SimpleDateFormat parserSDF = new SimpleDateFormat("HH:mm");
                try {
                    // Same handling as the start picker: the parsed start's hour and minute are
                    // moved onto today's date before comparing.
                    fromTimeCalendar.setTime(parserSDF.parse(meal.getStartTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int fromHour = fromTimeCalendar.get(Calendar.HOUR_OF_DAY);
                int fromMinute = fromTimeCalendar.get(Calendar.MINUTE);
                GregorianCalendar startTime = new GregorianCalendar();
                startTime.set(Calendar.HOUR_OF_DAY, fromHour);
                startTime.set(Calendar.MINUTE, fromMinute);

                // If the new end is earlier than the start, the start is pulled back to it. For
                // example, a start of 12:00 and a new end of 11:30 gives 11:30 for both.
                if (startTime.after(gregorianCalendar)) {
                    meal.setStartTime(timeString);
                }
                initializeTimeText();
            }
            }, hour, minute, true);
            timePicker.setLowerAndUpperBounds(timeLowerCalendar, timeUpperCalendar);
            timePicker.show();
            break;
        }
        default:
            break;
        }
    }

    private void onSaveButtonClick(){
         // The comment is only copied from the field into the meal on save. Times were already
         // written into the meal when they were picked.
         meal.setComment(commentEditText.getText().toString());
         // Persists the whole meal, including times changed through the pickers, and then
         // refreshes reminders through Utils.
         StegVisDatabase.getInstance(activity).getMealsTable().update(meal);
         Utils.refreshAllReminders(activity);
         finish();
         StegvisApplication application = (StegvisApplication)getActivity().getApplication();
         application.trackEvent(StegvisApplication.TrackerName.APP_TRACKER,
                 "Redigera Matplan",	// Category
                 "Redigera",		// Action
                 "Lyckades",		// Label
                 null);

    }

    private void onCancelButtonClick(){
        finish();
    }

    @Override
    public void onDestroyView() {
        // Unlocks the drawer that onCreateView locked.
        getMainActivity().unlockDrawer();
        super.onDestroyView();
    }

}
