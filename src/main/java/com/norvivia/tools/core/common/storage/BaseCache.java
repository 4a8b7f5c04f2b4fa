package com.norvivia.tools.core.common.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A named key-value store kept in its own database; every entry has a lifetime.
 */
public class BaseCache extends SQLiteOpenHelper {
    private static final String TABLE = "cache";

    protected BaseCache() {
        this(null, null, 1);
    }

    /**
     * @param context 上下文
     * @param name    存储名（数据库名）
     * @param version 存储版本
     */
    public BaseCache(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (k TEXT PRIMARY KEY, v TEXT, expire INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A cache: a new version starts empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 读取
     * @return the value, or null when absent or past its lifetime
     */
    public synchronized String get(String key) {
        Cursor c = null;
        try {
            c = getReadableDatabase().query(TABLE, new String[]{"v"},
                    "k = ? AND (expire < 0 OR expire > ?)",
                    new String[]{key, String.valueOf(System.currentTimeMillis())},
                    null, null, null);
            if (c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * 保存
     * @param ttlMs lifetime in ms; below 0 the entry never expires
     */
    public synchronized boolean put(String key, String value, long ttlMs) {
        try {
            ContentValues values = new ContentValues();
            values.put("k", key);
            values.put("v", value);
            values.put("expire", ttlMs < 0 ? -1 : System.currentTimeMillis() + ttlMs);
            return getWritableDatabase().replace(TABLE, null, values) != -1;
        } catch (Throwable e) {
        }
        return false;
    }
}
