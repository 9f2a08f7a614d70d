/*
 * Keeps one shared instance that serves meal logs to the screens, builds charts and computes a
 * weekly score. Each day's logs are merged with the meals table, so every meal appears either as
 * its log or as an unlogged copy dated that day, and the result is sorted by time. The refresh
 * methods fill two caches: three days around the selected date, and three weeks around the weekly
 * calendar. Each refresh closes the database after its reads. The chart methods hand date ranges
 * to ChartController, and the score counts normal logs over the previous week and picks one of six
 * images for it.
 */
package com.app.stegvis.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.app.stegvis.R;
import com.app.stegvis.commans.Config;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.models.Meal;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.achartengine.GraphicalView;

public class BaseController {

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    /**
     * Created lazily and handed out as the same object, so a caller that moves it changes the day
     * the next daily refresh loads.
     */
    private Calendar selectedCalender;
    private StegVisDatabase stegVisDatabase;
    /**
     * Key 0 is the day before the selected date, 1 the selected date, 2 the day after.
     */
    private SparseArray<ArrayList<Meal>> mealLogsDailyCache;
    /**
     * Keys 0, 1 and 2 are the previous, current and next week. Each inner array is keyed by the
     * Calendar.SUNDAY..SATURDAY constants, 1 to 7.
     */
    private SparseArray<SparseArray<ArrayList<Meal>>> mealLogsWeeklyCache;
    private File imageFile;
    private Context context;
    private static BaseController controller;
    private ArrayList<Meal> mealsTableCache;
    /**
     * Eight slots so the Calendar day constants 1 to 7 index it directly; slot 0 stays unused.
     */
    private String[] weekDates;
    private Calendar weeklyCalendar;

    public Calendar getWeeklyCalendar() {
        return weeklyCalendar;
    }

    /**
     * The year that weeklyCalendar's week belongs to, which its WEEK_OF_YEAR counts in: the year of
     * the week's Thursday, as its weeks run from Monday with four days in the first.
     */
    public int getWeeklyCalendarYear() {
        // Works on a clone, so moving to Thursday leaves the shared weeklyCalendar where it is.
        Calendar thursday = (Calendar) weeklyCalendar.clone();
        thursday.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        return thursday.get(Calendar.YEAR);
    }

    public SparseArray<SparseArray<ArrayList<Meal>>> getMealLogsWeeklyCache() {
        return mealLogsWeeklyCache;
    }

    public SparseArray<ArrayList<Meal>> getMealLogsCache() {
        return mealLogsDailyCache;
    }

    /**
     * The first caller's Context is kept for the life of the instance and used for resources and
     * charts.
     */
    private BaseController(Context context) {
        this.context = context;
        stegVisDatabase = StegVisDatabase.getInstance(context);
        mealLogsDailyCache = new SparseArray<ArrayList<Meal>>();
        mealLogsWeeklyCache = new SparseArray<SparseArray<ArrayList<Meal>>>();
        mealsTableCache = stegVisDatabase.getMealsTable().getObjectsList();
        weekDates = new String[8];
        weeklyCalendar = Calendar.getInstance(Locale.GERMANY);
    }

    public static BaseController getInstance(Context context) {
        // Later calls ignore their Context argument and return the first instance.
        if (controller == null)
            controller = new BaseController(context);
        return controller;
    }

    public Calendar getSelectedCalender() {
        if (selectedCalender == null) {
            selectedCalender = Calendar.getInstance();
        }
        return selectedCalender;
    }

    public void refreshMealDailyLogsCache() {
        mealLogsDailyCache.clear();
        // A copy of the selected date, so the day steps below leave selectedCalender untouched.
        Calendar cal = Calendar.getInstance();
        cal.setTime(getSelectedCalender().getTime());
        String currentDate = Utils.convertDate(cal.getTime(),
                "dd-MM-yyyy");
        cal.add(Calendar.DAY_OF_YEAR, -1);
        String startDate = Utils.convertDate(cal.getTime(),
                "dd-MM-yyyy");
        // +2 from the day before lands on the day after. For a selected day N, the keys hold N-1,
        // N and N+1.
        cal.add(Calendar.DAY_OF_YEAR, +2);
        String endDate = Utils.convertDate(cal.getTime(),
                "dd-MM-yyyy");
        mealLogsDailyCache.append(0, getLogs(startDate, true));
        mealLogsDailyCache.append(1, getLogs(currentDate, true));
        mealLogsDailyCache.append(2, getLogs(endDate, true));
        stegVisDatabase.close();
    }

    public void refreshMealWeeklyLogsCache() {
        mealLogsWeeklyCache.clear();
        // Uses the German locale so that setting DAY_OF_WEEK resolves within a Monday-to-Sunday
        // week. Setting SUNDAY therefore gives the week's last day, which means inner key 1 holds
        // the Sunday after that week's Saturday.
        Calendar cal = Calendar.getInstance(Locale.GERMANY);

        cal.setTime(getWeeklyCalendar().getTime());
        // One week back from weeklyCalendar. The +1 steps below then reach the current and the
        // next week, because setting the day leaves cal in the same week.
        cal.add(Calendar.WEEK_OF_MONTH, -1);
        SparseArray<ArrayList<Meal>> previousWeek = new SparseArray<ArrayList<Meal>>();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            cal.set(Calendar.DAY_OF_WEEK, i);
            previousWeek.append(i, getLogs(Utils.convertDate(cal.getTime(), "dd-MM-yyyy"), true));
        }

        mealLogsWeeklyCache.append(0, previousWeek);

        cal.add(Calendar.WEEK_OF_MONTH, +1);
        SparseArray<ArrayList<Meal>> currentWeek = new SparseArray<ArrayList<Meal>>();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            cal.set(Calendar.DAY_OF_WEEK, i);
            currentWeek.append(i, getLogs(Utils.convertDate(cal.getTime(), "dd-MM-yyyy"), true));
            // Only the current week gets display labels, written in the format Config gives for
            // this context.
            weekDates[i] = Utils.convertDate(cal.getTime(),
                    Config.getWeeklyDateFormat(context));
        }
        mealLogsWeeklyCache.append(1, currentWeek);

        cal.add(Calendar.WEEK_OF_MONTH, +1);
        SparseArray<ArrayList<Meal>> nextWeek = new SparseArray<ArrayList<Meal>>();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            cal.set(Calendar.DAY_OF_WEEK, i);
            nextWeek.append(i, getLogs(Utils.convertDate(cal.getTime(), "dd-MM-yyyy"), true));
        }
        mealLogsWeeklyCache.append(2, nextWeek);
        stegVisDatabase.close();
    }

    public String[] getWeekDates() {
        return weekDates;
    }

    /**
     * Returns the logs of one day plus an unlogged copy of every meal not yet logged that day. The
     * meals table is re-read on each call. If sortByTime is true, it is sorted with sortMeal.
     */
    public ArrayList<Meal> getLogs(String dateString, boolean sortByTime) {
        ArrayList<Meal> currenLogs = stegVisDatabase.getLogsTable().getAllLogsAtDate(
                dateString);
        mealsTableCache = stegVisDatabase.getMealsTable().getObjectsList();
        // Adds unlogged meal copies to currenLogs in place, so the list returned holds both logs
        // and placeholders.
        mergeLogDataWithMeals(dateString, mealsTableCache, currenLogs);
        if (sortByTime)
            sortMeal(currenLogs);
        return currenLogs;
    }

    public StegVisDatabase getStegVisDatabase() {
        return stegVisDatabase;
    }

    /**
     * logList.contains relies on Meal.equals to decide whether a meal already has a log. Only
     * meals with no match get a copy with the date set. The mealsList entries themselves are not
     * changed.
     */
    public void mergeLogDataWithMeals(String date, ArrayList<Meal> mealsList, ArrayList<Meal> logList) {

        for (Meal meal : mealsList) {
            if (!logList.contains(meal)) {
                Meal tempMeal = new Meal(meal);
                tempMeal.setDate(date);
                logList.add(tempMeal);
            }
        }
    }

    public void sortMeal(ArrayList<Meal> list) {
        // A new formatter for each sort, captured by the comparator below.
        final SimpleDateFormat dateformate = new SimpleDateFormat("HH:mm");
        Collections.sort(list, new Comparator<Meal>() {
            public int compare(Meal meal1, Meal meal2) {
                String time1 = null;
                String time2 = null;

                // A meal with no eat time is placed by its end time instead. For example, an eat
                // time of "07:30" sorts before an end time of "12:00".
                if (meal1.getEatTime() == null || meal1.getEatTime().isEmpty())
                    time1 = meal1.getEndTime();
                else
                    time1 = meal1.getEatTime();

                if (meal2.getEatTime() == null || meal2.getEatTime().isEmpty())
                    time2 = meal2.getEndTime();
                else
                    time2 = meal2.getEatTime();

                try {
                    return dateformate.parse(time1).compareTo(
                            dateformate.parse(time2));
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A time that cannot be parsed as HH:mm compares equal to the other one.
                    return 0;
                }
            }
        });
    }

    public GraphicalView getWeekGraph() {
        ChartController chartController = new ChartController(context);
        Calendar from = Calendar.getInstance();
        // Steps back one week, then goes to the first day of that week in the default locale. The
        // end date repeats this and adds six days, so the range covers the whole previous week.
        from.add(Calendar.WEEK_OF_MONTH, -1);
        from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        Calendar to = Calendar.getInstance();
        to.add(Calendar.WEEK_OF_MONTH, -1);
        to.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        to.add(Calendar.DAY_OF_WEEK, 6);
        return chartController.createChart(from, to);
    }

    public GraphicalView getGraphFromDate(Calendar from) {
        ChartController chartController = new ChartController(context);
        // The chart runs from the given date to the present moment.
        return chartController.createChart(from, Calendar.getInstance());
    }

    public GraphicalView getGraphFromDate(Calendar from, Calendar to) {
        ChartController chartController = new ChartController(context);
        return chartController.createChart(from, to);
    }

    public int getPieChartPercentage() {

        Calendar from = Calendar.getInstance();
        from.add(Calendar.WEEK_OF_MONTH, -1);
        from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        Calendar to = Calendar.getInstance();
        to.add(Calendar.WEEK_OF_MONTH, -1);
        to.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        to.add(Calendar.DAY_OF_WEEK, 6);

        float normalLogCount = getWeekMealsCount(from, to, Meal.LOG_TYPE_NORMAL);
        // Float division of the previous week's normal logs by 7 × 6 = 42. For example, 21 logs
        // give 21 / 42 × 100 = 50; the cast truncates any fraction.
        return (int) (normalLogCount / (7 * 6f) * 100);
    }

    public Bitmap getPieChartImage(int perecntage) {
        Bitmap bitmap;
        // The cut-offs are: 100 or more gives image _0, 81–99 gives _1, 61–80 gives _2, 41–60
        // gives _3, 21–40 gives _4, and 20 or less gives _5. A score of 50 picks _3.
        if (perecntage >= 100)
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.statistikprisma_0);
        else if (perecntage > 80)
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.statistikprisma_1);
        else if (perecntage > 60)
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.statistikprisma_2);
        else if (perecntage > 40)
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.statistikprisma_3);
        else if (perecntage > 20)
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.statistikprisma_4);
        else
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.statistikprisma_5);
        return bitmap;
    }

    public int getWeekMealsCount(Calendar from, Calendar to, int logType) {
        Calendar day = Calendar.getInstance();
        day.setTime(from.getTime());
        int count = 0;
        // Inclusive of both ends: it steps one day at a time from `from` until it passes `to`,
        // summing each day's count of the given type.
        while (!day.after(to)) {
            String date = new SimpleDateFormat("dd-MM-yyyy").format(day
                    .getTime());
            count = count
                    + BaseController
                    .getInstance(context)
                    .getStegVisDatabase()
                    .getLogsTable()
                    .getCountOfLogsAtDateOfType(
                            date, logType);

            day.add(Calendar.DAY_OF_YEAR, +1);

        }
        return count;
    }
}
