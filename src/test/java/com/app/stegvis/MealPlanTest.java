/*
 * Robolectric test of the meal plan. It switches on lunch's reminder in preferences before
 * startMain, opens the plan list and edits lunch through its details screen. The from and till
 * time pickers are clamped between the neighbouring snacks. After saving, the new span must show
 * in the list row and in the meals table. The one scheduled alarm must follow the new start less
 * the reminder's minutes. pickTime drives each picker as a user does, and rowTitle reads a row
 * from the list's adapter.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.fragments.MatplanDetailsFragment;
import com.app.stegvis.fragments.MatplanFragment;
import com.app.stegvis.models.Meal;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Job 15: the meal plan, its time pickers kept between the neighbours, and rescheduled reminders. */
public class MealPlanTest extends AppTestCase {

    @Test
    public void editingLunchKeepsItBetweenItsNeighboursAndMovesItsReminder() {
        // The key prefix 2 matches lunch's list position and the alarm request code checked at the
        // end. The time value is minutes before the meal, so a 12:30 start gives an alarm at
        // 12:15.
        prefs().edit().putBoolean("2reminder", true).putString("2reminder_time", "15").commit();
        startMain();
        navigate(R.id.foodPlan);
        assertEquals(MatplanFragment.class, current().getClass());
        ListView list = current().getView().findViewById(R.id.listView_matplan);
        // Six plan rows, with lunch at position 2 showing its default 12:00-14:00 span.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("12:00 - 14:00  Lunch", rowTitle(list, 2));

        // Clicking row 2 with id 2 replaces the list with the details screen for that meal.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle();
        assertEquals(MatplanDetailsFragment.class, current().getClass());
        assertEquals("Edit your lunch", text(R.id.heading_matplan_detail));

        // The snack before lunch ends at 11:00 and the one after starts at 15:00.
        pickTime(R.id.from_button_matplan_detail, 10, 0);
        // A start of 10:00 falls before the previous snack ends, so it is raised to 11:00.
        assertEquals("From time 11:00", text(R.id.text_view_from_matplan_detail));
        // An end of 16:00 runs past the next snack's start, so it is lowered to 15:00.
        pickTime(R.id.till_button_matplan_detail, 16, 0);
        assertEquals("Until time 15:00", text(R.id.text_view_till_matplan_detail));
        // 12:30 lies inside the allowed 11:00 to 15:00 window and is kept as picked.
        pickTime(R.id.from_button_matplan_detail, 12, 30);
        assertEquals("From time 12:30", text(R.id.text_view_from_matplan_detail));
        ((EditText) current().getView().findViewById(R.id.comment_matplan_detail)).setText("With milk");
        // Saving goes back to the plan list and writes both times and the comment to the meals
        // table.
        click(current().getView().findViewById(R.id.save_button_matplan));

        assertEquals(MatplanFragment.class, current().getClass());
        list = current().getView().findViewById(R.id.listView_matplan);
        assertEquals("12:30 - 15:00  Lunch", rowTitle(list, 2));
        // The table's list is read at index 2, the same position as lunch's list row.
        Meal lunch = StegVisDatabase.getInstance(app()).getMealsTable().getObjectsList().get(2);
        assertEquals("12:30 15:00 With milk", lunch.getStartTime() + " " + lunch.getEndTime() + " " + lunch.getComment());

        // The reminder 15 minutes before lunch follows the new start.
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Only lunch's reminder is switched on here, and exactly one alarm is expected.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The pending intent's request code identifies the meal. The trigger time is read back in
        // local time: 12:30 less 15 minutes gives "2 12:15".
        assertEquals("2 12:15", shadowOf(alarm.operation).getRequestCode() + " "
                + String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
    }

    /** Opens a time picker, turns it to the time as the user does and presses OK. */
    private void pickTime(int button, int hour, int minute) {
        // The button opens a TimePickerDialog. updateTime sets its spinners, and OK hands the time
        // to the fragment's listener, which may clamp it.
        click(current().getView().findViewById(button));
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static String rowTitle(ListView list, int position) {
        // A fresh row view is built from the adapter with no recycled view, so a row is read
        // whether or not it is laid out on screen.
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.text_view_title_matplan_row)).getText().toString();
    }
}
