/*
 * Tests for the singleton local cache DAO. Posts and replies are stored under page keys, read back
 * by page or id, and deleted by id, by page or all at once, with each delete returning its row
 * count. A query that finds nothing returns null rather than an empty list. The private mdb handle
 * is read by reflection to check that every read closes the database, whether or not it found
 * rows.
 */
package com.jaldalin.constellation;

import android.database.sqlite.SQLiteDatabase;

import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.bean.XysReply;
import com.jaldalin.constellation.model.dao.XysInfoDao;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class XysInfoDaoTest extends AppTestSupport {

    private static XysInfo info(int infoid) {
        XysInfo info = new XysInfo();
        info.setInfoid(infoid);
        info.setInfotitle("缓存的帖子" + infoid);
        return info;
    }

    private static XysReply reply(int infoid, String content) {
        XysReply reply = new XysReply();
        reply.setInfoid(infoid);
        reply.setUserid(10001);
        reply.setContent(content);
        return reply;
    }

    /** Whether the DAO's shared database handle is still open. */
    static boolean databaseOpen(Object dao) throws Exception {
        // This depends on the private field name mdb; renaming the field makes getDeclaredField
        // throw NoSuchFieldException.
        Field field = dao.getClass().getDeclaredField("mdb");
        field.setAccessible(true);
        return ((SQLiteDatabase) field.get(dao)).isOpen();
    }

    @Test
    public void everyReadClosesTheDatabaseWithOrWithoutRows() throws Exception {
        XysInfoDao dao = XysInfoDao.getInstance();
        dao.insertXysInfo(info(1), "0");
        dao.insertXysReply(reply(1, "甲"), "0");
        // Page "0" and infoid 1 have rows, while page "1" and infoid 2 have none, so both outcomes
        // are covered.
        dao.queryXysInfos("0");
        assertFalse(databaseOpen(dao));
        dao.queryXysInfos("1");
        assertFalse(databaseOpen(dao));
        dao.queryXysInfo("1");
        assertFalse(databaseOpen(dao));
        dao.queryXysInfo("2");
        assertFalse(databaseOpen(dao));
        dao.queryXysReplys("1", "0");
        assertFalse(databaseOpen(dao));
    }

    @Test
    public void storesReadsAndDeletesInfos() {
        XysInfoDao dao = XysInfoDao.getInstance();
        // Page "0" gets posts 1 and 2 and page "1" gets post 3; rows come back in insertion order,
        // so index 1 is post 2.
        dao.insertXysInfos(Arrays.asList(info(1), info(2)), "0");
        dao.insertXysInfo(info(3), "1");
        List<XysInfo> page0 = dao.queryXysInfos("0");
        assertEquals(2, page0.size());
        assertEquals("缓存的帖子2", page0.get(1).getInfotitle());
        assertEquals("缓存的帖子3", dao.queryXysInfo("3").getInfotitle());
        assertEquals(1, dao.deleteByInfoId("3"));
        assertNull(dao.queryXysInfo("3"));
        assertEquals(2, dao.deleteXysInfosByPage("0"));
        // A page that has been emptied reads as null, not as an empty list.
        assertNull(dao.queryXysInfos("0"));
        dao.insertXysInfo(info(4), "2");
        // Only post 4 is left at this point, so clearing everything removes one row.
        assertEquals(1, dao.deleteXysInfos());
    }

    @Test
    public void storesReadsAndDeletesReplies() {
        XysInfoDao dao = XysInfoDao.getInstance();
        // Replies are keyed by infoid and page: post 1 gets 甲 and 乙 in that order, and post 2 gets
        // 丙.
        dao.insertXysReplys(Arrays.asList(reply(1, "甲"), reply(1, "乙")), "0");
        dao.insertXysReply(reply(2, "丙"), "0");
        List<XysReply> replies = dao.queryXysReplys("1", "0");
        assertEquals(2, replies.size());
        assertEquals("乙", replies.get(1).getContent());
        assertEquals("丙", dao.queryXysReplys("2", "0").get(0).getContent());
        assertEquals(2, dao.deleteXysReplyByPage("1", "0"));
        assertNull(dao.queryXysReplys("1", "0"));
        assertEquals(1, dao.deleteXysReplyByInfoId("2"));
        dao.insertXysReply(reply(3, "丁"), "1");
        // Only 丁 is left after the earlier deletes, so clearing everything removes one row.
        assertEquals(1, dao.deleteXysReplys());
    }
}
