/*
 * Holds app-wide helpers for meal reminders, PDF export of report views, date formatting and a
 * blocking progress dialog. Reminders go through AlarmManager: refreshAllReminders cancels every
 * request code in Constants.ALARM_REQUEST_CODE, then reads each meal's saved reminder settings and
 * calls setReminder with that meal's request code. PDF export renders views into bitmaps via
 * loadBitmapFromView, then places them on A4 pages with getScaler and getScaledPosition. The
 * static methods need no instance. The dialog, and the calendar taken when the instance is first
 * built, live on the single instance returned by getInstance.
 */
package com.app.stegvis.helpers;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.app.stegvis.R;
import com.app.stegvis.commans.Config;
import com.app.stegvis.commans.Constants;
import com.app.stegvis.controller.BaseController;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.models.Meal;
import com.app.stegvis.receivers.AlarmBroadcastReceiver;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String TAG = "Stegvis";
    /**
     * The one dialog opened by showCustomProgressDialog, kept so that hideCustomProgressDialog can
     * dismiss it later.
     */
    private Dialog dialog;
    private static Utils utils;
    /**
     * Set once in the constructor, so it holds the moment the singleton was first created, not the
     * current time.
     */
    private Calendar currentCalender;

    private Utils() {
        currentCalender = Calendar.getInstance();
    }

    /**
     * Creates the instance lazily on the first call, and each later call returns that same object.
     */
    public static Utils getInstance() {
        if (utils == null) {
            utils = new Utils();
        }
        return utils;
    }

    /**
     * Schedules a meal reminder at the time of day given by argEventDate.
     * If that time has already passed today, the reminder is moved to tomorrow.
     *
     * @param argContext      Context
     * @param argEventDate    Calendar  Time of day of the reminder
     * @param argIDAlarm      int       ID for Alarm
     * @param mealName        String    Name of the meal
     * @param reminderMinutes String    Minutes before the meal
     * @param isRepeat        boolean   Repeat the reminder daily
     */

    public static void setReminder(Context argContext, Calendar argEventDate, int argIDAlarm,
                                   String mealName, String reminderMinutes, boolean isRepeat) {
        AlarmManager am = (AlarmManager) argContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(argContext, AlarmBroadcastReceiver.class);
        intent.putExtra("meal_name", mealName);
        intent.putExtra("reminder_time", reminderMinutes);
        // The request code argIDAlarm tells the alarms apart. Scheduling again with the same code
        // replaces the earlier PendingIntent, and with it the old extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(argContext, argIDAlarm,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Takes today's date and copies only hour, minute and second from argEventDate, so the
        // date part of argEventDate is ignored. Milliseconds keep their current value.
        Calendar mReminderDate = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        mReminderDate.set(Calendar.HOUR_OF_DAY, argEventDate.get(Calendar.HOUR_OF_DAY));
        mReminderDate.set(Calendar.MINUTE, argEventDate.get(Calendar.MINUTE));
        mReminderDate.set(Calendar.SECOND, argEventDate.get(Calendar.SECOND));
        long alarmTime = mReminderDate.getTimeInMillis();
        if (mReminderDate.getTimeInMillis() <= now.getTimeInMillis()) {
            // Adds Constants.MILISECONDS_IN_DAY plus one millisecond. For example, at 14:00 a
            // 12:30 event gets today's 12:30 time, which is in the past, so it is pushed a day
            // ahead.
            alarmTime = alarmTime + Constants.MILISECONDS_IN_DAY + 1;
        }
        if (isRepeat) {
            // Repeating alarms fire again every AlarmManager.INTERVAL_DAY after alarmTime.
            am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    public void openEmail(Context context, File file, String title) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.setType("application/image");
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws IllegalArgumentException. The file must also lie under one of that provider's
        // configured paths.
        Uri uri = FileProvider.getUriForFile (context, "com.app.stegvis.fileprovider", file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(emailIntent);
    }

    /**
     * @param argContext Context
     * @param argIDAlarm int    ID for Alarm
     * @return Void
     * @Purpose You Can Cancel Already Set Alarm
     */
    public static void cancelReminder(Context argContext, int argIDAlarm) {
        AlarmManager am = (AlarmManager) argContext.getSystemService(Context.ALARM_SERVICE);
        // The intent matches the one built in setReminder, since extras are not part of
        // PendingIntent matching. Together with the same request code, this finds the alarm to
        // cancel.
        Intent intent = new Intent(argContext, AlarmBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(argContext, argIDAlarm,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        try {
            am.cancel(pendingIntent);
        } catch (Exception e) {
            Log.e("Stegvis", "AlarmManager update was not canceled. " + e.toString());
        }
        // Any cancel, even a failed one, resets the stored "notifictation_id" preference to "0".
        new PrefsHandler(argContext).setPrefrences("notifictation_id", "0");
    }

    public static void cancelAllReminders(Context context) {
        // Cancels every code in Constants.ALARM_REQUEST_CODE, whether or not an alarm was set with
        // it.
        for (int i = 0; i < Constants.ALARM_REQUEST_CODE.length; i++) {
            cancelReminder(context, Constants.ALARM_REQUEST_CODE[i]);
        }
    }

    /* Returns the smaller of the screen width and height */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int mActiveWidth = displayMetrics.widthPixels;
        int mActiveHeight = displayMetrics.heightPixels;

        if (mActiveWidth < mActiveHeight) {
            return mActiveWidth;
        } else {
            return mActiveHeight;
        }
    }

    /**
     * Writes a two-page A4 PDF named name + ".pdf" in external storage. Page one has the week
     * header and the daily view. Page two has the donut view on the left half, the graph view on
     * the right half, and the graph_info drawable under the graph. It returns the written file.
     */
    public File saveImage(View dailyView, View donutView, View graphView,
                          Context context, String name) throws DocumentException,
            MalformedURLException, IOException {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int longSide = displayMetrics.widthPixels;
        int shortSide = displayMetrics.heightPixels;
        Rectangle pageRect;

        // Order the screen sides by length and match the page orientation to the screen
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            longSide = displayMetrics.widthPixels;
            shortSide = displayMetrics.heightPixels;
            pageRect = PageSize.A4.rotate();
        } else {
            longSide = displayMetrics.heightPixels;
            shortSide = displayMetrics.widthPixels;
            pageRect = PageSize.A4;
        }
        ByteArrayOutputStream dailyStream = new ByteArrayOutputStream();
        ByteArrayOutputStream donutStream = new ByteArrayOutputStream();
        ByteArrayOutputStream graphStream = new ByteArrayOutputStream();
        ByteArrayOutputStream infoStream = new ByteArrayOutputStream();
        // The daily view is rendered as short side by long side, while the donut and graph are
        // rendered with both sizes set to shortSide.
        Bitmap dailyBitmap = loadBitmapFromView(dailyView, shortSide, longSide);
        Bitmap donutBitmap = loadBitmapFromView(donutView, shortSide, shortSide);
        Bitmap graphBitmap = loadBitmapFromView(graphView, shortSide, shortSide);
        dailyBitmap.compress(Bitmap.CompressFormat.PNG, 100, dailyStream);
        donutBitmap.compress(Bitmap.CompressFormat.PNG, 100, donutStream);
        graphBitmap.compress(Bitmap.CompressFormat.PNG, 100, graphStream);
        Rectangle pageSize = new Rectangle(dailyBitmap.getWidth(), dailyBitmap.getHeight());
        Document document = new Document(pageRect);
        File file = new File(Environment.getExternalStorageDirectory(), name + ".pdf");
        // Opening a FileOutputStream on the external storage root needs storage write access.
        // Without it this throws, and the exception passes to the caller.
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();

        Image myImg = Image.getInstance(dailyStream.toByteArray());
        // The header reads like "<week string> 23, 2024". It takes the week of year from
        // BaseController's weekly calendar and the year from getWeeklyCalendarYear.
        String header = context.getResources().getString(R.string.week) + " " +
                BaseController.getInstance(context).getWeeklyCalendar().get(Calendar.WEEK_OF_YEAR) +
                ", " + BaseController.getInstance(context).getWeeklyCalendarYear();
        Paragraph p = new Paragraph(header, new
                Font(Font.FontFamily.HELVETICA, 16.0f, Font.BOLD, BaseColor.BLACK));
        p.setAlignment(Element.ALIGN_CENTER);
        document.add(p);
        // Divider 1 scales the daily image to the full page width inside the margins.
        myImg.scalePercent(getScaler(document, myImg, 1));
        // Uses twice the top margin so the image sits below the header paragraph, which flows from
        // the top of the page.
        myImg.setAbsolutePosition(document.leftMargin(), getScaledPosition(document, myImg, document.topMargin() * 2.0f));
        document.add(myImg);
        myImg = Image.getInstance(donutStream.toByteArray());
        // Divider 2 fits each image into half the page width. The donut and graph then sit side by
        // side.
        myImg.scalePercent(getScaler(document, myImg, 2));
        myImg.setAbsolutePosition(document.leftMargin(), getScaledPosition(document, myImg, document.topMargin()));
        // The position is set before newPage, but the image is only added after it, so the donut
        // lands on page two.
        document.newPage();
        document.add(myImg);

        myImg = Image.getInstance(graphStream.toByteArray());
        myImg.scalePercent(getScaler(document, myImg, 2));
        // Moves the x position right by half the page width, which puts the graph in the
        // right-hand half.
        myImg.setAbsolutePosition(document.leftMargin() + (document.getPageSize().getWidth() / 2), getScaledPosition(document, myImg, document.topMargin()));
        document.add(myImg);
        // Keeps the graph image so that the info image can be placed by the graph's x and scaled
        // height.
        Image graphImg = myImg;

        Bitmap infoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.graph_info);

        infoBitmap.compress(Bitmap.CompressFormat.PNG, 100, infoStream);

        myImg = Image.getInstance(infoStream.toByteArray());
        myImg.scalePercent(getScaler(document, myImg, 2));
        // Place the info image right below the graph
        myImg.setAbsolutePosition(graphImg.getAbsoluteX(), getScaledPosition(document, graphImg, document.topMargin()) - myImg.getScaledHeight());
        document.add(myImg);

        document.close();
        Logger.i("", "New Image is created");

        return file;
    }

    /**
     * Single-page version of the report: the week header and the daily view only, written to name
     * + ".pdf" in external storage.
     */
    public File saveImage(View dailyView,Context context, String name) throws DocumentException,
            MalformedURLException, IOException {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int longSide = displayMetrics.widthPixels;
        int shortSide = displayMetrics.heightPixels;
        Rectangle pageRect;

        // Order the screen sides by length and match the page orientation to the screen
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            longSide = displayMetrics.widthPixels;
            shortSide = displayMetrics.heightPixels;
            pageRect = PageSize.A4.rotate();
        } else {
            longSide = displayMetrics.heightPixels;
            shortSide = displayMetrics.widthPixels;
            pageRect = PageSize.A4;
        }
        ByteArrayOutputStream dailyStream = new ByteArrayOutputStream();
        Bitmap dailyBitmap = loadBitmapFromView(dailyView, shortSide, longSide);
        dailyBitmap.compress(Bitmap.CompressFormat.PNG, 100, dailyStream);
        Rectangle pageSize = new Rectangle(dailyBitmap.getWidth(), dailyBitmap.getHeight());
        Document document = new Document(pageRect);
        File file = new File(Environment.getExternalStorageDirectory(), name + ".pdf");
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();

        Image myImg = Image.getInstance(dailyStream.toByteArray());
        String header = context.getResources().getString(R.string.week) + " " +
                BaseController.getInstance(context).getWeeklyCalendar().get(Calendar.WEEK_OF_YEAR) +
                ", " + BaseController.getInstance(context).getWeeklyCalendarYear();
        Paragraph p = new Paragraph(header, new
                Font(Font.FontFamily.HELVETICA, 16.0f, Font.BOLD, BaseColor.BLACK));
        p.setAlignment(Element.ALIGN_CENTER);
        document.add(p);
        myImg.scalePercent(getScaler(document, myImg, 1));
        myImg.setAbsolutePosition(document.leftMargin(), getScaledPosition(document, myImg, document.topMargin() * 2.0f));
        document.add(myImg);
        document.close();
        Logger.i("", "New Image is created");

        return file;
    }

    /**
     * PDF coordinates start at the bottom-left, so this returns the y of the image's lower edge
     * that puts its top edge topMargin below the top of the page. For example, a 300-point-high
     * image on A4 (842 high) with topMargin 36 gives 842 - (300 + 36) = 506.
     */
    public float getScaledPosition(Document doc, Image img, float topMargin) {
        return doc.getPageSize().getHeight() - (img.getScaledHeight() + topMargin);
    }

    /**
     * Returns the percent that fits the image's pixel width into the page width divided by
     * divider, minus both margins. The margins are subtracted after dividing. For example,
     * portrait A4 (595 wide), divider 2, iText's default 36-point margins and a 1080-pixel image
     * give (297.5 - 72) / 1080 * 100, about 20.9.
     */
    public float getScaler(Document doc, Image img, int divider) {

        return ((doc.getPageSize().getWidth() / divider) - doc.leftMargin()
                - doc.rightMargin()) / img.getWidth() * 100;
    }

    /**
     * Draws the view offscreen into a new ARGB_8888 bitmap by measuring, laying out and drawing
     * it. If anything throws, it logs the error and returns the bitmap made so far, which is null
     * if creation itself failed.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            // The view must be measured first, because the table rows below read their measured
            // heights.
            v.measure(widthSpec, heightSpec);
            TableLayout datesTable = (TableLayout) v.findViewById(R.id.datesTable);
            if (datesTable != null) {
                // Stretch every cell to the height of its row, then measure again
                final int rowCount = datesTable.getChildCount();
                // Starts at row 1, so row 0 keeps its own cell heights. Cells must use
                // LinearLayout.LayoutParams (TableRow's params extend them), or the cast throws
                // and the catch ends rendering.
                for (int rowCounter = 1; rowCounter < rowCount; rowCounter++) {
                    TableRow tableRow = (TableRow) datesTable.getChildAt(rowCounter);
                    int rowHeight = tableRow.getMeasuredHeight();
                    for (int columnCounter = 0; columnCounter < tableRow.getChildCount(); columnCounter++) {
                        View cell = tableRow.getChildAt(columnCounter);
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
                        linearParams.height = rowHeight;
                        cell.setLayoutParams(linearParams);
                    }
                }
                // Measures again so the changed cell heights are applied before layout.
                v.measure(widthSpec, heightSpec);
            }
            v.layout(0, 0, height, height);
            v.draw(c);
        } catch (Exception e) {
            Log.e("", "error -> " + e.getMessage());
        }
        return b;
    }
    /**
     * Reschedules daily reminders from stored settings. It cancels every code first, so meals
     * whose reminder was switched off lose their alarm.
     */
    public static void refreshAllReminders(Context context) {
        cancelAllReminders(context);
        ArrayList<Meal> meals = StegVisDatabase.getInstance(context)
                .getMealsTable().getObjectsList();
        // The counter goes up for every meal, even one with no reminder. Each meal's request code
        // is therefore its list position, and Constants.ALARM_REQUEST_CODE needs at least as many
        // entries as there are meals.
        int counter = 0;
        PrefsHandler prefsHandler = new PrefsHandler(context);
        for (Meal meal : meals) {
            // Settings are stored under the meal's unconverted name plus "reminder" and
            // "reminder_time". The time is the number of minutes before the meal, stored as a
            // string.
            boolean reminder = prefsHandler.getPrefrences(meal.getUnConvertedMealName() + "reminder", false);
            if (reminder) {
                String reminderTime = prefsHandler.getPrefrences(meal.getUnConvertedMealName() +
                        "reminder_time", "0");
                // A value that is not numeric throws NumberFormatException and stops the whole
                // refresh.
                int reminderMinutes = Integer.valueOf(reminderTime);
                String mealStartTime = meal.getStartTime();
                // The start time is read as "HH:mm". For example, "08:30" with reminder time "15"
                // gives a reminder at 08:15. Calendar.add handles a reminder that crosses
                // midnight.
                int mealStartHour = Integer.parseInt(mealStartTime.split(":")[0]);
                int mealStartMinutes = Integer.parseInt(mealStartTime.split(":")[1]);
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, mealStartHour);
                calendar.set(Calendar.MINUTE, mealStartMinutes);
                calendar.set(Calendar.SECOND, 0);
                calendar.add(Calendar.MINUTE, reminderMinutes * -1);
                setReminder(context, calendar, Constants.ALARM_REQUEST_CODE[counter],
                        meal.getMealName(context), reminderTime, true);
            }
            counter++;
        }
    }

    /**
     * Returns the shared Calendar itself, so changes made by a caller show up in later calls and
     * in getCurrentFormatedDate.
     */
    public Calendar getCurrentDate() {
        return currentCalender;
    }

    public String getCurrentFormatedDate() {
        return currentCalender.getTime().toString();
    }

    /**
     * A negative offset goes back in time, and year boundaries are handled by Calendar.add.
     */
    public Date getDateWithOfset(final int offset) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return calendar.getTime();
    }

    public Date getDateFromString(Context context, String date) throws ParseException {
        // Parses with Locale.US and the daily format from Config. It throws ParseException instead
        // of returning null.
        return new SimpleDateFormat(Config.getDailyDateFormat(context), Locale.US).parse(date);
    }

    public static String getFormatedDate(Context context, Date date) {
        return convertDate(date, Config.getDailyDateFormat(context));
    }

    public static String convertDate(Date date, String pattern) {
        // Uses the device's default locale, unlike getDateFromString, so month and day names can
        // differ between the two.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    public static Date parseDate(String date, String pattern) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showCustomProgressDialog(Context context) {
        // Dismisses any dialog still showing first, so the field never loses track of a visible
        // one.
        hideCustomProgressDialog();
        dialog = new Dialog(context, android.R.style.Theme_Panel);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        // The dialog cannot be cancelled by the user, so it stays until hideCustomProgressDialog
        // is called.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hideCustomProgressDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
