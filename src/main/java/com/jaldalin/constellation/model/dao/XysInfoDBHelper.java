/*
 * SQLiteOpenHelper for the cache database, which holds one table for info items and one for
 * replies; each row keeps ids, a page key, the object as JSON text and a cache time. XysInfoDao
 * builds its inserts and queries from the column-name constants here. On upgrade both tables are
 * dropped and recreated, so no cached row survives.
 */
package com.jaldalin.constellation.model.dao;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldalin.constellation.Configuration;

public class XysInfoDBHelper extends SQLiteOpenHelper {

    public static final String JSON = "json";
    public static final String ID = "_id";
    public static final String INFOID = "infoid";
    public static final String USERID = "userid";
    public static final String CACHE_TIME = "cache_time";
    public static final String PAGE = "page";

    public XysInfoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    public XysInfoDBHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version,
                          DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Runs only when the database file does not yet exist; the reply table has the same columns as
     * the info table plus userid.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //xysinfo
        String sql = "create table " + Configuration.XYS_INFO_TABLE_NAME + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + INFOID + " char(10), "
                + PAGE + " char(10), "
                + JSON + " text, "
                + CACHE_TIME + " char(30) "
                + ") ";
        db.execSQL(sql);

        //xysreply
        String sql1 = "create table " + Configuration.XYS_REPLY_TABLE_NAME + " ( "
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + INFOID + " char(10), "
                + USERID + " char(10), "
                + PAGE + " char(10), "
                + JSON + " text, "
                + CACHE_TIME + " char(30) "
                + ") ";
        db.execSQL(sql1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statements have no IF NOT EXISTS, so both tables must be dropped before
        // onCreate runs again.
        db.execSQL("DROP TABLE IF EXISTS " + Configuration.XYS_INFO_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Configuration.XYS_REPLY_TABLE_NAME);
        onCreate(db);
    }
}
