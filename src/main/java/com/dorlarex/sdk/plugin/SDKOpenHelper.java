/*
 * Defines the SQLite schema for a key/type/value table named sharedpref that SDKProvider reads and
 * writes, with an auto-incremented _id for each row.
 */
package com.dorlarex.sdk.plugin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助类
 *
 */
class SDKOpenHelper extends SQLiteOpenHelper {

    /**
     * 创建数据库
     * sharedpref表--_id，主键，自增
     */
    private static final String CREATE_SDKINFOS = "create table sharedpref("
            + "_id integer primary key autoincrement,"
            + "key text,"
            + "type text,"
            + "value text)";

    public SDKOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created, so edits to
        // the CREATE statement do not reach databases that already exist.
        db.execSQL(CREATE_SDKINFOS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
