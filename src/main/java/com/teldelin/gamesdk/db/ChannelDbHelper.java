/*
 * Creates the channels table in its own database file at version 1; an upgrade drops the table and
 * recreates it empty, losing the stored channels.
 */
package com.teldelin.gamesdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelDbHelper extends SQLiteOpenHelper
{

    private static Context context;
    private static String dbName = "channelS602SDK.db";
    /**
     * _id is the integer primary key; the three text columns hold the key pair and the replacement
     * channel.
     */
    private String createSql = "create table channels (_id integer primary key,new_channel text,old_channel text,packagename text)";

    public ChannelDbHelper (Context context)
    {
        super (context, dbName, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate (SQLiteDatabase db)
    {
        db.execSQL (createSql);
    }

    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL ("drop table if exists channels");
        db.execSQL (createSql);
    }
}
