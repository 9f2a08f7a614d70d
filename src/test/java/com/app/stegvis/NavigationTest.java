/*
 * Robolectric tests of the navigation drawer. The first test walks every drawer entry in turn: it
 * opens the drawer with the current screen's own menu button, picks the entry through the radio
 * group, then checks the fragment shown and that the drawer has closed. The second test opens a
 * sub-screen from settings and checks the drawer's lock mode while the sub-screen shows and after
 * its back button.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.RadioGroup;

import com.app.stegvis.fragments.AboutFragment;
import com.app.stegvis.fragments.LanguageSettingsFragment;
import com.app.stegvis.fragments.MatplanFragment;
import com.app.stegvis.fragments.MyLogsFragment;
import com.app.stegvis.fragments.MyLogsWeeklyStatsFragment;
import com.app.stegvis.fragments.OverviewFragment;
import com.app.stegvis.fragments.ProblemFragment;
import com.app.stegvis.fragments.SettingsFragment;

import org.junit.Test;


/** Job 5: the navigation drawer opens from each screen's menu button, its entries open their screens, sub-screens lock it. */
public class NavigationTest extends AppTestCase {

    @Test
    public void eachScreensMenuButtonOpensTheDrawerAndEachEntryItsScreen() {
        startMain();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The first round uses mainMenu on My Log, the screen shown after start. Each later round
        // uses the button named in the previous entry's third column.
        int menu = R.id.mainMenu;
        // Each row holds the radio id picked, the fragment class it must show and the id of that
        // screen's menu button.
        Object[][] entries = {
                {R.id.overview, OverviewFragment.class, R.id.nevigation_menu_button_matplan},
                {R.id.myLog, MyLogsFragment.class, R.id.mainMenu},
                {R.id.weekly, MyLogsWeeklyStatsFragment.class, R.id.mainMenu},
                {R.id.foodPlan, MatplanFragment.class, R.id.nevigation_menu_button_matplan},
                {R.id.problems, ProblemFragment.class, R.id.nevigation_menu_button_problem},
                {R.id.settings, SettingsFragment.class, R.id.nevigation_menu_button_settings},
                {R.id.aboutUs, AboutFragment.class, R.id.nevigation_menu_button_about}};
        for (Object[] entry : entries) {
            click(current().getView().findViewById(menu));
            // frames advances the drawer's slide so that isDrawerOpen reports the finished state.
            frames(drawer);
            assertTrue("the menu button before " + entry[1] + " opens the drawer", drawer.isDrawerOpen(GravityCompat.START));
            ((RadioGroup) activity.findViewById(R.id.radio_group_nav)).check((Integer) entry[0]);
            frames(drawer);
            assertEquals(entry[1], current().getClass());
            assertFalse("picking closes the drawer", drawer.isDrawerOpen(GravityCompat.START));
            // The next round opens the drawer from the screen just reached, so every screen's menu
            // button gets tested.
            menu = (Integer) entry[2];
        }
    }

    @Test
    public void subScreensLockTheDrawerAndBackUnlocksIt() {
        startMain();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        navigate(R.id.settings);
        // Row 4 of the settings list opens the language settings sub-screen.
        tapSettingsRow(4);
        assertEquals(LanguageSettingsFragment.class, current().getClass());
        // While the sub-screen shows, the drawer is locked closed. Its back button returns to
        // settings and unlocks the drawer.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        click(current().getView().findViewById(R.id.back_button_language_settings));
        assertEquals(SettingsFragment.class, current().getClass());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
    }
}
