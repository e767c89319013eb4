/*
 * Checks login by device id, triggered by a connectivity broadcast. With READ_PHONE_STATE granted
 * and a device id set, the broadcast logs in the user: the drawer header shows the user's name,
 * and the device id and channel are saved in the "user" preferences. A later LaunchActivity then
 * restores the user from those preferences. Without the permission, no user is set and a direct
 * getList call for page 0 answers "[]".
 */
package com.jaldalin.constellation;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jaldalin.constellation.view.activity.LaunchActivity;
import com.jaldalin.constellation.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestSupport {

    @Test
    public void connectivityLogsInByImeiAndTheNextLaunchRestoresTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The id set here is the one later expected under "moblieunique" in the "user"
        // preferences.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000042");
        MainActivity main = MainFeedTest.openMain();
        final TextView name = (TextView) main.findViewById(R.id.activityi_main_header_user_tv);
        assertEquals("未登录", name.getText().toString());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The header text changes only after the login reply arrives, so it is polled rather than
        // asserted at once.
        waitFor(() -> name.getText().toString().equals("用户10001"));
        assertEquals(10001, MyApplication.getmXysUser().getUserid());
        assertEquals("860000000000042", app.getSharedPreferences("user", 0).getString("moblieunique", null));
        assertEquals("yingyonghui", app.getSharedPreferences("user", 0).getString("channel", null));

        // Clearing the in-memory user before building LaunchActivity shows that the restore draws
        // only on what was saved to preferences.
        MyApplication.setmXysUser(null);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals("用户10001", MyApplication.getmXysUser().getUsername());
    }

    @Test
    public void withoutThePermissionNoLoginIsMade() throws Exception {
        MainActivity main = MainFeedTest.openMain();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the looper runs the broadcast's handling before the user is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(MyApplication.getmXysUser());
        assertEquals("[]", call("GET info/getList", "pageid", "0"));
    }
}
