/*
 * Exposes the sharedpref table through a content provider so that components can query, insert and
 * update rows by URI. A URI ending in sharedpref addresses the whole table, and sharedpref
 * followed by a number addresses the row with that _id. The helper built in onCreate is shared by
 * the other methods, which open the database through it on each call.
 */
package com.dorlarex.sdk.plugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SDKProvider extends ContentProvider {
    /**
     * 包名，不能与其它provider的包名相同
     */
    private static final String AUTHORITY = "com.dorlarex.sdk.plugin.provider";

    /**
     * UriMatcher里值为NO_MATCH的常量
     */
    private static final int NO_MATCH = -1;

    /**
     * 处理sharedpref表所有数据
     */
    private static final int SDKINFO = 0;

    /**
     * 处理sharedpref表某条数据
     */
    private static final int SDKINFO_ITEM = 1;

    /**
     * UriMatcher对象
     */
    private static UriMatcher uriMatcher = new UriMatcher(NO_MATCH);

    static {

        /**
         * uriMatcher.addURI(String authority, String path, int code);
         * authority：URI的authority部分
         * path：URI的path部分
         * code：对应URI的唯一的整数型常量
         *
         * 第1次添加URI：匹配sharedpref表内容URI
         */
        uriMatcher.addURI(AUTHORITY, "sharedpref", SDKINFO);

        /**
         * "#"表示匹配任意整数
         * 第2次添加URI：匹配sharedpref表某条数据URI
         */
        uriMatcher.addURI(AUTHORITY, "sharedpref/#", SDKINFO_ITEM);
    }

    /**
     * Assigned in onCreate, which the system runs before any query, insert or update, so it is set
     * by the time those methods use it.
     */
    private SDKOpenHelper sdkOpenHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = sdkOpenHelper.getWritableDatabase();
        Uri linkID = null;

        // Both URI forms insert a new row, and a number in a row URI is ignored. The returned URI
        // is built from the id SQLite assigns, and an unmatched URI returns null without
        // inserting.
        switch (uriMatcher.match(uri)) {
            case SDKINFO:
            case SDKINFO_ITEM:
                long id = db.insert("sharedpref", null, values);
                String sdkUri = "content://" + AUTHORITY + "/sharedpref/" + id;
                linkID = Uri.parse(sdkUri);
                break;
        }
        return linkID;
    }

    @Override
    public boolean onCreate() {
        // The database file is created or opened on the first getReadableDatabase or
        // getWritableDatabase call, so this step only constructs the helper.
        sdkOpenHelper = new SDKOpenHelper(getContext(),"DorlaRexSdk.db", null,1);

        return true;

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = sdkOpenHelper.getReadableDatabase();
        Cursor cursor = null;

        switch (uriMatcher.match(uri)) {
            //查询所有
            case SDKINFO:
                cursor = db.query("sharedpref", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            //查询某条
            case SDKINFO_ITEM:
                // Segment 0 is sharedpref and segment 1 is the number, so .../sharedpref/7 gives
                // "7". The number is bound as an argument rather than concatenated into the SQL.
                String sdkId = uri.getPathSegments().get(1);
                cursor = db.query("sharedpref", projection, "_id=?", new String[]{sdkId}, null, null, sortOrder);
                break;

            default:
                // An unmatched URI returns a null cursor.
                break;
        }
        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = sdkOpenHelper.getWritableDatabase();
        int updatedRows = 0;

        switch (uriMatcher.match(uri)) {
            //更新所有
            case SDKINFO:
                updatedRows = db.update("sharedpref", values, selection, selectionArgs);
                break;

            //更新某条
            case SDKINFO_ITEM:
                String sdkId = uri.getPathSegments().get(1);
                // The caller's selection and selectionArgs are discarded here. Only the row with a
                // matching _id is updated, so the result is 0 or 1.
                updatedRows = db.update("sharedpref", values, "_id=?", new String[]{sdkId});
                break;

            default:
                // An unmatched URI updates nothing and returns 0.
                break;
        }

        return updatedRows;
    }

}
