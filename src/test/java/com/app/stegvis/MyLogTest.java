/*
 * Robolectric tests of the My Log screens. These cover the day list that merges the meal plan with
 * stored logs, the day pager and the date-picker calendar, the detail screen that logs a planned
 * meal with mood, emoji, time, comment and picture, and removal of an entry. Logs are seeded
 * straight into the logs table with log() before startMain, so the first list shown already holds
 * them. Rows come from rowViews, which reads the adapter of the list that StartTest.todaysList
 * finds in the current fragment; rows() then reduces each row to its time plus, for a single
 * logged time, its status name. Every date is today shifted by a signed number of days through
 * calendar() and day().
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.stegvis.database.MyLogsTable;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.fragments.CreateEatingEntryFragment;
import com.app.stegvis.fragments.MyLogsDetailFragment;
import com.app.stegvis.models.Meal;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 6, 7 and 10: My Log's day list, days and calendar; logging a planned meal; pictures on a log. */
public class MyLogTest extends AppTestCase {

    @Test
    public void myLogMergesPlanAndLogsByTimeAndSwipesDays() {
        // Seeded logs: meal 2 ok at 09:00 and an entry with meal id 0 and type 3 at 13:00 today,
        // plus meal 1 at 07:30 yesterday with mood "0", which shows as not ok.
        log(day(0), 2, "09:00", 1, "1", null);
        log(day(0), 0, "13:00", 3, "", null);
        log(day(-1), 1, "07:30", 2, "0", null);
        startMain();
        // Today's list shows the 09:00 log in place of meal 2's span. The 13:00 entry, which has
        // no plan span, comes ahead of lunch's 12:00-14:00 span, and the other spans stay as
        // planned.
        assertEquals("Today", text(R.id.dateTitle));
        assertEquals(Arrays.asList("07:00-08:00", "09:00 ok", "13:00 unplanned", "12:00-14:00", "15:00-16:00",
                "18:00-19:00", "21:00-22:00"), rows());

        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.pager);
        // Swiping to page 0 goes one day back. Yesterday shows meal 1's 07:30 log instead of its
        // span, while meal 2 keeps its 10:00-11:00 span and today's logs are absent.
        swipe(pager, 0);
        assertEquals("Yesterday", text(R.id.dateTitle));
        assertEquals(Arrays.asList("07:30 notok", "10:00-11:00", "12:00-14:00", "15:00-16:00", "18:00-19:00",
                "21:00-22:00"), rows());
        // Each swipe to page 2 goes one day forward, so two swipes reach tomorrow from yesterday.
        // Nothing is logged there, leaving the six planned spans.
        swipe(pager, 2);
        swipe(pager, 2);
        assertEquals("Tomorrow", text(R.id.dateTitle));
        assertEquals(6, rows().size());
    }

    @Test
    public void calendarPicksADayBetweenTreatmentStartAndToday() {
        // With treatment started ten days ago, the picker's range is expected to run from that
        // date to today.
        prefs().edit().putString("start_treatment_date", day(-10)).commit();
        log(day(-4), 1, "07:15", 1, "1", null);
        startMain();
        click(current().getView().findViewById(R.id.timeCalendar));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        // Dates outside the range are clamped. Fifteen days back gives the start, three days ahead
        // gives today and twelve days back gives the start again, while four days back is kept.
        pick(picker, -15);
        assertEquals(day(-10), picked(picker));
        pick(picker, 3);
        assertEquals(day(0), picked(picker));
        pick(picker, -12);
        assertEquals(day(-10), picked(picker));
        pick(picker, -4);
        assertEquals(day(-4), picked(picker));
        // Confirming titles the screen with the date in d MMM yyyy form and loads that day's 07:15
        // log as the first row.
        click(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals(new SimpleDateFormat("d MMM yyyy").format(calendar(-4).getTime()), text(R.id.dateTitle));
        assertEquals("07:15 ok", rows().get(0));
    }

    @Test
    public void calendarWithNoStartDateStoredReachesBackTo2014() {
        // Without start_treatment_date the picker's minimum is 1 January 2014, so a June 2013 date
        // is raised to it.
        startMain();
        click(current().getView().findViewById(R.id.timeCalendar));
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        picker.updateDate(2013, Calendar.JUNE, 1);
        assertEquals("01-01-2014", picked(picker));
    }

    @Test
    public void loggingAPlannedMealStoresItAsOkOrNotOk() {
        startMain();
        // Position 0 is breakfast, meal id 1, and opens the detail screen for logging a planned
        // meal.
        open(0);
        View detail = current().getView();
        ((Spinner) detail.findViewById(R.id.my_logs_moods_spinner)).setSelection(2);
        snapToHappy();
        click(detail.findViewById(R.id.time_button_my_logs_detail));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        click(time.getButton(TimePickerDialog.BUTTON_POSITIVE));
        ((EditText) detail.findViewById(R.id.comment_my_logs_detail)).setText(" Porridge ");
        // The comment is typed with spaces around it and comes back trimmed as "Porridge".
        click(detail.findViewById(R.id.save_button_my_logs));

        // Position 2 is lunch, meal id 3, saved untouched so that the screen's defaults are
        // stored.
        open(2);
        click(current().getView().findViewById(R.id.save_button_my_logs));

        List<Meal> logs = table().getAllLogsAtDate(day(0));
        // Breakfast is expected first and lunch second. Breakfast, with mood 2, is stored as not
        // ok; lunch, left at the defaults, gets mood "1" and ok.
        assertEquals(2, logs.size());
        Meal breakfast = logs.get(0);
        assertEquals(1, breakfast.getMealId());
        assertEquals(Meal.LOG_TYPE_NOT_OK, breakfast.getType());
        assertEquals("09:05", breakfast.getEatTime());
        assertEquals("2", breakfast.getEatingMoodeUnconverted());
        // The emoji is stored as its EmojiList ordinal, not as a drawable id, and the row maps it
        // back to emotion_3.
        assertEquals(MyLogsDetailFragment.EmojiList.HAPPY.ordinal(), breakfast.getSmiliImageResourceId());
        assertEquals("Porridge", breakfast.getComment());
        assertEquals(3, logs.get(1).getMealId());
        assertEquals(Meal.LOG_TYPE_OK, logs.get(1).getType());
        assertEquals("1", logs.get(1).getEatingMoodeUnconverted());

        // The rows are rebuilt from the stored logs, so they show the chosen 09:05 time, the mood
        // text and the status and emoji icons.
        View row = row("Breakfast");
        assertEquals("09:05", ((TextView) row.findViewById(R.id.myLogsTime)).getText().toString());
        assertEquals("I ate too much", ((TextView) row.findViewById(R.id.myLogsMood)).getText().toString());
        assertEquals(R.drawable.timeline_notok, icon(row, R.id.myLogsStatus));
        assertEquals(R.drawable.emotion_3, icon(row, R.id.myLogsSmili));
        assertEquals(R.drawable.timeline_ok, icon(row("Lunch"), R.id.myLogsStatus));
    }

    /** The centre of a screen of odd width falls on half a pixel. */
    @Test
    @Config(qualifiers = "w321dp")
    public void theMoodSnappedToTheCentreIsSavedOnAnOddWidthScreen() {
        startMain();
        open(0);
        // The scroll is the same 70 pixels as on the default width; only the screen width differs,
        // and HAPPY must still be chosen.
        snapToHappy();
        click(current().getView().findViewById(R.id.save_button_my_logs));
        assertEquals(MyLogsDetailFragment.EmojiList.HAPPY.ordinal(), table().getAllLogsAtDate(day(0)).get(0).getSmiliImageResourceId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesComeFromCameraOrGalleryAfterPermissions() throws Exception {
        startMain();
        open(0);
        View detail = current().getView();
        ImageView preview = (ImageView) detail.findViewById(R.id.preview_image_view);
        // The camera button asks for permissions, CAMERA among them. Robolectric also queues the
        // request as a started activity with the same request code, and reading it here leaves the
        // later null check to see only what the results start.
        click(detail.findViewById(R.id.camera_button_image_view));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.CAMERA));
        assertEquals(request.requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // An interrupted request (empty results) grants nothing and asks no more.
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        idle();
        // Empty results start no camera and show the permissionRequired alert.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(app().getString(R.string.permissionRequired),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Granting in the shadow application and then reporting GRANTED for every requested
        // permission lets the camera intent start.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The last segment of the output Uri names the file the app expects in the Stegvis folder
        // of external storage. A 40x30 red PNG is written there before RESULT_OK is reported.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(new File(Environment.getExternalStorageDirectory(), "Stegvis"), output.getLastPathSegment());
        writeImage(photo, 40, 30);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        // The written file is red everywhere, yet the shown bitmap keeps its 40-pixel width, comes
        // out fully transparent at the top-left pixel and stays red at the centre (20, 15).
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(Color.RED, shown.getPixel(20, 15));

        ViewGroup root = (ViewGroup) detail;
        int children = root.getChildCount();
        // Tapping the preview adds one zoomed ImageView with the same 40-pixel bitmap as the
        // root's last child. Tapping the zoomed view removes it again.
        click(preview);
        assertEquals(children + 1, root.getChildCount());
        ImageView zoomed = (ImageView) root.getChildAt(children);
        assertEquals(40, ((BitmapDrawable) zoomed.getDrawable()).getBitmap().getWidth());
        click(zoomed);
        assertEquals(children, root.getChildCount());

        // For the gallery path, the pick intent's result carries this 24x24 file's Uri as data,
        // and the preview switches to it.
        File picked = new File(app().getCacheDir(), "picked.png");
        writeImage(picked, 24, 24);
        click(detail.findViewById(R.id.folder_button_image_view));
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        assertEquals(24, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        // A text file is not an image. The app shows generic_failure and keeps the previous
        // 24-pixel preview.
        click(detail.findViewById(R.id.folder_button_image_view));
        gallery = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app().getCacheDir(), "notes.txt"))));
        idle();
        assertEquals(app().getString(R.string.generic_failure),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(24, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        click(detail.findViewById(R.id.save_button_my_logs));
        // The log keeps the absolute path of the picked gallery file as its image path.
        assertEquals(picked.getAbsolutePath(), table().getAllLogsAtDate(day(0)).get(0).getImagePath());
    }

    @Test
    public void removingAnEntryRemovesItsPicture() throws Exception {
        // The picture in the app's external files is attached to a meal-id-0, type-3 entry at
        // 00:01, which makes it today's first row.
        File picture = new File(app().getExternalFilesDir(null), "apple.jpg");
        writeImage(picture, 10, 10);
        log(day(0), 0, "00:01", 3, "", picture.getAbsolutePath());
        startMain();
        open(0);
        // Opening this entry gives CreateEatingEntryFragment rather than the planned-meal detail.
        assertEquals(CreateEatingEntryFragment.class, current().getClass());
        click(current().getView().findViewById(R.id.text_view_remove_create_eating_entry));
        // Confirming the removal alert deletes both the image file and the log.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(picture.exists());
        assertTrue(table().getAllLogsAtDate(day(0)).isEmpty());
    }

    @Test
    public void mealsOfTheDayArePastOrFutureByDateThenTime() {
        // With a start of 00:00 the first meal has already begun whenever the test runs, so today
        // it is shown as past.
        Meal early = StegVisDatabase.getInstance(app()).getMealsTable().getObjectsList().get(0);
        early.setStartTime("00:00");
        StegVisDatabase.getInstance(app()).getMealsTable().update(early);
        startMain();
        assertEquals("a time passed today", R.drawable.timeline_past, icon(rowViews().get(0), R.id.myLogsStatus));
        ViewPager pager = (ViewPager) current().getView().findViewById(R.id.pager);
        // Tomorrow even the first meal is future. Two swipes back from there reach yesterday,
        // where even the last row, index 5, is past.
        swipe(pager, 2);
        assertEquals("tomorrow", R.drawable.timeline_future, icon(rowViews().get(0), R.id.myLogsStatus));
        swipe(pager, 0);
        swipe(pager, 0);
        assertEquals("yesterday", R.drawable.timeline_past, icon(rowViews().get(5), R.id.myLogsStatus));
    }

    // ---- helpers ----

    private static MyLogsTable table() {
        return StegVisDatabase.getInstance(app()).getLogsTable();
    }

    private static Calendar calendar(int days) {
        // The result is today shifted by a signed number of days, keeping the current time of day;
        // for example -1 is yesterday at this moment.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar;
    }

    private static String day(int days) {
        // Dates use dd-MM-yyyy, the form these tests store in logs and in start_treatment_date.
        return new SimpleDateFormat("dd-MM-yyyy").format(calendar(days).getTime());
    }

    private static void log(String date, long mealId, String time, int type, String mood, String image) {
        // Meal id 0 leaves the meal name null. Any other id names the meal by the id less one as
        // text, so id 2 gives "1".
        Meal meal = new Meal();
        meal.setDate(date);
        meal.setMealId(mealId);
        meal.setMealName(mealId == 0 ? null : String.valueOf(mealId - 1));
        meal.setEatTime(time);
        meal.setType(type);
        meal.setEatingMoode(mood);
        meal.setImagePath(image);
        table().insert(meal);
    }

    /** The rows of the selected day's list. */
    private List<View> rowViews() {
        ListView list = StartTest.todaysList(current());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // No recycled view is passed, so rows beyond the visible ones are built too.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Each row's time; a logged row (one time, not a span) adds its status icon's name. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews()) {
            String time = ((TextView) row.findViewById(R.id.myLogsTime)).getText().toString();
            String status = app().getResources().getResourceEntryName(icon(row, R.id.myLogsStatus));
            // A time with a dash is a plan span and gets no status. A row at 09:00 with the
            // timeline_ok icon becomes "09:00 ok".
            rows.add(time.contains("-") ? time : time + " " + status.replace("timeline_", ""));
        }
        return rows;
    }

    private View row(String title) {
        for (View row : rowViews()) {
            if (title.equals(((TextView) row.findViewById(R.id.myLogsTitle)).getText().toString())) {
                return row;
            }
        }
        // A missing title fails the test with the title in its message.
        throw new AssertionError("no row " + title);
    }

    private static int icon(View row, int id) {
        // This is the resource id Robolectric recorded when the drawable was loaded, compared with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Swipes the emoji strip one emoji on from the normal one and lets it snap. */
    private void snapToHappy() {
        View emojis = current().getView().findViewById(R.id.emotionsScroller);
        // The 70-pixel scroll is ended by an ACTION_UP at (10, 10), which lets the strip's touch
        // handling snap, and frames then runs the settle.
        emojis.scrollBy(70, 0);
        emojis.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        frames(emojis);
    }

    private void open(int position) {
        ListView list = StartTest.todaysList(current());
        // The laid-out child at that position is clicked, so the row must be on screen; idle then
        // lets the fragment switch finish.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** A finished swipe: the pager lands on the page, then its scrolling settles. */
    private static void swipe(ViewPager pager, int page) {
        // The pager jumps to the page without animation. A zero-length fake drag, begun and ended,
        // then takes it through a drag and back to rest, so scroll-state listeners run as after a
        // real swipe.
        pager.setCurrentItem(page, false);
        pager.beginFakeDrag();
        pager.endFakeDrag();
        idle();
    }

    private static void pick(DatePicker picker, int days) {
        // The picker clamps this date to its minimum and maximum.
        Calendar calendar = calendar(days);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static String picked(DatePicker picker) {
        // DatePicker months start at 0, so one is added to print the date in dd-MM-yyyy form.
        return String.format("%02d-%02d-%d", picker.getDayOfMonth(), picker.getMonth() + 1, picker.getYear());
    }

    private static void writeImage(File file, int width, int height) throws Exception {
        // Parent folders are created first. The data is PNG whatever extension the name has, so
        // apple.jpg holds PNG bytes.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // In TYPE_INT_RGB, which has no alpha channel, 0xFF0000 is plain red.
                image.setRGB(x, y, 0xFF0000);
            }
        }
        ImageIO.write(image, "png", file);
    }
}
