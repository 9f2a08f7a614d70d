/*
 * Shows weekly statistics on an endless week pager, with year and week labels read from the
 * controller's shared weekly calendar. Paging moves that calendar by one week in move. Picking a
 * date sets the calendar directly, and moveToDate then reloads the weekly log cache, the labels
 * and every registered page. The mail button first asks for storage permission if it is missing. A
 * background task then has the page at position 1 save itself, and the file it leaves in the
 * controller is emailed. Orientation is unlocked here, and the date button is hidden in landscape.
 */
package com.app.stegvis.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.commans.Constants;
import com.app.stegvis.controller.BaseController;
import com.app.stegvis.helpers.Logger;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.infinitviewpager.InfinitViewPager;
import com.app.stegvis.infinitviewpager.InfinitWeekPagerAdapter;
import com.app.stegvis.infinitviewpager.OnPageMoveListner;
import com.app.stegvis.infinitviewpager.Refreshable;
import com.app.stegvis.views.DatePickerCustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyLogsWeeklyStatsFragment extends BaseFragment implements View.OnClickListener, OnPageMoveListner, Refreshable {

	private InfinitViewPager infinitViewPager;
	/**
	 * Set in onAttach and cleared in onDetach; the progress dialog and PrefsHandler use it.
	 */
	private Context context;
	private PrefsHandler prefsHandler;
    /**
     * Handed to the week pager adapter; this fragment walks it to refresh every page and to find
     * the page to share, casting each entry to WeeklyStatsPageFragment.
     */
    private ArrayList<Refreshable> refreshableFragments = new ArrayList<Refreshable>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
        getMainActivity().unLockOrientation();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops any image file left by an earlier share before this screen is built.
        BaseController.getInstance(getMainActivity()).setImageFile(null);

		inflateMainLayout(inflater, R.layout.infinit_weekly_view_pager, null);
		infinitViewPager = (InfinitViewPager) getMainView().findViewById(R.id.pager);
        infinitViewPager.setOnPageMoveListner(this);
		// context is already set here, because onAttach runs before onCreateView.
		prefsHandler = new PrefsHandler(context);

        infinitViewPager.setAdapter(new InfinitWeekPagerAdapter(getChildFragmentManager(), refreshableFragments));

		getMainView().findViewById(R.id.mainMenu).setOnClickListener(this);
		getMainView().findViewById(R.id.timeCalendar).setOnClickListener(this);
		getMainView().findViewById(R.id.mail).setOnClickListener(this);
		getMainView().findViewById(R.id.detail).setOnClickListener(this);

		// The weekly cache is reloaded before the labels are drawn, so they and the pages match
		// the current calendar week.
		BaseController.getInstance(getMainActivity()).refreshMealWeeklyLogsCache();

		Logger.i("", "WeekMainFragment Is Called");
        refreshData();

        ((StegvisApplication) getActivity().getApplication()).trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Veckovy");
        orientationChanges();
		return getMainView();

	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isResume", true);
	}

	public void refreshData() {
		// refresh year and week no.
		int year = BaseController.getInstance(getMainActivity()).getWeeklyCalendarYear();
		// The week number is the WEEK_OF_YEAR of the shared calendar, while the year comes from a
		// separate controller getter.
		int weekNo = BaseController.getInstance(getMainActivity()).getWeeklyCalendar().get(GregorianCalendar.WEEK_OF_YEAR);

		((TextView) getMainView().findViewById(R.id.year)).setText("" + year);
		((TextView) getMainView().findViewById(R.id.week)).setText(getResources().getString(R.string.week) + " " + weekNo);
	}

	@Override
	public void move(int direction) {
		switch (direction) {
		case OnPageMoveListner.FORWARD:
			// Adding one WEEK_OF_MONTH moves the date by seven days, for example from Wednesday
			// the 10th to Wednesday the 17th, crossing month ends as needed.
			BaseController.getInstance(getMainActivity()).getWeeklyCalendar().add(Calendar.WEEK_OF_MONTH, 1);
			break;
		case OnPageMoveListner.BACKWARD:
			BaseController.getInstance(getMainActivity()).getWeeklyCalendar().add(Calendar.WEEK_OF_MONTH, -1);
			break;
		}
		
		
	}

	@Override
	public void onRefreshData() {
		BaseController.getInstance(getMainActivity()).refreshMealWeeklyLogsCache();
		refreshData();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainMenu:
			getMainActivity().toggleNavigationDrawer();
			break;
		case R.id.mail:
			// Sharing goes ahead at once only if storage permission is already granted; otherwise
			// the result arrives in onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(getMainActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.FILE_READ_WRITE_PERMISSION);
			} else {
				shareWeeklyReport();
			}
			break;
		case R.id.detail:
			// The detail screen receives the pager's current item index.
			WeeklyStatsDetailFragment weeklyStatsDetailFragment = new WeeklyStatsDetailFragment(  infinitViewPager.getCurrentItem() );
			getMainActivity().switchFragment(weeklyStatsDetailFragment, true);
			break;
		case R.id.timeCalendar:
			showDatePicker();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == Constants.FILE_READ_WRITE_PERMISSION) {
			// Only the first result is checked, since the request asks for exactly one permission.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				shareWeeklyReport();
			} else {
				Toast.makeText(getMainActivity(), getString(R.string.permissionRequired), Toast.LENGTH_LONG).show();
			}
		}
	}

    private void shareWeeklyReport() {
        // The subject combines the report title, "v", the week number and the year, e.g.
        // "<week_report> v12, 2016".
        final String emailSubject = getResources().getString(R.string.week_report) + " v" + BaseController.getInstance(getMainActivity()).getWeeklyCalendar().get(GregorianCalendar.WEEK_OF_YEAR) + ", " + BaseController.getInstance(getMainActivity()).getWeeklyCalendarYear();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // show the progress dialog here so that it runs on the UI thread
                Utils.getInstance().showCustomProgressDialog(context);
                // Each share starts without a file, so only the file this task saves is mailed.
                BaseController.getInstance(getMainActivity()).setImageFile(null);

                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Gives this worker thread a Looper, so code run from saveCurrentView can create
                // Handlers here; the pool's reused thread keeps the one an earlier report prepared.
                if (Looper.myLooper() == null) {
                    // AsyncTask runs doInBackground on a worker thread, and Looper.prepare throws
                    // if that thread already has a Looper, hence the check.
                    Looper.prepare();
                }
                WeeklyStatsPageFragment currentFragment = null;
                for (Refreshable fragment : refreshableFragments) {
                    WeeklyStatsPageFragment page = (WeeklyStatsPageFragment) fragment;
                    // The page at position 1 is taken as the one on screen; if several match, the
                    // last wins, and if none matches nothing is saved and the share is logged as
                    // failed.
                    if (page.getPosition() == 1) {
                        currentFragment = page;
                    }
                }
                if (currentFragment != null) {
                    currentFragment.saveCurrentView(emailSubject);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Utils.getInstance().hideCustomProgressDialog();
                // A non-null image file means saveCurrentView produced a file, because
                // onPreExecute cleared it to null.
                if (BaseController.getInstance(getMainActivity()).getImageFile() != null) {
                    Utils.getInstance().openEmail(getMainActivity(), BaseController.getInstance(getMainActivity()).getImageFile(), emailSubject);
                    ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Skapa PDF", "Begär PDF", "Lyckades", null);
                } else {
                    ((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Skapa PDF", "Begär PDF", "Misslyckades", null);
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

	private void showDatePicker() {

		// Today serves as both the picker's starting date and its upper bound.
		Calendar cal = Calendar.getInstance();
		
		DatePickerCustomDialog datePickerCustomDialog  = 
				new DatePickerCustomDialog(getMainActivity(), DatePickerDialog.THEME_HOLO_LIGHT, new 
						DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The chosen day replaces the shared calendar's date, and moveToDate then
						// reloads everything for that week.
						BaseController.getInstance(getMainActivity()).getWeeklyCalendar().set(year, monthOfYear, dayOfMonth);
						moveToDate();
					}
				}, 
				cal.get(GregorianCalendar.YEAR), 
				cal.get(GregorianCalendar.MONTH), 
				cal.get(GregorianCalendar.DAY_OF_MONTH));
                  
		// The earliest pickable date is the stored treatment start in "dd-MM-yyyy", or 1 Jan 2014
		// while none is stored; the latest is today.
		Date minDate = Utils.parseDate(prefsHandler.getPrefrences("start_treatment_date", "01-01-2014"), "dd-MM-yyyy");
		GregorianCalendar minGregCal = new GregorianCalendar();
		minGregCal.setTime(minDate);
		
    	datePickerCustomDialog.setLowerAndUpperBounds(minGregCal, (GregorianCalendar) cal);
    	datePickerCustomDialog.show();
	}

	/**
	 * Order matters: the cache must be reloaded before the labels and the pages read from it.
	 */
	public void moveToDate() {
		BaseController.getInstance(getMainActivity()).refreshMealWeeklyLogsCache();
		refreshData();
        for (Refreshable fragment : refreshableFragments) {
            fragment.onRefresh();
        }
	}

    @Override
    public void onRefresh() {
        refreshData();
    }

    public void orientationChanges(){
        int orientation = getResources().getConfiguration().orientation;
        // Only landscape and portrait are handled; any other orientation value leaves the date
        // button as it was.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getMainView().findViewById(R.id.timeCalendar).setVisibility(View.GONE);
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            getMainView().findViewById(R.id.timeCalendar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is unlocked in onCreate, so rotation reaches this callback and the date
        // button is shown or hidden again.
        orientationChanges();
    }

}
