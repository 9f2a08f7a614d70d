/*
 * Tests the database and the rules that My Log is built on. The database is checked when new,
 * where it holds six planned meals, and when opened over a hand-built version-1 file, which must
 * gain MealImagePath while keeping its rows. Other tests insert logs through MyLogsTable and read
 * them back either merged with the meal plan by BaseController or filtered by type. Mood codes are
 * checked as indexes into a list of labels that also accepts Swedish text.
 */
package com.app.stegvis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.stegvis.controller.BaseController;
import com.app.stegvis.database.MyLogsTable;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.models.Meal;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 25 (the database's seed and upgrade) and the rules My Log rests on: merge, sort, mood codes, log types. */
public class DataRulesTest extends AppTestCase {

    /**
     * Dates are stored as dd-MM-yyyy text; logs on other dates must never appear for this day.
     */
    private static final String DAY = "10-03-2015";

    @Test
    public void newInstallSeedsTheSixMeals() {
        List<String> meals = new ArrayList<>();
        // Meal names are stored as index strings "0" to "5"; getMealName turns them into labels
        // such as Breakfast.
        for (Meal meal : StegVisDatabase.getInstance(app()).getMealsTable().getObjectsList()) {
            meals.add(meal.getUnConvertedMealName() + " " + meal.getStartTime() + "-" + meal.getEndTime());
        }
        assertEquals(Arrays.asList("0 07:00-08:00", "1 10:00-11:00", "2 12:00-14:00", "3 15:00-16:00",
                "4 18:00-19:00", "5 21:00-22:00"), meals);
    }

    @Test
    public void versionOneDatabaseGainsThePictureColumn() {
        // Built at the name that StegVisDatabase opens, so getInstance must upgrade this file
        // instead of creating a new one.
        File file = app().getDatabasePath("StegVis");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE MealLogs(Date TEXT,MealId INTEGER,Name TEXT,EatTime TEXT,SmiliResource INTEGER,"
                + "Comment TEXT,EatMoode TEXT,LogType INTEGER DEFAULT 0)");
        old.execSQL("CREATE TABLE Meals(MealName TEXT,StartTime TEXT,EndTime TEXT,Comment TEXT)");
        old.execSQL("CREATE TABLE Problems(Triggers TEXT,Behaviour TEXT,ShortConsequences TEXT,"
                + "LongConsequences TEXT,whatCanIDo TEXT)");
        old.execSQL("INSERT INTO MealLogs VALUES('" + DAY + "',3,'2','12:30',4,'Soup','1',1)");
        // Version 1 makes the helper run its upgrade to version 2 on the first open.
        old.setVersion(1);
        old.close();

        StegVisDatabase database = StegVisDatabase.getInstance(app());
        List<Meal> logs = database.getLogsTable().getAllLogsAtDate(DAY);
        assertEquals(1, logs.size());
        assertEquals("Soup", logs.get(0).getComment());
        // The added column is null for rows written before the upgrade.
        assertNull(logs.get(0).getImagePath());
        assertEquals(2, database.openDB().getVersion());
        Cursor columns = database.openDB().rawQuery("SELECT * FROM MealLogs LIMIT 0", null);
        assertTrue(columns.getColumnIndex("MealImagePath") >= 0);
        columns.close();
    }

    @Test
    public void logsMergeIntoTheirMealsAndSortByTime() {
        MyLogsTable table = StegVisDatabase.getInstance(app()).getLogsTable();
        // A type-1 log for meal id 3, named "2", replaces the planned Lunch. The type-3 and type-4
        // logs without a meal go in by eat time: 09:00 before the 10:00 Snack, and 16:30 before
        // the 18:00 Dinner.
        table.insert(log(3, 1, "12:30"));
        table.insert(log(0, 3, "09:00"));
        table.insert(log(0, 4, "16:30"));
        Meal otherDay = log(1, 1, "07:30");
        otherDay.setDate("11-03-2015");
        table.insert(otherDay);
        List<String> rows = new ArrayList<>();
        for (Meal meal : BaseController.getInstance(app()).getLogs(DAY, true)) {
            rows.add(meal.getMealName(app()) + " " + meal.getType() + " " + meal.getDate());
        }
        // Eight rows: the six planned meals, one of them replaced by its log, plus the two logs
        // without a meal, whose name is null.
        assertEquals(Arrays.asList("Breakfast 0 " + DAY, "null 3 " + DAY, "Snack 0 " + DAY, "Lunch 1 " + DAY,
                "Snack 0 " + DAY, "null 4 " + DAY, "Dinner 0 " + DAY, "Supper 0 " + DAY), rows);
    }

    @Test
    public void normalTypeCountsOkAndNotOkLogsOnly() {
        MyLogsTable table = StegVisDatabase.getInstance(app()).getLogsTable();
        // Types 0 to 4 get meal ids 1 to 5, with one log each at the same time.
        for (int type = 0; type <= 4; type++) {
            table.insert(log(type + 1, type, "12:00"));
        }
        Meal otherDay = log(6, 1, "21:00");
        otherDay.setDate("11-03-2015");
        table.insert(otherDay);
        // Under type 0 only types 1 and 2 count, so the log whose type is 0 and those of types 3
        // and 4 are left out, giving 2.
        assertEquals(2, table.getCountOfLogsAtDateOfType(DAY, 0));
        List<Integer> types = new ArrayList<>();
        for (Meal meal : table.getAllLogsAtDateOfType(DAY, 0)) {
            types.add(meal.getType());
        }
        // Sorted so the assertion does not depend on the order of the returned rows.
        types.sort(null);
        assertEquals(Arrays.asList(1, 2), types);
    }

    @Test
    public void moodCodesNameMoodsThenEatingChoices() {
        Meal meal = new Meal();
        String[] expected = {"I ate too little", "I ate according to plan", "I ate too much", "I chose not to eat",
                "Vomited", "Took laxatives", "Exercised", "Took diuretics", "Other"};
        // Each code from 0 to 8 is an index into one list of labels.
        for (int code = 0; code < expected.length; code++) {
            meal.setEatingMoode("" + code);
            assertEquals(expected[code], meal.getEatingMoode(app()));
        }
        // Swedish labels map to the matching English ones, and any other text comes back
        // unchanged.
        meal.setEatingMoode("Jag åt enligt plan");
        assertEquals("I ate according to plan", meal.getEatingMoode(app()));
        meal.setEatingMoode("Tränade");
        assertEquals("Exercised", meal.getEatingMoode(app()));
        meal.setEatingMoode("Something else");
        assertEquals("Something else", meal.getEatingMoode(app()));
    }

    private static Meal log(long mealId, int type, String time) {
        Meal meal = new Meal();
        meal.setMealId(mealId);
        meal.setType(type);
        meal.setDate(DAY);
        meal.setEatTime(time);
        // The name is the meal id minus one; for example, id 3 gives "2". Id 0 means no meal and
        // so no name.
        meal.setMealName(mealId == 0 ? null : "" + (mealId - 1));
        return meal;
    }
}
