/*
 * Drives collecting posts through the main feed's row checkbox and through CollectActivity, with
 * user 10001 logged in by logIn. JUnit runs logIn after the base class has reset the user to null.
 * Each result is checked in XysCollectDao, keyed by the info id and the user id as strings.
 * CollectActivity is built from the intent the main screen starts for result when its drawer row
 * is clicked. Several tests sleep 600 ms and then idle the looper, so the collect lookup started
 * by binding a row can post its answer before the test acts.
 */
package com.jaldalin.constellation;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldalin.constellation.model.bean.XysInfo;
import com.jaldalin.constellation.model.bean.XysUser;
import com.jaldalin.constellation.model.dao.XysCollectDao;
import com.jaldalin.constellation.view.Adapter.CollectRvAdapter;
import com.jaldalin.constellation.view.ViewHolder.CollectViewHolder;
import com.jaldalin.constellation.view.ViewHolder.MainActivityViewHolder;
import com.jaldalin.constellation.view.activity.CollectActivity;
import com.jaldalin.constellation.view.activity.MainActivity;
import com.jaldalin.constellation.view.activity.TopicActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.jaldalin.constellation.MainFeedTest.bind;
import static com.jaldalin.constellation.MainFeedTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectTest extends AppTestSupport {

    @Before
    public void logIn() {
        XysUser user = new XysUser();
        user.setUserid(10001);
        MyApplication.setmXysUser(user);
    }

    /**
     * Builds a minimal post: only the id, a title ending in that id, and a reply count of 0.
     */
    private static XysInfo info(int infoid) {
        XysInfo info = new XysInfo();
        info.setInfoid(infoid);
        info.setInfotitle("收藏的帖子" + infoid);
        info.setRcount(0);
        return info;
    }

    private static CollectRvAdapter adapter(CollectActivity collect) {
        return (CollectRvAdapter) ((RecyclerView) collect.findViewById(R.id.activity_collect_rv)).getAdapter();
    }

    /**
     * The drawer row starts CollectActivity for result, so the intent is taken from
     * getNextStartedActivityForResult. Building the activity from it gives the screen whatever
     * extras the main screen passed.
     */
    private static CollectActivity openCollections() {
        MainActivity main = MainFeedTest.openMain();
        main.findViewById(R.id.activity_main_menu_collect_rl).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CollectActivity.class, intent).setup().get();
    }

    /**
     * Passes only when the adapter holds exactly this many items, so a load that overshoots the
     * expected count still times out.
     */
    private static void waitForRows(final CollectActivity collect, final int rows) throws Exception {
        waitFor(() -> adapter(collect).getData() != null && adapter(collect).getData().size() == rows);
    }

    @Test
    public void rowCheckboxCollectsAndUncollects() throws Exception {
        MainFeedTest.seedPosts(this, 2);
        MainActivity main = MainFeedTest.openMain();
        MainFeedTest.waitForRows(main, 2);
        // Position 0 is the header. The feed lists newest first, so with posts 1 and 2 seeded,
        // position 1 is info id 2, the id the DAO queries below use.
        final MainActivityViewHolder row = (MainActivityViewHolder) list(main).findViewHolderForAdapterPosition(1);
        // let the bind's collect lookup answer first
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        row.collect_btn.performClick();
        // The query arguments are the info id and the user id that logIn set.
        waitFor(() -> XysCollectDao.getInstance().queryXysInfoCollectByInfoid("2", "10001") != null);
        assertEquals("已收藏", row.collect_btn.getText().toString());
        row.collect_btn.performClick();
        waitFor(() -> XysCollectDao.getInstance().queryXysInfoCollectByInfoid("2", "10001") == null);
        assertEquals("收藏", row.collect_btn.getText().toString());
    }

    @Test
    public void aCollectedPostShowsCheckedWhenBound() throws Exception {
        MainFeedTest.seedPosts(this, 2);
        XysCollectDao.getInstance().insertXysInfoCollect(info(1), "10001");
        MainActivity main = MainFeedTest.openMain();
        MainFeedTest.waitForRows(main, 2);
        // Position 2 holds info id 1, the post inserted as collected above. bind creates a new
        // holder rather than reading the one on screen.
        final MainActivityViewHolder collected = (MainActivityViewHolder) bind(list(main), 2);
        waitFor(() -> collected.collect_btn.isChecked());
        MainActivityViewHolder other = (MainActivityViewHolder) bind(list(main), 1);
        waitFor(() -> other.collect_btn.getText().toString().equals("收藏"));
        assertEquals(false, other.collect_btn.isChecked());

        // A holder bound again to another row before its lookup answers shows that row.
        MainActivityViewHolder reused = (MainActivityViewHolder) bind(list(main), 2);
        // The holder is rebound to position 1 (info id 2, not collected) before the lookup for
        // info id 1 answers. After the wait it must show position 1's unchecked state, not that
        // late answer.
        list(main).getAdapter().bindViewHolder(reused, 1);
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reused.collect_btn.isChecked());
        assertEquals("收藏", reused.collect_btn.getText().toString());
    }

    @Test
    public void withoutAUserACollectedRowStaysCollectedWhenBoundAgain() throws Exception {
        // Clears the user that logIn set. The lookup below then finds the collect stored under
        // user id "-100".
        MyApplication.setmXysUser(null);
        MainFeedTest.seedPosts(this, 2);
        MainActivity main = MainFeedTest.openMain();
        MainFeedTest.waitForRows(main, 2);
        final MainActivityViewHolder row = (MainActivityViewHolder) bind(list(main), 1);
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        row.collect_btn.performClick();
        waitFor(() -> XysCollectDao.getInstance().queryXysInfoCollectByInfoid("2", "-100") != null);
        // Binding the same holder to the same row again must keep it checked and labelled "已收藏".
        list(main).getAdapter().bindViewHolder(row, 1);
        waitFor(() -> row.collect_btn.isChecked() && row.collect_btn.getText().toString().equals("已收藏"));
    }

    @Test
    public void everyCollectReadClosesTheDatabase() throws Exception {
        // After each query form, XysInfoDaoTest.databaseOpen must report the DAO's database
        // closed. The calls cover the list query, both infoid lookups and the paged query.
        XysCollectDao dao = XysCollectDao.getInstance();
        dao.insertXysInfoCollect(info(1), "10001");
        dao.queryXysInfoCollect("10001", "0");
        assertFalse(XysInfoDaoTest.databaseOpen(dao));
        dao.queryXysInfoCollectByInfoid("2");
        assertFalse(XysInfoDaoTest.databaseOpen(dao));
        dao.queryXysInfoCollectByPage("10001", "1");
        assertFalse(XysInfoDaoTest.databaseOpen(dao));
        dao.queryXysInfoCollectByInfoid("2", "10001");
        assertFalse(XysInfoDaoTest.databaseOpen(dao));
    }

    @Test
    public void collectionsLoadPageByPageInCollectOrder() throws Exception {
        // There are 65 collects for user 10001 and one for 20002. Pages arrive in steps of 30 (30,
        // 60, 65), so the exact count of 65 also shows that the other user's post never appears.
        // The final loop checks that ids 1..65 come in insert order.
        for (int i = 1; i <= 65; i++) {
            XysCollectDao.getInstance().insertXysInfoCollect(info(i), "10001");
        }
        XysCollectDao.getInstance().insertXysInfoCollect(info(100), "20002");
        CollectActivity collect = openCollections();
        waitForRows(collect, 30);
        RecyclerView rv = (RecyclerView) collect.findViewById(R.id.activity_collect_rv);
        // A scroll far past the content reaches the list end, which loads the next page.
        rv.scrollBy(0, 100000);
        waitForRows(collect, 60);
        rv.scrollBy(0, 100000);
        waitForRows(collect, 65);
        for (int i = 0; i < 65; i++) {
            assertEquals(i + 1, adapter(collect).getData().get(i).getInfoid());
        }
    }

    @Test
    public void withNoCollectionsTheEmptyStateShows() throws Exception {
        final CollectActivity collect = openCollections();
        // With no collects for the user, the loading layout stays visible and shows "暂无内容".
        waitFor(() -> ((TextView) collect.findViewById(R.id.loading_text)).getText().toString().equals("暂无内容"));
        assertEquals(View.VISIBLE, collect.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void deleteClickAndBack() throws Exception {
        XysCollectDao.getInstance().insertXysInfoCollect(info(7), "10001");
        XysCollectDao.getInstance().insertXysInfoCollect(info(8), "10001");
        CollectActivity collect = openCollections();
        waitForRows(collect, 2);
        RecyclerView rv = (RecyclerView) collect.findViewById(R.id.activity_collect_rv);

        // Position 1 is info id 8, matching insert order; its click starts TopicActivity with that
        // id as the "infoid" extra.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent topic = shadowOf(collect).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(8, topic.getIntExtra("infoid", 0));

        ((CollectViewHolder) rv.findViewHolderForAdapterPosition(0)).delect_btn.performClick();
        assertEquals(1, adapter(collect).getData().size());
        assertEquals(8, adapter(collect).getData().get(0).getInfoid());
        waitFor(() -> XysCollectDao.getInstance().queryXysInfoCollectByInfoid("7", "10001") == null);

        collect.findViewById(R.id.activity_collect_back_ib).performClick();
        assertTrue(collect.isFinishing());
        // Back finishes the screen with result code 21093, and the deleted collect is still gone
        // from the database.
        assertEquals(21093, shadowOf(collect).getResultCode());
        assertNull(XysCollectDao.getInstance().queryXysInfoCollectByInfoid("7", "10001"));
    }
}
