package com.drabetro.cloud.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database ("cms_local.db"); BaseDao makes a table per record class in it.
 */
public class DaoManager {

    private static DaoManager instance;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private DaoManager(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "cms_local.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DaoManager getInstance(Context context) {
        // one per application (a new process has a new one)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DaoManager(context.getApplicationContext());
        }
        return instance;
    }

    SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    public void save(BaseDao dao, Object record) {
        dao.save(record);
    }
}
