package com.app.stegvis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.controller.BaseController;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.fragments.BaseFragment;
import com.app.stegvis.helpers.Utils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Shared steps of the tests: the app's preferences, starting MainActivity behind the unlock
 * check, clicks that let the main looper run, and a clean slate of the app's singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected MainActivity activity;

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static android.content.SharedPreferences prefs() {
        return app().getSharedPreferences("com.stegvis.shared_pref_data", Context.MODE_PRIVATE);
    }

    /** Starts MainActivity as after a passed unlock check. */
    protected MainActivity startMain() {
        prefs().edit().putBoolean("is_lock_code_accepted", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        if (!view.performClick()) {
            throw new AssertionError("not clickable: " + view);
        }
        idle();
    }

    /** A tap on a switch or radio button, which has no click listener of its own. */
    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Lets scrolling (a drawer's slide, a pager's settle) run as the display's frames would drive it. */
    protected static void frames(View view) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    /** Picks a drawer entry as the user does. */
    protected void navigate(int radioButtonId) {
        activity.toggleNavigationDrawer();
        idle();
        activity.findViewById(radioButtonId).performClick();
        idle();
    }

    /** Taps a row of the Settings list on screen. */
    protected void tapSettingsRow(int position) {
        ListView list = (ListView) current().getView().findViewById(R.id.listView_settings);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The app keeps its database, controller and dialog in statics: each test starts anew. */
    @After
    public void resetSingletons() throws Exception {
        StegVisDatabase database = (StegVisDatabase) reset(StegVisDatabase.class, "stegvisDatabase");
        if (database != null) {
            database.close();
        }
        reset(BaseController.class, "controller");
        reset(Utils.class, "utils");
        reset(BaseFragment.class, "alertDialog");
    }

    private static Object reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }
}
