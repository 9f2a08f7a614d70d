/*
 * Shows the meal log day by day in an endless pager, titled with the day held in BaseController's
 * selected calendar. Swiping moves that shared calendar one day back or forward, and the date
 * picker sets it directly; moveToDate then reloads the daily logs cache, the title and each
 * Refreshable child. The Refreshable list is the same one handed to the pager adapter. Opening the
 * view also reloads the cache, unlocks the drawer and, when the lock code preference is true,
 * hands over to the app rater.
 */
package com.app.stegvis.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.controller.BaseController;
import com.app.stegvis.helpers.AppRater;
import com.app.stegvis.helpers.Logger;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.infinitviewpager.InfinitPagerAdapter;
import com.app.stegvis.infinitviewpager.InfinitViewPager;
import com.app.stegvis.infinitviewpager.OnPageMoveListner;
import com.app.stegvis.infinitviewpager.Refreshable;
import com.app.stegvis.views.DatePickerCustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyLogsFragment extends BaseFragment implements View.OnClickListener,
		OnPageMoveListner, Refreshable {
	private InfinitViewPager infinitViewPager;
	private InfinitPagerAdapter infinitPagerAdapter;
	static int idx = 1;
	private PrefsHandler prefsHandler;
	

	/**
	 * Handed to InfinitPagerAdapter at construction; moveToDate calls onRefresh on whatever the
	 * list holds at that moment.
	 */
	private ArrayList<Refreshable> refreshablesFragments = new ArrayList<Refreshable>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getMainActivity().lockOrientationToPortrait();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateMainLayout(inflater, R.layout.infinit_view_pager, null);
		infinitViewPager = (InfinitViewPager) getMainView().findViewById(
				R.id.pager);
		infinitViewPager.setOnPageMoveListner(this);
		infinitPagerAdapter = new InfinitPagerAdapter(getChildFragmentManager(),
				refreshablesFragments);
		
		infinitViewPager.setAdapter(infinitPagerAdapter);

		// on click listners
		getMainView().findViewById(R.id.mainMenu).setOnClickListener(this);
		getMainView().findViewById(R.id.timeCalendar).setOnClickListener(this);
		getMainView().findViewById(R.id.timeLineCellPlus).setOnClickListener(
				this);

		prefsHandler = new PrefsHandler(getActivity());
		// The cache for the selected day is reloaded before the title is drawn.
		BaseController.getInstance(getMainActivity()).refreshMealDailyLogsCache();
		refreshData();
		
		// Unlock the navigation drawer
		getMainActivity().unlockDrawer();
		
		// Show the app rater dialog
		if (prefsHandler.getPrefrences("is_lock_code_accepted", false))
			AppRater.app_launched(getMainActivity(), getFragmentManager());
		
		StegvisApplication app=(StegvisApplication) getActivity().getApplication();
		app.trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Min logg");
		return getMainView();
	}


	public void refreshData() {
		// Only today is taken here; getTitleDateString reads the selected day from BaseController.
		Calendar today = Calendar.getInstance();
		Logger.i("", "Psition:   Date: " + today.getTime());
		String heading = getTitleDateString(today);
		TextView textView = (TextView) getMainView().findViewById(R.id.dateTitle);
		textView.setText(heading);
	}

	/**
	 * Compares the day of year of today against the selected day, counting the days of the
	 * earlier year across a year end. A difference of 0 means today, 1 means yesterday and -1
	 * means tomorrow. Any other difference shows the formatted date.
	 */
	private String getTitleDateString(Calendar today) {
		String date = Utils.getFormatedDate(getActivity(), BaseController
				.getInstance(getMainActivity()).getSelectedCalender().getTime());
		Calendar selectedDay = BaseController.getInstance(getMainActivity())
				.getSelectedCalender();
		// Worked case: today is day 1 and the selected day is day 365 of a 365-day previous year,
		// so years is 1 and the difference is 1 - 365 + 365 = 1, which titles it yesterday.
		int years = today.get(Calendar.YEAR) - selectedDay.get(Calendar.YEAR);
		int diffInDays = today.get(Calendar.DAY_OF_YEAR)
				- selectedDay.get(Calendar.DAY_OF_YEAR)
				+ years * (years > 0 ? selectedDay : today).getActualMaximum(Calendar.DAY_OF_YEAR);
		if (diffInDays == 0) {
			date = getMainActivity().getString(R.string.my_log_today);
		} else if (diffInDays == -1) {
			date = getMainActivity().getString(R.string.my_log_tomorrow);
		} else if (diffInDays == 1) {
			date = getMainActivity().getString(R.string.my_log_yesterday);
		}
		return date;
	}

	@Override
	public void move(int position) {
		// Position 0 steps the selected day back by one and position 2 steps it forward by one. Any
		// other position leaves it unchanged.
		switch (position) {
		case OnPageMoveListner.BACKWARD:
			BaseController.getInstance(getMainActivity())
					.getSelectedCalender().add(Calendar.DAY_OF_YEAR, -1);
			break;
		case OnPageMoveListner.FORWARD:
			BaseController.getInstance(getMainActivity())
					.getSelectedCalender().add(Calendar.DAY_OF_YEAR, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefreshData() {
		// Unlike onRefresh, this also reloads the daily logs cache before redrawing the title.
		BaseController.getInstance(getMainActivity()).refreshMealDailyLogsCache();
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainMenu:
			getMainActivity().toggleNavigationDrawer();
			break;
		case R.id.timeLineCellPlus:
			AddToFragment addToFragment = new AddToFragment();
			getMainActivity().switchFragment(addToFragment, false);
			break;
		case R.id.timeCalendar:
			showDatePicker();
			break;
		default:
			break;
		}

	}

	private void showDatePicker() {
		// Today is both the dialog's starting day and the upper bound passed below.
		Calendar calendar = Calendar.getInstance();
		DatePickerCustomDialog datePickerDialog = new DatePickerCustomDialog(getMainActivity(), 
				DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar cal = BaseController.getInstance(getMainActivity()).getSelectedCalender();
				// Changes the shared selected calendar in place to the picked day, keeping its
				// time of day, and then moveToDate reloads everything for that day.
				cal.set(year, monthOfYear, dayOfMonth);						
				moveToDate();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Picking is limited to the range from the stored start_treatment_date (dd-MM-yyyy), or 1 Jan
		// 2014 while none is stored, up to today. The dialog opens on today.
		Date startDate = Utils.parseDate(prefsHandler.getPrefrences("start_treatment_date", "01-01-2014"), "dd-MM-yyyy");
		
		GregorianCalendar startCalendar = new GregorianCalendar();
		startCalendar.setTime(startDate);
		datePickerDialog.setLowerAndUpperBounds(startCalendar, (GregorianCalendar) calendar);

		datePickerDialog.show();
	}
	
	public void moveToDate() {
		BaseController.getInstance(getMainActivity()).refreshMealDailyLogsCache();
		refreshData();
		// Children are told only after the cache and title have been refreshed.
		for (Refreshable refreshable : refreshablesFragments) refreshable.onRefresh();
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// Only the title is redrawn; the cache is left as it is.
		refreshData();
	}
	


}
