/*
 * Drives the settings screen as a user reaches it, from the main activity's drawer, under
 * Robolectric, with one stub server set up for the whole class. Each test builds a fresh
 * MainActivity and SettingsActivity through openSettings, clicks views, and checks the result in
 * one of several places: shared preferences, the push wrapper, the cache folder, toasts attached
 * to the window manager, or the feedback the server collected. The class-wide shadow makes the
 * package manager refuse to free caches, so the cache test runs the clean under the same refusal a
 * device gives.
 */
package com.bridaria.todayhot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.push.PushWrapper;
import com.bridaria.todayhot.stubserver.StubServer;
import com.bridaria.todayhot.utils.FileUtil;
import com.github.johnpersano.supertoasts.SuperToast;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Settings opened from the drawer: the two switches, cache size and clean, feedback and about. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.ShadowNoClearAppCache.class)
public class SettingsTest {

    /** As on a device: an ordinary app may not free other apps' caches (CLEAR_APP_CACHE is a system permission). */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowNoClearAppCache extends ShadowApplicationPackageManager {
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            throw new SecurityException("Neither user nor current process has android.permission.CLEAR_APP_CACHE.");
        }
    }

    /**
     * Set once in startServer and read by the feedback test, which compares counts before and
     * after instead of expecting an empty list.
     */
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = TestSupport.server();
    }

    @Before
    public void freshQueues() {
        TestSupport.freshQueues();
    }

    /**
     * Each call builds a new MainActivity, so a second call reads the switches back from saved
     * state rather than from the first screen's views. The drawer click only records an intent in
     * Robolectric; the assertion checks its target, and that same intent starts the
     * SettingsActivity that is returned.
     */
    private static SettingsActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_drawer_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Opens the screen that a row of the settings starts. */
    private static <T extends android.app.Activity> T openRow(SettingsActivity settings, int row, Class<T> screen) {
        // The click records an intent, the assertion fails if the row started any other activity,
        // and the screen is built from that intent.
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** SuperToast shows one toast at a time: the tests clear its queue before the toast they look for. */
    private static boolean toastShown(String text) {
        // Idling the main looper first runs posted work, so a toast queued by the click is
        // attached to the window manager before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (TestSupport.hasText(view, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchesPersistAndDrivePush() {
        SettingsActivity settings = openSettings();
        // Both switches start checked when nothing has been saved yet.
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_show_comment)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_push_switch)).isChecked());

        settings.findViewById(R.id.rl_show_comment).performClick();
        settings.findViewById(R.id.rl_push_msg).performClick();

        // The defaults passed to getBoolean are the opposite of the expected values, so each
        // assertion passes only if the click actually wrote the key: false here, true at the last
        // check.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("auto_show_toast", true));
        assertFalse(prefs.getBoolean("push_switch", true));
        assertFalse(PushWrapper.getInstance().isEnabled());

        SettingsActivity again = openSettings();
        assertFalse(((CheckBox) again.findViewById(R.id.cb_show_comment)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_push_switch)).isChecked());
        // This time the checkbox itself is clicked rather than its row, and it must still
        // re-enable push and save true.
        again.findViewById(R.id.cb_push_switch).performClick();
        assertTrue(PushWrapper.getInstance().isEnabled());
        assertTrue(prefs.getBoolean("push_switch", false));
    }

    @Test
    public void cacheSizeShowsAndCleanEmptiesOfflineFolder() throws Exception {
        File dir = FileUtil.getCacheDirectory(RuntimeEnvironment.getApplication());
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "offline-picture"));
        // 1024 * 1024 = 1,048,576 bytes, which the screen is expected to show as 1.00 M, so the
        // label counts megabytes of 1024 * 1024 bytes with two decimals.
        out.write(new byte[1024 * 1024]);
        out.close();

        SettingsActivity settings = openSettings();
        final TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        // The size appears only after it has been computed, so the test polls for the label
        // turning visible before reading it.
        TestSupport.waitFor(() -> size.getVisibility() == View.VISIBLE);
        assertEquals("缓存大小：1.00 M", size.getText().toString());

        settings.findViewById(R.id.rl_clean_cache).performClick();
        // Right after the click the label is hidden while the size is worked out again; it comes
        // back showing 0.00 M.
        assertEquals(View.INVISIBLE, size.getVisibility());
        TestSupport.waitFor(() -> size.getVisibility() == View.VISIBLE);
        assertEquals("缓存大小：0.00 M", size.getText().toString());
        // listFiles returning an array shows the folder itself still exists; only its entries are
        // gone.
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void feedbackWarnsWhenEmptyAndReachesServerWithText() {
        int before = sServer.feedbacks().size();
        FeedbackActivity feedback = openRow(openSettings(), R.id.rl_feed_back, FeedbackActivity.class);

        SuperToast.cancelAllSuperToasts();
        // With the text box empty, send shows a warning toast and the screen stays open.
        feedback.findViewById(R.id.imv_action_bar_send).performClick();
        assertTrue(toastShown("请输入您的意见"));
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多更新连载");
        SuperToast.cancelAllSuperToasts();
        feedback.findViewById(R.id.imv_action_bar_send).performClick();
        // Sending with text ends with the screen finishing; only then are the thank-you toast and
        // the server's one new feedback, carrying the typed content, checked.
        TestSupport.waitFor(feedback::isFinishing);
        assertTrue(toastShown("感谢您的反馈"));
        List<JsonObject> sent = sServer.feedbacks();
        assertEquals(before + 1, sent.size());
        // The new entry is taken from the end of the list.
        JsonObject last = sent.get(sent.size() - 1);
        assertEquals("希望多更新连载", last.get("content").getAsString());
    }

    @Test
    public void aboutShowsVersion() {
        AboutActivity about = openRow(openSettings(), R.id.rl_about_us, AboutActivity.class);
        assertEquals("当前版本：2.0.0.49", ((TextView) about.findViewById(R.id.tv_version_info)).getText().toString());
    }
}
