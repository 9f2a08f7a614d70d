/*
 * Lets the user view and change a stored treatment start date. On view creation it reads
 * start_treatment_date from preferences, which is stored as dd-MM-yyyy, shows it in the display
 * format from Config, and locks the drawer until onDestroyView unlocks it. Tapping the date row
 * opens a picker that starts on the stored date or on today and is bounded from 1 January 2014 to
 * the moment of the tap. Choosing a date writes it to both start_treatment_date and
 * graph_start_date and records a tracking event.
 */
package com.app.stegvis.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.commans.Config;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.views.DatePickerCustomDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class StartTreatmentSettingsFragment extends BaseFragment implements View.OnClickListener {
	private ImageView backButton;
	private RelativeLayout dateButton;
	private PrefsHandler prefsHandler;
	private TextView dateTextView;
	/**
	 * Stays null until a date is loaded or picked; this decides which date the picker opens on.
	 */
	private Date treatmentDate = null;
	/**
	 * Formats dates for display on screen.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Storage format, which must stay the same as the pattern passed to Utils.parseDate in
	 * initialize, or stored dates will not read back.
	 */
	private SimpleDateFormat dbSdf;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Built in onCreate so that sdf already exists when initialize formats the loaded date.
		sdf = new SimpleDateFormat(Config.getDailyDateFormat(getActivity()));
		dbSdf = new SimpleDateFormat("dd-MM-yyyy");

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		inflateMainLayout(inflater, R.layout.fragment_start_treatment, null);
		initialize();
		getMainActivity().lockDrawer();

		// track app
		((StegvisApplication) getActivity().getApplication()).trackScreen(
				StegvisApplication.TrackerName.APP_TRACKER, "Ange startdatum");

		return getMainView();
	}

	private void initialize() {
		prefsHandler = new PrefsHandler(getActivity());
		backButton = (ImageView) getMainView().findViewById(R.id.back_button_treatment_settings);
		dateTextView = (TextView) getMainView().findViewById(R.id.text_view_date_treatment);
		dateButton = (RelativeLayout) getMainView().findViewById(R.id.treatment_container);
		// get shared preference data
		String strDate = prefsHandler.getPrefrences("start_treatment_date");
		// The one-argument getPrefrences returns "" for a missing key, so an empty string means no
		// date was ever chosen. In that case the field stays null and the text view keeps its
		// layout text.
		if (strDate != null && !strDate.isEmpty()) {

			treatmentDate = Utils.parseDate(strDate, "dd-MM-yyyy");
			dateTextView.setText(sdf.format(treatmentDate));
		}
		setListeners();
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		switch (id) {
		case R.id.back_button_treatment_settings:
			finish();
			break;
		case R.id.treatment_container:
			GregorianCalendar currentDate = (GregorianCalendar) GregorianCalendar.getInstance();
			// This local formatter hides the field of the same name and is the one captured by the
			// listener below.
			final SimpleDateFormat sdf = new SimpleDateFormat(Config.getDailyDateFormat(getActivity()));

			int currentYear, currentMonth, currentDay;
			if (treatmentDate != null) {

				// Populate preselected date
				GregorianCalendar c = new GregorianCalendar();
				c.setTime(treatmentDate);
				currentYear = c.get(GregorianCalendar.YEAR);
				// MONTH is zero-based, as the picker expects. For example, a stored 15-03-2015
				// opens the picker at year 2015, month 2, day 15.
				currentMonth = c.get(GregorianCalendar.MONTH);
				currentDay = c.get(GregorianCalendar.DAY_OF_MONTH);

			} else {
				currentYear = currentDate.get(GregorianCalendar.YEAR);
				currentMonth = currentDate.get(GregorianCalendar.MONTH);
				currentDay = currentDate.get(GregorianCalendar.DAY_OF_MONTH);
			}
			DatePickerCustomDialog datePicker = new DatePickerCustomDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picked day is built at local midnight, so the stored value carries no
					// time of day.
					GregorianCalendar selectedDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
					treatmentDate = new Date(selectedDate.getTimeInMillis());
					dateTextView.setText(sdf.format(treatmentDate));

					// store treatment date in preference
					prefsHandler.setPrefrences("start_treatment_date", dbSdf.format(treatmentDate));
					prefsHandler.setPrefrences("graph_start_date", dbSdf.format(treatmentDate));
					
					((StegvisApplication) getActivity().getApplication()).trackEvent(
							StegvisApplication.TrackerName.APP_TRACKER,
							"Redigera startdatum",
							"Ändra",
							"Lyckades", null);

				}
			}, currentYear, currentMonth, currentDay);

			// Set valid time between 2014 to today date.

			GregorianCalendar calendarStart = new GregorianCalendar();

			// Only day, month and year are set, so the lower bound keeps the current time of day.
			// The upper bound is currentDate, the instant of the tap.
			calendarStart.set(GregorianCalendar.DAY_OF_MONTH, 1);
			calendarStart.set(GregorianCalendar.MONTH, Calendar.JANUARY);
			calendarStart.set(GregorianCalendar.YEAR, 2014);
			datePicker.setLowerAndUpperBounds(calendarStart, currentDate);
			datePicker.show();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Undoes the lockDrawer call from onCreateView once this screen's view goes away.
		getMainActivity().unlockDrawer();
		super.onDestroyView();
	}

}
