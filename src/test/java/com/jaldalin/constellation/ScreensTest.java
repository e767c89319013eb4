/*
 * Opens screens one at a time and checks their basic actions. Every listed activity must build
 * without finishing. The guidance pager's third page saves the first-run flag and opens
 * MainActivity. Back controls finish their screens. WebActivity loads its url and hands a download
 * to an ACTION_VIEW intent. The settings screen reports and clears the cache size. The last test
 * swaps RxJava's io scheduler for a TestScheduler through RxJavaHooks, which controls when the
 * size measurement runs.
 */
package com.jaldalin.constellation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldalin.constellation.view.activity.AboutActivity;
import com.jaldalin.constellation.view.activity.AddInfoActivity;
import com.jaldalin.constellation.view.activity.CollectActivity;
import com.jaldalin.constellation.view.activity.GuidanceActivity;
import com.jaldalin.constellation.view.activity.LaunchActivity;
import com.jaldalin.constellation.view.activity.MainActivity;
import com.jaldalin.constellation.view.activity.OpinionActivity;
import com.jaldalin.constellation.view.activity.ReleaseActivity;
import com.jaldalin.constellation.view.activity.SettingActivity;
import com.jaldalin.constellation.view.activity.TopicActivity;
import com.jaldalin.constellation.view.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestSupport {

    @Test
    public void everyScreenOpens() {
        Class<?>[] screens = {LaunchActivity.class, GuidanceActivity.class, MainActivity.class, TopicActivity.class,
                AddInfoActivity.class, CollectActivity.class, ReleaseActivity.class, SettingActivity.class,
                AboutActivity.class, WebActivity.class, OpinionActivity.class};
        for (Class<?> screen : screens) {
            // Every screen gets the same intent with a "url" extra of about:blank, for the screens
            // that read a url. The simple name labels a failing assertion.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", "about:blank");
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void thirdGuidancePageSavesFirstRunAndOpensMain() {
        GuidanceActivity guidance = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        ViewPager pager = (ViewPager) guidance.findViewById(R.id.activity_guidance_vp);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment page : guidance.getSupportFragmentManager().getFragments()) {
            // Each guidance fragment carries its page index in the "flag" argument; only flag 2,
            // the third page, is clicked.
            if (page.getArguments().getInt("flag") == 2) {
                page.getView().performClick();
            }
        }
        // The click writes "1" under "first" in the "first" preferences, the same value LaunchTest
        // saves to send a launch to MainActivity.
        assertEquals("1", guidance.getSharedPreferences("first", 0).getString("first", null));
        assertEquals(MainActivity.class.getName(), shadowOf(guidance).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guidance.isFinishing());
    }

    @Test
    public void releaseOpensLoadingAndBackCloses() {
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        // The loading layout is already visible right after setup.
        assertEquals(View.VISIBLE, release.findViewById(R.id.loading_layout).getVisibility());
        release.findViewById(R.id.activity_release_back_ib).performClick();
        assertTrue(release.isFinishing());
    }

    @Test
    public void opinionBackFinishes() {
        OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
        opinion.findViewById(R.id.activity_opinion_cannel).performClick();
        assertTrue(opinion.isFinishing());
    }

    @Test
    public void webLoadsTheUrlAndHandsDownloadsOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1:8412/download/advert1.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.activity_web_wv);
        assertEquals("http://127.0.0.1:8412/download/advert1.html", shadowOf(webView).getLastLoadedUrl());
        // The download listener receives an apk url with a content length of 27 bytes. The screen
        // answers by starting an ACTION_VIEW intent for that url.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1:8412/download/update.apk",
                "", "", "application/vnd.android.package-archive", 27);
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:8412/download/update.apk"), view.getData());
        web.findViewById(R.id.activity_web_back_tv).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        // setLength makes a 3 * 1024 * 1024 byte file in the cache directory, which the screen
        // must report as "3 MB".
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            file.setLength(3 * 1024 * 1024);
        }
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView size = (TextView) setting.findViewById(R.id.activity_setting_cache_size_tv);
        waitFor(() -> size.getText().toString().equals("3 MB"));

        setting.findViewById(R.id.activity_setting_textsize_layout).performClick();
        assertEquals("暂不支持调整字体大小", ShadowToast.getTextOfLatestToast());

        // Confirming the dialog deletes the file, resets the label to "0 MB" and shows the "缓存已清除"
        // toast.
        setting.findViewById(R.id.activity_setting_cache_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_ok).performClick();
        assertFalse(cached.exists());
        assertEquals("0 MB", size.getText().toString());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsWithNothingToClearSaySo() throws Exception {
        // The size is measured on the io scheduler, held here until the cache row has been tapped.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        final SettingActivity setting;
        // The first tap comes before any size has been measured, and reset in finally restores the
        // default scheduler hook even if setup throws. The held measurement runs only when
        // triggerActions is called.
        try {
            setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.activity_setting_cache_layout).performClick();
        } finally {
            RxJavaHooks.reset();
        }
        io.triggerActions();
        final TextView size = (TextView) setting.findViewById(R.id.activity_setting_cache_size_tv);
        waitFor(() -> size.getText().toString().equals("0 MB"));
        // Once the size reads "0 MB", a tap gives the "没有需要清除的缓存" toast.
        setting.findViewById(R.id.activity_setting_cache_layout).performClick();
        assertEquals("没有需要清除的缓存", ShadowToast.getTextOfLatestToast());
    }
}
