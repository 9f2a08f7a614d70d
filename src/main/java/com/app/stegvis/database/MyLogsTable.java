/*
 * Keeps a per-date log of meals and other entries in the MealLogs table, each row holding a meal
 * id, name, eat time, smiley resource, comment, mood, log type and image path. Writes go through
 * getContentValues, and reads go through populateObjectArray and creatAndPopulateObject, which
 * turn each cursor row into a Meal whose log id is the row's rowid. Date filtering is exact string
 * equality, so callers must pass dates in the same form they were stored with. update acts as an
 * upsert keyed by log id, and upgradeTable adds the image path column to tables that lack it.
 */
package com.app.stegvis.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.stegvis.models.Meal;

import java.util.ArrayList;

public class MyLogsTable extends DBTable<Meal>
{

    private static final String TABLE_NAME = "MealLogs";
    private static  final String COL_DATE = "Date" ; 
    private static  final String COL_MEAL_ID = "MealId" ; 
    private static  final String COL_NAME = "Name" ; 
    private static  final String COL_EAT_TIME = "EatTime" ; 
    private static  final String COL_SMILI_RESOURCE = "SmiliResource" ; 
    private static  final String COL_COMMENT = "Comment" ; 
    private static  final String COL_EAT_MOODE = "EatMoode" ; 
    private static  final String COL_LOG_TYPE = "LogType" ; 
    private static  final String COL_MEAL_IMAGE_PATH = "MealImagePath" ; 


    private static  final String COL_ROW_ID = "rowid" ; 
    /**
     * Log type defaults to 0 for rows inserted without a value; the image path column is also
     * created here, so new databases need no upgrade step.
     */
    private static  final String CREATE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"("+COL_DATE+" TEXT,"+
                                                                                    COL_MEAL_ID+" INTEGER,"+
                                                                                    COL_NAME+" TEXT,"+
                                                                                    COL_EAT_TIME+" TEXT,"+
                                                                                    COL_SMILI_RESOURCE+" INTEGER,"+
                                                                                    COL_COMMENT+" TEXT,"+
                                                                                    COL_EAT_MOODE+" TEXT,"+
                                                                                    COL_LOG_TYPE+" INTEGER DEFAULT 0"+","+
                                                                                    COL_MEAL_IMAGE_PATH+" TEXT"+")" ;

    @Override public void createTable(SQLiteDatabase database){
        database.execSQL(CREATE);
    }
    @Override public void upgradeTable(SQLiteDatabase database){
        // Checks first because ALTER TABLE ADD COLUMN fails when the column already exists, so the
        // upgrade can run on a table of either shape.
        if(!isColumnExistsInTable(database,TABLE_NAME,COL_MEAL_IMAGE_PATH))
        {
            database.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+ COL_MEAL_IMAGE_PATH +" TEXT");
        }
    }
    @Override public long insert(Meal meal){
        ContentValues cv = getContentValues(meal);
        return getDatabase().insert(TABLE_NAME,null,cv);
    }
    @Override public long update(Meal meal) {
        ContentValues cv = getContentValues(meal);
        // Looks up the row by log id to choose between updating it and inserting a new row.
        Cursor cr = getDatabase().query(TABLE_NAME, null, COL_ROW_ID + "=?", new String[]{"" + meal.getLogId()}, null, null, null);
        if(cr.moveToFirst()) {
            cr.close();
            // Here the result is the number of rows changed, 1 for the matched row.
            return getDatabase().update(TABLE_NAME, cv, COL_ROW_ID + "=?", new String[]{"" + meal.getLogId()});
        }
        if(cr!=null){cr.close();}
        // No row matched, for example a log id of 0 on a never-saved entry, so the log is inserted
        // and the result here is the new rowid, or -1 on failure, not a row count.
        return insert(meal);
    }
    @Override public long delete(Meal meal){
        return getDatabase().delete(TABLE_NAME,COL_ROW_ID+"=?",new String[]{""+meal.getLogId()});
    }
    @Override public ContentValues getContentValues(Meal meal){
        ContentValues cv = new ContentValues();
        cv.put(COL_DATE,meal.getDate());
        cv.put(COL_NAME,meal.getUnConvertedMealName());
        cv.put(COL_EAT_TIME,meal.getEatTime());
        cv.put(COL_SMILI_RESOURCE,meal.getSmiliImageResourceId());
        cv.put(COL_COMMENT,meal.getComment());
        cv.put(COL_EAT_MOODE,meal.getEatingMoodeUnconverted());
        // Saved from getMealId, while the log's own key is kept separately as the rowid read back
        // into the log id.
        cv.put(COL_MEAL_ID,meal.getMealId());
        cv.put(COL_LOG_TYPE,meal.getType());
        cv.put(COL_MEAL_IMAGE_PATH,meal.getImagePath());
        return cv ;
    }
    public ArrayList<Meal> getAllLogsAtDate(String date){
        Cursor cr = getDatabase().query(TABLE_NAME, new String[]{COL_ROW_ID, COL_MEAL_ID, COL_NAME, COL_SMILI_RESOURCE, COL_LOG_TYPE,
                                                          COL_DATE, COL_EAT_MOODE, COL_EAT_TIME, COL_COMMENT,COL_MEAL_IMAGE_PATH}, COL_DATE + "=?", new String[]{date}, null, null, null);
        return populateObjectArray(cr);
    }
    public ArrayList<Meal> getAllLogsAtDateOfType(String date , int type){
           Cursor cr=null ; 
        // Normal type is not matched directly: it selects rows whose type is either
        // LOG_TYPE_NOT_OK or LOG_TYPE_OK; any other type is matched exactly.
        if(type==Meal.LOG_TYPE_NORMAL){
            cr = getDatabase().query(TABLE_NAME, new String[]{COL_ROW_ID, COL_MEAL_ID, COL_NAME, COL_SMILI_RESOURCE, COL_LOG_TYPE,
                            COL_DATE, COL_EAT_MOODE, COL_EAT_TIME, COL_COMMENT,COL_MEAL_IMAGE_PATH}, COL_DATE + "=? AND ("+COL_LOG_TYPE+"=? OR "+COL_LOG_TYPE+"=?)", new String[]{date,String.valueOf(Meal.LOG_TYPE_NOT_OK) , String.valueOf(Meal.LOG_TYPE_OK)}, null, null, null);
        }else
        {
            cr = getDatabase().query(TABLE_NAME, new String[]{COL_ROW_ID, COL_MEAL_ID, COL_NAME, COL_SMILI_RESOURCE, COL_LOG_TYPE,
                    COL_DATE, COL_EAT_MOODE, COL_EAT_TIME, COL_COMMENT,COL_MEAL_IMAGE_PATH}, COL_DATE + "=? AND "+COL_LOG_TYPE+"=?", new String[]{date,String.valueOf(type)}, null, null, null);
        }
        // The cursor is closed by populateObjectArray.
        return populateObjectArray(cr);
    }
    /***
     * returns the count of the logs at the given date of the given type ,
     * type 0 counts the logs of type 1 and 2 .
     * */
    public int getCountOfLogsAtDateOfType(String date , int type){
        Cursor cr=null ;
        int count = 0;
        // Uses the same selection as getAllLogsAtDateOfType, so the count equals the size of that
        // list for the same date and type.
        if(type==Meal.LOG_TYPE_NORMAL){
            cr = getDatabase().query(TABLE_NAME, new String[]{COL_ROW_ID, COL_MEAL_ID, COL_NAME, COL_SMILI_RESOURCE, COL_LOG_TYPE,
                            COL_DATE, COL_EAT_MOODE, COL_EAT_TIME, COL_COMMENT}, COL_DATE + "=? AND ("+COL_LOG_TYPE+"=? OR "+COL_LOG_TYPE+"=?)", new String[]{date,String.valueOf(Meal.LOG_TYPE_NOT_OK) , String.valueOf(Meal.LOG_TYPE_OK)}, null, null, null);
        }else
        {
            cr = getDatabase().query(TABLE_NAME, new String[]{COL_ROW_ID, COL_MEAL_ID, COL_NAME, COL_SMILI_RESOURCE, COL_LOG_TYPE,
                    COL_DATE, COL_EAT_MOODE, COL_EAT_TIME, COL_COMMENT}, COL_DATE + "=? AND "+COL_LOG_TYPE+"=?", new String[]{date,String.valueOf(type)}, null, null, null);
        }
        if(cr!=null){
           // Only the row count is used; the projected columns are never read.
           count = cr.getCount();
            cr.close();
        }
        return count;
    }
    /**
     * The type argument is ignored; each of these three wrappers fixes the type it queries.
     */
    public ArrayList<Meal> getAllNormalLogsAtDate(String date , int type){
        return getAllLogsAtDateOfType(date,Meal.LOG_TYPE_NORMAL);
    }
    public ArrayList<Meal> getAllUnPlanedLogsAtDate(String date , int type){
        return getAllLogsAtDateOfType(date,Meal.LOG_TYPE_UN_PLANED);
    }
    public ArrayList<Meal> getAllActivityLogsAtDate(String date , int type){
        return getAllLogsAtDateOfType(date,Meal.LOG_TYPE_ACTIVITY);
    }
    public ArrayList<Meal> populateObjectArray(Cursor cr){
        ArrayList<Meal> logs = new ArrayList<Meal>();
        // On an empty result moveToFirst is false and the initially created empty list is
        // returned.
        if(cr.moveToFirst()){
            logs = new ArrayList<Meal>();
            int i = 0 ;
            // Each pass reads the current row then moves on, so the loop visits getCount rows once
            // each.
            while(i <cr.getCount()){
                Meal meal = creatAndPopulateObject(cr);
                logs.add(meal);
                cr.moveToNext();
                i ++ ;
            }

        }
        // Closes the cursor it was given, so callers must not use it afterwards.
        if(cr!=null){
            cr.close();
        }
        return logs ;
    }
    /**
     * Expects the cursor to carry all ten columns read below, as both list queries project them;
     * the projection in getCountOfLogsAtDateOfType lacks the image path column.
     */
    public Meal creatAndPopulateObject(Cursor cr){

        Meal meal = new Meal();
        meal.setLogId(cr.getLong(cr.getColumnIndex(COL_ROW_ID)));
        meal.setMealId(cr.getLong(cr.getColumnIndex(COL_MEAL_ID)));
        meal.setMealName(cr.getString(cr.getColumnIndex(COL_NAME)));
        meal.setSmiliImageResourceId(cr.getInt(cr.getColumnIndex(COL_SMILI_RESOURCE)));
        meal.setType(cr.getInt(cr.getColumnIndex(COL_LOG_TYPE)));
        meal.setDate(cr.getString(cr.getColumnIndex(COL_DATE)));
        meal.setEatTime(cr.getString(cr.getColumnIndex(COL_EAT_TIME)));
        meal.setComment(cr.getString(cr.getColumnIndex(COL_COMMENT)));
        meal.setEatingMoode(cr.getString(cr.getColumnIndex(COL_EAT_MOODE)));
        meal.setImagePath(cr.getString(cr.getColumnIndex(COL_MEAL_IMAGE_PATH)));
        return meal ;
    }
}
