/*
 * Opens the StegVis SQLite database through one shared helper and hands out the three table
 * objects, each reattached to the current connection on every getter call. onCreate builds all
 * three tables and seeds the Meals table with six default slots, and onUpgrade lets each table
 * apply its own schema changes. openDB caches one writable connection and reopens it when closed,
 * and close releases it.
 */
package com.app.stegvis.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.stegvis.models.Meal;

import java.util.ArrayList;

public class StegVisDatabase extends SQLiteOpenHelper
{
    /**
     * Replaced by every getInstance call, so it holds the most recent caller's context.
     */
    public static Context context;
    private static final String DB_NAME = "StegVis" ;
    private static final int VERSION = 2 ;
    private static StegVisDatabase stegvisDatabase ;
    private SQLiteDatabase database ;
    private MyLogsTable logsTable ;
    private MealsTable mealsTable ;
    private ProblemsTable problemsTable ;

    public MyLogsTable getLogsTable()
    {
        // Reattaching on each call means a table obtained here follows a connection reopened after
        // close.
        logsTable.setDataBase(openDB());
        return logsTable;
    }
    public MealsTable getMealsTable()
    {
        mealsTable.setDataBase(openDB());
        return mealsTable;
    }
    public ProblemsTable getProblemsTable()
    {
        problemsTable.setDataBase(openDB());
        return problemsTable;
    }
    private StegVisDatabase(Context context)
    {
        super(context,DB_NAME,null,VERSION);
        logsTable = new MyLogsTable();
        mealsTable = new MealsTable();
        problemsTable = new ProblemsTable();
    }
    /**
     * Only the first call's context is passed to the helper constructor; later calls return that
     * same instance.
     */
    public static StegVisDatabase getInstance(Context context)
    {
        StegVisDatabase.context = context ; 
            if(stegvisDatabase!=null)
            {
                return stegvisDatabase;
            }else
            {
                stegvisDatabase = new StegVisDatabase(context);
                return stegvisDatabase ;
            }

    }
    @Override
    public void onCreate(SQLiteDatabase database) {
        logsTable.createTable(database);
        mealsTable.createTable(database);
        problemsTable.createTable(database);
        // The table needs a connection before inserting, and the one passed in is used because
        // this runs while the database is being opened.
        mealsTable.setDataBase(database);
        mealsTable.insertMultiple(getMealInitialData());
    }
    private ArrayList<Meal> getMealInitialData(){
        ArrayList<Meal> meals = new ArrayList<Meal>(); 
        Meal meal1 = new Meal();
        meal1.setStartTime("07:00");
        meal1.setEndTime("08:00");
        // Names are stored as the given strings "0" to "5", one per default slot.
        meal1.setMealName("0");
        meal1.setComment("");
        meals.add(meal1);
        
        Meal meal2 = new Meal();
        meal2.setStartTime("10:00");
        meal2.setEndTime("11:00");
        meal2.setMealName("1");
        meal2.setComment("");
        meals.add(meal2);
        
        Meal meal3 = new Meal();
        meal3.setStartTime("12:00");
        meal3.setEndTime("14:00");
        meal3.setMealName("2");
        meal3.setComment("");
        meals.add(meal3);
        
        Meal meal4 = new Meal();
        meal4.setStartTime("15:00");
        meal4.setEndTime("16:00");
        meal4.setMealName("3");
        meal4.setComment("");
        meals.add(meal4);
        
        Meal meal5 = new Meal();
        meal5.setStartTime("18:00");
        meal5.setEndTime("19:00");
        meal5.setMealName("4");
        meal5.setComment("");
        meals.add(meal5);
        
        Meal meal6 = new Meal();
        meal6.setStartTime("21:00");
        meal6.setEndTime("22:00");
        meal6.setMealName("5");
        meal6.setComment("");
        meals.add(meal6);

        return meals ;
    }

    @Override public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Runs each table's upgrade step only when the version rises; of the three, only the logs
        // table's step alters the schema.
        if(newVersion>oldVersion)
        {
            logsTable.upgradeTable(db);
            mealsTable.upgradeTable(db);
            problemsTable.upgradeTable(db);
        }
    }
    public SQLiteDatabase openDB(){
        // Reuses the cached connection while it is open; otherwise getWritableDatabase opens it,
        // creating or upgrading the schema first if needed.
        if(database!=null && database.isOpen()){
            return database;
        }else
        {
            database = getWritableDatabase();
            return database ; 
        }
    }
    @Override
    public void close() {
        if(this.database!=null)
        {
            this.database.close();
        }
    }
}
