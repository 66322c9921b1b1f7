/*
 * Wraps SQLiteOpenHelper's database with thin helpers for update, insert and raw query, and adds a
 * check for whether a table has a given column; subclasses still supply the schema callbacks.
 */
package com.teldelin.gamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class BaseDbHelper extends SQLiteOpenHelper
{

    Context context;

    public BaseDbHelper (Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super (context, name, factory, version);
        this.context = context;
    }

    /**
     * Opens the writable database on each call and returns the number of rows changed.
     */
    public int update (String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        SQLiteDatabase db = getWritableDatabase ();
        return db.update (table, values, whereClause, whereArgs);
    }

    public long insert (String table, ContentValues values)
    {
        SQLiteDatabase db = getWritableDatabase ();
        Log.e (BaseDbHelper.class.getSimpleName (), "insert success ！");
        // Returns the new row id, or -1 when SQLite rejects the row.
        return db.insert (table, null, values);
    }

    /**
     * The returned cursor stays open, and the caller must close it.
     */
    public Cursor query (String sql, String[] selectionArgs)
    {
        SQLiteDatabase db = getReadableDatabase ();
        return db.rawQuery (sql, selectionArgs);
    }

    public boolean hasColumn (SQLiteDatabase db, String tableName, String columnName)
    {
        Cursor cursor = db.rawQuery ("PRAGMA table_info(" + tableName + ")", null);
        if (cursor != null)
        {
            boolean hasColumn = false;
            while (cursor.moveToNext ())
            {
                String columnNameInDB = cursor.getString (cursor.getColumnIndex ("name"));
                if (columnName.equalsIgnoreCase (columnNameInDB))
                {
                    hasColumn = true;
                    break;
                }
            }
            cursor.close ();
            return hasColumn;
        }
        return false;
    }
}
