/*
 * Drives the entry screens through MainActivity as a user would. Each test starts My Log, uses the
 * plus button to reach AddToFragment, fills in the entry screen and saves it. It then checks both
 * the stored log for today and the row that today's list builds for it. Reopening a row must edit
 * the same log, and removing it needs the confirm dialog's positive button. The helpers work the
 * mood strip, the time picker and the list rows directly, and they idle the main looper after each
 * action.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.fragments.AddToFragment;
import com.app.stegvis.fragments.CreateDoingEntryFragment;
import com.app.stegvis.fragments.CreateEatingEntryFragment;
import com.app.stegvis.fragments.MyLogsFragment;
import com.app.stegvis.models.Meal;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** Jobs 8 and 9: something I ate and something I did, from My Log's plus button. */
public class EntryTest extends AppTestCase {

    @Test
    public void somethingIAteIsSavedShownEditedAndRemoved() {
        // startMain marks the lock code as accepted; with no PIN stored, the app lands on My Log.
        startMain();
        click(R.id.timeLineCellPlus);
        assertEquals(AddToFragment.class, current().getClass());
        click(R.id.someThisIEat);
        assertEquals(CreateEatingEntryFragment.class, current().getClass());
        // The mood comes from where the emoji strip comes to rest, not from a tap.
        snapToVeryHappy();
        pickTime(R.id.time_button_creat_eating_entry, 6, 30);
        // The label adds a prefix, while the stored time is plain HH:mm.
        assertEquals("Time 06:30", text(R.id.text_view_time_creat_eating_entry));
        type(R.id.comment_creat_eating_entry, "A sandwich");
        click(R.id.save_button_creat_eating_entry);

        List<Meal> logs = logs();
        assertEquals(1, logs.size());
        Meal log = logs.get(0);
        // The stored smiley is the emoji's ordinal in EmojiList; the row shows it with the
        // drawable emotion_4.
        assertEquals(CreateEatingEntryFragment.EmojiList.VERY_HAPPY.ordinal(), log.getSmiliImageResourceId());
        // Type 3 marks an eating entry made from the plus button.
        assertEquals(3, log.getType());
        assertEquals("06:30", log.getEatTime());
        assertEquals("A sandwich", log.getComment());
        // Row 0, because 06:30 sorts ahead of the first planned meal at 07:00.
        View row = row(0);
        assertEquals("06:30", ((TextView) row.findViewById(R.id.myLogsTimeUplaned)).getText().toString());
        assertEquals("A sandwich", ((TextView) row.findViewById(R.id.myLogsCommentUplaned)).getText().toString());
        assertEquals(R.drawable.emotion_4, image(row, R.id.myLogsSmiliUnpla));

        // Opening the row brings back the same fragment, filled in from the log.
        open(row, 0);
        assertEquals(CreateEatingEntryFragment.class, current().getClass());
        assertEquals("A sandwich", text(R.id.comment_creat_eating_entry));
        type(R.id.comment_creat_eating_entry, "Two sandwiches");
        click(R.id.save_button_creat_eating_entry);
        logs = logs();
        assertEquals(1, logs.size());
        // Same id and still one row: saving an opened entry updates it instead of inserting a new
        // one.
        assertEquals(log.getLogId(), logs.get(0).getLogId());
        assertEquals("Two sandwiches", logs.get(0).getComment());

        open(row(0), 0);
        click(R.id.text_view_remove_create_eating_entry);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(logs().isEmpty());
        assertEquals(MyLogsFragment.class, current().getClass());
        // Back on My Log, the list holds only the six planned meals again.
        assertEquals(6, StartTest.todaysList(current()).getAdapter().getCount());
    }

    /** The centre of a screen of odd width falls on half a pixel. */
    @Test
    @Config(qualifiers = "w321dp")
    public void theMoodSnappedToTheCentreIsSavedOnAnOddWidthScreen() {
        startMain();
        click(R.id.timeLineCellPlus);
        click(R.id.someThisIEat);
        // The same swipe as on the default width must still leave the very happy emoji chosen.
        snapToVeryHappy();
        click(R.id.save_button_creat_eating_entry);
        assertEquals(CreateEatingEntryFragment.EmojiList.VERY_HAPPY.ordinal(), logs().get(0).getSmiliImageResourceId());
    }

    @Test
    public void somethingIDidListsTheCompensationsSwitchedOn() {
        startMain();
        click(R.id.timeLineCellPlus);
        assertFalse(current().getView().findViewById(R.id.someThisIMade).isShown());
        // Cancel returns to My Log, so the next plus click builds the screen again with the new
        // preferences.
        click(R.id.cancel_button_matplan);
        // The keys trained and medican switch on Exercised and Took diuretics, which fill the
        // spinner in that order.
        prefs().edit().putBoolean("trained", true).putBoolean("medican", true).commit();
        click(R.id.timeLineCellPlus);
        assertTrue(current().getView().findViewById(R.id.someThisIMade).isShown());
        click(R.id.someThisIMade);
        assertEquals(CreateDoingEntryFragment.class, current().getClass());
        Spinner spinner = current().getView().findViewById(R.id.spinner_create_doing_entry);
        assertEquals(2, spinner.getCount());
        assertEquals("Exercised", spinner.getItemAtPosition(0));
        assertEquals("Took diuretics", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        pickTime(R.id.time_button_create_doing_entry, 9, 15);
        click(R.id.save_button_create_doing_entry);

        List<Meal> logs = logs();
        assertEquals(1, logs.size());
        assertEquals(4, logs.get(0).getType());
        assertEquals("7", logs.get(0).getEatingMoodeUnconverted());
        // Row 1, because 09:15 sorts after Breakfast at 07:00 and before Snack at 10:00.
        View row = row(1);
        assertEquals("Took diuretics", ((TextView) row.findViewById(R.id.myLogsTitleUnPlaned)).getText().toString());
        assertEquals("09:15", ((TextView) row.findViewById(R.id.myLogsTimeUplaned)).getText().toString());

        open(row, 1);
        assertEquals(CreateDoingEntryFragment.class, current().getClass());
        assertEquals("Time 09:15", text(R.id.text_view_time_create_doing_entry));
        spinner = current().getView().findViewById(R.id.spinner_create_doing_entry);
        // The spinner reopens on the saved choice even though its positions differ from the stored
        // codes.
        assertEquals("Took diuretics", spinner.getSelectedItem());
        spinner.setSelection(0);
        click(R.id.save_button_create_doing_entry);
        logs = logs();
        assertEquals(1, logs.size());
        assertEquals("6", logs.get(0).getEatingMoodeUnconverted());

        // With every option switched off since, the entry still saves and keeps its choice.
        prefs().edit().putBoolean("trained", false).putBoolean("medican", false).commit();
        open(row(1), 1);
        pickTime(R.id.time_button_create_doing_entry, 9, 45);
        click(R.id.save_button_create_doing_entry);
        assertEquals("09:45 6", logs().get(0).getEatTime() + " " + logs().get(0).getEatingMoodeUnconverted());

        open(row(1), 1);
        click(R.id.text_view_remove_create_doing_entry);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(logs().isEmpty());
    }

    /** Swipes the emoji strip past the middle and lets it snap to the very happy one. */
    private void snapToVeryHappy() {
        View strip = current().getView().findViewById(R.id.emotions_scroller_creat_eating_entry);
        // The scroll sets the strip's position, and the finger lift ends the touch so the strip
        // can settle. One second of looper time lets any delayed settling steps run.
        strip.scrollTo(270, 0);
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 30, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int image(View row, int id) {
        // Reads which drawable resource the row's image was created from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void pickTime(int button, int hour, int minute) {
        click(button);
        // The latest dialog is the time picker that the button just opened.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the time and then pressing the positive button acts as the user's pick.
        picker.updateTime(hour, minute);
        click(picker.getButton(TimePickerDialog.BUTTON_POSITIVE));
    }

    private void type(int id, String text) {
        ((EditText) current().getView().findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh row from the adapter, so it reflects the data as it is now rather than a view
     * already on screen.
     */
    private View row(int position) {
        ListView list = StartTest.todaysList(current());
        return list.getAdapter().getView(position, null, list);
    }

    private void open(View row, int position) {
        ListView list = StartTest.todaysList(current());
        // Passes the adapter's own item id for the position, as a real click on the list would.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    private static List<Meal> logs() {
        // Entries are saved under today's date in dd-MM-yyyy, so the query builds that same
        // string.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        return StegVisDatabase.getInstance(app()).getLogsTable().getAllLogsAtDate(today);
    }
}
