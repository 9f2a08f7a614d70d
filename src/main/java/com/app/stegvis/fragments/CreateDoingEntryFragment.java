/*
 * Shows a form for editing one activity log entry, held in a static Meal that every instance of
 * this fragment shares. It shows the entry's date and time, offers a spinner of the activity
 * options switched on in shared preferences, and lets the user pick a new time in a dialog. Saving
 * writes the chosen option as a numeric code and the activity type to the logs table; removing
 * deletes the row after a yes/no prompt. Save, delete and cancel each call finish and then switch
 * to MyLogsFragment. The drawer is locked in onCreateView and unlocked in onDestroyView.
 */
package com.app.stegvis.fragments;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.models.Meal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Page for logging or removing something the user did.
 */

public class CreateDoingEntryFragment extends BaseFragment implements View.OnClickListener{

    private Activity activity;
    private Spinner myEatingDescriptionSpinner;
    private TextView saveButtonTextView, cancelButtonTextView, headingTextView, headingDateTextView, timeTextView, removeTextView;

    /**
     * Static, so an instance made through the no-argument constructor works on whatever entry the
     * last one-argument constructor stored.
     */
    private static Meal meal;
    private LinearLayout timeButton;
    private PrefsHandler prefsHandler;

    public CreateDoingEntryFragment() {

    }

    public CreateDoingEntryFragment(Meal currentMeal) {
        meal = new Meal(currentMeal);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getMainActivity().lockOrientationToPortrait();
        super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated layout becomes the main view that initialize and the return below read
		// through getMainView.
		inflateMainLayout(inflater, R.layout.fragment_create_doing_entry, null);
		initialize();

		getMainActivity().lockDrawer();
		((StegvisApplication) getActivity().getApplication()).trackScreen(StegvisApplication.TrackerName.APP_TRACKER,"Lägg till något jag gjort");
		return getMainView();

	}

	private void initialize() {
		activity = getActivity();
		prefsHandler=new PrefsHandler(activity);
		View rootView = getMainView();
		headingTextView = (TextView)rootView.findViewById(R.id.heading_create_doing_entry);
		timeButton = (LinearLayout)rootView.findViewById(R.id.time_button_create_doing_entry);
		timeTextView = (TextView)rootView.findViewById(R.id.text_view_time_create_doing_entry);
		headingDateTextView = (TextView)rootView.findViewById(R.id.date_heading_create_doing_entry);
		myEatingDescriptionSpinner = (Spinner)getMainView().findViewById(R.id.spinner_create_doing_entry);
		cancelButtonTextView = (TextView)rootView.findViewById(R.id.cancel_button_create_doing_entry);
		saveButtonTextView = (TextView)rootView.findViewById(R.id.save_button_create_doing_entry);
		removeTextView = (TextView)rootView.findViewById(R.id.text_view_remove_create_doing_entry);
		cancelButtonTextView.setOnClickListener(this);
		saveButtonTextView.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		// The text fields are filled before the spinner is built, so a missing time has already
		// been set to the current time when the spinner looks at the entry.
		if(meal != null){
			initializeTextFields();
		}
		setSpinnerData();
	}

	/**
	 * Spinner data set according to shared preferences data.
	 */
	private void setSpinnerData(){
		List<String> spinnerArray =  new ArrayList<>();
		// Each enabled preference key adds one option, in this fixed order, so spinner positions
		// need not match eating_choices positions; saving therefore matches the option by its
		// text.
		if(prefsHandler.getPrefrences("vomit",false)) {
			spinnerArray.add(getResources().getString(R.string.vomited));
		}
		if(prefsHandler.getPrefrences("laxermedel",false)){
			spinnerArray.add(getResources().getString(R.string.lax));
		}
		if (prefsHandler.getPrefrences("trained",false)){
			spinnerArray.add(getResources().getString(R.string.tranied));
		}
		if (prefsHandler.getPrefrences("medican",false)){
			spinnerArray.add(getResources().getString(R.string.medican));
		}
		if (prefsHandler.getPrefrences("others",false)){
			spinnerArray.add(getResources().getString(R.string.others));
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>
				(activity, android.R.layout.simple_spinner_item, spinnerArray);

		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		myEatingDescriptionSpinner.setAdapter(spinnerArrayAdapter);
		// An edited entry starts on its saved option, where that option is in the list.
		if (meal != null && spinnerArray.contains(meal.getEatingMoode(activity))) {
			myEatingDescriptionSpinner.setSelection(spinnerArray.indexOf(meal.getEatingMoode(activity)));
		}
	}

	/**
	 * Fills the heading and time fields from the current meal.
	 */
	private void initializeTextFields() {
		try {
			// The stored date is day-month-year with dashes and is shown as day plus short month
			// name; if parsing fails the heading date keeps the layout's text.
			Date date = new SimpleDateFormat("dd-MM-yyyy").parse(meal.getDate());
			headingDateTextView.setText(new SimpleDateFormat("dd MMM").format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		headingTextView.setText(getResources().getString(R.string.add_to_somthing_i_made));
		
		String mealTime = meal.getEatTime();
		
		// A stored time marks an existing entry, so only then is the remove option shown and wired
		// to this listener.
		if(mealTime != null && !mealTime.isEmpty()){
			timeTextView.setText(getResources().getString(R.string.clock) + " " + meal.getEatTime());
			removeTextView.setVisibility(View.VISIBLE);
			removeTextView.setOnClickListener(this);
		} else{
			removeTextView.setVisibility(View.GONE);
			// The current time is written back into the entry so the time button below always
			// finds an hour and minute to parse.
			String time = new SimpleDateFormat("HH:mm").format(new Date());	
			timeTextView.setText(getResources().getString(R.string.clock) + " " + time);
			meal.setEatTime(time);
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id; the remove case is reached only when initializeTextFields
		// registered that view.
		switch (view.getId()) {
		case R.id.cancel_button_create_doing_entry:
			onCancelButtonClick();
			break;
		case R.id.save_button_create_doing_entry:
			onSaveButtonClick();
			break;
		case R.id.text_view_remove_create_doing_entry:
			// Yes deletes the entry and leaves the page; No only closes the prompt.
			showAlert(activity, getResources().getString(R.string.remove), getResources().getString(R.string.remove_conformation),
					getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onDeleteButtonClick();
						}
					}, getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		case R.id.time_button_create_doing_entry:
			String time = meal.getEatTime();
			// The stored time is split on the colon, so "14:30" opens the picker at hour 14,
			// minute 30 in 24-hour mode.
			int hour = Integer.parseInt(time.split(":")[0]);
			int min =  Integer.parseInt(time.split(":")[1]);
			
			TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, 
					new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
					GregorianCalendar cal = new GregorianCalendar();
					cal.set(Calendar.HOUR_OF_DAY, selectedHour);
					cal.set(Calendar.MINUTE, selectedMinute);
					// The picked time is stored and shown in the same text form, so reopening the
					// picker starts from it.
					String time = DateFormat.format("kk:mm", cal.getTimeInMillis()).toString();
					meal.setEatTime(time);
					timeTextView.setText(getResources().getString(R.string.clock) + " " + time);
				}
			}, hour, min, true);
			mTimePicker.show();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Function called on clicking save button.
	 */
	private void onSaveButtonClick(){
		// The saved code is the mood count plus the option's index in eating_choices, so with 5
		// moods and the third choice (index 2) the code is "7". This keeps activity codes past the
		// mood codes.
		int base = getResources().getStringArray(R.array.moods_array).length;
		int index = 0;
		String[] eatingChoices = getResources().getStringArray(R.array.eating_choices);
		// With no option switched on the spinner is empty, and the entry keeps its saved choice.
		String selectedEatingChoice = myEatingDescriptionSpinner.getSelectedItem() != null
				? myEatingDescriptionSpinner.getSelectedItem().toString() : meal.getEatingMoode(activity);
		// Case-insensitive match on the text; with no match the index ends equal to the number of
		// eating choices.
		for (String eatingChoice : eatingChoices) {
			if(selectedEatingChoice.equalsIgnoreCase(eatingChoice)){
				break;
			}
			index ++;
		}
		meal.setEatingMoode(base+index+"");
		// Marks the entry as an activity regardless of its previous type.
		meal.setType(Meal.LOG_TYPE_ACTIVITY);
		StegVisDatabase.getInstance(getActivity()).getLogsTable().update(meal);
		// The page is finished before the logs list replaces it, the same order used by delete and
		// cancel.
		finish();
		((MainActivity)getActivity()).switchFragment(new MyLogsFragment(), false);

		((StegvisApplication)getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER,"Lägg till", "Loggning", "Lyckades", (long)(index + 1));
	}
	
	/**
	 * Function called on clicking delete button.
	 */
	private void onDeleteButtonClick(){
		// Removes the shared entry's row, then leaves the page exactly as saving does.
		StegVisDatabase.getInstance(getActivity()).getLogsTable().delete(meal);
		finish();
		((MainActivity)getActivity()).switchFragment(new MyLogsFragment(), false);

		((StegvisApplication)getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER,"Loggning", "Ta bort","Lyckades",null);
	}
	
	/**
	 * Function called on clicking cancel button.
	 */
	private void onCancelButtonClick(){
		finish();
		((MainActivity)getActivity()).switchFragment(new MyLogsFragment(), false);
	}

	@Override
	public void onDestroyView() {
		// Pairs with lockDrawer in onCreateView so the drawer is usable again once this form is
		// gone.
		getMainActivity().unlockDrawer();
		super.onDestroyView();
	}

}
