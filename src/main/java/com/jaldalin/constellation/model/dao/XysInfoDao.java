/*
 * Lazily created singleton that caches info items and their replies in the local xys database as
 * JSON rows keyed by page and infoid, and decodes them back into objects. Inserts go through
 * getContentValues, which fills the id columns by the object's type, stamps the current time and
 * serializes the object with Gson. Queries decode the JSON and copy the stored cache time onto
 * each object; list queries return null rather than an empty list when nothing matches. Each
 * public method pairs getDatabase with closeDatabase around a shared, reference-counted
 * connection.
 */
package com.jaldalin.constellation.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.jaldalin.constellation.Configuration;
import com.jaldalin.constellation.Log.LogUtil;
import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.bean.XysReply;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 资讯的数据库操作类
 */
public class XysInfoDao {

    private SQLiteDatabase mdb;                // 数据库对象
    private XysInfoDBHelper mHelper;
    /**
     * Number of callers currently between getDatabase and closeDatabase; the connection opens on
     * the first and closes when the count returns to zero.
     */
    private AtomicInteger atomicInteger;
    private static volatile XysInfoDao xysInfoDao = null;

    public static XysInfoDao getInstance() {
        if (xysInfoDao == null) {
            synchronized (XysInfoDao.class) {
                if (xysInfoDao == null) {
                    xysInfoDao = new XysInfoDao();
                }
            }
        }
        return xysInfoDao;
    }

    private XysInfoDao() {
        Context context = MyApplication.getInstance();
        // With version 3 the helper's onUpgrade drops and recreates both tables on any older
        // install.
        mHelper = new XysInfoDBHelper(context, Configuration.XYS_DB_NAME, null, 3);
        atomicInteger = new AtomicInteger();
    }

    /**
     * 填充数据
     * @param info
     * @param page
     * @return
     */
    private ContentValues getContentValues(Object info, String page) {
        ContentValues cv = new ContentValues();
        if (info instanceof XysInfo) {
            cv.put(XysInfoDBHelper.INFOID, ((XysInfo) info).getInfoid());
        } else if (info instanceof XysReply) {
            XysReply data = (XysReply) info;
            cv.put(XysInfoDBHelper.INFOID, data.getInfoid());
            cv.put(XysInfoDBHelper.USERID, data.getUserid());
        }
        // Milliseconds since the epoch stored into a char(30) column; queries read it back with
        // getString as a digit string.
        cv.put(XysInfoDBHelper.CACHE_TIME, System.currentTimeMillis());
        cv.put(XysInfoDBHelper.PAGE, page);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        cv.put(XysInfoDBHelper.JSON, json);
        return cv;
    }

    /**
     * 存XysInfo数据组
     *
     * @param datas
     * @param page
     */
    public void insertXysInfos(List<XysInfo> datas, String page) {
        mdb = getDatabase();
        // The connection is opened once for the whole list and each row is a separate insert; an
        // empty list opens and closes without writing.
        for (XysInfo info : datas) {
            ContentValues cv = getContentValues(info, page);
            // Inserting does not replace rows already stored for the same page or infoid;
            // deleteXysInfosByPage clears a page.
            mdb.insert(Configuration.XYS_INFO_TABLE_NAME, null, cv);
        }
        closeDatabase();
    }

    /**
     * 存 XysInfo 数据
     * @param datas
     * @param page
     */
    public void insertXysInfo(XysInfo datas, String page) {
        mdb = getDatabase();
        ContentValues cv = getContentValues(datas, page);
        mdb.insert(Configuration.XYS_INFO_TABLE_NAME, null, cv);
        closeDatabase();
    }

    /**
     * 存XysReply 数据组
     * @param datas
     * @param page
     */
    public void insertXysReplys(List<XysReply> datas, String page) {
        mdb = getDatabase();
        for (XysReply info : datas) {
            ContentValues cv = getContentValues(info, page);
            mdb.insert(Configuration.XYS_REPLY_TABLE_NAME, null, cv);
        }
        closeDatabase();
    }

    /**
     * 存 XysReply 数据
     * @param data
     * @param page
     */
    public void insertXysReply(XysReply data, String page) {
        mdb = getDatabase();
        ContentValues cv = getContentValues(data, page);
        mdb.insert(Configuration.XYS_REPLY_TABLE_NAME, null, cv);
        closeDatabase();
    }

    /**
     * 取 XysInfo 数据 （分页）
     * @param page
     * @return
     */
    public List<XysInfo> queryXysInfos(String page) {
        List<XysInfo> datas = null;
        mdb = getDatabase();
        String[] columns = new String[]{XysInfoDBHelper.ID, XysInfoDBHelper.JSON, XysInfoDBHelper.CACHE_TIME};
        String selection = "page = ? ";
        Cursor c = mdb.query(Configuration.XYS_INFO_TABLE_NAME, columns, selection, new String[]{page}, null, null, XysInfoDBHelper.ID);
        // moveToPosition(0) is true only if a row exists; stepping back before the first row lets
        // the moveToNext loop read every row, the first included.
        if (c.moveToPosition(0)) {
            c.moveToPrevious();
            datas = new ArrayList<>();
            Gson gson = new Gson();
            while (c.moveToNext()) {
                String json = c.getString(1);
                XysInfo info = gson.fromJson(json, XysInfo.class);
                // The stored JSON carries whatever cachetime the object had when saved; it is
                // overwritten with the column value, so the returned time is the one stamped at
                // insert.
                info.setCachetime(c.getString(2));
                datas.add(info);
            }
        } else {
            LogUtil.d(XysInfoDao.class.getSimpleName(), "数据库中，XysInfo数据空");
        }
        c.close();
        closeDatabase();
        return datas;
    }

    public XysInfo queryXysInfo(String infoid){
        XysInfo info = null;
        mdb = getDatabase();
        String[] columns = new String[]{XysInfoDBHelper.ID, XysInfoDBHelper.JSON, XysInfoDBHelper.CACHE_TIME};
        String selection = "infoid =? ";
        Cursor c = mdb.query(Configuration.XYS_INFO_TABLE_NAME, columns, selection, new String[]{infoid}, null, null, XysInfoDBHelper.ID);
        // Only the first match, the one with the lowest _id, is returned; null is returned when
        // none exists.
        if (c.moveToPosition(0)) {
            c.moveToPrevious();
            Gson gson = new Gson();
            c.moveToNext();
            String json = c.getString(1);
            info = gson.fromJson(json, XysInfo.class);
            info.setCachetime(c.getString(2));
        } else {
            LogUtil.d(XysInfoDao.class.getSimpleName(), "数据库中，XysInfo数据空");
        }
        c.close();
        closeDatabase();
        return info;
    }

    /**
     * 取 XysReplys数据（分页）
     * @param page
     * @return
     */
    public List<XysReply> queryXysReplys(String infoId, String page) {
        List<XysReply> datas = null;
        mdb = getDatabase();
        String[] columns = new String[]{XysInfoDBHelper.ID, XysInfoDBHelper.JSON, XysInfoDBHelper.CACHE_TIME};
        String selection = "page = ? and infoid =? ";
        // Arguments are page then infoId, in the same order as the placeholders.
        Cursor c = mdb.query(Configuration.XYS_REPLY_TABLE_NAME, columns, selection, new String[]{page, infoId}, null, null, XysInfoDBHelper.ID);
        if (c.moveToPosition(0)) {
            c.moveToPrevious();
            datas = new ArrayList<>();
            Gson gson = new Gson();
            while (c.moveToNext()) {
                String json = c.getString(1);
                XysReply info = gson.fromJson(json, XysReply.class);
                // The stored insert time is copied over any cache time the decoded JSON carried.
                info.setCache_time(c.getString(2));
                datas.add(info);
            }
        } else {
            LogUtil.d(XysInfoDao.class.getSimpleName(), "数据库中，XysReply数据空");
        }
        c.close();
        closeDatabase();
        return datas;
    }

    /**
     * 删除所有 XysInfo 数据
     * @return
     */
    public int deleteXysInfos() {
        mdb = getDatabase();
        // A null where clause removes every info row; the return is the count removed.
        int m = mdb.delete(Configuration.XYS_INFO_TABLE_NAME, null, null);
        closeDatabase();
        return m;
    }

    /**
     * 删除 分页 XysInfo数据
     * @param page
     * @return
     */
    public int deleteXysInfosByPage(String page) {
        mdb = getDatabase();
        String selection = "page =? ";
        // Returns 0 when the page has no rows; reply rows are kept.
        int m = mdb.delete(Configuration.XYS_INFO_TABLE_NAME, selection, new String[]{page});
        closeDatabase();
        return m;
    }

    public int deleteByInfoId(String infoid) {
        mdb = getDatabase();
        String selection = "infoid =? ";
        // Removes info rows only; replies with the same infoid stay until deleteXysReplyByInfoId
        // is called.
        int m = mdb.delete(Configuration.XYS_INFO_TABLE_NAME, selection, new String[]{infoid});
        closeDatabase();
        return m;
    }

    /**
     * 删除分页 XysReply数据
     *
     * @param infoid
     * @param page
     * @return
     */
    public int deleteXysReplyByPage(String infoid, String page) {
        mdb = getDatabase();
        String selection = "page = ? " + " and " + XysInfoDBHelper.INFOID + " = ? ";
        // The array order, page then infoid, matches the placeholder order in the selection.
        int m = mdb.delete(Configuration.XYS_REPLY_TABLE_NAME, selection, new String[]{page, infoid});
        closeDatabase();
        return m;
    }

    /**
     * 删除同一 infoid 的数据
     * @param infoid
     * @return
     */
    public int deleteXysReplyByInfoId(String infoid) {
        mdb = getDatabase();
        String selection = "infoid =? ";
        int m = mdb.delete(Configuration.XYS_REPLY_TABLE_NAME, selection, new String[]{infoid});
        closeDatabase();
        return m;
    }

    /**
     * 删除所有 XysReply 数据
     * @return
     */
    public int deleteXysReplys() {
        mdb = getDatabase();
        // A null where clause removes every reply row; the return is the count removed.
        int m = mdb.delete(Configuration.XYS_REPLY_TABLE_NAME, null, null);
        closeDatabase();
        return m;
    }

    private synchronized SQLiteDatabase getDatabase() {
        // A negative count, left by more closes than opens, is reset so the next call still
        // reaches 1 and opens the database.
        if (atomicInteger.get() < 0) atomicInteger.set(0);
        // Only the call that raises the count from 0 to 1 opens; later callers reuse the stored
        // handle.
        if (atomicInteger.incrementAndGet() <= 1) {
            mdb = mHelper.getWritableDatabase();
        }
        return mdb;
    }

    private synchronized void closeDatabase() {
        // Both methods are synchronized on this instance, so an open and a close cannot
        // interleave; the close happens when the last holder releases.
        if (atomicInteger.decrementAndGet() <= 0) {
            mdb.close();
        }
    }
}
