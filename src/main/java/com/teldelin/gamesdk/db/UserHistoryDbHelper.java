/*
 * Opens the SDK database at a path under ResourceUtils.SDK_DIR, at version 2, and creates the
 * user_history and game_list tables together the first time the database is created.
 */
package com.teldelin.gamesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.teldelin.gamesdk.ResourceUtils;

public class UserHistoryDbHelper extends BaseDbHelper
{

    public static final String DB_PATH = ResourceUtils.SDK_DIR + "/game602sdk.db";

    /**
     * id autoincrements, so row ids are not reused after deletes; last_login_time is stored as an
     * integer.
     */
    private final String createUserHistorySql = "CREATE TABLE IF NOT EXISTS user_history (" +
            "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "user_id  TEXT," +
            "mobile  TEXT," +
            "category  TEXT," +
            "ticket  TEXT," +
            "last_login_time  INTEGER);";

    /**
     * game 表
     */
    private final String createGameListSql = "CREATE TABLE IF NOT EXISTS game_list (" +
            "id INTEGER PRIMARY KEY, " +
            "user_id TEXT, " +
            "game_id INTEGER, " +
            "game_name TEXT, " +
            "last_login_time INTEGER );";

    public UserHistoryDbHelper (Context context)
    {

        super (context, DB_PATH, null, 2);
    }

    @Override
    public void onCreate (SQLiteDatabase db)
    {
        Log.d ("debug", "SdCardSQLiteOpenHelper > init by sql.");
        // Calling setTransactionSuccessful before endTransaction makes the two CREATE statements
        // commit together; IF NOT EXISTS leaves any existing table untouched.
        db.beginTransaction ();
        db.execSQL (createUserHistorySql);
        db.execSQL (createGameListSql);
        db.setTransactionSuccessful ();
        db.endTransaction ();
    }

    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only logs; moving from version 1 to version 2 runs no SQL here.
        Log.d ("debug", "SdCardSQLiteOpenHelper > onUpgrade by sql.");
    }
}
