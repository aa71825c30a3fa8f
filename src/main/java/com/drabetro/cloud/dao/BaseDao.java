/*
 * Stores objects as rows through reflection. open() makes sure a table named after the class's
 * simple name exists, with an autoincrement _id and one TEXT column per non-static, non-synthetic
 * declared field. save() writes each field's String.valueOf, and exists() builds a WHERE clause
 * from column and value pairs and reports whether any row matches. All calls share the one
 * writable database from DaoManager.
 */
package com.drabetro.cloud.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Local records of one class: a table named after the class, one text column per field.
 */
public class BaseDao<T> {

    private final Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

    public void save(T record) {
        SQLiteDatabase db = open(record.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(record.getClass())) {
                Object value = field.get(record);
                // Every value becomes text, so an int field holding 5 is stored as "5", while a
                // null field stays SQL NULL.
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.insert(record.getClass().getSimpleName(), null, values);
    }

    /**
     * Whether a record has these values in these fields (a null value matches an empty field).
     */
    public boolean exists(Class<? extends T> type, String[] columns, String[] values) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (int i = 0; i < columns.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(columns[i]).append(values[i] == null ? " IS NULL" : " = ?");
            if (values[i] != null) {
                args.add(values[i]);
            }
        }
        try (Cursor cursor = open(type).query(type.getSimpleName(), null, where.toString(),
                args.toArray(new String[0]), null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    private SQLiteDatabase open(Class<?> type) {
        SQLiteDatabase db = DaoManager.getInstance(context).getDatabase();
        StringBuilder columns = new StringBuilder();
        for (Field field : fields(type)) {
            columns.append(", ").append(field.getName()).append(" TEXT");
        }
        // Runs on every open, so the table appears the first time save or exists is called for its
        // class.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT" + columns + ")");
        return db;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            // Static and synthetic fields get no column, and setAccessible lets private fields be
            // read and listed.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                out.add(field);
            }
        }
        return out;
    }
}
