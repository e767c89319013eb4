/*
 * Builds LaunchActivity and advances the main looper 2100 ms to find the screen it starts, which
 * depends on saved preferences. With no "first" flag it opens GuidanceActivity. With "first" set
 * to "1" and a saved user it opens MainActivity and puts that user back into MyApplication.
 */
package com.jaldalin.constellation;

import android.content.Intent;
import android.os.Looper;

import com.jaldalin.constellation.view.activity.GuidanceActivity;
import com.jaldalin.constellation.view.activity.LaunchActivity;
import com.jaldalin.constellation.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestSupport {

    private Intent launch() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        // Nothing may be started before the splash delay has run.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // the splash GIF plays 1.5 s, then the launch waits 500 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensGuidance() {
        assertEquals(GuidanceActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void laterRunOpensMainAndRestoresUser() {
        // commit writes synchronously, so the values are in place before launch. The "user"
        // preferences supply the userid and username that are read back into MyApplication's user.
        RuntimeEnvironment.getApplication().getSharedPreferences("first", 0).edit().putString("first", "1").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
                .putString("userid", "10001").putString("id", "1").putString("username", "用户10001").commit();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals(10001, MyApplication.getmXysUser().getUserid());
        assertEquals("用户10001", MyApplication.getmXysUser().getUsername());
    }
}
