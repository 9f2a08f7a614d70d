/*
 * Exercises settings screens opened by position from the settings list (2 is the start date, 3
 * compensations and 4 language), along with the About screen and the analytics tracker. Most tests
 * start MainActivity through the base class. The language test builds MainActivity itself so it
 * keeps the ActivityController and can see the activity replaced after a language change. The
 * default locale is captured when each test instance is made and restored after each test, because
 * a language change alters it.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.fragments.AboutFragment;
import com.app.stegvis.fragments.StartTreatmentSettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Jobs 19-22 and 24: treatment start date, compensations, language, about screen, usage tracking. */
public class SettingsTest extends AppTestCase {

    /**
     * JUnit makes a new instance for each test, so this holds the locale that was in force when
     * that test began.
     */
    private final Locale startLocale = Locale.getDefault();

    /** The app sets the JVM's default locale when it applies a language. */
    @After
    public void restoreLocale() {
        Locale.setDefault(startLocale);
    }

    @Test
    public void pickedStartDateIsStoredShownAndStartsTheTotalChart() {
        startMain();
        openSetting(2);
        assertEquals(StartTreatmentSettingsFragment.class, current().getClass());
        // Ten days back lies inside the range the picker allows (1 Jan 2014 to today).
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -10);
        DatePickerDialog picker = openStartDatePicker();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button runs the dialog's date listener, which stores and shows the date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The date is stored as dd-MM-yyyy under both keys. graph_start_date is the one the total
        // chart starts from, and the screen shows the shorter "d MMM yyyy" form.
        String stored = new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
        assertEquals(stored, prefs().getString("start_treatment_date", null));
        assertEquals(stored, prefs().getString("graph_start_date", null));
        assertEquals(new SimpleDateFormat("d MMM yyyy").format(day.getTime()), text(R.id.text_view_date_treatment));
    }

    @Test
    public void startDatePickerKeepsBetween2014AndToday() {
        startMain();
        openSetting(2);
        DatePicker picker = openStartDatePicker().getDatePicker();
        Calendar today = Calendar.getInstance();
        List<Integer> todayShown =
                Arrays.asList(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // A date after today is clamped to today, and a second later date checks that the clamp
        // holds again after the first. Calendar.JANUARY is 0, since months count from zero.
        picker.updateDate(today.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        assertEquals(todayShown, shown(picker));
        picker.updateDate(today.get(Calendar.YEAR) + 2, Calendar.JANUARY, 1);
        assertEquals("a second later date", todayShown, shown(picker));
        // A date before the minimum is clamped to 1 Jan 2014.
        picker.updateDate(2013, Calendar.JUNE, 1);
        assertEquals(Arrays.asList(2014, Calendar.JANUARY, 1), shown(picker));
    }

    @Test
    public void compensationSwitchesAreStoredAndOfferSomethingIDid() {
        startMain();
        openSetting(3);
        // rows and keys line up by index. Each tap turns a switch on and must set its key to true.
        int[] rows = {R.id.vomit_container, R.id.traning_container, R.id.lax_container, R.id.medican_container,
                R.id.others_container};
        String[] keys = {"vomit", "trained", "laxermedel", "medican", "others"};
        for (int i = 0; i < rows.length; i++) {
            tap(switchIn(rows[i]));
            assertTrue(keys[i], prefs().getBoolean(keys[i], false));
        }
        // A second tap on "others" turns it off and stores false.
        tap(switchIn(R.id.others_container));
        assertFalse(prefs().getBoolean("others", true));

        // Leaving and reopening builds the switches again from the stored values: vomit stays on
        // and others stays off.
        click(current().getView().findViewById(R.id.back_button_compensations));
        openSetting(3);
        assertTrue(switchIn(R.id.vomit_container).isChecked());
        assertFalse(switchIn(R.id.others_container).isChecked());

        // With a compensation switched on, the plus cell on My Log must show the someThisIMade
        // view.
        click(current().getView().findViewById(R.id.back_button_compensations));
        navigate(R.id.myLog);
        click(current().getView().findViewById(R.id.timeLineCellPlus));
        assertTrue(current().getView().findViewById(R.id.someThisIMade).isShown());
    }

    @Test
    public void swedishIsStoredAndTheScreensReloadInIt() {
        // This is written before MainActivity is built, so the activity reads it while starting.
        prefs().edit().putBoolean("is_lock_code_accepted", true).commit();
        // The controller is kept because controller.get() returns the new instance after a reload,
        // so activity is refreshed from it each time.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        activity = controller.get();
        idle();
        assertEquals("My log", ((TextView) activity.findViewById(R.id.myLog)).getText().toString());
        openSetting(4);

        tap(current().getView().findViewById(R.id.swedish_radio_button));
        click(R.id.save_button_language_settings);
        // Saving a language must reload the activity, so the controller now holds a different
        // instance.
        assertNotSame("the activity did not reload", activity, controller.get());
        activity = controller.get();
        assertEquals("sv", prefs().getString("selected_language", null));
        assertEquals("Min logg", ((TextView) activity.findViewById(R.id.myLog)).getText().toString());
        // The settings list itself reloads in Swedish: row 4 now reads "Språk".
        assertEquals("Språk", settingsList().getAdapter().getItem(4));

        // Reopening the language screen must show the saved choice, Swedish, as checked.
        tapSettingsRow(4);
        assertTrue(((CompoundButton) activity.findViewById(R.id.swedish_radio_button)).isChecked());
        tap(activity.findViewById(R.id.english_radio_button));
        click(R.id.save_button_language_settings);
        activity = controller.get();
        assertEquals("en", prefs().getString("selected_language", null));
        assertEquals("My log", ((TextView) activity.findViewById(R.id.myLog)).getText().toString());
    }

    @Test
    public void aboutScreenShowsAndItsMenuButtonOpensTheDrawer() {
        startMain();
        navigate(R.id.aboutUs);
        assertEquals(AboutFragment.class, current().getClass());
        ArrayList<View> texts = new ArrayList<>();
        // Exactly one view in the About screen shows the about text.
        current().getView().findViewsWithText(texts, activity.getString(R.string.about_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        frames(drawer);
        // The drawer starts closed, so its opening can only come from the menu button.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        click(current().getView().findViewById(R.id.nevigation_menu_button_about));
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void screensAndEventsReachTheTracker() {
        startMain();
        // getSentHits returns the hits as maps of fields, and contains uses Map equality. A hit
        // must therefore have exactly these keys and values.
        List<Map<String, String>> hits =
                ((StegvisApplication) app()).getTracker(StegvisApplication.TrackerName.APP_TRACKER).getSentHits();
        assertTrue(hits.toString(), hits.contains(Map.of("type", "screenview", "screenName", "Min logg")));

        openSetting(4);
        click(R.id.save_button_language_settings);
        hits = ((StegvisApplication) app()).getTracker(StegvisApplication.TrackerName.APP_TRACKER).getSentHits();
        // Saving the language, even unchanged, must send this event.
        assertTrue(hits.toString(), hits.contains(Map.of("type", "event", "category", "Redigera språk",
                "action", "Redigera", "label", "Lyckades")));
    }

    /** Opens the settings from the drawer and taps one of its rows. */
    private void openSetting(int position) {
        navigate(R.id.settings);
        tapSettingsRow(position);
    }

    private ListView settingsList() {
        return (ListView) current().getView().findViewById(R.id.listView_settings);
    }

    private DatePickerDialog openStartDatePicker() {
        click(current().getView().findViewById(R.id.treatment_container));
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static List<Integer> shown(DatePicker picker) {
        return Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }

    /** The switch the compensations screen adds to a row. */
    private CompoundButton switchIn(int row) {
        // The switch is taken as the last child of the row container.
        ViewGroup container = (ViewGroup) current().getView().findViewById(row);
        return (CompoundButton) container.getChildAt(container.getChildCount() - 1);
    }
}
