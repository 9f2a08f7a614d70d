/*
 * Stores meal time slots in the Meals table: each Meal becomes a row of name, start time, end time
 * and comment, and getObjectsList reads every row back into Meal objects. Rows are keyed by
 * SQLite's implicit rowid, which is copied into the meal id on read and used as the key for update
 * and delete.
 */
package com.app.stegvis.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.stegvis.models.Meal;

import java.util.ArrayList;

public class MealsTable extends DBTable<Meal>
{
    private final String TABLE_NAME = "Meals" ; 
    private final String COL_START_TIME = "StartTime" ; 
    private final String COL_END_TIME = "EndTime" ; 
    private final String COL_COMMENT = "Comment" ; 
    private final String COL_MEAL_NAME = "MealName" ; 
    private final String COL_ROW_ID = "rowid" ; 

    /**
     * No id column is declared; rows are addressed through SQLite's built-in rowid.
     */
    private final String CREATE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME
            +"("+COL_MEAL_NAME+" TEXT,"+COL_START_TIME+" TEXT,"+COL_END_TIME+" TEXT,"+COL_COMMENT+" TEXT)" ; 

    @Override public void createTable(SQLiteDatabase database){
        database.execSQL(CREATE);
    }
    @Override public void upgradeTable(SQLiteDatabase database){}

    /**
     * Calls insert once per meal, in list order; the insert results are not collected.
     */
    public void insertMultiple(ArrayList<Meal> meals){
        for(Meal meal : meals) {
            insert(meal);
        }
    }

    @Override public long insert(Meal meal){
        ContentValues cv = getContentValues(meal);
        // Returns the new rowid, or -1 if the insert fails.
        return getDatabase().insert(TABLE_NAME,null,cv);
    }
    @Override public long update(Meal meal){
        ContentValues cv = getContentValues(meal);
        // The meal id must hold the rowid read by getObjectsList; the result is the number of rows
        // changed, 0 when no row has that id.
        return getDatabase().update(TABLE_NAME,cv,COL_ROW_ID+"=?",new String[]{""+meal.getMealId()});
    }
    @Override public long delete(Meal meal){
        return getDatabase().delete(TABLE_NAME,COL_ROW_ID+"=?",new String[]{""+meal.getMealId()});
    }
    @Override public ContentValues getContentValues(Meal meal){
        ContentValues cv = new ContentValues();
        // Stores the name through getUnConvertedMealName, while getObjectsList passes the stored
        // value to setMealName.
        cv.put(COL_MEAL_NAME,meal.getUnConvertedMealName());
        cv.put(COL_START_TIME,meal.getStartTime());
        cv.put(COL_END_TIME,meal.getEndTime());
        cv.put(COL_COMMENT,meal.getComment());
        return cv ;
    }

    public ArrayList<Meal> getObjectsList()
    {
        Cursor cr = getDatabase().query(TABLE_NAME,new String[]{COL_ROW_ID,COL_START_TIME,COL_END_TIME,COL_MEAL_NAME,COL_COMMENT},null,null,null,null,null);
        ArrayList<Meal> meals = new ArrayList<Meal>();
        if(cr.moveToFirst())
        {
            int i = 0 ;
            // Reads exactly getCount rows after moveToFirst, advancing once per row; an empty
            // table skips the loop and yields an empty list.
            while(i < cr.getCount())
            {
                Meal meal = new Meal();
                meal.setMealId(cr.getLong(cr.getColumnIndex(COL_ROW_ID)));
                meal.setMealName(cr.getString(cr.getColumnIndex(COL_MEAL_NAME)));
                meal.setStartTime(cr.getString(cr.getColumnIndex(COL_START_TIME)));
                meal.setEndTime(cr.getString(cr.getColumnIndex(COL_END_TIME)));
                meal.setComment(cr.getString(cr.getColumnIndex(COL_COMMENT)));
                meals.add(meal);
                cr.moveToNext();
                i ++ ;
            }
        }
        if(cr!=null)
        {
            cr.close();
        }
        return meals;
    }
}
