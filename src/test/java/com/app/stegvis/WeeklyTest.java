/*
 * Robolectric tests that write a breakfast log straight into the app database, open the weekly
 * screen and check its table, its detail and its mail action. Each test calls logBreakfast, then
 * openWeekly, then moves a Calendar in step with the swipes or the date picker so assertHeader can
 * compare year, week and Monday with it. Cells are found by resource name or id, indexed by
 * Calendar.DAY_OF_WEEK. The report test sends AsyncTask work to one single-thread executor so it
 * can wait for that work before reading the started intent and the PDF file.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.fragments.MyLogsDetailFragment;
import com.app.stegvis.fragments.MyLogsWeeklyStatsFragment;
import com.app.stegvis.fragments.WeeklyStatsDetailFragment;
import com.app.stegvis.fragments.WeeklyStatsPageFragment;
import com.app.stegvis.helpers.Utils;
import com.app.stegvis.infinitviewpager.InfinitViewPager;
import com.app.stegvis.models.Meal;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Jobs 11-13: the weekly table, its detail and the weekly PDF report. */
public class WeeklyTest extends AppTestCase {

    /**
     * Index 0 is empty so Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) indexes directly; Tuesday
     * (3) gives "tue", which dayView turns into an id name such as "tueTime".
     */
    private static final String[] DAY = {"", "sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    /**
     * Indexed like DAY; slot 0 is unused.
     */
    private static final int[] DAY_IMAGE = {0, R.id.sunImage, R.id.mondayImage, R.id.tuesdayImage,
            R.id.wedImage, R.id.thuImage, R.id.friImage, R.id.satImage};

    /** Job 11. */
    @Test
    public void weeklyTableShowsTheWeeksMealsSwipesAndPicksAWeek() {
        // Locale.GERMANY starts weeks on Monday and makes week 1 the first with at least four days
        // of the year, so WEEK_OF_YEAR and getWeekYear give the numbers the header is compared
        // with.
        Calendar week = Calendar.getInstance(Locale.GERMANY);
        // The same weekday column is read in every week shown, so today's log appears only in the
        // current week.
        int today = week.get(Calendar.DAY_OF_WEEK);
        logBreakfast(week);
        // No treatment start date is stored: the calendar still opens.
        openWeekly();
        assertHeader(week);
        assertEquals("tick_small", breakfastCell(today));

        InfinitViewPager pager = current().getView().findViewById(R.id.pager);
        // Item 2 is the next week; the Calendar is moved by the same amount before each header
        // check.
        swipe(pager, 2);
        week.add(Calendar.WEEK_OF_YEAR, 1);
        assertHeader(week);
        // The same weekday a week ahead has no log, so it shows the future picture instead of the
        // tick.
        assertEquals("timeline_future_small_invisible1", breakfastCell(today));
        // Two swipes back from next week land on last week, hence the move of minus two weeks.
        swipe(pager, 0);
        swipe(pager, 0);
        week.add(Calendar.WEEK_OF_YEAR, -2);
        assertHeader(week);
        assertEquals("timeline_past_small", breakfastCell(today));

        // Four weeks before today, reached through the date picker instead of by swiping.
        week.add(Calendar.WEEK_OF_YEAR, -3);
        pickDay(week);
        assertHeader(week);
    }

    /** Job 12. */
    @Test
    public void detailShowsTimeMoodAndSmileyAndGoesBack() {
        Calendar week = Calendar.getInstance(Locale.GERMANY);
        int today = week.get(Calendar.DAY_OF_WEEK);
        logBreakfast(week);
        openWeekly();
        click(R.id.detail);
        assertEquals(WeeklyStatsDetailFragment.class, current().getClass());
        assertHeader(week);
        // Child 1 is the breakfast row, the same row breakfastCell reads.
        View row = ((TableLayout) current().getView().findViewById(R.id.datesTable)).getChildAt(1);
        assertEquals("B", ((TextView) row.findViewById(R.id.mealName)).getText().toString());
        assertEquals("07:30", dayText(row, today, "Time"));
        // The detail writes the log's comment on the cell's text line.
        assertEquals("Porridge", dayText(row, today, "EatingMood"));
        // logBreakfast stores the HAPPY ordinal, which the detail shows as this smiley.
        assertEquals("emotion_3_small", imageName((ImageView) dayView(row, today, "SmiliImage")));
        assertEquals("tick_small", imageName((ImageView) dayView(row, today, "ImageStatus")));

        click(R.id.back);
        assertEquals(MyLogsWeeklyStatsFragment.class, current().getClass());
    }

    /**
     * Job 13: from the weekly table, then from its detail, on one worker thread as AsyncTask's
     * pool reuses it. Mon 29 Dec 2025 to Sun 4 Jan 2026 is week 1 of 2026.
     */
    @Test
    public void weeklyReportIsMailedAsPdfFromTableAndDetail() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tuesday 30 Dec 2025 falls in week 1 of 2026, so the header shows the week year 2026, not
        // the calendar year 2025.
        Calendar day = new GregorianCalendar(2025, Calendar.DECEMBER, 30);
        logBreakfast(day);
        String subject = "Weekly report v1, 2026";
        openWeekly();
        pickDay(day);
        assertEquals("2026", text(R.id.year));
        assertEquals("Week 1", text(R.id.week));
        // With one thread, the empty task that share submits can only finish after the report task
        // queued before it.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Mailed from the table the report has two pages, the table and the charts; from the
        // detail only the table.
        assertReportMailed(worker, subject, 2);
        assertUnwrittenReportNotMailed(worker, subject);
        click(R.id.detail);
        assertEquals("2026", text(R.id.year));
        assertReportMailed(worker, subject, 1);
        assertUnwrittenReportNotMailed(worker, subject);
        worker.shutdown();
    }

    /** The PDF has the table and, from the weekly table only, a page with the charts. */
    private void assertReportMailed(ExecutorService worker, String subject, int pages) throws Exception {
        share(worker);
        Intent mail = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri pdf = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", pdf.getScheme());
        assertEquals("com.app.stegvis.fileprovider", pdf.getAuthority());
        assertEquals("/external_files/" + subject + ".pdf", pdf.getPath());
        File file = new File(Environment.getExternalStorageDirectory(), subject + ".pdf");
        // ISO-8859-1 maps every byte to one char, so the binary PDF reads without decoding errors;
        // "/Count n" is the page count of its page tree.
        String content = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(content.startsWith("%PDF"));
        assertTrue(content.contains("/Count " + pages));
    }

    /** A report whose file can't be written mails nothing, not the earlier file either. */
    private void assertUnwrittenReportNotMailed(ExecutorService worker, String subject) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), subject + ".pdf");
        // delete must succeed because the previous share wrote the file; a directory of the same
        // name then makes writing the report fail.
        assertTrue(file.delete() && file.mkdir());
        share(worker);
        assertNull(nextStarted(activity));
        // Removes the directory so the next report can write its file.
        assertTrue(file.delete());
    }

    private void share(ExecutorService worker) throws Exception {
        // Runs AsyncTask background work on worker instead of Robolectric's own executor.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        click(R.id.mail);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Waits, for at most 60 seconds, until the work queued before this empty task is done.
        worker.submit(() -> { }).get(60, TimeUnit.SECONDS);
        // Runs what the finished task posted to the main looper, where the dialog is closed and
        // the mail intent started.
        idle();
        assertFalse(progress.isShowing());
    }

    private void openWeekly() {
        startMain();
        navigate(R.id.weekly);
        assertEquals(MyLogsWeeklyStatsFragment.class, current().getClass());
    }

    private void pickDay(Calendar day) {
        click(R.id.timeCalendar);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and updateDate both count months from 0, so the month passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    /** Breakfast on the given day, stored as the meal log screen stores an "ok" log. */
    private static void logBreakfast(Calendar day) {
        StegVisDatabase db = StegVisDatabase.getInstance(app());
        // Copies the first meal of the meals table, the row named "B" in the tables checked.
        Meal meal = new Meal(db.getMealsTable().getObjectsList().get(0));
        meal.setDate(Utils.convertDate(day.getTime(), "dd-MM-yyyy"));
        meal.setEatTime("07:30");
        meal.setEatingMoode("1");
        meal.setSmiliImageResourceId(MyLogsDetailFragment.EmojiList.HAPPY.ordinal());
        meal.setComment("Porridge");
        meal.setType(Meal.LOG_TYPE_OK);
        db.getLogsTable().insert(meal);
    }

    /** The week's year, week number and Monday (d/M) above the table. */
    private void assertHeader(Calendar week) {
        // getWeekYear, not YEAR: for 30 Dec 2025 it gives 2026, as the header shows.
        assertEquals("" + week.getWeekYear(), text(R.id.year));
        assertEquals("Week " + week.get(Calendar.WEEK_OF_YEAR), text(R.id.week));
        Calendar monday = (Calendar) week.clone();
        // Setting Monday stays within the same Monday-first week: Sunday 4 Jan 2026 becomes Monday
        // 29 Dec 2025, shown as "29/12".
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // The weekly screen holds its tables in pager pages, while the detail has the table in its
        // own view.
        View table = current() instanceof MyLogsWeeklyStatsFragment ? centreTable() : current().getView();
        assertEquals(Utils.convertDate(monday.getTime(), "d/M"),
                ((TextView) table.findViewById(R.id.monday)).getText().toString());
    }

    private TableLayout centreTable() {
        for (Fragment page : current().getChildFragmentManager().getFragments()) {
            // The page at position 1 is the one on screen; the others are off to either side.
            if (((WeeklyStatsPageFragment) page).getPosition() == 1) {
                return page.getView().findViewById(R.id.datesTable);
            }
        }
        throw new AssertionError("no centre page");
    }

    /** The status picture of the breakfast row on the given weekday. */
    private String breakfastCell(int day) {
        View row = centreTable().getChildAt(1);
        assertEquals("B", ((TextView) row.findViewById(R.id.mealName)).getText().toString());
        return imageName((ImageView) row.findViewById(DAY_IMAGE[day]));
    }

    private static View dayView(View row, int day, String name) {
        return row.findViewById(app().getResources().getIdentifier(DAY[day] + name, "id", app().getPackageName()));
    }

    private static String dayText(View row, int day, String name) {
        return ((TextView) dayView(row, day, name)).getText().toString();
    }

    private static String imageName(ImageView image) {
        // Robolectric records the resource id a drawable was made from; its entry name gives a
        // value such as "tick_small".
        return app().getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** A swipe to page 0 or 2 that settles: the scroller runs out and the pager goes idle. */
    private static void swipe(InfinitViewPager pager, int page) {
        pager.setCurrentItem(page, true);
        // Lets a second of animation time pass on the main looper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first call finishes the scroll; the second sees it done so the pager can settle and
        // go idle.
        pager.computeScroll();
        pager.computeScroll();
        // Runs what settling posted, such as the new pages and header.
        idle();
    }
}
