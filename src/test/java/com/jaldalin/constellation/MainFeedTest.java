/*
 * Exercises MainActivity's post feed against XysServer. Posts are seeded through call() as user
 * 10001, the activity is built, and waitForRows polls until the adapter holds the expected count
 * and the loading layout is hidden. The list's items are a header holding the advert banner, one
 * row per post, and a footer showing load state. bind() creates and binds a detached holder at any
 * position, so rows off screen can be read. Paging, refresh, failure and retry, offline loading,
 * the back-key dialog, drawer navigation and the forced-update dialog are each driven through
 * these helpers, which CollectTest and LoginTest reuse.
 */
package com.jaldalin.constellation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldalin.constellation.view.Adapter.MainRvAdapter;
import com.jaldalin.constellation.view.ViewHolder.FooterViewHolder;
import com.jaldalin.constellation.view.ViewHolder.MainActivityViewHolder;
import com.jaldalin.constellation.view.ViewHolder.MainViewHeaderHolder;
import com.jaldalin.constellation.view.activity.AboutActivity;
import com.jaldalin.constellation.view.activity.MainActivity;
import com.jaldalin.constellation.view.activity.ReleaseActivity;
import com.jaldalin.constellation.view.activity.SettingActivity;
import com.jaldalin.constellation.view.activity.WebActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.XysServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainFeedTest extends AppTestSupport {

    /**
     * The login call is made first. Every post is added under userid 10001, and post i is titled
     * "星座标题" + i, so newer posts carry higher numbers.
     */
    static void seedPosts(AppTestSupport test, int count) {
        test.call("POST user/login", "imei", "860000000000001", "channel", "yingyonghui", "origin", "1", "mobiletype", "0");
        for (int i = 1; i <= count; i++) {
            test.call("POST info/addinfo", "title", "星座标题" + i, "content", "<p>内容" + i + "</p>", "userid", "10001");
        }
    }

    static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.activity_main_rv);
    }

    static MainRvAdapter adapter(MainActivity main) {
        return (MainRvAdapter) list(main).getAdapter();
    }

    /**
     * Goes through the adapter directly, so the holder is never attached to the list and each call
     * returns a new holder. The view type comes from the position, which lets callers cast to the
     * header, row or footer holder.
     */
    static RecyclerView.ViewHolder bind(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Both the exact count and a hidden loading layout are required, so an adapter already filled
     * while the loading overlay still shows does not pass.
     */
    static void waitForRows(final MainActivity main, final int rows) throws Exception {
        waitFor(() -> adapter(main).getData() != null && adapter(main).getData().size() == rows
                && main.findViewById(R.id.loading_layout).getVisibility() != View.VISIBLE);
    }

    /**
     * The footer sits at the last adapter position, count minus one.
     */
    private String footerText(MainActivity main) {
        RecyclerView rv = list(main);
        return ((FooterViewHolder) bind(rv, rv.getAdapter().getItemCount() - 1)).message_tv.getText().toString();
    }

    @Test
    public void showsAdvertsAndEveryPostOfThePage() throws Exception {
        seedPosts(this, 3);
        MainActivity main = openMain();
        waitForRows(main, 3);
        RecyclerView rv = list(main);
        // header, three posts, footer
        assertEquals(5, rv.getAdapter().getItemCount());
        for (int position = 1; position <= 3; position++) {
            MainActivityViewHolder row = (MainActivityViewHolder) bind(rv, position);
            // Newest first: position 1 shows post 3 and position 3 shows post 1, hence 4 -
            // position.
            assertEquals("星座标题" + (4 - position), row.title_tv.getText().toString());
            assertEquals("0", row.count_tv.getText().toString());
        }
        // The banner's children arrive asynchronously, so the condition is polled, with a fresh
        // header bind on each pass.
        waitFor(() -> ((MainViewHeaderHolder) bind(rv, 0)).banner.getChildCount() > 0);
        assertEquals("没有更多了", footerText(main));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerClickOpensTheAdvertPage() throws Exception {
        seedPosts(this, 1);
        MainActivity main = openMain();
        waitForRows(main, 1);
        MainViewHeaderHolder header = (MainViewHeaderHolder) bind(list(main), 0);
        // The banner's first child is a ViewPager with two adverts. instantiateItem creates page
        // 0, so the pager has a child view to click.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) header.banner.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getAdapter().instantiateItem(pager, 0);
        pager.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8412/download/advert1.html", intent.getStringExtra("url"));
        // MobclickAgent.events is read directly to confirm the click recorded its analytics event.
        assertTrue(MobclickAgent.events.contains("download_zhiming"));
    }

    @Test
    public void scrollToTheEndLoadsTheNextPage() throws Exception {
        // With 35 posts, the first page holds 30 and the end scroll fetches the other 5. Position
        // 35 is then the oldest post, "星座标题1".
        seedPosts(this, 35);
        MainActivity main = openMain();
        waitForRows(main, 30);
        list(main).scrollBy(0, 100000);
        waitForRows(main, 35);
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_2top).getVisibility());
        MainActivityViewHolder last = (MainActivityViewHolder) bind(list(main), 35);
        assertEquals("星座标题1", last.title_tv.getText().toString());
        assertEquals("没有更多了", footerText(main));
    }

    @Test
    public void pullToRefreshLoadsTheFirstPageAgain() throws Exception {
        seedPosts(this, 2);
        MainActivity main = openMain();
        waitForRows(main, 2);
        call("POST info/addinfo", "title", "新的星座帖子", "content", "新内容", "userid", "10001");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.activity_main_refresh);
        // SwipeRefreshLayout gives no public way to fire its listener, so the private mListener is
        // read by reflection and called after setRefreshing(true), as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitForRows(main, 3);
        waitFor(() -> !refresh.isRefreshing());
        // The post added after opening is the newest, so it appears at position 1.
        assertEquals("新的星座帖子", ((MainActivityViewHolder) bind(list(main), 1)).title_tv.getText().toString());
    }

    @Test
    public void failedLoadShowsRetryThatLoadsAgain() throws Exception {
        // With the server stopped before the activity starts, the first load fails, and the
        // loading layout shows "加载失败" and the retry button.
        server.stop();
        MainActivity main = openMain();
        final TextView text = (TextView) main.findViewById(R.id.loading_text);
        waitFor(() -> text.getText().toString().equals("加载失败"));
        View retry = main.findViewById(R.id.loading_btn);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The restarted server reads dataFile() again, so the post is seeded afresh before the
        // retry.
        server = XysServer.start(XysServer.DEFAULT_PORT, new File(dataFile()));
        seedPosts(this, 1);
        retry.performClick();
        waitForRows(main, 1);
    }

    private static void scrollToEnd(MainActivity main) {
        // Scrolling up 300 before the large scroll makes the list move even when it already sits
        // at its end, so the end-of-list handling runs again.
        list(main).scrollBy(0, -300);
        list(main).scrollBy(0, 100000);
    }

    /** Opens the feed of 65 posts, then fails its next page with the server stopped. */
    private MainActivity failNextPage() throws Exception {
        // Thirty posts load, then the server stops and the end scroll fails the second page, which
        // a toast signals. The restarted server is reseeded with the same 65 posts, so later pages
        // line up with what is already shown.
        seedPosts(this, 65);
        MainActivity main = openMain();
        waitForRows(main, 30);
        server.stop();
        list(main).scrollBy(0, 100000);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        server = XysServer.start(XysServer.DEFAULT_PORT, new File(dataFile()));
        seedPosts(this, 65);
        return main;
    }

    @Test
    public void aFailedNextPageLoadsAgainOnceTheServerIsBack() throws Exception {
        MainActivity main = failNextPage();
        scrollToEnd(main);
        // After the failure, pages still arrive in order: 60 rows, then 65, and the footer ends on
        // "没有更多了".
        waitForRows(main, 60);
        scrollToEnd(main);
        waitForRows(main, 65);
        assertEquals("没有更多了", footerText(main));
    }

    @Test
    public void afterAFailedNextPageTheFooterTapLoadsIt() throws Exception {
        MainActivity main = failNextPage();
        RecyclerView rv = list(main);
        FooterViewHolder footer = (FooterViewHolder) bind(rv, rv.getAdapter().getItemCount() - 1);
        // After the failed page, the footer reads "点击加载更多" and is enabled; tapping it fetches the
        // second page.
        assertEquals("点击加载更多", footer.message_tv.getText().toString());
        assertTrue(footer.footer_layout.isEnabled());
        footer.footer_layout.performClick();
        waitForRows(main, 60);
    }

    @Test
    public void nextPagesAskedOfflineAreAskedAgainOnline() throws Exception {
        seedPosts(this, 65);
        MainActivity main = openMain();
        waitForRows(main, 30);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, each end scroll first shows "正在加载…" and then "网络不可用" in the
        // footer. The second round checks that a repeated offline request ends the same way. With
        // the saved NetworkInfo restored, the next scrolls load 60 rows and then 65.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int i = 0; i < 2; i++) {
            scrollToEnd(main);
            assertEquals("正在加载…", footerText(main));
            waitFor(() -> "网络不可用".equals(footerText(main)));
        }
        shadowOf(cm).setActiveNetworkInfo(online);
        scrollToEnd(main);
        waitForRows(main, 60);
        scrollToEnd(main);
        waitForRows(main, 65);
    }

    @Test
    public void backKeyAsksBeforeLeavingAndTheDrawerOpensItsScreens() throws Exception {
        MainActivity main = openMain();
        // A down and up of the back key open the exit dialog without finishing the activity. The
        // drawer rows are clicked while that dialog is still the latest one, and its OK button
        // finishes the activity once the looper has advanced 300 ms.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.alertdialog_title)).getText().toString());

        int[] rows = {R.id.activity_main_menu_release_rl, R.id.activity_main_menu_setting_rl, R.id.activity_main_menu_about_rl};
        Class<?>[] screens = {ReleaseActivity.class, SettingActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        dialog.findViewById(R.id.alertdialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(main.isFinishing());
    }

    @Test
    public void forcedUpdateDialogOnlyWhenTheMinimumVersionIsAbove() throws Exception {
        server.stop();
        // Copies data.json into a temp directory with minversioncode raised from 3 to 4, and puts
        // update.apk beside it. The replace changes nothing unless the file contains that exact
        // text, in which case the dialog wait would time out. The server restarts from the copy.
        File dir = Files.createTempDirectory("forced").toFile();
        String data = new String(Files.readAllBytes(new File(dataFile()).toPath()), StandardCharsets.UTF_8);
        Files.write(new File(dir, "data.json").toPath(),
                data.replace("\"minversioncode\": 3", "\"minversioncode\": 4").getBytes(StandardCharsets.UTF_8));
        Files.copy(new File("stubs/server/update.apk").toPath(), new File(dir, "update.apk").toPath());
        server = XysServer.start(XysServer.DEFAULT_PORT, new File(dir, "data.json"));
        openMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.alertdialog_message)).getText().toString();
        // The dialog's message must contain "评论支持分页".
        assertTrue(message.contains("评论支持分页"));
    }
}
