/*
 * Exercises the post-writing screen reached from the main feed's add button. A valid post reaches
 * the server and the screen closes after a success note, while empty or short input is rejected in
 * a fixed order. A missing user blocks sending, the login started when the screen opens supplies
 * the user, and a server refusal is shown while the screen stays open.
 */
package com.jaldalin.constellation;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.jaldalin.constellation.model.bean.XysUser;
import com.jaldalin.constellation.view.activity.AddInfoActivity;
import com.jaldalin.constellation.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddInfoTest extends AppTestSupport {

    private AddInfoActivity openFromMain() {
        MainActivity main = MainFeedTest.openMain();
        main.findViewById(R.id.activity_main_add_ib).performClick();
        // Uses the exact intent MainActivity fired, so the screen receives whatever extras the
        // main screen passes.
        return Robolectric.buildActivity(AddInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void send(AddInfoActivity add, String title, String content) {
        ((EditText) add.findViewById(R.id.activity_edit_title_et)).setText(title);
        ((EditText) add.findViewById(R.id.activity_edit_content_et)).setText(content);
        add.findViewById(R.id.activity_edit_send_btn).performClick();
    }

    /**
     * Only userid is set; every other field stays null or 0.
     */
    private static XysUser user(int userid) {
        XysUser user = new XysUser();
        user.setUserid(userid);
        return user;
    }

    @Test
    public void aValidPostIsStoredAndTheScreenFinishes() throws Exception {
        MainFeedTest.seedPosts(this, 0);
        MyApplication.setmXysUser(user(10001));
        AddInfoActivity add = openFromMain();
        send(add, "今天的星座运势", "白羊座今天适合出门");
        // The sending dialog is already up before the server has answered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> call("GET info/getList", "pageid", "0").contains("今天的星座运势"));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.info_send_layout_tv).getVisibility() == View.VISIBLE);
        // Advances the main looper clock by 1600 ms; the dialog and the screen must close within
        // that delay after the success text shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(add.isFinishing());
    }

    @Test
    public void checksTitleAndContentInOrder() {
        MyApplication.setmXysUser(user(10001));
        AddInfoActivity add = openFromMain();
        // Each send checks one rule: empty title first, then empty content, then length; "星座运势" is
        // 4 characters, under the 6 required.
        send(add, "", "");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        send(add, "今天的星座运势", "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        send(add, "星座运势", "内容");
        assertEquals("标题不能少于6个字", ShadowToast.getTextOfLatestToast());
        // No rejected send reaches the server, so page 0 stays an empty list.
        assertEquals("[]", call("GET info/getList", "pageid", "0"));
    }

    @Test
    public void withoutAUserItRefusesToSend() {
        AddInfoActivity add = openFromMain();
        send(add, "今天的星座运势", "白羊座今天适合出门");
        assertEquals("未登录，暂时不能发布", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoginStartedOnOpenLetsItSendAsTheNewUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and a device id let the login that starts on opening the screen succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000077");
        AddInfoActivity add = openFromMain();
        // Waits until the login has saved userid 10001 in the "user" preferences before sending.
        waitFor(() -> "10001".equals(app.getSharedPreferences("user", 0).getString("userid", null)));
        send(add, "今天的星座运势", "白羊座今天适合出门");
        waitFor(() -> call("GET info/getList", "pageid", "0").contains("\"userid\":10001"));
    }

    @Test
    public void aRefusedPostShowsTheFailure() throws Exception {
        MyApplication.setmXysUser(user(99999));
        AddInfoActivity add = openFromMain();
        send(add, "今天的星座运势", "白羊座今天适合出门");
        // Polls because the refusal arrives asynchronously from the server.
        waitFor(() -> "发送失败:用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the dialog closes but the screen stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
    }
}
