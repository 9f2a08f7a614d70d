/*
 * Robolectric tests of the overview screen and of the pie figures that BaseController computes.
 * Logs are inserted directly, built from the first planned meal and dated relative to the first
 * day of last week as the device's calendar counts weeks, so results do not depend on the weekday
 * the tests run. The first test reads each chart's day count by reflection on achartengine's
 * GraphicalView and sets a custom range through the two date pickers, checking that it lands in
 * graph_start_date and graph_end_date. The other tests call BaseController directly for the
 * percentage and for the picture chosen at each threshold.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.stegvis.controller.BaseController;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.fragments.OverviewFragment;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.models.Meal;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

/** Job 14: the overview's charts and last week's share of logged meals, and the pie rules. */
public class OverviewTest extends AppTestCase {

    @Test
    public void overviewShowsLastWeekTheChosenRangeAndTheShareLogged() throws Exception {
        Calendar day = lastWeekStart();
        // Three ok logs fall on days 0, 2 and 4 of last week.
        for (int i = 0; i < 3; i++, day.add(Calendar.DAY_OF_YEAR, 2)) {
            log(day, Meal.LOG_TYPE_OK);
        }
        startMain();
        navigate(R.id.overview);
        assertEquals(OverviewFragment.class, current().getClass());
        assertEquals(7, chartDays(R.id.lastWeekConatiner));
        // Three of the 42 planned meals is 7.14%, shown as 7%.
        assertEquals("7%", text(R.id.pie_char_percentage_text_view));
        assertEquals("You logged 7% of your planned meals last week.", text(R.id.pie_chart_text_text_view));
        Bitmap pie = ((BitmapDrawable) ((ImageView) current().getView().findViewById(R.id.pie_chart_image_view)).getDrawable()).getBitmap();
        // 7% falls in the lowest band, which maps to picture statistikprisma_5.
        assertEquals("statistikprisma_5", name(pie));

        // The range from ten days back to three days back, both days included, is 8 days, which is
        // the count the range chart must show.
        String start = pick(R.id.start_time_calendar, -10);
        String end = pick(R.id.end_time_calendar, -3);
        assertEquals(start, prefs().getString("graph_start_date", null));
        assertEquals(end, prefs().getString("graph_end_date", null));
        assertEquals(8, chartDays(R.id.totalConatiner));
    }

    @Test
    public void pieShareCountsOkAndNotOkLogsOfLastWeekOnly() {
        Calendar day = lastWeekStart();
        // The first day of last week counts. The day before it is outside, the last day of the
        // week counts only its not-ok log, and the next day is outside again; unplanned and
        // activity logs are not counted. That leaves 2, and 2/42 is 4.76% yet gives 4, so the
        // share is truncated, not rounded.
        log(day, Meal.LOG_TYPE_OK);
        day.add(Calendar.DAY_OF_YEAR, -1);
        log(day, Meal.LOG_TYPE_OK);
        day.add(Calendar.DAY_OF_YEAR, 7);
        log(day, Meal.LOG_TYPE_NOT_OK);
        log(day, Meal.LOG_TYPE_UN_PLANED);
        log(day, Meal.LOG_TYPE_ACTIVITY);
        day.add(Calendar.DAY_OF_YEAR, 1);
        log(day, Meal.LOG_TYPE_OK);
        // 2 of 42 planned meals
        assertEquals(4, BaseController.getInstance(app()).getPieChartPercentage());
    }

    @Test
    public void piePictureThresholds() {
        // The pairs fix each edge: 100 gives picture 0, 81 and 99 picture 1, 61 and 80 picture 2,
        // 41 and 60 picture 3, 21 and 40 picture 4, and 20 picture 5.
        assertEquals("statistikprisma_1 statistikprisma_0", pies(99, 100));
        assertEquals("statistikprisma_2 statistikprisma_1", pies(80, 81));
        assertEquals("statistikprisma_3 statistikprisma_2", pies(60, 61));
        assertEquals("statistikprisma_4 statistikprisma_3", pies(40, 41));
        assertEquals("statistikprisma_5 statistikprisma_4", pies(20, 21));
    }

    private static String pies(int below, int above) {
        BaseController controller = BaseController.getInstance(app());
        return name(controller.getPieChartImage(below)) + " " + name(controller.getPieChartImage(above));
    }

    private static String name(Bitmap bitmap) {
        // The name is that of the drawable resource the bitmap was decoded from, as Robolectric
        // recorded it.
        return app().getResources().getResourceEntryName(shadowOf(bitmap).getCreatedFromResId());
    }

    /** First day of last week, as the device's calendar counts weeks. */
    private static Calendar lastWeekStart() {
        // Going back a week and then setting DAY_OF_WEEK to the first day stays in that week. With
        // Monday first and today Thursday, the result is last week's Monday.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.WEEK_OF_YEAR, -1);
        day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
        return day;
    }

    private static void log(Calendar day, int type) {
        StegVisDatabase db = StegVisDatabase.getInstance(app());
        // Each log is built from the first planned meal and keeps that meal's fields. Only the
        // date, time, mood and type set below differ.
        Meal meal = new Meal(db.getMealsTable().getObjectsList().get(0));
        meal.setDate(Utils.convertDate(day.getTime(), "dd-MM-yyyy"));
        meal.setEatTime("07:30");
        meal.setEatingMoode("1");
        meal.setType(type);
        db.getLogsTable().insert(meal);
    }

    /** Picks today + offset days in the date picker the button opens; returns it as stored. */
    private String pick(int button, int offset) {
        click(current().getView().findViewById(button));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker may clamp the date, but the returned string is the day asked for, so the
        // preference checks also confirm that no clamping happened.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        return Utils.convertDate(day.getTime(), "dd-MM-yyyy");
    }

    /** The days in the one chart the container shows. */
    private int chartDays(int container) throws Exception {
        ViewGroup box = current().getView().findViewById(container);
        // The container must hold exactly one chart view.
        assertEquals(1, box.getChildCount());
        // GraphicalView keeps its dataset private, so reflection reads it; the first series has
        // one item per day shown.
        Field dataset = GraphicalView.class.getDeclaredField("dataset");
        dataset.setAccessible(true);
        return ((XYMultipleSeriesDataset) dataset.get(box.getChildAt(0))).getSeriesAt(0).getItemCount();
    }
}
