/*
 * Stores the news feed in SQLite using two tables. The news table keeps each item's JSON per
 * channel, keyed by channel and item id, together with the time of the load that brought it. The
 * channel_query table records when a channel was loaded the first and second time. saveLoadedInfos
 * writes a page and updates those times in one transaction. getCachedInfos reads back every stored
 * item of a channel, and getLoadedInfos reads only the latest page.
 */
package com.netease.youliao.newsfeeds.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * News loaded per channel, and when a channel was loaded the first and the second time.
 */
public class NewsDatabase extends SQLiteOpenHelper {

    /**
     * Shared instance, replaced when getInstance is given a different application context.
     */
    private static NewsDatabase sInstance;

    private final Context context;

    private NewsDatabase(Context context) {
        super(context, "nnf_news.db", null, 1);
        this.context = context;
    }

    public static synchronized NewsDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new NewsDatabase(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key keeps an item once per channel. Saving it again replaces the row and
        // gives it the new load time.
        db.execSQL("CREATE TABLE news (channel_tag TEXT, info_id TEXT, load_time INTEGER, json TEXT,"
                + " PRIMARY KEY (channel_tag, info_id))");
        db.execSQL("CREATE TABLE channel_query (channel_tag TEXT PRIMARY KEY, first_query INTEGER,"
                + " second_query INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a page the server sent for the channel and notes the load time.
     */
    public synchronized void saveLoadedInfos(NNFChannelInfo channel, List<NNFNewsInfo> infos) {
        // One timestamp covers the whole page, so getLoadedInfos can pick the page out by an equal
        // load_time.
        long now = System.currentTimeMillis();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (NNFNewsInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put("channel_tag", channel.channelTag);
                values.put("info_id", info.infoId);
                values.put("load_time", now);
                values.put("json", JSON.toJSONString(info));
                // REPLACE deletes the old row and inserts a new one, so a reloaded item gets a
                // fresh rowid and sorts in this page's insertion order.
                db.insertWithOnConflict("news", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // These reads use the same connection inside the open transaction. The first load
            // inserts the channel row, the second sets second_query, and later loads leave the row
            // alone. For example, loads at t1, t2 and t3 give first_query t1 and second_query t2.
            if (getFirstQueryResult(channel) == null) {
                ContentValues values = new ContentValues();
                values.put("channel_tag", channel.channelTag);
                values.put("first_query", now);
                db.insert("channel_query", null, values);
            } else if (getSecondQueryResult(channel) == null) {
                ContentValues values = new ContentValues();
                values.put("second_query", now);
                db.update("channel_query", values, "channel_tag = ?", new String[]{channel.channelTag});
            }
            // Without this call, endTransaction rolls back every write above, which is also what
            // happens when an insert throws.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Time of the channel's first load, null before it.
     */
    public Long getFirstQueryResult(NNFChannelInfo channel) {
        return queryTime("first_query", channel);
    }

    /**
     * Time of the channel's second load, null before it.
     */
    public Long getSecondQueryResult(NNFChannelInfo channel) {
        return queryTime("second_query", channel);
    }

    private Long queryTime(String column, NNFChannelInfo channel) {
        // column is always one of the two fixed names passed by the getters, and the channel tag
        // is bound as an argument.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM channel_query WHERE channel_tag = ?",
                new String[]{channel.channelTag});
        try {
            // Returns null when the channel has no row yet, or when the requested column is still
            // empty, as second_query is after only one load.
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Everything stored for the channel, newest load first.
     */
    public List<NNFNewsInfo> getCachedInfos(NNFChannelInfo channel) {
        // Within one load time, rows come in rowid order, which is the order the page was saved
        // in.
        return queryInfos("SELECT json FROM news WHERE channel_tag = ? ORDER BY load_time DESC, rowid",
                channel.channelTag);
    }

    /**
     * The page of the channel's latest load.
     */
    public List<NNFNewsInfo> getLoadedInfos(NNFChannelInfo channel) {
        // Selects the rows with the channel's largest load_time. An item that was also in an
        // earlier page now belongs to this one. The list is empty if the channel was never loaded.
        return queryInfos("SELECT json FROM news WHERE channel_tag = ? AND load_time ="
                + " (SELECT MAX(load_time) FROM news WHERE channel_tag = ?) ORDER BY rowid",
                channel.channelTag, channel.channelTag);
    }

    private List<NNFNewsInfo> queryInfos(String sql, String... args) {
        List<NNFNewsInfo> infos = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                // fastjson parses each row's stored JSON back into an NNFNewsInfo.
                infos.add(JSON.parseObject(c.getString(0), NNFNewsInfo.class));
            }
        } finally {
            c.close();
        }
        return infos;
    }
}
