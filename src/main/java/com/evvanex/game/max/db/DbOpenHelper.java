/*
 * Creates and migrates the per-user SQLite database whose table and column names come from UserDao
 * constants. One shared helper is built on the first getInstance call, naming its file after the
 * user DemoHelper reports as current at that moment. onCreate builds the tables for a new file,
 * and onUpgrade brings older files up to version 9 step by step. closeDB closes the connection and
 * drops the shared helper, so the next getInstance call opens the file of whoever is current then.
 */
package com.evvanex.game.max.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvanex.game.max.DemoHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes Android call onUpgrade on existing files. A schema change therefore needs
     * both its CREATE string here and a matching oldVersion block below.
     */
    private static final int DATABASE_VERSION = 9;

    /**
     * Null until the first getInstance call, and null again after closeDB.
     */
    private static DbOpenHelper instance;

    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE "
            + UserDao.TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_NICK + " TEXT, "
            + UserDao.COLUMN_NAME_REMARk + " TEXT, "
            + UserDao.COLUMN_NAME_AVATAR + " TEXT, "
            + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY);";

    private static final String PREF_TABLE_CREATE = "CREATE TABLE "
            + UserDao.PREF_TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_DISABLED_GROUPS + " TEXT, "
            + UserDao.COLUMN_NAME_DISABLED_IDS + " TEXT);";

    private static final String ROBOT_TABLE_CREATE = "CREATE TABLE "
            + UserDao.ROBOT_TABLE_NAME + " ("
            + UserDao.ROBOT_COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + UserDao.ROBOT_COLUMN_NAME_NICK + " TEXT, "
            + UserDao.ROBOT_COLUMN_NAME_AVATAR + " TEXT);";

    /**
     * Unlike the other tables, its name and columns are literal strings, and unreadMsgCount and
     * groupinviter are repeated as literals in onUpgrade, so both places must be kept in step.
     */
    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "username TEXT, "
            + "groupid TEXT, "
            + "groupname TEXT, "
            + "reason TEXT, "
            + "status INTEGER, "
            + "isInviteFromMe INTEGER, "
            + "unreadMsgCount INTEGER, "
            + "time TEXT, "
            + "groupinviter TEXT); ";
    private static final String GAME_TABLE_CREATE =
            "CREATE TABLE " + UserDao.GAME_TABLE_NAME + " ("
                    + UserDao.GAME_COLUMN_NAME + " TEXT, "
                    + UserDao.GAME_COLUMN_ID + " TEXT);";

    private static final String USERNAME_FRIENDTABLE_CREATE = "CREATE TABLE "
            + UserDao.FRIEND_TABLE_NAME + " ("
            + UserDao.FRIEND_COLUMN_NAME_NICK + " TEXT, "
            + UserDao.FRIEND_COLUMN_NAME_REMARK + " TEXT, "
            + UserDao.FRIEND_COLUMN_NAME_AVATAR + " TEXT, "
            + UserDao.FRIEND_COLUMN_NAME_ID + " TEXT PRIMARY KEY);";

    private static final String CREATE_SDK_COMPANYS_TABLE = "CREATE TABLE "
            + UserDao.SDK_COMPANYS_TABLE_NAME + " ("
            + UserDao.SDK_COLUMN_COMPANY_APPID + " TEXT, "
            + UserDao.SDK_COLUMN_COMPANY_NAME + " TEXT, "
            + UserDao.SDK_COLUMN_COMPANY_ICON + " TEXT);";

    private static final String CREATE_GROUPBAK_TABLE = "CREATE TABLE "
            + UserDao.GROUPINFOBAK_TABLE_NAME + " ("
            + UserDao.GROUPINFOBAK_NAME + " TEXT, "
            + UserDao.GROUPINFOBAK_ID + " TEXT, "
            + UserDao.GROUPINFOBAK_MEMBERS + " TEXT);";

    /**
     * Columns are laid out start, end, stop in the table, which differs from the order of the
     * UserDao constants; the last two are INTEGER.
     */
    private static final String CREATE_ROAMINGCONF_TABLE = "CREATE TABLE "
            + UserDao.ROAMINGCONF_TABLE_NAME+" ("
            + UserDao.ROAMINGCONF_COLUMN_START_ID+" TEXT, "
            + UserDao.ROAMINGCONF_COLUMN_END_ID+" TEXT, "
            + UserDao.ROAMINGCONF_COLUMN_STOP_ID+" TEXT, "
            + UserDao.ROAMINGCONF_COLUMN_CONV_ID+" TEXT, "
            + UserDao.ROAMINGCONF_COLUMN_TYPE+" TEXT, "
            + UserDao.ROAMINGCONF_COLUMN_TAG_ENDMSGOFMSGS+" INTEGER, "
            + UserDao.ROAMINGCONF_COLUMN_MSG_NUM+" INTEGER);";

    private DbOpenHelper(Context context) {
        // The file name is fixed when the helper is built, so changing the current user only
        // changes the file after closeDB discards this helper.
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the one passed in, because the helper
            // outlives any single caller.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static String getUserDatabaseName() {
        // For a current user name of user1 this yields user1_demo.db, giving each account its own
        // file.
        return DemoHelper.getInstance().getCurrentUsernName() + "_demo.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a file with no schema yet and creates all nine tables at the version-9
        // layout, so none of the onUpgrade steps apply to it afterwards.
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        db.execSQL(PREF_TABLE_CREATE);
        db.execSQL(ROBOT_TABLE_CREATE);
        //create game table
        db.execSQL(GAME_TABLE_CREATE);
        //create friends table
        db.execSQL(USERNAME_FRIENDTABLE_CREATE);

        db.execSQL(CREATE_SDK_COMPANYS_TABLE);
        db.execSQL(CREATE_GROUPBAK_TABLE);
        db.execSQL(CREATE_ROAMINGCONF_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative and ordered. A file at version 6 skips the first five blocks,
        // then creates the group backup table, adds both remark columns and creates the roaming
        // table, ending at version 9.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + UserDao.TABLE_NAME + " ADD COLUMN "
                    + UserDao.COLUMN_NAME_AVATAR + " TEXT ;");
        }
        if (oldVersion < 3) {
            db.execSQL(PREF_TABLE_CREATE);
        }
        if (oldVersion < 4) {
            db.execSQL(ROBOT_TABLE_CREATE);
        }
        if(oldVersion < 5){
            db.execSQL("ALTER TABLE new_friends_msgs" +
                    " ADD COLUMN " +
                    "unreadMsgCount INTEGER ;");
        }
        if(oldVersion < 6){
            db.execSQL("ALTER TABLE new_friends_msgs" +
                    " ADD COLUMN " +
                    "groupinviter TEXT;");
        }
        if(oldVersion<7){
            db.execSQL(CREATE_GROUPBAK_TABLE);
        }
        if(oldVersion<8){
            db.execSQL("ALTER TABLE " + UserDao.FRIEND_TABLE_NAME + " ADD COLUMN "
                    + UserDao.FRIEND_COLUMN_NAME_REMARK + " TEXT ;");
            db.execSQL("ALTER TABLE " + UserDao.TABLE_NAME + " ADD COLUMN "
                    + UserDao.COLUMN_NAME_REMARk + " TEXT ;");
        }
        if(oldVersion<9){
            db.execSQL(CREATE_ROAMINGCONF_TABLE);
        }
    }

    public void closeDB() {
        if (instance != null) {
            try {
                // getWritableDatabase may open the file just so it can be closed. Any failure is
                // printed, and the helper is still cleared below.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when closing failed, so the next getInstance always builds a fresh
            // helper.
            instance = null;
        }
    }

}
