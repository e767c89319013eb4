/*
 * Drives the About screen under Robolectric against the support class's local server. The update
 * row opens a dialog with the new version's notes, and accepting it downloads the package into the
 * external cache and starts an install intent. A download failure toasts and leaves the screen
 * running, and the feedback row opens the feedback service with the app's theme colour.
 */
package com.jaldalin.constellation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.jaldalin.constellation.view.activity.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTestSupport {

    /**
     * The click starts work that completes later, so this polls until the latest dialog has a
     * message view before returning that dialog.
     */
    private static Dialog openUpdateDialog(AboutActivity about) throws Exception {
        about.findViewById(R.id.activity_about_update_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_message) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateRowShowsTheNewVersionAndDownloadsIt() throws Exception {
        // Mounted external storage, the state AppUtil.checkExternalStorageState accepts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.1.1", ((TextView) about.findViewById(R.id.activity_about_version_tv)).getText().toString());

        Dialog dialog = openUpdateDialog(about);
        assertTrue(((TextView) dialog.findViewById(R.id.alertdialog_message)).getText().toString().contains("修复已知问题"));
        assertEquals("更新", ((TextView) dialog.findViewById(R.id.alertdialog_ok)).getText().toString());

        // An older file of the same name is replaced by the download.
        Files.write(new File(about.getExternalCacheDir(), "update.apk").toPath(), new byte[]{1, 2, 3});
        dialog.findViewById(R.id.alertdialog_ok).performClick();
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(about.getExternalCacheDir(), apk.getParentFile());
        // Matching the served file's length shows the three pre-written bytes were fully replaced,
        // not appended to.
        assertEquals(new File("stubs/server/update.apk").length(), apk.length());
    }

    @Test
    public void aFailedDownloadToastsAndTheAppKeepsRunning() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Dialog dialog = openUpdateDialog(about);
        // Stopped after the dialog has its content, so only the download request fails.
        server.stop();
        dialog.findViewById(R.id.alertdialog_ok).performClick();
        // The latest dialog right after the click is the download progress dialog, which must
        // close once the failure toast appears.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(progress.isShowing());
        assertFalse(about.isFinishing());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void feedbackRowOpensTheFeedbackService() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Read before the click so any earlier opens do not affect the check.
        int opened = FeedbackAPI.openCount;
        about.findViewById(R.id.activity_about_opinion_layout).performClick();
        assertEquals(opened + 1, FeedbackAPI.openCount);
        assertEquals("#00bdb7", FeedbackAPI.uiCustomInfo.get("themeColor"));
    }
}
