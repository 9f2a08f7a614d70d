package com.app.stegvis.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.stegvis.models.Problem;

import java.util.ArrayList;

public class ProblemsTable extends DBTable<Problem>
{
    private final String TABLE_NAME = "Problems" ; 
    private final String COL_TRIGGERS = "Triggers" ; 
    private final String COL_BEHAVIOUR = "Behaviour" ; 
    private final String COL_SHORT_CONSEQ = "ShortConsequences" ; 
    private final String COL_LONG_CONSEQ = "LongConsequences" ; 
    private final String COL_WHAT_CAN_I_DO = "whatCanIDo" ; 
    private final String COL_ROW_ID = "rowid" ; 
    /**
     * As in the other tables, the key is SQLite's implicit rowid rather than a declared column.
     */
    private final String CREATE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME
            +"("+COL_TRIGGERS+" TEXT,"+COL_BEHAVIOUR+" TEXT,"+COL_SHORT_CONSEQ+" TEXT,"+COL_LONG_CONSEQ+" TEXT,"+COL_WHAT_CAN_I_DO+" TEXT"+")" ; 




    @Override public void createTable(SQLiteDatabase database){
        database.execSQL(CREATE);
    }
    @Override public void upgradeTable(SQLiteDatabase database){}
    @Override public long insert(Problem problem){
        ContentValues cv = getContentValues(problem);
        return getDatabase().insert(TABLE_NAME,null,cv);
    }
    @Override public long update(Problem problem){
        ContentValues cv = getContentValues(problem);
        // Probes for a row whose rowid equals the problem id; if one exists it is updated and the
        // count of changed rows returned, otherwise the problem is inserted and its new rowid, or
        // -1 on failure, returned.
        Cursor cr  = getDatabase().query(TABLE_NAME,null,COL_ROW_ID+"=?",new String[]{""+problem.getID()},null,null,null);
        if(cr.moveToFirst())
        {
            // Closed before the update since only the row's existence was needed.
            cr.close();
            return getDatabase().update(TABLE_NAME,cv,COL_ROW_ID+"=?",new String[]{""+problem.getID()});
        }else {
            if(cr!=null){ cr.close();}
            return insert(problem);
        }
    }
    @Override public long delete(Problem problem){
        return 0 ; 
    }

    @Override public ContentValues getContentValues(Problem problem){
        ContentValues cv = new ContentValues();
        cv.put(COL_TRIGGERS,problem.getTriggers());
        cv.put(COL_BEHAVIOUR,problem.getBehaviour());
        cv.put(COL_SHORT_CONSEQ,problem.getShortTermConsequences());
        cv.put(COL_LONG_CONSEQ,problem.getLongTermConsequences());
        cv.put(COL_WHAT_CAN_I_DO,problem.getWhatCanIDo());
        return cv ; 
    }

    public ArrayList<Problem> getObjectsList()
    {
        Cursor cr = getDatabase().query(TABLE_NAME,new String[]{COL_ROW_ID,COL_TRIGGERS,COL_BEHAVIOUR,COL_SHORT_CONSEQ,COL_LONG_CONSEQ,COL_WHAT_CAN_I_DO},null,null,null,null,null);
        ArrayList<Problem> problems = new ArrayList<Problem>();
        if(cr.moveToFirst())
        {
            int i = 0 ;
            // Reads exactly getCount rows from the first onward; an empty table leaves the list
            // empty.
            while(i<cr.getCount())
            {
                Problem problem = new Problem();
                // The rowid is read as an int and becomes the id that update later uses to find
                // this row.
                problem.setID(cr.getInt(cr.getColumnIndex(COL_ROW_ID)));
                problem.setTriggers(cr.getString(cr.getColumnIndex(COL_TRIGGERS)));
                problem.setBehaviour(cr.getString(cr.getColumnIndex(COL_BEHAVIOUR)));
                problem.setShortTermConsequences(cr.getString(cr.getColumnIndex(COL_SHORT_CONSEQ)));
                problem.setLongTermConsequences(cr.getString(cr.getColumnIndex(COL_LONG_CONSEQ)));
                problem.setWhatCanIDo(cr.getString(cr.getColumnIndex(COL_WHAT_CAN_I_DO)));
                problems.add(problem);
                cr.moveToNext();
                i ++;
            }
        }
        if(cr!=null)
        {
            cr.close();
        }
        return problems ;
         
    }

}
