/*
 * Renders one week of meal logs as a table with one row per meal and one column per weekday, and
 * can also build an export file of that table plus two graphs and hand it to the controller.
 * onCreateView loads colours, date formats and a snapshot of the current date and time, then
 * refreshData rebuilds every row from the controller's weekly cache for this page's position,
 * keeping only the header row. populateObjectInView puts each meal into a row shared by meals with
 * the same id and fills that day's cell, using getImageresource, getSmiliImage,
 * getCellColorResource and isDataPast to pick icons and colours. All fields set in onCreateView
 * must exist before any refresh, and saveCurrentView relies on the inflater stored there.
 */
package com.app.stegvis.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.app.stegvis.R;
import com.app.stegvis.controller.BaseController;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.infinitviewpager.Refreshable;
import com.app.stegvis.models.Meal;
import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.achartengine.GraphicalView;

public class WeeklyStatsPageFragment extends BaseFragment implements Refreshable {

	/**
	 * Child 0 is the header row holding day names and dates; every other child is a meal row and
	 * is discarded by each refresh.
	 */
	private TableLayout dataTable;
	// Object Map is used for fast retrieval of table row view. It will provide
	// row view corresponding to same time of meal.
	private Hashtable<Long, View> weekRowHash;
	/**
	 * Colours are colour ints, not resource ids, read in onCreateView; they stay 0 until then.
	 */
	private int position,oddColor=0,evenColor=0,grayColor=0,okCellColor=0;
	/**
	 * Kept from onCreateView so rows can be inflated during later refreshes and so saveCurrentView
	 * can build its copy; null until onCreateView has run.
	 */
	private LayoutInflater inflater;
	/**
	 * Header dates indexed directly by Calendar day constants, SUNDAY = 1 through SATURDAY = 7, so
	 * index 0 is never read and the array needs at least 8 entries.
	 */
	private String[] weekDates;
	private Calendar calendar;
	/**
	 * dateFormat compares log dates as dd-MM-yyyy; timeformate compares times of day as HH:mm.
	 */
	private SimpleDateFormat dateFormat,timeformate;
	/**
	 * Snapshot of now taken once in onCreateView; later refreshes still compare logs against that
	 * moment, not against the time of the refresh.
	 */
	private String currentDateString,currentTimeString;
	/**
	 * Longest text kept in a cell before getEllipsizedString cuts it and appends three dots.
	 */
	private final int TEXT_LENGTH_MAX_LIMIT = 11;
	/**
	 * Layout inflated for each meal row; it must contain every cell view id that
	 * populateObjectInView looks up.
	 */
	private int rowResouce; 
	
	/**
	 * Uses the portrait row layout and leaves position at 0, so the page reads key 0 of the weekly
	 * cache.
	 */
	public WeeklyStatsPageFragment() {
		rowResouce = R.layout.row_weekly_stats;
	}

	public WeeklyStatsPageFragment(int position) {
		this.position = position;
		rowResouce = R.layout.row_weekly_stats;
	}
	
	/**
	 * Lets saveCurrentView build an off-screen copy that uses a different row layout for the same
	 * week.
	 */
	public WeeklyStatsPageFragment(int position,int resourceId) {
		this.position = position;
		rowResouce = resourceId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Stored before refreshData because populateObjectInView inflates every row through this
		// inflater.
		this.inflater = inflater;
		this.inflateMainLayout(inflater, R.layout.fragment_weekly_stats, null);
		this.dataTable = (TableLayout) this.getMainView().findViewById(R.id.datesTable);
		// Created before refreshData, which clears and refills it.
		this.weekRowHash = new Hashtable<Long, View>();
		evenColor = this.getMainActivity().getResources().getColor(R.color.even_row);
		oddColor = this.getMainActivity().getResources().getColor(R.color.custom_white);
		grayColor = this.getMainActivity().getResources().getColor(R.color.gray_cell);
		okCellColor = this.getMainActivity().getResources().getColor(R.color.ok_cell);
		// Fetched once per view; refreshData reuses this array, so header dates change only when
		// the view is created again.
		this.weekDates = BaseController.getInstance(this.getMainActivity()).getWeekDates();
		this.calendar = Calendar.getInstance();
		this.dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		this.timeformate = new SimpleDateFormat("HH:mm");
		this.currentDateString = dateFormat.format(calendar.getTime());
		// Built without zero padding, so 9:05 becomes "9:5"; SimpleDateFormat parsing ignores
		// field width between separators, so isDataPast still reads it as 09:05.
		this.currentTimeString= calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
		// Must come last, since it reads every field set above.
		this.refreshData();
		return this.getMainView();
	}

	@Override
	public void onRefresh() {
		// Precondition: onCreateView has run, otherwise dataTable and weekRowHash are still null.
		this.refreshData();
	}

	/**
	 * Same key refreshData uses to pick this page's week from the weekly cache.
	 */
	public int getPosition() {
		return this.position;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds the export from a second fragment that uses the landscape row layout, running its
	 * onCreateView by hand so a full table exists without being shown. This fragment's
	 * onCreateView must already have run, because its inflater is passed on, and the copy gets the
	 * main activity before onCreateView because that method reads resources through it.
	 */
	public void saveCurrentView(String emailSubject) {
		try {
			final WeeklyStatsPageFragment stats = new WeeklyStatsPageFragment(this.position,R.layout.row_weekly_stats_land);
			stats.setMainActivity(this.getMainActivity());
			// The copy is never attached, so its getActivity() is null and setHeaderDaysText
			// writes long day names into it whatever the orientation.
			final View weeklyTable = stats.onCreateView(this.inflater, null, null);
			final GraphicalView weeklyGraphView = BaseController.getInstance(this.getMainActivity()).getWeekGraph();
			final Calendar fromDate = Calendar.getInstance();
			// Start of the total graph's range comes from the graph_start_date preference in
			// dd-MM-yyyy, falling back to today when unset; the end is read the same way from
			// graph_end_date.
			fromDate.setTime(Utils.parseDate(new PrefsHandler(this.getMainActivity()).getPrefrences("graph_start_date", Utils.convertDate(fromDate.getTime(), "dd-MM-yyyy")), "dd-MM-yyyy"));
			final Calendar toDate = Calendar.getInstance();
			toDate.setTime(Utils.parseDate(new PrefsHandler(this.getMainActivity()).getPrefrences("graph_end_date", Utils.convertDate(toDate.getTime(), "dd-MM-yyyy")), "dd-MM-yyyy"));
			// Covers fromDate to toDate, whereas weeklyGraphView is taken from the controller
			// without a range.
			final GraphicalView totalGraphView = BaseController.getInstance(this.getMainActivity()).getGraphFromDate(fromDate, toDate);
			// If image or document creation throws, the exception is only printed and the
			// controller's image file stays null, as the share set it, so the share reports failure.
			final File pdfPath = Utils.getInstance().saveImage(weeklyTable, weeklyGraphView, totalGraphView, this.getActivity(),emailSubject);
			// Reached only when saveImage returned without throwing.
			BaseController.getInstance(this.getMainActivity()).setImageFile(pdfPath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the creation-time calendar has the same YEAR and WEEK_OF_YEAR as the controller's
	 * weekly calendar. Both fields are needed because week numbers repeat every year; two dates in
	 * one week on either side of 1 January differ in YEAR and so compare as different weeks.
	 */
	private boolean isCurrentWeek() {
		final Calendar currentwWeek = BaseController.getInstance(this.getActivity()).getWeeklyCalendar();
		if (this.calendar.get(Calendar.YEAR) != currentwWeek.get(Calendar.YEAR)) {
			return false;
		} else if (this.calendar.get(Calendar.WEEK_OF_YEAR) != currentwWeek.get(Calendar.WEEK_OF_YEAR)) {
			return false;
		}
		return true;
	}

	/**
	 * Order matters: header text is set first, the header row (child 0) is saved, every child is
	 * removed and the header put back, then the row hash is cleared so rows from the previous
	 * refresh, now detached, are not reused with stale cells.
	 */
	public void refreshData() {
		this.setHeaderDaysText();
		final View tableHeader = this.dataTable.getChildAt(0);
		this.dataTable.removeAllViews();
		this.dataTable.addView(tableHeader);
		this.weekRowHash.clear();
		// Maps Calendar day constants to that day's meals in display order; a list, possibly
		// empty, must exist for each of days 1 to 7, since each one is read and sized without a
		// null check.
		SparseArray<ArrayList<Meal>> dataArray = BaseController.getInstance(this.getMainActivity()).getMealLogsWeeklyCache().get(this.position);
		ArrayList<Meal> meals;
		// for each day of week
		for (int day = Calendar.SUNDAY; day<=Calendar.SATURDAY; day++) {
			meals = dataArray.get(day);
			// Populate all meals of day day
			for (int mealIndex = 0; mealIndex < meals.size(); mealIndex++) { 
				// mealIndex is the meal's position within its day; it picks the row stripe and
				// where a row for a meal with id 0 is inserted.
				this.populateObjectInView(meals.get(mealIndex), day, mealIndex);
			}
		}
		
	}

	
	/**
	 * Long names in landscape or when the fragment has no activity (the export copy), short names
	 * in portrait; any other orientation value leaves the header texts as they were.
	 */
	private void setHeaderDaysText(){	
		int currentOrientation = this.getMainActivity().getResources().getConfiguration().orientation;
		if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE || this.getActivity() == null){
			((TextView)this.dataTable.findViewById(R.id.mon_text)).setText(this.getMainActivity().getResources().getString(R.string.monday_long));
			((TextView)this.dataTable.findViewById(R.id.tue_text)).setText(this.getMainActivity().getResources().getString(R.string.tues_long));
			((TextView)this.dataTable.findViewById(R.id.wed_text)).setText(this.getMainActivity().getResources().getString(R.string.wed_long));
			((TextView)this.dataTable.findViewById(R.id.thu_text)).setText(this.getMainActivity().getResources().getString(R.string.thu_long));
			((TextView)this.dataTable.findViewById(R.id.fri_text)).setText(this.getMainActivity().getResources().getString(R.string.fri_long));
			((TextView)this.dataTable.findViewById(R.id.sat_text)).setText(this.getMainActivity().getResources().getString(R.string.sat_long));
			((TextView)this.dataTable.findViewById(R.id.sun_text)).setText(this.getMainActivity().getResources().getString(R.string.sun_long));
		}else if(currentOrientation == Configuration.ORIENTATION_PORTRAIT){
			((TextView)this.dataTable.findViewById(R.id.mon_text)).setText(this.getMainActivity().getResources().getString(R.string.monday_shor));
			((TextView)this.dataTable.findViewById(R.id.tue_text)).setText(this.getMainActivity().getResources().getString(R.string.tues_shor));
			((TextView)this.dataTable.findViewById(R.id.wed_text)).setText(this.getMainActivity().getResources().getString(R.string.wed_shor));
			((TextView)this.dataTable.findViewById(R.id.thu_text)).setText(this.getMainActivity().getResources().getString(R.string.thu_shor));
			((TextView)this.dataTable.findViewById(R.id.fri_text)).setText(this.getMainActivity().getResources().getString(R.string.fri_shor));
			((TextView)this.dataTable.findViewById(R.id.sat_text)).setText(this.getMainActivity().getResources().getString(R.string.sat_shor));
			((TextView)this.dataTable.findViewById(R.id.sun_text)).setText(this.getMainActivity().getResources().getString(R.string.sun_shor));
		}
		
	}
	
	 /**
	  * Maps a mood string to its short form through two parallel string arrays: the index of the
	  * first exact match in moods_array selects the entry in moods_array_lite, which is then cut
	  * to the cell limit. Returns null when nothing matches; the lite array must be at least as
	  * long as moods_array.
	  */
	 private String getEatingPlanLite(String eatingMoode){
		 String[] entries  =  getMainActivity().getResources().getStringArray(R.array.moods_array);
		 String[] entryValuesLite  =  getMainActivity().getResources().getStringArray(R.array.moods_array_lite);
		 for(int i=0;i<entries.length;i++){
			 if(entries[i].equals(eatingMoode)){
				 return getEllipsizedString(entryValuesLite[i]);
			 }
		 }
		 return null;
	 }
	 
	 /**
	  * Returns value unchanged when null or at most 11 characters; otherwise keeps the first 11
	  * and appends three dots, e.g. "Dinner with friends" (19 characters) becomes "Dinner with..."
	  * (14 characters).
	  */
	 private String getEllipsizedString(String value){
		 String ellipsizedString = value ;
		 if(ellipsizedString!=null && ellipsizedString.length()>TEXT_LENGTH_MAX_LIMIT){
			 ellipsizedString = ellipsizedString.substring(0,TEXT_LENGTH_MAX_LIMIT)+"...";
		 }
		 return ellipsizedString;
	 }
	
	/**
	 * 
	 * @param meal
	 *            Meal to add into table
	 * @param mealIndex
	 *            Index of meal in one day
	 * @param dayOfMeal
	 *            Calendar day constant: 1 = SUNDAY, 2 = MONDAY
	 */
	private void populateObjectInView(Meal meal,int dayOfMeal,int mealIndex) {
		// Rows for meals with id 0 are never shared: each call inflates a new row and paints it
		// gray. Any other id gets one row per id for the whole refresh, so the same meal logged on
		// several days fills several cells of one row, e.g. id 42 on Sunday creates the row and id
		// 42 on Monday reuses it.
		View rowView = null;
		
			// Get View Corresponding to same time of meal
			if (meal.getMealId() == 0) {
				rowView = this.inflater.inflate(rowResouce, null);
				if (rowView.getParent() == null) {
					// The index counts the header row at 0, so the row lands mealIndex rows below
					// it; addView requires the index to be no greater than the current child
					// count.
					this.dataTable.addView(rowView, (mealIndex+1));
				}
				rowView.setBackgroundColor(this.grayColor);
			} else {
				if (this.weekRowHash.get(meal.getMealId()) == null) {
					// Inflated without a parent so it can be added to the table; the hash keeps it
					// for later days of the same refresh.
					this.weekRowHash.put(meal.getMealId(), this.inflater.inflate(rowResouce, null));
					rowView = this.weekRowHash.get(meal.getMealId());
				} else {
					rowView = this.weekRowHash.get(meal.getMealId());
				}
				if (rowView.getParent() == null) {
					// A reused row already has the table as parent, so it is appended only the
					// first time its id appears in a refresh.
					this.dataTable.addView(rowView);
				}
				// The stripe follows the meal's index within the current day; on a shared row the
				// last day processed, Saturday at the latest, decides the colour.
				if ((mealIndex % 2) == 0) {
					rowView.setBackgroundColor(this.evenColor);
				} else {
					rowView.setBackgroundColor(this.oddColor);
				}
			}
			
		// Only the first character of the meal name is shown.
		final String mealNameString = meal.getMealName(this.getMainActivity());
		if (mealNameString != null && !mealNameString.isEmpty()) {
			rowView.findViewById(R.id.mealName).setVisibility(View.VISIBLE);
			
			((TextView) rowView.findViewById(R.id.mealName))
					.setText(mealNameString.substring(0, 1));
		} else {
			((TextView) rowView.findViewById(R.id.mealName)).setText("");
		}

		// Meal types: 3 = unplanned log (shows comment), 4 = exercise
		switch (dayOfMeal) {
		// Every day case repeats the same steps with that day's view ids, so a change to one case
		// usually needs the same change in the other six. A day's header date is written only when
		// that day has at least one meal.
		case Calendar.MONDAY:
			((TextView) this.dataTable.findViewById(R.id.monday)).setText(this.weekDates[Calendar.MONDAY]);
			// Row layouts that contain the single mondayImage view get only the status icon; other
			// layouts get status icon, smiley, time and mood text.
			if (rowView.findViewById(R.id.mondayImage) == null) {
				((ImageView) rowView.findViewById(R.id.monImageStatus)).setImageResource(getImageresource(meal));
				// A null mood hides smiley, time and mood text for this cell; otherwise the short
				// mood text is set first and then overwritten for unplanned logs (comment, status
				// icon hidden) and activities (full mood text, both icons hidden).
				if (meal.getEatingMoode(getMainActivity()) != null) {
					((ImageView) rowView.findViewById(R.id.monSmiliImage)).setImageResource(getSmiliImage(meal));
					((TextView) rowView.findViewById(R.id.monTime)).setText(meal.getEatTime());
					((TextView) rowView.findViewById(R.id.monEatingMood)).setText(getEatingPlanLite(meal.getEatingMoode(getMainActivity())));
					
					if(meal.getType() == Meal.LOG_TYPE_UN_PLANED){
						((TextView) rowView.findViewById(R.id.monEatingMood)).setText(getEllipsizedString(meal.getComment()));
						rowView.findViewById(R.id.monImageStatus).setVisibility(View.GONE);
					}
					if(meal.getType() == Meal.LOG_TYPE_ACTIVITY){
						((TextView) rowView.findViewById(R.id.monEatingMood)).setText(getEllipsizedString(meal.getEatingMoode(getMainActivity())));
						rowView.findViewById(R.id.monSmiliImage).setVisibility(View.GONE);
						rowView.findViewById(R.id.monImageStatus).setVisibility(View.GONE);
					}
				} else {
					rowView.findViewById(R.id.monSmiliImage).setVisibility(View.GONE);
					rowView.findViewById(R.id.monTime).setVisibility(View.GONE);
					rowView.findViewById(R.id.monEatingMood).setVisibility(View.GONE);
				}
			} else {
				((ImageView) rowView.findViewById(R.id.mondayImage)).setImageResource(getImageresource(meal));
			}
			// getCellColorResource returns a colour int, and 0 means leave the cell background as
			// it is; it is called once to test and once to apply.
			if (getCellColorResource(meal) != 0) {
				rowView.findViewById(R.id.monCell).setBackgroundColor(getCellColorResource(meal));
			}
			break;

		case Calendar.TUESDAY:
			((TextView) this.dataTable.findViewById(R.id.tue)).setText(this.weekDates[Calendar.TUESDAY]);
			if (rowView.findViewById(R.id.tuesdayImage) == null) {
				((ImageView) rowView.findViewById(R.id.tueImageStatus)).setImageResource(getImageresource(meal));
				if (meal.getEatingMoode(getMainActivity()) != null) {
					((ImageView) rowView.findViewById(R.id.tueSmiliImage)).setImageResource(getSmiliImage(meal));
					((TextView) rowView.findViewById(R.id.tueTime)).setText(meal.getEatTime());
					((TextView) rowView.findViewById(R.id.tueEatingMood)).setText(getEatingPlanLite(meal.getEatingMoode(getMainActivity())));
					
					if(meal.getType() == Meal.LOG_TYPE_UN_PLANED){
						((TextView) rowView.findViewById(R.id.tueEatingMood)).setText(getEllipsizedString(meal.getComment()));
						rowView.findViewById(R.id.tueImageStatus).setVisibility(View.GONE);
					}
					if(meal.getType() == Meal.LOG_TYPE_ACTIVITY){
						((TextView) rowView.findViewById(R.id.tueEatingMood)).setText(getEllipsizedString(meal.getEatingMoode(getMainActivity())));
						rowView.findViewById(R.id.tueSmiliImage).setVisibility(View.GONE);
						rowView.findViewById(R.id.tueImageStatus).setVisibility(View.GONE);
					}
				} else {
					rowView.findViewById(R.id.tueSmiliImage).setVisibility(View.GONE);
					rowView.findViewById(R.id.tueTime).setVisibility(View.GONE);
					rowView.findViewById(R.id.tueEatingMood).setVisibility(View.GONE);
				}
			} else {
				((ImageView) rowView.findViewById(R.id.tuesdayImage)).setImageResource(getImageresource(meal));
			}
			if (getCellColorResource(meal) != 0) {
				rowView.findViewById(R.id.tueCell).setBackgroundColor(getCellColorResource(meal));
			}
			break;

		case Calendar.WEDNESDAY:
			((TextView) this.dataTable.findViewById(R.id.wed)).setText(this.weekDates[Calendar.WEDNESDAY]);
			if (rowView.findViewById(R.id.wedImage) == null) {
				((ImageView) rowView.findViewById(R.id.wedImageStatus)).setImageResource(getImageresource(meal));
				if (meal.getEatingMoode(getMainActivity()) != null) {
					((ImageView) rowView.findViewById(R.id.wedSmiliImage)).setImageResource(getSmiliImage(meal));
					((TextView) rowView.findViewById(R.id.wedTime)).setText(meal.getEatTime());
					((TextView) rowView.findViewById(R.id.wedEatingMood)).setText(getEatingPlanLite(meal.getEatingMoode(getMainActivity())));
					if(meal.getType() == Meal.LOG_TYPE_UN_PLANED){
						((TextView) rowView.findViewById(R.id.wedEatingMood)).setText(getEllipsizedString(meal.getComment()));
						rowView.findViewById(R.id.wedImageStatus).setVisibility(View.GONE);
					}
					if(meal.getType() == Meal.LOG_TYPE_ACTIVITY){
						((TextView) rowView.findViewById(R.id.wedEatingMood)).setText(getEllipsizedString(meal.getEatingMoode(getMainActivity())));
						rowView.findViewById(R.id.wedSmiliImage).setVisibility(View.GONE);
						rowView.findViewById(R.id.wedImageStatus).setVisibility(View.GONE);
					}
					
				} else {
					rowView.findViewById(R.id.wedSmiliImage).setVisibility(View.GONE);
					rowView.findViewById(R.id.wedTime).setVisibility(View.GONE);
					rowView.findViewById(R.id.wedEatingMood).setVisibility(View.GONE);
				}
			} else {
				((ImageView) rowView.findViewById(R.id.wedImage)).setImageResource(getImageresource(meal));
			}
			if (getCellColorResource(meal) != 0) {
				rowView.findViewById(R.id.wedCell).setBackgroundColor(getCellColorResource(meal));
			}
			break;

		case Calendar.THURSDAY:
			((TextView) this.dataTable.findViewById(R.id.thu)).setText(this.weekDates[Calendar.THURSDAY]);
			if (rowView.findViewById(R.id.thuImage) == null) {
				((ImageView) rowView.findViewById(R.id.thuImageStatus)).setImageResource(getImageresource(meal));
				if (meal.getEatingMoode(getMainActivity()) != null) {
					((ImageView) rowView.findViewById(R.id.thuSmiliImage)).setImageResource(getSmiliImage(meal));
					((TextView) rowView.findViewById(R.id.thuTime)).setText(meal.getEatTime());
					((TextView) rowView.findViewById(R.id.thuEatingMood)).setText(getEatingPlanLite(meal.getEatingMoode(getMainActivity())));
					if(meal.getType() == Meal.LOG_TYPE_UN_PLANED){
						((TextView) rowView.findViewById(R.id.thuEatingMood)).setText(getEllipsizedString(meal.getComment()));
						rowView.findViewById(R.id.thuImageStatus).setVisibility(View.GONE);
					}
					if(meal.getType() == Meal.LOG_TYPE_ACTIVITY){
						((TextView) rowView.findViewById(R.id.thuEatingMood)).setText(getEllipsizedString(meal.getEatingMoode(getMainActivity())));
						rowView.findViewById(R.id.thuSmiliImage).setVisibility(View.GONE);
						rowView.findViewById(R.id.thuImageStatus).setVisibility(View.GONE);
					}
				} else {
					rowView.findViewById(R.id.thuSmiliImage).setVisibility(View.GONE);
					rowView.findViewById(R.id.thuTime).setVisibility(View.GONE);
					rowView.findViewById(R.id.thuEatingMood).setVisibility(View.GONE);
				}
			} else {
				((ImageView) rowView.findViewById(R.id.thuImage)).setImageResource(getImageresource(meal));
			}
			if (getCellColorResource(meal) != 0) {
				rowView.findViewById(R.id.thuCell).setBackgroundColor(getCellColorResource(meal));
			}
			break;

		case Calendar.FRIDAY:
			((TextView) this.dataTable.findViewById(R.id.fri)).setText(this.weekDates[Calendar.FRIDAY]);
			if (rowView.findViewById(R.id.friImage) == null) {
				((ImageView) rowView.findViewById(R.id.friImageStatus)).setImageResource(getImageresource(meal));
				if (meal.getEatingMoode(getMainActivity()) != null) {
					((ImageView) rowView.findViewById(R.id.friSmiliImage)).setImageResource(getSmiliImage(meal));
					((TextView) rowView.findViewById(R.id.friTime)).setText(meal.getEatTime());
					((TextView) rowView.findViewById(R.id.friEatingMood)).setText(getEatingPlanLite(meal.getEatingMoode(getMainActivity())));
					if(meal.getType() == Meal.LOG_TYPE_UN_PLANED){
						((TextView) rowView.findViewById(R.id.friEatingMood)).setText(getEllipsizedString(meal.getComment()));
						rowView.findViewById(R.id.friImageStatus).setVisibility(View.GONE);
					}
					if(meal.getType() == Meal.LOG_TYPE_ACTIVITY){
						((TextView) rowView.findViewById(R.id.friEatingMood)).setText(getEllipsizedString(meal.getEatingMoode(getMainActivity())));
						rowView.findViewById(R.id.friSmiliImage).setVisibility(View.GONE);
						rowView.findViewById(R.id.friImageStatus).setVisibility(View.GONE);
					}
				} else {
					rowView.findViewById(R.id.friSmiliImage).setVisibility(View.GONE);
					rowView.findViewById(R.id.friTime).setVisibility(View.GONE);
					rowView.findViewById(R.id.friEatingMood).setVisibility(View.GONE);
				}
			} else {
				((ImageView) rowView.findViewById(R.id.friImage)).setImageResource(getImageresource(meal));
			}
			if (getCellColorResource(meal) != 0) {
				rowView.findViewById(R.id.friCell).setBackgroundColor(getCellColorResource(meal));
			}
			break;

		case Calendar.SATURDAY:
			((TextView) this.dataTable.findViewById(R.id.sat)).setText(this.weekDates[Calendar.SATURDAY]);
			if (rowView.findViewById(R.id.satImage) == null) {
				((ImageView) rowView.findViewById(R.id.satImageStatus)).setImageResource(getImageresource(meal));
				if (meal.getEatingMoode(getMainActivity()) != null) {
					((ImageView) rowView.findViewById(R.id.satSmiliImage)).setImageResource(getSmiliImage(meal));
					((TextView) rowView.findViewById(R.id.satTime)).setText(meal.getEatTime());
					((TextView) rowView.findViewById(R.id.satEatingMood)).setText(getEatingPlanLite(meal.getEatingMoode(getMainActivity())));
					if(meal.getType() == Meal.LOG_TYPE_UN_PLANED){
						((TextView) rowView.findViewById(R.id.satEatingMood)).setText(getEllipsizedString(meal.getComment()));
						rowView.findViewById(R.id.satImageStatus).setVisibility(View.GONE);
					}
					if(meal.getType() == Meal.LOG_TYPE_ACTIVITY){
						((TextView) rowView.findViewById(R.id.satEatingMood)).setText(getEllipsizedString(meal.getEatingMoode(getMainActivity())));
						rowView.findViewById(R.id.satSmiliImage).setVisibility(View.GONE);
						rowView.findViewById(R.id.satImageStatus).setVisibility(View.GONE);
					}
				} else {
					rowView.findViewById(R.id.satSmiliImage).setVisibility(View.GONE);
					rowView.findViewById(R.id.satTime).setVisibility(View.GONE);
					rowView.findViewById(R.id.satEatingMood).setVisibility(View.GONE);
				}
			} else {
				((ImageView) rowView.findViewById(R.id.satImage)).setImageResource(getImageresource(meal));
			}
			if (getCellColorResource(meal) != 0) {
				rowView.findViewById(R.id.satCell).setBackgroundColor(getCellColorResource(meal));
			}
			break;

		// Sunday is Calendar day 1, last in this switch but first in refreshData's loop.
		case Calendar.SUNDAY:
			((TextView) this.dataTable.findViewById(R.id.sun)).setText(this.weekDates[Calendar.SUNDAY]);
			if (rowView.findViewById(R.id.sunImage) == null) {
				((ImageView) rowView.findViewById(R.id.sunImageStatus)).setImageResource(getImageresource(meal));
				if (meal.getEatingMoode(getMainActivity()) != null) {
					((ImageView) rowView.findViewById(R.id.sunSmiliImage)).setImageResource(getSmiliImage(meal));
					((TextView) rowView.findViewById(R.id.sunTime)).setText(meal.getEatTime());
					((TextView) rowView.findViewById(R.id.sunEatingMood)).setText(getEatingPlanLite(meal.getEatingMoode(getMainActivity())));
					if(meal.getType() == Meal.LOG_TYPE_UN_PLANED){
						((TextView) rowView.findViewById(R.id.sunEatingMood)).setText(getEllipsizedString(meal.getComment()));
						rowView.findViewById(R.id.sunImageStatus).setVisibility(View.GONE);
					}
					if(meal.getType() == Meal.LOG_TYPE_ACTIVITY){
						((TextView) rowView.findViewById(R.id.sunEatingMood)).setText(getEllipsizedString(meal.getEatingMoode(getMainActivity())));
						rowView.findViewById(R.id.sunSmiliImage).setVisibility(View.GONE);
						rowView.findViewById(R.id.sunImageStatus).setVisibility(View.GONE);
					}
				} else {
					rowView.findViewById(R.id.sunSmiliImage).setVisibility(View.GONE);
					rowView.findViewById(R.id.sunTime).setVisibility(View.GONE);
					rowView.findViewById(R.id.sunEatingMood).setVisibility(View.GONE);
				}
			} else {
				((ImageView) rowView.findViewById(R.id.sunImage)).setImageResource(getImageresource(meal));
			}
			if (getCellColorResource(meal) != 0) {
				rowView.findViewById(R.id.sunCell).setBackgroundColor(getCellColorResource(meal));
			}
			break;
		}
	}

	/**
	 * Logged types get a fixed icon; any other type gets the future or past icon from isDataPast,
	 * so the icon changes once the meal's time is reached.
	 */
	public int getImageresource(Meal meal) {
		if (meal.getType() == Meal.LOG_TYPE_OK) {
			return R.drawable.tick_small;
		} else if (meal.getType() == Meal.LOG_TYPE_NOT_OK) {
			return R.drawable.timeline_notok_small;
		} else if (meal.getType() == Meal.LOG_TYPE_ACTIVITY) {
			return R.drawable.timeline_lightning_small;
		}else if (meal.getType() == Meal.LOG_TYPE_UN_PLANED) {
			return R.drawable.timeline_unplanned_small;
		} else {
			if (!isDataPast(meal)) {
				return R.drawable.timeline_future_small_invisible1;
			} else {
				return R.drawable.timeline_past_small;
			}
		}
	}

	/**
	 * Compares the stored id with the ordinal of each EmojiList constant, so stored values depend
	 * on the enum's declaration order and reordering it changes which face is shown. Returns 0 for
	 * an id matching none of the five.
	 */
	public int getSmiliImage(Meal meal) {
		int smiliImageId = meal.getSmiliImageResourceId();
		if (smiliImageId == MyLogsDetailFragment.EmojiList.VERY_SAD.ordinal()) {
			return R.drawable.emotion_0_small;
		} else if (smiliImageId == MyLogsDetailFragment.EmojiList.SAD.ordinal()) {
			return R.drawable.emotion_1_small;
		} else if (smiliImageId == MyLogsDetailFragment.EmojiList.NORMAL.ordinal()) {
			return R.drawable.emotion_2_small;
		} else if (smiliImageId == MyLogsDetailFragment.EmojiList.HAPPY.ordinal()) {
			return R.drawable.emotion_3_small;
		} else if (smiliImageId == MyLogsDetailFragment.EmojiList.VERY_HAPPY.ordinal()) {
			return R.drawable.emotion_4_small;
		} else {
			return 0;
		}
	}

	/**
	 * Returns the colour itself rather than a resource id; only OK logs get a colour, and 0 tells
	 * callers not to recolour.
	 */
	public int getCellColorResource(Meal meal) {
		if (meal.getType() == Meal.LOG_TYPE_OK) {
			return okCellColor;
		} else {
			return 0;
		}
	}

	/**
	 * Checks a meal's time against the snapshot from onCreateView, using eat time when non-empty
	 * and start time otherwise. The date decides first and the time only breaks ties on the same
	 * day, with an equal time counting as past: if now is 09:30 on the log's own date, 09:30 is
	 * past and 11:00 is not, while any earlier date is past whatever its time.
	 */
	public boolean isDataPast(Meal meal) {
		final String time;
		if(meal.getEatTime()!=null && !meal.getEatTime().isEmpty()){
			time = meal.getEatTime();
		}else{
			time = meal.getStartTime();
		}
		
		// A string not in the expected format throws ParseException, which the empty catch turns
		// into false, shown by getImageresource as the future icon.
		try {

			Date logDate = dateFormat.parse(meal.getDate());
			Date nowDate = dateFormat.parse(this.currentDateString);
			
			// Both times are parsed before any date comparison, so an unparseable time returns
			// false even for a log on an earlier date.
			Date timeLog = timeformate.parse(time);
			Date timeNow = timeformate.parse(this.currentTimeString);
			if (logDate.before(nowDate)) {
				return true;
			}
			else if (logDate.after(nowDate)) {
				return false;
			}
			else{
				if(timeLog.before(timeNow) || timeLog.equals(timeNow)){
					return true;
				}else{
					return false;
				}
			}
			
		} catch (ParseException e) {
			
		}
		return false;
	}
	
	/**
	 * Resets the locale before rebuilding so refreshed strings use it, then rebuilds in either
	 * orientation so header day names switch between long and short forms; an undefined
	 * orientation leaves the table unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.getMainActivity().setLocale();
		int currentOrientation = this.getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			refreshData();
		}
		else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			refreshData();
		}
	}
	
}
