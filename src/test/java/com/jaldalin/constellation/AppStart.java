package com.jaldalin.constellation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.XysServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as the Android launcher does, under Robolectric, against the server
 * stand-in, and prints each screen that opens with its visible texts. Not part of the test run:
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        XysServer server = XysServer.start(XysServer.DEFAULT_PORT, new File("stubs/server/data.json"));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // the splash plays, the main screen loads from the server
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
            View pager = activity.findViewById(R.id.activity_guidance_vp);
            if (pager != null) {
                // the guidance screen goes on with a swipe to its third page and a tap
                ((ViewPager) pager).setCurrentItem(2);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (page.getArguments() != null && page.getArguments().getInt("flag", -1) == 2) {
                        page.getView().performClick();
                    }
                }
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
