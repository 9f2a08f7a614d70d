/*
 * Shows an overview with a last-week graph, a total graph over a date range the user chooses, and
 * a pie chart with a percentage, all built by the controller. The range bounds are stored in
 * preferences as "dd-MM-yyyy" strings under "graph_start_date" and "graph_end_date".
 * updateTotalGraphView reads them into startDate and endDate. The two calendar buttons open a
 * bounded picker that writes one of those keys and redraws only the total graph. Orientation is
 * locked to portrait on creation.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.commans.Config;
import com.app.stegvis.controller.BaseController;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.views.DatePickerCustomDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.achartengine.GraphicalView;

public class OverviewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tells showDatePickerFor which bound of the range, and therefore which preference key, a
     * picker edits.
     */
    private enum datePickerChooser { START_CALENDAR, END_CALENDAR };

	private LinearLayout totalGraphViewContainer;
	/**
	 * The total graph currently shown, kept so it can be removed before a new one is added.
	 */
	private GraphicalView completeGraph = null;
	private PrefsHandler prefsHandler;
	/**
	 * dbSdf uses the same dd-MM-yyyy pattern the preferences are read with, so stored dates
	 * round-trip.
	 */
	private SimpleDateFormat dbSdf, sdf;
	/**
	 * Both are filled by updateTotalGraphView and parsed by the pickers, so that method must run
	 * before any calendar button is used.
	 */
	private String startDate , endDate;
	private Date pickedDate = null;
	/**
	 * Set when a picker opens and read in its date listener; being a field, it holds the key of
	 * the most recently opened picker.
	 */
	private String prefKey;
	private ImageView pieChartImageView;
	private TextView percentageTextView;
	private TextView pieChartText;

    /**
     * Initialize fragment with all required data
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getMainActivity().lockOrientationToPortrait();
		dbSdf = new SimpleDateFormat("dd-MM-yyyy");
		sdf = new SimpleDateFormat(Config.getDailyDateFormat(getActivity()));
		super.onCreate(savedInstanceState);
	}

    /**
     * inflate all ui elements
     */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		inflateMainLayout(inflater, R.layout.fragment_overview, null);

        pieChartImageView = (ImageView) getMainView().findViewById(R.id.pie_chart_image_view);
        percentageTextView = (TextView) getMainView().findViewById(R.id.pie_char_percentage_text_view);
        pieChartText = (TextView) getMainView().findViewById(R.id.pie_chart_text_text_view);
		
		totalGraphViewContainer = (LinearLayout) getMainView().findViewById(R.id.totalConatiner);
		getMainView().findViewById(R.id.start_time_calendar).setOnClickListener(this);
		getMainView().findViewById(R.id.end_time_calendar).setOnClickListener(this);
		getMainView().findViewById(R.id.nevigation_menu_button_matplan).setOnClickListener(this);

		prefsHandler = new PrefsHandler(getMainActivity());
		updateWeekGraphView();
		// This call also fills startDate and endDate, which the date pickers need.
		updateTotalGraphView();
        buildPieChart();

		((StegvisApplication) getActivity().getApplication()).trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Översikt");
		return getMainView();
	}

    /**
     * build pie chart and label and add them to the ui
     */
    private void buildPieChart(){
        BaseController baseController = BaseController.getInstance(getMainActivity());
        int percentage = baseController.getPieChartPercentage();
        // Every literal "100" in the label is replaced by the percentage, so 42 turns each "100"
        // into "42%".
        String text = getResources().getString(R.string.pie_chart_text).replaceAll("100", percentage + "%");
        percentageTextView.setText(percentage + "%");
        pieChartText.setText(text);
        pieChartImageView.setImageBitmap(baseController.getPieChartImage(percentage));
    }

    /**
     *  call back of button clicks
     * @param v view that is clicked
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nevigation_menu_button_matplan:
			getMainActivity().toggleNavigationDrawer();
			break;
		case R.id.start_time_calendar:
			showDatePickerFor(datePickerChooser.START_CALENDAR);
			break;
        case R.id.end_time_calendar:
			showDatePickerFor(datePickerChooser.END_CALENDAR);
			break;
		default:
			break;
		}

	}

    /**
     * Show date picker according to button clicked
     * @param calendarChooser START_CALENDAR or END_CALENDAR provided from calander button clicked
     */
	private void showDatePickerFor(datePickerChooser calendarChooser){
        GregorianCalendar selectedCalendar = (GregorianCalendar) GregorianCalendar.getInstance();

        GregorianCalendar minCalendar = new GregorianCalendar();
        GregorianCalendar maxCalendar = new GregorianCalendar();

        // The start picker allows dates from 1 Jan 2014 up to the current end date. The end picker
        // allows dates from the start date up to now. This keeps start no later than end.
        if(calendarChooser==datePickerChooser.START_CALENDAR){
            pickedDate = Utils.parseDate(startDate, "dd-MM-yyyy");
            prefKey = "graph_start_date";
            minCalendar.set(Calendar.DATE, 1);
            minCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            minCalendar.set(Calendar.YEAR, 2014);
            maxCalendar.setTime(Utils.parseDate(endDate, "dd-MM-yyyy"));
        }else {
            pickedDate = Utils.parseDate(endDate, "dd-MM-yyyy");
            prefKey = "graph_end_date";
            minCalendar.setTime(Utils.parseDate(startDate, "dd-MM-yyyy"));
            maxCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        }


        GregorianCalendar prefTreatmentDate = null;
        int year;
        int month;
        int day;
        // Without a parsed date the picker opens on today; otherwise it opens on the bound being
        // edited.
        if (pickedDate == null) {
            year = selectedCalendar.get(Calendar.YEAR);
            month = selectedCalendar.get(Calendar.MONTH);
            day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            prefTreatmentDate = new GregorianCalendar();
            prefTreatmentDate.setTime(pickedDate);
            year = prefTreatmentDate.get(Calendar.YEAR);
            month = prefTreatmentDate.get(Calendar.MONTH);
            day = prefTreatmentDate.get(Calendar.DAY_OF_MONTH);
        }



        DatePickerCustomDialog datePickerCustomDialog =
                new DatePickerCustomDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, new
                        DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                                // The chosen day at local midnight is stored as dd-MM-yyyy under
                                // the key set when this picker opened.
                                GregorianCalendar newDate = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
                                pickedDate = new Date((newDate).getTimeInMillis());
                                prefsHandler.setPrefrences(prefKey, dbSdf.format(pickedDate));

                                // Only the total graph depends on the range, so the week graph and
                                // pie chart are left as they are.
                                OverviewFragment.this.updateTotalGraphView();
                            }
                        },
                        year,
                        month,
                        day);

        datePickerCustomDialog.setLowerAndUpperBounds(minCalendar, maxCalendar);
        datePickerCustomDialog.show();
    }

    /**
     * update week graph UI according to week graph generated in BaseController
     *
     */
	private void updateWeekGraphView() {
		GraphicalView mChartView = BaseController.getInstance(getMainActivity()).getWeekGraph();
		LinearLayout weekView = (LinearLayout) getMainView().findViewById(R.id.lastWeekConatiner);
		// The week graph is added once each time the view is created.
		weekView.addView(mChartView);
	}

    /**
     * Update total graph UI according to total graph generated in BaseController. start date and end date are shared
     * preferences data
     *
     */
	private void updateTotalGraphView() {
		// Removing the previous graph keeps a single total graph in the container.
		if (completeGraph != null)
			totalGraphViewContainer.removeView(completeGraph);

		Calendar startCal = Calendar.getInstance();
		startDate = Utils.convertDate(startCal.getTime(),"dd-MM-yyyy");
		// With no stored start, the range starts today.
		startDate = prefsHandler.getPrefrences("graph_start_date", startDate);
		startCal.setTime(Utils.parseDate(startDate, "dd-MM-yyyy"));

		Calendar endCal = Calendar.getInstance();
		// Formatting and re-parsing today drops the time of day so only dates are compared. If
		// start is 01-03 and today is 10-03, the default end is 09-03; if start is today, the
		// default end is today. A stored end overrides either default.
		if(Utils.parseDate(startDate, "dd-MM-yyyy").before(Utils.parseDate(dbSdf.format(endCal.getTime()), "dd-MM-yyyy" )))
			endCal.add(Calendar.DAY_OF_MONTH, -1);

		endDate = prefsHandler.getPrefrences("graph_end_date", Utils.convertDate(endCal.getTime(),"dd-MM-yyyy"));
		endCal.setTime(Utils.parseDate(endDate, "dd-MM-yyyy"));

		// The controller builds a new graph view from the two calendars, each set to a parsed
		// dd-MM-yyyy date.
		completeGraph = BaseController.getInstance(getMainActivity()).getGraphFromDate(startCal, endCal);
		totalGraphViewContainer.addView(completeGraph);
	}

}
