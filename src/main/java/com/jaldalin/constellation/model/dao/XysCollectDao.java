/*
 * Lazily created singleton that stores a user's collected items in a local SQLite table and reads
 * them back page by page. Each item is serialized to JSON with Gson and saved with its infoid,
 * userid and a page number computed at insert time from how many rows that user already has. Every
 * public method opens the database through the reference-counted getDatabase and releases it with
 * closeDatabase, so the connection closes only when the count returns to zero. Queries return
 * null, not an empty list, when no row matches.
 */
package com.jaldalin.constellation.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.jaldalin.constellation.Configuration;
import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.model.bean.XysCollect;
import com.jaldalin.constellation.model.bean.XysInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 收藏表的查询类
 */
public class XysCollectDao {

    private SQLiteDatabase mdb;      // 数据库对象
    private XysCollectDBHelper mHelper;
    /**
     * Number of callers currently between getDatabase and closeDatabase; the database is opened on
     * the first and closed when the count returns to zero.
     */
    private AtomicInteger atomicInteger;
    private static volatile XysCollectDao xysCollectDao = null;
    private Gson gson;

    public static XysCollectDao getInstance() {
        if (xysCollectDao == null) {
            synchronized (XysCollectDao.class) {
                if (xysCollectDao == null) {
                    xysCollectDao = new XysCollectDao();
                }
            }
        }
        return xysCollectDao;
    }

    private XysCollectDao() {
        Context context = MyApplication.getInstance();
        // Schema version 3; raising it makes SQLiteOpenHelper run the helper's upgrade path on
        // existing installs.
        mHelper = new XysCollectDBHelper(context, Configuration.LOCAL_COLLECT_DB_NAME, null, 3);
        atomicInteger = new AtomicInteger();
        gson = new Gson();
    }

    /**
     * 获取ContentValue
     *
     * @param data
     * @param userid
     * @param page
     * @return
     */
    private ContentValues getContentValues(XysInfo data, String userid, String page) {
        ContentValues cv = new ContentValues();
        cv.put("infoid", data.getInfoid());
        cv.put("userid", userid);
        // The whole item is kept as JSON in content, while infoid, userid and pageid are stored as
        // separate columns so they can be filtered.
        String content = gson.toJson(data);
        cv.put("content", content);
        cv.put("pageid", page);
        return cv;
    }

    /**
     * 插入收藏数据
     *
     * @param data
     * @param userid
     */
    public void insertXysInfoCollect(XysInfo data, String userid) {
        mdb = getDatabase();
        String sql = "select count(*) as num from "+ Configuration.LOCAL_COLLECT_TABLE_NAME +" where userid = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{userid});
        // count(*) always returns one row, so moveToFirst succeeds even for a user with no rows.
        cursor.moveToFirst();
        int size = cursor.getInt(0);
        cursor.close();
        // Integer division puts 30 rows on each page: a user with 0 to 29 rows gets page 0, with
        // 30 rows page 1, with 65 rows page 2.
        int page = (size / 30);
        ContentValues cv = getContentValues(data, userid,String.valueOf(page));
        mdb.insert(Configuration.LOCAL_COLLECT_TABLE_NAME, null, cv);
        closeDatabase();
    }

    /**
     * 查询分页查询收藏
     *
     * @param page
     * @return
     */
    public List<XysCollect> queryXysInfoCollect(String userid,String page) {
        List<XysCollect> datas = null;
        mdb = getDatabase();
        String[] columns = new String[]{"id", "userid", "infoid", "content", "pageid"};
        String selection = "pageid = ? and userid = ? ";
        Cursor c = mdb.query(Configuration.LOCAL_COLLECT_TABLE_NAME, columns, selection, new String[]{page,userid}, null, null, "id");
        // moveToPosition(0) is true only when at least one row exists; stepping back to before the
        // first row lets the moveToNext loop visit every row, the first included.
        if (c.moveToPosition(0)) {
            c.moveToPrevious();
            datas = new ArrayList<>();
            while (c.moveToNext()) {
                XysCollect collect = new XysCollect();
                // Indexes follow the columns array, so index 0 is id, which is not read.
                collect.setUserid(c.getString(1));
                collect.setInfoid(c.getString(2));
                collect.setContent(c.getString(3));
                collect.setPage(c.getString(4));
                datas.add(collect);
            }
        }
        c.close();
        closeDatabase();
        return datas;
    }

    /**
     * 根据InfoId来查找本地是否有收藏
     *
     * @param infoid
     * @return
     */
    public List<XysCollect> queryXysInfoCollectByInfoid(String infoid) {
        List<XysCollect> datas = null;
        mdb = getDatabase();
        String[] columns = new String[]{"id", "userid"};
        String selection = "infoid = ? ";
        Cursor c = mdb.query(Configuration.LOCAL_COLLECT_TABLE_NAME, columns, selection, new String[]{infoid}, null, null, "id");
        if (c.moveToPosition(0)) {
            c.moveToPrevious();
            datas = new ArrayList<>();
            while (c.moveToNext()) {
                XysCollect collect = new XysCollect();
                collect.setUserid(c.getString(1));
                // Only id and userid are selected, so infoid is taken from the argument.
                collect.setInfoid(infoid);
                datas.add(collect);
            }
        }
        c.close();
        closeDatabase();
        return datas;
    }

    /**
     * 根据PageId和userid来查找本地是否有收藏
     *
     * @param userid
     * @param page
     * @return
     */
    public List<XysCollect> queryXysInfoCollectByPage(String userid,String page) {
        List<XysCollect> datas = null;
        mdb = getDatabase();
        String[] columns = new String[]{"id", "infoid", "userid", "content"};
        String selection = "userid = ? and pageid = ? ";
        // Arguments are ordered userid then page to match the placeholders; the page field of each
        // result is left unset.
        Cursor c = mdb.query(Configuration.LOCAL_COLLECT_TABLE_NAME, columns, selection, new String[]{userid,page}, null, null, "id");
        if (c.moveToPosition(0)) {
            c.moveToPrevious();
            datas = new ArrayList<>();
            while (c.moveToNext()) {
                XysCollect collect = new XysCollect();
                collect.setInfoid(c.getString(1));
                collect.setUserid(c.getString(2));
                collect.setContent(c.getString(3));
                datas.add(collect);
            }
        }
        c.close();
        closeDatabase();
        return datas;
    }
    
    /**
     * 根据InfoId和userid来查找本地是否有收藏
     *
     * @param infoid
     * @return
     */
    public XysCollect queryXysInfoCollectByInfoid(String infoid,String userid) {
        XysCollect collect = null;
        mdb = getDatabase();
        String[] columns = new String[]{"id", "userid"};
        String selection = "infoid = ? and userid =? ";
        Cursor c = mdb.query(Configuration.LOCAL_COLLECT_TABLE_NAME, columns, selection, new String[]{infoid,userid}, null, null, "id");
        if (c.moveToPosition(0)) {
            c.moveToPrevious();
            // Only the first matching row, the one with the lowest id, is used; further matches
            // for the same infoid and user are ignored.
            c.moveToNext();
            collect = new XysCollect();
            collect.setUserid(c.getString(1));
            collect.setInfoid(infoid);
        }
        c.close();
        closeDatabase();
        return collect;
    }

    /**
     * 删除所有收藏
     * @return
     */
    public int deleteXysCollect() {
        mdb = getDatabase();
        // A null where clause removes every row of every user; the return is the number of rows
        // removed.
        int m = mdb.delete(Configuration.LOCAL_COLLECT_TABLE_NAME, null, null);
        closeDatabase();
        return m;
    }

    /**
     * 通过InfoId来删除收藏
     *
     * @param infoid
     * @return
     */
    public int deleteXysCollectByInfoId(String infoid,String userid) {
        mdb = getDatabase();
        String selection = "infoid = ? and userid = ? ";
        // Returns 0 when nothing matches; the remaining rows keep their stored pageid, which is
        // not recomputed.
        int m = mdb.delete(Configuration.LOCAL_COLLECT_TABLE_NAME, selection, new String[]{infoid,userid});
        closeDatabase();
        return m;
    }

    private synchronized SQLiteDatabase getDatabase() {
        // A negative count, left by more closes than opens, is reset so that the next call still
        // reaches 1 and opens the database.
        if (atomicInteger.get() < 0) atomicInteger.set(0);
        // Only the call that raises the count from 0 to 1 opens the database; later calls reuse
        // the stored handle.
        if (atomicInteger.incrementAndGet() <= 1) mdb = mHelper.getWritableDatabase();
        return mdb;
    }

    private synchronized void closeDatabase() {
        // Both methods are synchronized on this instance, so an open and a close cannot
        // interleave; the close happens when the last holder releases.
        if (atomicInteger.decrementAndGet() <= 0) mdb.close();
    }
}
