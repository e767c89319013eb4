/*
 * Robolectric tests of the topic screen, driven against the in-process server through the call
 * helper. Posts and replies are seeded on the server, then TopicActivity is opened either from a
 * row click in MainActivity or straight from an Intent carrying infoid and rcount. The tests then
 * check the header and comment rows, sending a comment, paging 30 comments at a time, retrying
 * after offline or failed pages, the adapter's insert notification, and the conditions for
 * sending. The small helpers find the list, adapter, footer and send controls by view id.
 */
package com.jaldalin.constellation;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldalin.constellation.model.bean.XysReply;
import com.jaldalin.constellation.model.bean.XysUser;
import com.jaldalin.constellation.view.Adapter.TopicRvAdapter;
import com.jaldalin.constellation.view.ViewHolder.CommentViewHolder;
import com.jaldalin.constellation.view.ViewHolder.FooterViewHolder;
import com.jaldalin.constellation.view.ViewHolder.MainActivityViewHolder;
import com.jaldalin.constellation.view.ViewHolder.TopicHeaderViewHolder;
import com.jaldalin.constellation.view.activity.MainActivity;
import com.jaldalin.constellation.view.activity.TopicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.XysServer;

import static com.jaldalin.constellation.MainFeedTest.bind;
import static com.jaldalin.constellation.MainFeedTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopicTest extends AppTestSupport {
    private MainActivity main;

    /** Opens the topic of the first post from the main list. */
    private TopicActivity openFirstTopic() throws Exception {
        // The reply goes to post 2, and position 1 of the main list is post 2's row, as the header
        // title check in the first test confirms.
        MainFeedTest.seedPosts(this, 2);
        call("POST info/sendReply", "content", "第一条评论", "infoid", "2", "userid", "10001");
        main = MainFeedTest.openMain();
        MainFeedTest.waitForRows(main, 2);
        RecyclerView rv = list(main);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric only records the activity the click starts, so the recorded Intent, with the
        // extras the row put in it, is replayed into a freshly built TopicActivity.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        final TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        // Comments load asynchronously, and getData is checked for null before its size is read.
        waitFor(() -> comments(topic).getData() != null && comments(topic).getData().size() == 1);
        return topic;
    }

    /**
     * getData holds only the loaded replies, while the adapter's items also include rows before
     * them, with the first comment at position 3, and a footer as the last item.
     */
    private static TopicRvAdapter comments(TopicActivity topic) {
        return (TopicRvAdapter) ((RecyclerView) topic.findViewById(R.id.activity_topic_rv)).getAdapter();
    }

    /**
     * No waiting follows the click, because the sent comment appears in the adapter at once, as
     * the first test checks right after sending.
     */
    private static void send(TopicActivity topic, String text) {
        ((EditText) topic.findViewById(R.id.activity_topic_comment_et)).setText(text);
        topic.findViewById(R.id.activity_topic_send_btn).performClick();
    }

    @Test
    public void topicShowsThePostAndACommentSentGrowsTheMainCount() throws Exception {
        TopicActivity topic = openFirstTopic();
        RecyclerView rv = (RecyclerView) topic.findViewById(R.id.activity_topic_rv);
        TopicHeaderViewHolder header = (TopicHeaderViewHolder) bind(rv, 0);
        assertEquals("星座标题2", header.topic_title_View.getText().toString());
        assertEquals("用户10001", header.userNameView.getText().toString());
        assertEquals("第一条评论", ((CommentViewHolder) bind(rv, 3)).contentView.getText().toString());

        // Sending needs a current user, so the login reply is parsed into an XysUser and set on
        // MyApplication.
        MyApplication.setmXysUser(new Gson().fromJson(call("POST user/login", "imei", "860000000000001"), XysUser.class));
        send(topic, "我的评论");
        // The new comment takes position 3, ahead of the seeded one, and the count reads "2评论"
        // (one seeded plus one sent) before the server has confirmed anything.
        assertEquals("我的评论", ((CommentViewHolder) bind(rv, 3)).contentView.getText().toString());
        assertEquals("2评论", ((TextView) topic.findViewById(R.id.activity_topic_commentcount_btn)).getText().toString());
        // The server side is checked afterwards by polling, along with the "评论成功" toast text that
        // the server returns.
        waitFor(() -> call("GET info/getReplyList", "infoid", "2", "pageid", "0").contains("我的评论"));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        topic.findViewById(R.id.activity_topic_back_ib).performClick();
        assertTrue(topic.isFinishing());
        // Robolectric does not deliver the result back to the main screen, so it is handed to main
        // by hand before the row's count is read.
        assertEquals(21092, shadowOf(topic).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, TopicActivity.class), 21092, shadowOf(topic).getResultIntent());
        MainActivityViewHolder row = (MainActivityViewHolder) bind(list(main), 1);
        assertEquals("星座标题2", row.title_tv.getText().toString());
        assertEquals("2", row.count_tv.getText().toString());
    }

    /**
     * Replies are numbered 评论1…评论count, so every content is distinct, which the duplicate check
     * below relies on.
     */
    private void seedComments(int count) {
        MainFeedTest.seedPosts(this, 1);
        for (int i = 1; i <= count; i++) {
            call("POST info/sendReply", "content", "评论" + i, "infoid", "1", "userid", "10001");
        }
    }

    /** Seeds one post with the given number of comments and opens its topic at the first page. */
    private TopicActivity openWithComments(int count) throws Exception {
        seedComments(count);
        // This opens the topic without the main screen; rcount is given as the number of comments
        // seeded.
        Intent intent = new Intent().putExtra("infoid", 1).putExtra("rcount", count);
        final TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        // 30 is the size of the first page of comments.
        waitFor(() -> comments(topic).getData() != null && comments(topic).getData().size() == 30);
        return topic;
    }

    private static void scrollToEnd(TopicActivity topic) {
        RecyclerView rv = (RecyclerView) topic.findViewById(R.id.activity_topic_rv);
        // Scrolling up first makes the list actually move, so its scroll handling runs even when
        // it already sits at the bottom.
        rv.scrollBy(0, -300);
        rv.scrollBy(0, 100000);
    }

    private static FooterViewHolder footer(TopicActivity topic) {
        RecyclerView rv = (RecyclerView) topic.findViewById(R.id.activity_topic_rv);
        return (FooterViewHolder) bind(rv, comments(topic).getItemCount() - 1);
    }

    @Test
    public void commentsLoadPageByPage() throws Exception {
        // 31 comments give a first page of 30 and a second page of 1.
        final TopicActivity topic = openWithComments(31);
        scrollToEnd(topic);
        waitFor(() -> comments(topic).getData().size() == 31);
    }

    @Test
    public void commentPagesAskedOfflineAreAskedAgainOnline() throws Exception {
        // 95 comments give pages of 30, 30, 30 and 5; the first scroll brings the count to 60.
        final TopicActivity topic = openWithComments(95);
        scrollToEnd(topic);
        waitFor(() -> comments(topic).getData().size() == 60);
        ConnectivityManager cm = (ConnectivityManager) topic.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(topic);
        // The presenter shows no network at once; the failed request follows.
        Thread.sleep(300);
        waitFor(() -> "网络不可用".equals(footer(topic).message_tv.getText().toString()));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Each further page needs another scroll to the end, so the scroll happens inside the
        // polled condition.
        waitFor(() -> {
            scrollToEnd(topic);
            return comments(topic).getData().size() >= 90;
        });
        Set<String> distinct = new HashSet<>();
        for (XysReply reply : comments(topic).getData()) {
            distinct.add(reply.getContent());
        }
        // Because contents are distinct, equal sizes mean no page was appended twice by both the
        // offline attempt and the retry.
        assertEquals(comments(topic).getData().size(), distinct.size());
    }

    @Test
    public void afterAFailedCommentPageTheFooterTapLoadsIt() throws Exception {
        final TopicActivity topic = openWithComments(65);
        // With the server down, the second-page request fails and the footer turns into "点击加载更多".
        server.stop();
        scrollToEnd(topic);
        waitFor(() -> "点击加载更多".equals(footer(topic).message_tv.getText().toString()));
        // The restarted server keeps no data, so the post and its 65 replies are seeded again
        // under the same ids.
        server = XysServer.start(XysServer.DEFAULT_PORT, new File(dataFile()));
        seedComments(65);
        FooterViewHolder footer = footer(topic);
        assertTrue(footer.footer_layout.isEnabled());
        // Tapping the enabled footer loads the missing second page: 30 + 30 = 60.
        footer.footer_layout.performClick();
        waitFor(() -> comments(topic).getData().size() == 60);
    }

    @Test
    public void theFirstCommentIsReportedAsOneRowBeforeTheFooter() throws Exception {
        MainFeedTest.seedPosts(this, 1);
        MyApplication.setmXysUser(new Gson().fromJson(call("POST user/login", "imei", "860000000000001"), XysUser.class));
        Intent intent = new Intent().putExtra("infoid", 1).putExtra("rcount", 0);
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        final List<String> inserted = new ArrayList<>();
        // Each insert notification is recorded as "start+count".
        comments(topic).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        send(topic, "第一条评论");
        // Exactly one notification is expected, inserting one row at position 3, where the first
        // comment sits, rather than any wider change.
        assertEquals(Collections.singletonList("3+1"), inserted);
    }

    @Test
    public void sendingNeedsAUserAndText() throws Exception {
        TopicActivity topic = openFirstTopic();
        // Without a user, the text must never reach the server; the check at the end of this test
        // confirms that.
        send(topic, "没有登录的评论");
        assertEquals("登录后才能评论", ShadowToast.getTextOfLatestToast());

        MyApplication.setmXysUser(new Gson().fromJson(call("POST user/login", "imei", "860000000000001"), XysUser.class));
        // The toast record is cleared so that the empty-text send can be shown to raise no toast
        // at all.
        ShadowToast.reset();
        send(topic, "");
        assertNull(ShadowToast.getLatestToast());
        // Only the seeded comment remains; neither of the two sends added one.
        assertEquals(1, comments(topic).getData().size());
        assertFalse(call("GET info/getReplyList", "infoid", "2", "pageid", "0").contains("没有登录的评论"));
    }
}
