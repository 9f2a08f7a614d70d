/*
 * Base for the table helpers: each subclass supplies schema creation, upgrade and row conversion
 * for one model type, and runs its queries on the connection set through setDataBase, which must
 * be called before insert, update, delete or any query.
 */
package com.app.stegvis.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * this class represents the abstract model of the tables .
 * */
public abstract class DBTable<T>
{

    private SQLiteDatabase database ; 
    
    public void setDataBase(SQLiteDatabase database){
        this.database = database ; 
    }
    public SQLiteDatabase getDatabase(){
        return this.database ; 
    }
    public abstract void createTable(SQLiteDatabase database);
    public abstract void upgradeTable(SQLiteDatabase database);

    public abstract long insert( T t);

    public abstract long update( T t);

    public abstract long delete( T t);

    public abstract ContentValues getContentValues( T t);

    /**
     * Probes with a zero-row query so the cursor carries column names only; any failure, such as a
     * missing table, counts as the column being absent.
     */
    public boolean isColumnExistsInTable(SQLiteDatabase db, String table, String column)
    {
        try {
            Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            int index = c.getColumnIndex (column);
            c.close();
            if (index == -1) {
                return false;
            }
        }catch (Exception ex){
            return false ; 
        }

        return true;
    }

}
