/*
 * Creates the local favourites table when the database is first opened and rebuilds it on a
 * version change; ids and page are char(10) text, matching XysCollect's string fields.
 */
package com.jaldalin.constellation.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldalin.constellation.Configuration;

/**
 * 收藏表：每行是一个用户收藏的一条 XysInfo（JSON 存在 content），pageid 是它所在的页
 */
public class XysCollectDBHelper extends SQLiteOpenHelper {

    public XysCollectDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + Configuration.LOCAL_COLLECT_TABLE_NAME + " ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userid char(10), "
                + "infoid char(10), "
                + "content text, "
                + "pageid char(10) "
                + ") ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every saved favourite: the table is recreated empty, so no rows survive a version
        // increase.
        db.execSQL("DROP TABLE IF EXISTS " + Configuration.LOCAL_COLLECT_TABLE_NAME);
        onCreate(db);
    }
}
