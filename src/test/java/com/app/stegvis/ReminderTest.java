/*
 * Checks the reminder settings screen against Robolectric's shadow alarm and notification
 * managers. Each meal row in main_container has a switch and a minutes timer, and switching a meal
 * on schedules an alarm that is read back through the shadow alarm manager. The alarms helper
 * turns the whole schedule into sorted "request code HH:mm" strings: breakfast at 15 minutes gives
 * "0 06:45", which is the 07:00 meal start minus the chosen minutes. The notification test fires
 * the one scheduled alarm and reads the posted notifications by id.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.fragments.ReminderFragment;
import com.app.stegvis.views.NumberPickerDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Jobs 17 and 18: reminder settings with their alarms, and the reminder notification. */
public class ReminderTest extends AppTestCase {

    /**
     * These are child indexes, not request codes: breakfast is child 2 but alarm 0, and lunch is
     * child 4 but alarm 2. The "0reminder_time" and "2reminder_time" keys use the alarm numbering.
     */
    private static final int BREAKFAST = 2, LUNCH = 4, DETAIL = 0, SOUND = 1; // rows of main_container

    @Test
    public void remindersAreSetPerMealWithTheirMinutesAndCancelledOneByOne() {
        openReminders();
        assertEquals(View.GONE, row(DETAIL).getVisibility());
        assertEquals(View.GONE, row(SOUND).getVisibility());
        assertEquals(Collections.emptyList(), alarms());

        // With the default 00 min, breakfast's alarm is set for the 07:00 meal start. The detail
        // and sound rows appear only while a reminder is on.
        toggle(BREAKFAST);
        assertEquals("00 min", timerText(BREAKFAST));
        assertEquals(View.VISIBLE, row(DETAIL).getVisibility());
        assertEquals(View.VISIBLE, row(SOUND).getVisibility());
        assertEquals(List.of("0 07:00"), alarms());
        toggle(LUNCH);
        // Picker position 3 shows "15 min" and position 6 shows "30 min", so each step is five
        // minutes. The minutes are stored as text, such as "15".
        pickMinutes(BREAKFAST, 3);
        pickMinutes(LUNCH, 6);
        assertEquals("15 min", timerText(BREAKFAST));
        assertEquals("30 min", timerText(LUNCH));
        assertEquals("15 30", prefs().getString("0reminder_time", null) + " " + prefs().getString("2reminder_time", null));
        // Breakfast at 07:00 minus 15 gives 06:45, and lunch at 12:00 minus 30 gives 11:30. Each
        // meal keeps its own alarm.
        assertEquals(List.of("0 06:45", "2 11:30"), alarms());

        // The picker opens on the clicked meal's own minutes.
        click(timer(BREAKFAST));
        // The picker is set to the position chosen for breakfast (3), not to lunch's 6 or a
        // default.
        assertEquals(3, numberPicker().getValue());
        picker().dismiss();
        idle();

        // Turning lunch off leaves breakfast's alarm set.
        toggle(LUNCH);
        assertEquals(View.GONE, timer(LUNCH).getVisibility());
        assertEquals(List.of("0 06:45"), alarms());
        // With the last reminder off, no alarm is left and the detail and sound rows hide again.
        toggle(BREAKFAST);
        assertEquals(Collections.emptyList(), alarms());
        assertEquals(View.GONE, row(DETAIL).getVisibility());
        assertEquals(View.GONE, row(SOUND).getVisibility());
    }

    @Test
    public void firedReminderPostsTheMealsNotificationAsChosen() {
        openReminders();
        toggle(BREAKFAST);
        pickMinutes(BREAKFAST, 3);
        toggle(DETAIL);
        toggle(SOUND);
        // Reads the notifications the app posts through the real service, held by Robolectric's
        // shadow.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));

        // With detail and sound on, the text names the meal and its minutes, the sound default is
        // set, and tapping opens MainActivity.
        fireAlarm();
        Notification first = notifications.getNotification(1);
        assertEquals("Your breakfast starts in 15 minutes.", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((first.defaults & Notification.DEFAULT_SOUND) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(first.contentIntent).isActivity());

        // With both turned off, the text falls back to "Reminders" and the DEFAULT_SOUND bit is
        // clear.
        toggle(DETAIL);
        toggle(SOUND);
        fireAlarm();
        Notification second = notifications.getNotification(2);
        assertEquals("Reminders", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, second.defaults & Notification.DEFAULT_SOUND);

        // Ids go on to 6, then the seventh reminder takes id 1 again.
        for (int i = 3; i <= 7; i++) {
            fireAlarm();
        }
        // Posting under an id already in use replaces that notification, so seven firings leave
        // six. Id 1 now holds the seventh, which has detail off.
        assertEquals(6, notifications.size());
        assertEquals("Reminders", notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Lets the (single, repeating) scheduled alarm go off. */
    private static void fireAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Each call requires exactly one scheduled alarm, so firing must not remove it. Otherwise
        // the later firings in the loop would fail here.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle();
    }

    private void openReminders() {
        startMain();
        navigate(R.id.settings);
        tapSettingsRow(0);
        assertEquals(ReminderFragment.class, current().getClass());
    }

    private View row(int index) {
        return ((ViewGroup) current().getView().findViewById(R.id.main_container)).getChildAt(index);
    }

    private View timer(int index) {
        return row(index).findViewById(R.id.reminder_timer_container);
    }

    private String timerText(int index) {
        return ((TextView) timer(index).findViewById(R.id.text_view_timer_value)).getText().toString();
    }

    private void toggle(int index) {
        // The switch is the last child of the row's reminder_container. performClick flips it and
        // runs its listener.
        ViewGroup container = row(index).findViewById(R.id.reminder_container);
        ((Switch) container.getChildAt(container.getChildCount() - 1)).performClick();
        idle();
    }

    /**
     * Looks the picker up by its tag; the result is null while no picker is shown.
     */
    private NumberPickerDialogFragment picker() {
        return (NumberPickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NumberPicker");
    }

    private NumberPicker numberPicker() {
        return picker().getView().findViewById(R.id.numberPicker);
    }

    /** Opens the meal's minutes picker, turns it to the position and presses Set. */
    private void pickMinutes(int index, int position) {
        click(timer(index));
        // setValue takes the picker position, not the minutes: position 3 means 15 min.
        numberPicker().setValue(position);
        click(picker().getView().findViewById(R.id.set_button));
    }

    /** The scheduled alarms as "request code HH:mm", sorted. */
    private static List<String> alarms() {
        List<String> list = new ArrayList<>();
        // Each alarm's trigger time is shown in the default time zone. The request code comes from
        // the alarm's PendingIntent.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            list.add(shadowOf(alarm.operation).getRequestCode() + " "
                    + String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        }
        // Sorting makes the result independent of the order the alarms were scheduled in, so "0 …"
        // comes before "2 …".
        Collections.sort(list);
        return list;
    }
}
