/*
 * Shows one week of logged meals as a table: a header row of day names and dates, then one column
 * per day, and it can mail that table as a saved report. onCreateView resolves colors, week dates
 * and a snapshot of the current date and time. populateData then reads the week chosen by the
 * static position from BaseController's weekly meal cache and places each meal into a row through
 * populateObjectInView, after which StrechTableCellsHeight evens out cell heights. The mail button
 * asks for storage permission, then shareWeeklyReport renders a second, landscape-row copy of the
 * table off the main thread and passes the saved file to an email intent.
 */
package com.app.stegvis.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.commans.Constants;
import com.app.stegvis.controller.BaseController;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.models.Meal;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * Rows are rebuilt from scratch on every populateData call, so view state set in
 * populateObjectInView lasts only until the next rebuild. rowResouce decides which row layout
 * every row gets, and so which cell variant is filled.
 */
public class WeeklyStatsDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance. Each constructor that takes a position
     * overwrites it for all of them, and the no-argument constructor leaves whatever was set last.
     * saveCurrentView passes the current value on, so the visible instance keeps pointing at the
     * same week.
     */
    private static int position;
    /**
     * Kept from onCreateView and reused to inflate rows in populateObjectInView and to build the
     * report copy in saveCurrentView. It is null until onCreateView has run.
     */
    private LayoutInflater inflater;
    /**
     * Resolved color values, not resource ids, filled in by onCreateView; they stay 0 until then.
     */
    private int oddColor = 0;
    private int evenColor = 0;
    private TableLayout dataTable;
    private int grayColor = 0;
    /**
     * Snapshot taken in onCreateView. currentDateString and currentTimeString are computed once
     * from it, so isDataPast compares meals against the moment the view was created, not the live
     * clock, even after onConfigurationChanged rebuilds the table.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeformate;
    private String currentDateString;
    private String currentTimeString;
    /**
     * Cut-off used by getEllipsizedString: longer strings keep their first 11 characters and gain
     * "...".
     */
    private final int TEXT_LENGTH_MAX_LIMIT = 11;
    /**
     * Maps a meal id to the single row that holds that meal on every day. populateData clears it
     * so each rebuild inflates fresh rows.
     */
    private Hashtable<Long, View> weekRowHash;
    /**
     * Returned by getCellColorResource for OK meals; callers read a result of 0 as leaving the
     * cell background alone.
     */
    private int okCellColor = 0;
    /**
     * Row layout inflated for each meal row. The three-argument constructor swaps it, as
     * saveCurrentView does for the report, and the view ids in that layout decide which cell
     * branch populateObjectInView takes.
     */
    private int rowResouce = R.layout.row_week_stats_details;
    /**
     * Header date labels indexed by Calendar day constants, SUNDAY (1) to SATURDAY (7).
     */
    private String[] weekDates;

    /**
     * Keeps the static position as last set and the default row layout.
     */
    public WeeklyStatsDetailFragment() {

    }

    public WeeklyStatsDetailFragment(int position) {
        this.position = position;
    }


    /**
     * Used for the offscreen report copy. Setting position here also changes it for the on-screen
     * instance; saveCurrentView passes the same value, so the week shown stays the same.
     */
    public WeeklyStatsDetailFragment(int position, int rowResouce) {
        this.rowResouce = rowResouce;
        this.position = position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater mLayoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored before inflating so later rebuilds and the report copy can inflate rows without
        // being handed a LayoutInflater.
        inflater = mLayoutInflater;
        inflateMainLayout(mLayoutInflater, R.layout.fragment_week_stats_detail, null);

        evenColor = getMainActivity().getResources().getColor(R.color.even_row);
        oddColor = getMainActivity().getResources().getColor(R.color.custom_white);
        grayColor = getMainActivity().getResources().getColor(R.color.gray_cell);
        okCellColor = getMainActivity().getResources().getColor(R.color.ok_cell);

        // Must be loaded before populateData, because the cell code writes weekDates entries into
        // the header date labels.
        weekDates = BaseController.getInstance(getMainActivity()).getWeekDates();

        View tableView = getMainView().findViewById(R.id.table_view);
        dataTable = (TableLayout) tableView.findViewById(R.id.datesTable);
        // All three buttons share onClick, which tells them apart by view id.
        getMainView().findViewById(R.id.mainMenu).setOnClickListener(this);
        getMainView().findViewById(R.id.mail).setOnClickListener(this);
        getMainView().findViewById(R.id.back).setOnClickListener(this);

        // The id map, formats and current date and time strings must exist before populateData
        // runs. While filling rows, getImageresource calls isDataPast for planned meals, and that
        // method needs them.
        weekRowHash = new Hashtable<Long, View>();
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        timeformate = new SimpleDateFormat("HH:mm");
        currentDateString = dateFormat.format(calendar.getTime());
        // Built from raw fields without zero padding, so 9:05 becomes "9:5". isDataPast parses it
        // with the same HH:mm pattern it uses for meal times.
        currentTimeString = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);

        // Fill the table first. The stretch only posts a task that runs after layout, when the new
        // rows have measured heights.
        populateData();
        StrechTableCellsHeight(dataTable);


        // Track screen view
        ((StegvisApplication) getMainActivity().getApplication())
                .trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Vecko detaljerad vy");

        return getMainView();
    }

    // Once laid out, give every cell of each data row the row's measured height
    private void StrechTableCellsHeight(final TableLayout dataTable) {

        // The runnable starts at child 1 to skip the header and casts every later child to
        // TableRow, so only TableRow children may follow the header. TableRow's layout params
        // extend LinearLayout.LayoutParams, which makes the cast valid. Giving each cell the row's
        // measured height lets every cell background fill the full row.
        if (dataTable != null) {
            dataTable.post(new Runnable() {
                public void run() {
                    int rowCount = dataTable.getChildCount();
                    for (int r = 1; r < rowCount; r++) {

                        TableRow currentRow = (TableRow) dataTable.getChildAt(r);
                        int height = currentRow.getMeasuredHeight();
                        for (int i = 0; i < currentRow.getChildCount(); i++) {

                            View currentTextView = currentRow.getChildAt(i);
                            LinearLayout.LayoutParams currentLayoutParams = (LinearLayout.LayoutParams) currentTextView.getLayoutParams();
                            currentLayoutParams.height = height;
                            currentTextView.setLayoutParams(currentLayoutParams);
                        }
                    }
                }
            });
        }
    }


    /**
     * Precondition: the table's first child is the header row, which is kept while all other rows
     * are removed. The cached week at position must also hold a list for every day from SUNDAY to
     * SATURDAY, since each one is read without a null check.
     */
    public void populateData() {

        int year = BaseController.getInstance(getMainActivity()).getWeeklyCalendarYear();
        int weekOfYear = BaseController.getInstance(getMainActivity()).getWeeklyCalendar().get(Calendar.WEEK_OF_YEAR);

        ((TextView) getMainView().findViewById(R.id.year)).setText(year + "");
        ((TextView) getMainView().findViewById(R.id.week)).setText(getMainActivity().getResources().getString(R.string.week) + " " + weekOfYear);
        setHeaderDaysText();

        // Keep the header, drop every meal row, and clear the id map so no row from the previous
        // fill is reused.
        View headerRow = dataTable.getChildAt(0);
        dataTable.removeAllViews();
        dataTable.addView(headerRow);
        weekRowHash.clear();

        SparseArray<ArrayList<Meal>> weekListMeal = BaseController.getInstance(getMainActivity()).getMealLogsWeeklyCache().get(position);
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so the seven day lists are read Sunday first.
        // Each meal's index within its day list becomes mealIndex, which drives row striping and
        // where id-0 rows are inserted.
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            ArrayList<Meal> tempList = weekListMeal.get(i);
            for (int j = 0; j < tempList.size(); j++) {
                populateObjectInView(tempList.get(j), i, j);
            }
        }
    }

    private void setHeaderDaysText() {
        // Long day names are used in landscape and whenever no activity is attached, as with the
        // unattached report copy built in saveCurrentView, so the saved report gets long names
        // either way. Portrait gets short names, and any other orientation value leaves the header
        // texts as the layout defines them.
        int orientation = getMainActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || getActivity() == null) {
            ((TextView) dataTable.findViewById(R.id.mon_text)).setText(getMainActivity().getResources().getString(R.string.monday_long));
            ((TextView) dataTable.findViewById(R.id.tue_text)).setText(getMainActivity().getResources().getString(R.string.tues_long));
            ((TextView) dataTable.findViewById(R.id.wed_text)).setText(getMainActivity().getResources().getString(R.string.wed_long));
            ((TextView) dataTable.findViewById(R.id.thu_text)).setText(getMainActivity().getResources().getString(R.string.thu_long));
            ((TextView) dataTable.findViewById(R.id.fri_text)).setText(getMainActivity().getResources().getString(R.string.fri_long));
            ((TextView) dataTable.findViewById(R.id.sat_text)).setText(getMainActivity().getResources().getString(R.string.sat_long));
            ((TextView) dataTable.findViewById(R.id.sun_text)).setText(getMainActivity().getResources().getString(R.string.sun_long));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((TextView) dataTable.findViewById(R.id.mon_text)).setText(getMainActivity().getResources().getString(R.string.monday_shor));
            ((TextView) dataTable.findViewById(R.id.tue_text)).setText(getMainActivity().getResources().getString(R.string.tues_shor));
            ((TextView) dataTable.findViewById(R.id.wed_text)).setText(getMainActivity().getResources().getString(R.string.wed_shor));
            ((TextView) dataTable.findViewById(R.id.thu_text)).setText(getMainActivity().getResources().getString(R.string.thu_shor));
            ((TextView) dataTable.findViewById(R.id.fri_text)).setText(getMainActivity().getResources().getString(R.string.fri_shor));
            ((TextView) dataTable.findViewById(R.id.sat_text)).setText(getMainActivity().getResources().getString(R.string.sat_shor));
            ((TextView) dataTable.findViewById(R.id.sun_text)).setText(getMainActivity().getResources().getString(R.string.sun_shor));
        }
    }


    /**
     * Compares the stored value with EmojiList ordinals and maps it to emotion_0_small for
     * VERY_SAD through emotion_4_small for VERY_HAPPY. For example, a value equal to
     * HAPPY.ordinal() gives emotion_3_small. A value matching no constant returns 0.
     */
    public int getSmiliImage(Meal object) {
        if (object.getSmiliImageResourceId() == MyLogsDetailFragment.EmojiList.VERY_SAD.ordinal()) {
            return R.drawable.emotion_0_small;
        } else if (object.getSmiliImageResourceId() == MyLogsDetailFragment.EmojiList.SAD.ordinal()) {
            return R.drawable.emotion_1_small;
        } else if (object.getSmiliImageResourceId() == MyLogsDetailFragment.EmojiList.NORMAL.ordinal()) {
            return R.drawable.emotion_2_small;
        } else if (object.getSmiliImageResourceId() == MyLogsDetailFragment.EmojiList.HAPPY.ordinal()) {
            return R.drawable.emotion_3_small;
        } else if (object.getSmiliImageResourceId() == MyLogsDetailFragment.EmojiList.VERY_HAPPY.ordinal()) {
            return R.drawable.emotion_4_small;
        }
        return 0;
    }


    /**
     * The logged types OK, not OK, activity and unplanned each map to a fixed icon. Every other
     * type is treated as a planned slot, whose icon depends on whether isDataPast says its date
     * and time have passed.
     */
    public int getImageresource(Meal mealObject) {

        if (mealObject.getType() == Meal.LOG_TYPE_OK) {
            return R.drawable.tick_small;

        } else if (mealObject.getType() == Meal.LOG_TYPE_NOT_OK) {
            return R.drawable.timeline_notok_small;

        } else if (mealObject.getType() == Meal.LOG_TYPE_ACTIVITY) {
            return R.drawable.timeline_lightning_small;

        } else if (mealObject.getType() == Meal.LOG_TYPE_UN_PLANED) {
            return R.drawable.timeline_unplanned_small;

        } else {
            if (!isDataPast(mealObject)) {
                // FUTURE DATA IMAGE
                return R.drawable.timeline_future_small_invisible1;

            } else {
                // PAST DATA IMAGE
                return R.drawable.timeline_past_small;
            }
        }
    }


    /**
     * The date decides first and the time only breaks a tie on the same day: a meal dated
     * yesterday is past whatever its time, and one dated tomorrow is not. The eat time is used
     * when it is set and non-empty, otherwise the start time. Both are compared with the snapshot
     * from onCreateView.
     */
    public boolean isDataPast(Meal mealObject) {

        String mealDate = mealObject.getDate();
        String mealTime = null;

        if (mealObject.getEatTime() != null && !mealObject.getEatTime().isEmpty()) {
            mealTime = mealObject.getEatTime();
        } else {
            mealTime = mealObject.getStartTime();
        }

        try {
            Date mealDay = dateFormat.parse(mealDate);
            Date today = dateFormat.parse(currentDateString);
            Date parsedMealTime = timeformate.parse(mealTime);
            Date now = timeformate.parse(currentTimeString);

            if (mealDay.before(today)) {
                return true;

            } else if (mealDay.after(today)) {
                return false;

            } else {
                // Same day: a meal at 12:30 checked at 12:30 counts as past, because equal times
                // return true, while a meal at 12:31 does not.
                if (parsedMealTime.before(now)) {
                    return true;

                } else if (parsedMealTime.equals(now)) {
                    return true;

                } else {
                    return false;
                }
            }

        } catch (ParseException e) {
            // A date or time that fails to parse is treated as not yet past, so such a planned
            // meal shows the future icon.
            return false;
        }
    }


    /**
     * Finds the mood's index in moods_array and returns the entry at the same index in
     * moods_array_lite, ellipsized. The two arrays must stay in the same order, and the lite array
     * must be at least as long. Returns null when no entry matches, which includes a null mood.
     */
    private String getEatingPlanLite(String eatingMood) {

        String moods[] = getMainActivity().getResources().getStringArray(R.array.moods_array);
        String moodsLite[] = getMainActivity().getResources().getStringArray(R.array.moods_array_lite);


        for (int i = 0; i < moods.length; i++) {
            if (moods[i].equals(eatingMood)) {
                return getEllipsizedString(moodsLite[i]);
            }
        }
        return null;
    }

    /**
     * Example: "Afternoon snack" (15 characters) becomes "Afternoon s...". Strings of 11
     * characters or fewer, and null, come back unchanged.
     */
    private String getEllipsizedString(String orignalString) {
        if (orignalString != null && orignalString.length() > TEXT_LENGTH_MAX_LIMIT) {
            return orignalString.substring(0, TEXT_LENGTH_MAX_LIMIT) + "...";
        } else {
            return orignalString;
        }
    }

    /**
     * Returns a resolved color value: okCellColor for OK meals and 0 for every other type. Callers
     * only tint the day cell when the result is non-zero.
     */
    public int getCellColorResource(Meal mealObject) {
        if (mealObject.getType() == Meal.LOG_TYPE_OK) {
            return okCellColor;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainMenu:
                getMainActivity().toggleNavigationDrawer();
                break;

            case R.id.back:
                finish();
                break;

            case R.id.mail:
                // Sharing needs WRITE_EXTERNAL_STORAGE. When it is not yet granted, the answer to
                // the request arrives in onRequestPermissionsResult, which then starts the share.
                if (ContextCompat.checkSelfPermission(getMainActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.FILE_READ_WRITE_PERMISSION);

                } else
                    shareWeeklyReport();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == Constants.FILE_READ_WRITE_PERMISSION) {

            // Only the first result is checked because only one permission is requested. An empty
            // result array counts as a refusal and shows the permission toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareWeeklyReport();

            } else {
                Toast.makeText(getMainActivity(), getString(R.string.permissionRequired), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * The saved file travels from doInBackground to onPostExecute through BaseController's image
     * file, not through the task's result. Both sides must use that same singleton slot.
     */
    private void shareWeeklyReport() {
        // The subject is the week_report string, then " v", the week number, ", " and the year,
        // all taken from the same weekly calendar that populateData uses.
        final String emailSubject = getResources().getString(R.string.week_report) + " v" + BaseController
                .getInstance(getMainActivity()).getWeeklyCalendar().get(Calendar.WEEK_OF_YEAR) + ", " + BaseController
                .getInstance(getMainActivity()).getWeeklyCalendarYear();

        // onPreExecute and onPostExecute run on the main thread, before and after doInBackground
        // runs on a worker thread. The progress dialog shown first is hidden before the result is
        // checked.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {

                Utils.getInstance().showCustomProgressDialog(getMainActivity());
                // Each share starts without a file, so only the file this task saves is mailed.
                BaseController.getInstance(getMainActivity()).setImageFile(null);
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // saveCurrentView builds views on this background thread. A Looper lets code there
                // that needs one on the current thread run without throwing; the pool's reused
                // thread keeps the one an earlier report prepared.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                saveCurrentView(emailSubject);
                return null;
            }

            @Override
            protected void onPostExecute(Void theVoid) {
                Utils.getInstance().hideCustomProgressDialog();
                // A null file means saveCurrentView failed or produced nothing. In that case no
                // email opens and only the failure event is tracked.
                if (BaseController.getInstance(getMainActivity()).getImageFile() != null) {
                    Utils.getInstance().openEmail(getMainActivity(), BaseController.getInstance(getMainActivity()).getImageFile(), emailSubject);
                    ((StegvisApplication) getMainActivity().getApplication())
                            .trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Skapa PDF", "Begär PDF",
                            "Lyckades", null);
                } else {
                    ((StegvisApplication) getMainActivity().getApplication())
                            .trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Skapa PDF", "Begär PDF",
                            "Misslyckades", null);
                }
                super.onPostExecute(theVoid);
            }
        }.execute();
    }

    /**
     * Builds a fresh copy of this screen with the landscape row layout, runs its onCreateView
     * directly to populate it, and saves only its table_view through Utils.saveImage under the
     * email subject. The copy is never attached, so its header gets long day names, and its
     * onCreateView records the screen view event again.
     */
    public void saveCurrentView(String emailSubject) {
        try {
            WeeklyStatsDetailFragment inflatedFragment = new WeeklyStatsDetailFragment(position, R.layout.row_week_stats_detail_land);
            // Must come before onCreateView, because the copy reaches resources, the controller
            // and colors only through getMainActivity.
            inflatedFragment.setMainActivity(getMainActivity());

            // Reuses this fragment's inflater, so this only works after this fragment's own
            // onCreateView has run.
            View view = inflatedFragment.onCreateView(inflater, null, null);
            view = view.findViewById(R.id.table_view);
            // The returned file goes into the shared controller, where onPostExecute picks it up.
            BaseController.getInstance(getMainActivity()).setImageFile(Utils.getInstance().saveImage(view, getMainActivity(), emailSubject));
        } catch (MalformedURLException e) {
            // Any of the three caught exceptions leaves the image file at the null set in
            // onPreExecute, which onPostExecute reports as a failure.
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Meals with id 0 always get a fresh gray row, inserted at index mealIndex + 1 just below
     * the header. Any other id gets one row per meal id, shared by all seven days, and each day
     * fills its own column in that row.
     */
    private void populateObjectInView(Meal mealObject, int dayOfMeal, int mealIndex) {
        // Example of id-0 insertion: two such Sunday meals at indexes 0 and 1 go to table
        // positions 1 and 2. A later Monday id-0 meal at index 0 is then inserted at 1, above both
        // of them.
        View parentTableRow;
        if (mealObject.getMealId() == 0) {
            parentTableRow = inflater.inflate(rowResouce, null);
            if (parentTableRow.getParent() == null)
                dataTable.addView(parentTableRow, mealIndex + 1);
            parentTableRow.setBackgroundColor(grayColor);
        } else {
            // Example: meal id 7 logged on Sunday and Wednesday shares one row, with the Sunday
            // and Wednesday columns both filled.
            if (weekRowHash.get(mealObject.getMealId()) == null) {
                weekRowHash.put(mealObject.getMealId(), inflater.inflate(rowResouce, null));
                parentTableRow = weekRowHash.get(mealObject.getMealId());
            } else {
                parentTableRow = weekRowHash.get(mealObject.getMealId());
            }
            // A reused row is already in the table, so only a newly inflated row is appended. Rows
            // with non-zero ids therefore sit at the bottom, in order of first appearance.
            if (parentTableRow.getParent() == null)
                dataTable.addView(parentTableRow);

            // Striping is set on every visit, so the last day that touches a shared row decides
            // its color. For example, id 7 at index 0 on Sunday and index 1 on Monday ends with
            // oddColor.
            if (mealIndex % 2 == 0) {
                parentTableRow.setBackgroundColor(evenColor);
            } else {
                parentTableRow.setBackgroundColor(oddColor);
            }
        }

        // Only the first character of the meal name is shown. An empty or null name blanks the
        // text but leaves the view's visibility as the layout set it.
        String mealName = mealObject.getMealName(getMainActivity());
        if (mealName != null && !mealName.isEmpty()) {
            parentTableRow.findViewById(R.id.mealName).setVisibility(View.VISIBLE);
            ((TextView) parentTableRow.findViewById(R.id.mealName)).setText(mealName.substring(0, 1));
        } else {
            ((TextView) parentTableRow.findViewById(R.id.mealName)).setText("");
        }
        switch (dayOfMeal) {
            // dayOfMeal follows Calendar.DAY_OF_WEEK: 1 is Sunday through 7 Saturday. weekDates
            // therefore needs indices 1 to 7, and index 0 is never read here.
            case Calendar.SUNDAY:
                ((TextView) dataTable.findViewById(R.id.sun)).setText(weekDates[Calendar.SUNDAY]);
                // The branch depends on the row layout. A layout that has sunImage holds one icon
                // per day, which gets only the status drawable. Otherwise the detailed cell gets a
                // status icon and, when an eating mood exists, a smiley, the eat time and the
                // comment.
                if (parentTableRow.findViewById(R.id.sunImage) == null) {
                    ((ImageView) parentTableRow.findViewById(R.id.sunImageStatus)).setImageResource(getImageresource(mealObject));
                    // With no eating mood, the smiley, time and mood views are hidden, leaving
                    // only the status icon. Unplanned meals hide the status icon; activities show
                    // the mood text in place of the comment and hide both icons.
                    if (mealObject.getEatingMoode(getMainActivity()) != null) {
                        ((ImageView) parentTableRow.findViewById(R.id.sunSmiliImage)).setImageResource(getSmiliImage(mealObject));
                        ((TextView) parentTableRow.findViewById(R.id.sunTime)).setText(mealObject.getEatTime());
                        ((TextView) parentTableRow.findViewById(R.id.sunEatingMood)).setText(mealObject.getComment());
                        if (mealObject.getType() == Meal.LOG_TYPE_UN_PLANED) {
                            ((TextView) parentTableRow.findViewById(R.id.sunEatingMood)).setText(mealObject.getComment());
                            parentTableRow.findViewById(R.id.sunImageStatus).setVisibility(View.GONE);
                        }
                        if (mealObject.getType() == Meal.LOG_TYPE_ACTIVITY) {
                            ((TextView) parentTableRow.findViewById(R.id.sunEatingMood)).setText(mealObject.getEatingMoode(getMainActivity()));
                            parentTableRow.findViewById(R.id.sunSmiliImage).setVisibility(View.GONE);
                            parentTableRow.findViewById(R.id.sunImageStatus).setVisibility(View.GONE);
                        }
                    } else {
                        parentTableRow.findViewById(R.id.sunSmiliImage).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.sunTime).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.sunEatingMood).setVisibility(View.GONE);
                    }
                } else {
                    ((ImageView) parentTableRow.findViewById(R.id.sunImage)).setImageResource(getImageresource(mealObject));
                }
                // Only OK meals tint the whole day cell, since getCellColorResource returns 0 for
                // every other type.
                if (getCellColorResource(mealObject) != 0) {
                    (parentTableRow.findViewById(R.id.sunCell)).setBackgroundColor(getCellColorResource(mealObject));
                }
                break;
            // Monday through Saturday repeat the Sunday steps with that day's view ids and header
            // date.
            case Calendar.MONDAY:
                ((TextView) dataTable.findViewById(R.id.monday)).setText(weekDates[Calendar.MONDAY]);
                if (parentTableRow.findViewById(R.id.mondayImage) == null) {
                    ((ImageView) parentTableRow.findViewById(R.id.monImageStatus)).setImageResource(getImageresource(mealObject));
                    if (mealObject.getEatingMoode(getMainActivity()) != null) {
                        ((ImageView) parentTableRow.findViewById(R.id.monSmiliImage)).setImageResource(getSmiliImage(mealObject));
                        ((TextView) parentTableRow.findViewById(R.id.monTime)).setText(mealObject.getEatTime());
                        ((TextView) parentTableRow.findViewById(R.id.monEatingMood)).setText(mealObject.getComment());
                        if (mealObject.getType() == Meal.LOG_TYPE_UN_PLANED) {
                            ((TextView) parentTableRow.findViewById(R.id.monEatingMood)).setText(mealObject.getComment());
                            parentTableRow.findViewById(R.id.monImageStatus).setVisibility(View.GONE);
                        }
                        if (mealObject.getType() == Meal.LOG_TYPE_ACTIVITY) {
                            ((TextView) parentTableRow.findViewById(R.id.monEatingMood)).setText(mealObject.getEatingMoode(getMainActivity()));
                            parentTableRow.findViewById(R.id.monSmiliImage).setVisibility(View.GONE);
                            parentTableRow.findViewById(R.id.monImageStatus).setVisibility(View.GONE);
                        }
                    } else {
                        parentTableRow.findViewById(R.id.monSmiliImage).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.monTime).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.monEatingMood).setVisibility(View.GONE);
                    }
                } else {
                    ((ImageView) parentTableRow.findViewById(R.id.mondayImage)).setImageResource(getImageresource(mealObject));
                }
                if (getCellColorResource(mealObject) != 0) {
                    (parentTableRow.findViewById(R.id.monCell)).setBackgroundColor(getCellColorResource(mealObject));
                }
                break;
            case Calendar.TUESDAY:
                ((TextView) dataTable.findViewById(R.id.tue)).setText(weekDates[Calendar.TUESDAY]);
                if (parentTableRow.findViewById(R.id.tuesdayImage) == null) {
                    ((ImageView) parentTableRow.findViewById(R.id.tueImageStatus)).setImageResource(getImageresource(mealObject));
                    if (mealObject.getEatingMoode(getMainActivity()) != null) {
                        ((ImageView) parentTableRow.findViewById(R.id.tueSmiliImage)).setImageResource(getSmiliImage(mealObject));
                        ((TextView) parentTableRow.findViewById(R.id.tueTime)).setText(mealObject.getEatTime());
                        ((TextView) parentTableRow.findViewById(R.id.tueEatingMood)).setText(mealObject.getComment());
                        if (mealObject.getType() == Meal.LOG_TYPE_UN_PLANED) {
                            ((TextView) parentTableRow.findViewById(R.id.tueEatingMood)).setText(mealObject.getComment());
                            parentTableRow.findViewById(R.id.tueImageStatus).setVisibility(View.GONE);
                        }
                        if (mealObject.getType() == Meal.LOG_TYPE_ACTIVITY) {
                            ((TextView) parentTableRow.findViewById(R.id.tueEatingMood)).setText(mealObject.getEatingMoode(getMainActivity()));
                            parentTableRow.findViewById(R.id.tueSmiliImage).setVisibility(View.GONE);
                            parentTableRow.findViewById(R.id.tueImageStatus).setVisibility(View.GONE);
                        }
                    } else {
                        parentTableRow.findViewById(R.id.tueSmiliImage).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.tueTime).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.tueEatingMood).setVisibility(View.GONE);
                    }
                } else {
                    ((ImageView) parentTableRow.findViewById(R.id.tuesdayImage)).setImageResource(getImageresource(mealObject));
                }
                if (getCellColorResource(mealObject) != 0) {
                    (parentTableRow.findViewById(R.id.tueCell)).setBackgroundColor(getCellColorResource(mealObject));
                }
                break;
            case Calendar.WEDNESDAY:
                ((TextView) dataTable.findViewById(R.id.wed)).setText(weekDates[Calendar.WEDNESDAY]);
                if (parentTableRow.findViewById(R.id.wedImage) == null) {
                    ((ImageView) parentTableRow.findViewById(R.id.wedImageStatus)).setImageResource(getImageresource(mealObject));
                    if (mealObject.getEatingMoode(getMainActivity()) != null) {
                        ((ImageView) parentTableRow.findViewById(R.id.wedSmiliImage)).setImageResource(getSmiliImage(mealObject));
                        ((TextView) parentTableRow.findViewById(R.id.wedTime)).setText(mealObject.getEatTime());
                        ((TextView) parentTableRow.findViewById(R.id.wedEatingMood)).setText(mealObject.getComment());
                        if (mealObject.getType() == Meal.LOG_TYPE_UN_PLANED) {
                            ((TextView) parentTableRow.findViewById(R.id.wedEatingMood)).setText(mealObject.getComment());
                            parentTableRow.findViewById(R.id.wedImageStatus).setVisibility(View.GONE);
                        }
                        if (mealObject.getType() == Meal.LOG_TYPE_ACTIVITY) {
                            ((TextView) parentTableRow.findViewById(R.id.wedEatingMood)).setText(mealObject.getEatingMoode(getMainActivity()));
                            parentTableRow.findViewById(R.id.wedSmiliImage).setVisibility(View.GONE);
                            parentTableRow.findViewById(R.id.wedImageStatus).setVisibility(View.GONE);
                        }
                    } else {
                        parentTableRow.findViewById(R.id.wedSmiliImage).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.wedTime).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.wedEatingMood).setVisibility(View.GONE);
                    }
                } else {
                    ((ImageView) parentTableRow.findViewById(R.id.wedImage)).setImageResource(getImageresource(mealObject));
                }
                if (getCellColorResource(mealObject) != 0) {
                    (parentTableRow.findViewById(R.id.wedCell)).setBackgroundColor(getCellColorResource(mealObject));
                }
                break;
            case Calendar.THURSDAY:
                ((TextView) dataTable.findViewById(R.id.thu)).setText(weekDates[Calendar.THURSDAY]);
                if (parentTableRow.findViewById(R.id.thuImage) == null) {
                    ((ImageView) parentTableRow.findViewById(R.id.thuImageStatus)).setImageResource(getImageresource(mealObject));
                    if (mealObject.getEatingMoode(getMainActivity()) != null) {
                        ((ImageView) parentTableRow.findViewById(R.id.thuSmiliImage)).setImageResource(getSmiliImage(mealObject));
                        ((TextView) parentTableRow.findViewById(R.id.thuTime)).setText(mealObject.getEatTime());
                        ((TextView) parentTableRow.findViewById(R.id.thuEatingMood)).setText(mealObject.getComment());
                        if (mealObject.getType() == Meal.LOG_TYPE_UN_PLANED) {
                            ((TextView) parentTableRow.findViewById(R.id.thuEatingMood)).setText(mealObject.getComment());
                            parentTableRow.findViewById(R.id.thuImageStatus).setVisibility(View.GONE);
                        }
                        if (mealObject.getType() == Meal.LOG_TYPE_ACTIVITY) {
                            ((TextView) parentTableRow.findViewById(R.id.thuEatingMood)).setText(mealObject.getEatingMoode(getMainActivity()));
                            parentTableRow.findViewById(R.id.thuSmiliImage).setVisibility(View.GONE);
                            parentTableRow.findViewById(R.id.thuImageStatus).setVisibility(View.GONE);
                        }
                    } else {

                        parentTableRow.findViewById(R.id.thuSmiliImage).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.thuTime).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.thuEatingMood).setVisibility(View.GONE);
                    }
                } else {
                    ((ImageView) parentTableRow.findViewById(R.id.thuImage)).setImageResource(getImageresource(mealObject));
                }
                if (getCellColorResource(mealObject) != 0) {
                    (parentTableRow.findViewById(R.id.thuCell)).setBackgroundColor(getCellColorResource(mealObject));
                }
                break;
            case Calendar.FRIDAY:
                ((TextView) dataTable.findViewById(R.id.fri)).setText(weekDates[Calendar.FRIDAY]);
                if (parentTableRow.findViewById(R.id.friImage) == null) {
                    ((ImageView) parentTableRow.findViewById(R.id.friImageStatus)).setImageResource(getImageresource(mealObject));
                    if (mealObject.getEatingMoode(getMainActivity()) != null) {
                        ((ImageView) parentTableRow.findViewById(R.id.friSmiliImage)).setImageResource(getSmiliImage(mealObject));
                        ((TextView) parentTableRow.findViewById(R.id.friTime)).setText(mealObject.getEatTime());
                        ((TextView) parentTableRow.findViewById(R.id.friEatingMood)).setText(mealObject.getComment());
                        if (mealObject.getType() == Meal.LOG_TYPE_UN_PLANED) {
                            ((TextView) parentTableRow.findViewById(R.id.friEatingMood)).setText(mealObject.getComment());
                            parentTableRow.findViewById(R.id.friImageStatus).setVisibility(View.GONE);
                        }
                        if (mealObject.getType() == Meal.LOG_TYPE_ACTIVITY) {
                            ((TextView) parentTableRow.findViewById(R.id.friEatingMood)).setText(mealObject.getEatingMoode(getMainActivity()));
                            parentTableRow.findViewById(R.id.friSmiliImage).setVisibility(View.GONE);
                            parentTableRow.findViewById(R.id.friImageStatus).setVisibility(View.GONE);
                        }
                    } else {
                        parentTableRow.findViewById(R.id.friSmiliImage).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.friTime).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.friEatingMood).setVisibility(View.GONE);
                    }

                } else {
                    ((ImageView) parentTableRow.findViewById(R.id.friImage)).setImageResource(getImageresource(mealObject));
                }
                if (getCellColorResource(mealObject) != 0) {
                    (parentTableRow.findViewById(R.id.friCell)).setBackgroundColor(getCellColorResource(mealObject));
                }
                break;
            case Calendar.SATURDAY:
                ((TextView) dataTable.findViewById(R.id.sat)).setText(weekDates[Calendar.SATURDAY]);
                if (parentTableRow.findViewById(R.id.satImage) == null) {
                    ((ImageView) parentTableRow.findViewById(R.id.satImageStatus)).setImageResource(getImageresource(mealObject));
                    if (mealObject.getEatingMoode(getMainActivity()) != null) {
                        ((ImageView) parentTableRow.findViewById(R.id.satSmiliImage)).setImageResource(getSmiliImage(mealObject));
                        ((TextView) parentTableRow.findViewById(R.id.satTime)).setText(mealObject.getEatTime());
                        ((TextView) parentTableRow.findViewById(R.id.satEatingMood)).setText(mealObject.getComment());
                        if (mealObject.getType() == Meal.LOG_TYPE_UN_PLANED) {
                            ((TextView) parentTableRow.findViewById(R.id.satEatingMood)).setText(mealObject.getComment());
                            parentTableRow.findViewById(R.id.satImageStatus).setVisibility(View.GONE);
                        }
                        if (mealObject.getType() == Meal.LOG_TYPE_ACTIVITY) {
                            ((TextView) parentTableRow.findViewById(R.id.satEatingMood)).setText(mealObject.getEatingMoode(getMainActivity()));
                            parentTableRow.findViewById(R.id.satSmiliImage).setVisibility(View.GONE);
                            parentTableRow.findViewById(R.id.satImageStatus).setVisibility(View.GONE);
                        }
                    } else {
                        parentTableRow.findViewById(R.id.satSmiliImage).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.satTime).setVisibility(View.GONE);
                        parentTableRow.findViewById(R.id.satEatingMood).setVisibility(View.GONE);
                    }
                } else {
                    ((ImageView) parentTableRow.findViewById(R.id.satImage)).setImageResource(getImageresource(mealObject));
                }
                if (getCellColorResource(mealObject) != 0) {
                    (parentTableRow.findViewById(R.id.satCell)).setBackgroundColor(getCellColorResource(mealObject));
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // setLocale runs before the rebuild, so strings read during populateData come after it.
        // Both orientations rebuild the same way, any other orientation value leaves the table as
        // it was, and the date and time snapshot is not refreshed here.
        getMainActivity().setLocale();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            populateData();
            StrechTableCellsHeight(dataTable);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateData();
            StrechTableCellsHeight(dataTable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
