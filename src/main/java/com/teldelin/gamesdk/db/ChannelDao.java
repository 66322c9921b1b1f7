/*
 * Stores and looks up a channel replacement in the channels table, keyed by old channel and
 * package name. The constructor opens a writable database through ChannelDbHelper and keeps it.
 * queryChannel reads from that database, while saveChannel updates or inserts a row and then
 * closes it, so any call after a save needs a new ChannelDao.
 */
package com.teldelin.gamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.teldelin.gamesdk.entity.local.ChannelEntity;

/**
 * 渠道更改缓存
 */

public class ChannelDao
{
    private static final String TAG = ChannelDao.class.getSimpleName ();
    Context context;
    SQLiteDatabase database;

    public ChannelDao (Context context)
    {
        this.context = context.getApplicationContext ();
        database = new ChannelDbHelper (context).getWritableDatabase ();
    }

    public ChannelEntity queryChannel (String oldChannel, String packName)
    {
        ChannelEntity channelEntity = null;
        Cursor cursor = database.query ("channels", null, "old_channel=? and packagename=?", new String[] { oldChannel, packName }, null, null, null);
        // If several rows share the key, the loop keeps the last one read; with no row the result
        // is an empty ChannelEntity, never null.
        while (cursor.moveToNext ())
        {
            channelEntity = new ChannelEntity ();
            channelEntity.setOldChannel (cursor.getString (cursor.getColumnIndex ("old_channel")));
            channelEntity.setNewChannel (cursor.getString (cursor.getColumnIndex ("new_channel")));
            channelEntity.setPackName (cursor.getString (cursor.getColumnIndex ("packagename")));
        }
        cursor.close ();
        return channelEntity == null ? new ChannelEntity () : channelEntity;
    }

    public void saveChannel (ChannelEntity channelEntity)
    {
        ContentValues values = new ContentValues ();
        values.put ("old_channel", channelEntity.getOldChannel ());
        values.put ("new_channel", channelEntity.getNewChannel ());
        values.put ("packagename", channelEntity.getPackName ());
        // Updates first; zero changed rows means the key is new, so the row is inserted instead,
        // which keeps one row per key when saves go through here.
        int rows = database.update ("channels", values, "old_channel=? and packagename=?",
                new String[] { channelEntity.getOldChannel (), channelEntity.getPackName () + "" });
        if (rows > 0)
        {
            database.close ();
        }
        else
        {
            // insert returns -1 on failure, and that case is only logged.
            long count = database.insert ("channels", null, values);
            if(count <= -1){
                Log.e(TAG,"渠道插入失败："+values);
            }
            database.close ();
        }
    }
}
