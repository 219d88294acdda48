/*
 * Robolectric tests, run against a StubServer, for an offline download started from the drawer,
 * for push-message notifications, and for the statistics posts sent on a banner click, on reading,
 * on sharing and on login. One server is obtained for the class, and before every test the app is
 * pointed at it after TestSupport.freshQueues; the statistics checks read what that server has
 * recorded. Because the server keeps posts across tests, the statistics test counts the posts
 * before each action and waits for the count to grow by one. Views are found by walking the
 * activity's decor view or, for popups, the root view of every window.
 */
package com.bridaria.todayhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.data.AlbumListAlbumItem;
import com.bridaria.todayhot.offline.OfflineMgr;
import com.bridaria.todayhot.push.PushWrapper;
import com.bridaria.todayhot.stubserver.StubServer;
import com.bridaria.todayhot.ui.AccountLoginActivity;
import com.bridaria.todayhot.ui.MainActivity;
import com.bridaria.todayhot.ui.SectionDetailActivity;
import com.bridaria.todayhot.ui.view.MultiImageSelector;
import com.bridaria.todayhot.ui.view.albumList.AlbumItemView;
import com.bridaria.todayhot.utils.FileUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Jobs that run beside the screens: offline download from the drawer, push messages, statistics. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePushStatisticsTest {

    /**
     * Action of the broadcasts that carry offline_status; the test receiver listens for it to
     * follow the download's phases.
     */
    private static final String OFFLINE_ACTION = "com.bridaria.todayhot.offline.progress.refresh";

    private static final String READ = "/api/app/appcomicstat.sdo";
    private static final String SHARE = "/api/app/appsharestat.sdo";
    private static final String BANNER = "/api/app/appadstat.sdo";
    private static final String LOGIN = "/api/app/appLoginStat.sdo";

    /**
     * Shared by every test in the class; the offline test runs its own server so that it can stop
     * that server without touching this one.
     */
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = TestSupport.server();
    }

    @Before
    public void freshQueues() {
        TestSupport.freshQueues();
        sServer.pointApp();
    }

    /**
     * Returns the newest post the server recorded for path; it throws if none has arrived, so call
     * it only after waitForStat.
     */
    private static JsonObject last(String path) {
        List<JsonObject> posts = sServer.statPosts(path);
        return posts.get(posts.size() - 1);
    }

    /**
     * Robolectric's view of the app's NotificationManager, used to read posted notifications by id
     * or to count them.
     */
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Fetches page 1 of the album list straight from the given server and parses it, reading the
     * whole stream as one token through the \A delimiter.
     */
    private static JsonObject page1(StubServer server) throws Exception {
        InputStream in = new URL(server.url() + "/api/dailyapp/100/app/albums/v3/1").openStream();
        try {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    @Test
    public void offlineFromDrawerSavesAlbumsWithProgressNotificationAndTheReaderShowsThemWithoutServer() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        File dir = FileUtil.getCacheDirectory(app);
        dir.mkdirs();
        // Empties the cache directory first, so any offline files found later were written by this
        // run.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        // what the notification shows at each progress broadcast (the receiver of the app runs first)
        final List<Integer> shown = new ArrayList<Integer>();
        final List<Integer> statuses = new ArrayList<Integer>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Status -1 would mean the extra was missing.
                statuses.add(intent.getIntExtra("offline_status", -1));
                if (intent.getIntExtra("offline_status", -1) == 1) {
                    // Read at each status-1 broadcast; the value is null when no notification with
                    // id 16 is posted at that moment.
                    Notification n = notifications().getNotification(16);
                    shown.add(n == null ? null : n.extras.getInt(Notification.EXTRA_PROGRESS));
                }
            }
        }, new IntentFilter(OFFLINE_ACTION));

        // a server of its own, stopped below
        StubServer server = new StubServer();
        server.start();
        // The app now talks to this server; the @Before of the next test points it back at the
        // shared one.
        server.pointApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_drawer_offline).performClick();
        // an automatic start while the manual pass runs neither starts another nor takes its end,
        // nor does a tap after a new home screen's init
        OfflineMgr.getsInstanse().start(false);
        OfflineMgr.getsInstanse().init(main);
        main.findViewById(R.id.tv_drawer_offline).performClick();
        // Runs until a status-2 broadcast has been seen.
        TestSupport.waitFor(() -> statuses.contains(2));

        // page 1 carries albums 1-3 and recommends 2 and 5: five steps of 20%
        assertEquals("[0, 1, 1, 1, 1, 1, 2]", statuses.toString());
        // The fifth progress broadcast finds no notification 16, and none remains after the end.
        assertEquals("[20, 40, 60, 80, null]", shown.toString());
        assertNull(notifications().getNotification(16));

        JsonObject page = page1(server);
        List<String> urls = new ArrayList<String>();
        // Every cover, icon and picture URL of both lists must have a non-empty saved file.
        for (String key : new String[] {"albums", "recommendations"}) {
            for (JsonElement e : page.getAsJsonArray(key)) {
                JsonObject album = e.getAsJsonObject();
                urls.add(album.get("cover").getAsString());
                urls.add(album.get("icon").getAsString());
                for (JsonElement p : album.getAsJsonArray("pictures")) {
                    urls.add(p.getAsJsonObject().get("url").getAsString());
                }
            }
        }
        for (String url : urls) {
            assertTrue(url, FileUtil.getOfflineFile(url).length() > 0);
        }

        // with the server stopped, an album of the cached home list opens with its saved pictures
        server.stop();
        TestSupport.freshQueues();
        // With the server down, a new home screen must still show the list from cache.
        MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = (ListView) cached.findViewById(android.R.id.list);
        int position = 0;
        View row = null;
        // The search starts at position 1, because position is increased before the first getView,
        // and it stops at the first AlbumItemView row.
        while (!(row instanceof AlbumItemView)) {
            row = home.getAdapter().getView(++position, null, home);
        }
        // The id passed is the position itself.
        home.performItemClick(row, position, position);
        SectionDetailActivity reader = Robolectric.buildActivity(SectionDetailActivity.class,
                shadowOf(cached).getNextStartedActivity()).setup().visible().get();
        final View decor = reader.getWindow().getDecorView();
        TestSupport.waitFor(() -> {
            // Each check moves the main looper on by 100 ms so that work posted to it runs; the
            // check passes once a picture view has a drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View picture = decor.findViewById(R.id.img_network_picture);
            return picture != null && ((ImageView) picture).getDrawable() != null;
        });
    }

    @Test
    public void pushedAlbumNotificationOpensReader() {
        Application app = RuntimeEnvironment.getApplication();
        String message = "{\"id\":3,\"name\":\"深夜食堂番外\"}";

        // While push is disabled, the message must be dropped and no notification posted.
        PushWrapper.getInstance().disable();
        PushWrapper.getInstance().getDefaultMessageHandler().handleMessage(app, message);
        assertEquals(0, notifications().size());

        PushWrapper.getInstance().enable();
        PushWrapper.getInstance().getDefaultMessageHandler().handleMessage(app, message);
        assertEquals(1, notifications().size());
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("深夜食堂番外", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        try {
            // Firing the content intent and then idling the main looper records the started
            // activity on the application.
            n.contentIntent.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(SectionDetailActivity.class.getName(), reader.getComponent().getClassName());
        // Built from the very intent the notification started, the reader must show the pushed
        // album name.
        final SectionDetailActivity activity = Robolectric.buildActivity(SectionDetailActivity.class, reader)
                .setup().get();
        TestSupport.waitFor(() -> TestSupport.hasText(activity.getWindow().getDecorView(), "深夜食堂番外"));
    }

    /**
     * Searches depth-first, the view itself before its children. Only views that are shown count,
     * so a matching view under a hidden parent is skipped.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Walks the root view of every window Robolectric tracks, which reaches views outside the
     * activity's own decor view, such as the share board.
     */
    private static <T extends View> T findInWindows(Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            T found = find(view, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Passes once the server holds at least count posts for path.
     */
    private static void waitForStat(final String path, final int count) {
        TestSupport.waitFor(() -> sServer.statPosts(path).size() >= count);
    }

    @Test
    public void readingSharingBannerAndLoginReachStatistics() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View decor = main.getWindow().getDecorView();
        // the list lays its rows out in frames
        TestSupport.waitFor(() -> {
            // Each check lets 16 ms of main-looper time pass, until the banner's pager has at
            // least one page view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            MultiImageSelector banner = find(decor, MultiImageSelector.class);
            return banner != null && ((ViewGroup) banner.findViewById(R.id.pager)).getChildCount() > 0;
        });

        // a banner click
        int banners = sServer.statPosts(BANNER).size();
        ViewPager pager = (ViewPager) find(decor, MultiImageSelector.class).findViewById(R.id.pager);
        pager.getChildAt(0).performClick();
        waitForStat(BANNER, banners + 1);
        // Takes the activity the banner click started, so that the next call returns the reader's
        // intent.
        shadowOf(main).getNextStartedActivity();

        // reading: an album row of the home list, below the banner and the series
        final ListView list = find(decor, ListView.class);
        final int[] top = {0};
        TestSupport.waitFor(() -> {
            // Scrolls down one more row per check until an AlbumItemView is shown.
            list.setSelection(++top[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return find(decor, AlbumItemView.class) != null;
        });
        int reads = sServer.statPosts(READ).size();
        AlbumItemView row = find(decor, AlbumItemView.class);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(SectionDetailActivity.class.getName(), reader.getComponent().getClassName());
        waitForStat(READ, reads + 1);
        JsonObject read = last(READ);
        // The row's own album gives the expected comicId and comicName.
        Album album = ((AlbumListAlbumItem) row.getListItem()).getmAlbum();
        assertEquals(String.valueOf(album.getId()), read.get("comicId").getAsString());
        assertEquals(album.getName(), read.get("comicName").getAsString());

        // sharing: the share board of the reader
        int shares = sServer.statPosts(SHARE).size();
        SectionDetailActivity detail = Robolectric.buildActivity(SectionDetailActivity.class, reader).setup().get();
        detail.findViewById(R.id.img_action_share).performClick();
        GridView board = findInWindows(GridView.class);
        // Clicks the third entry of the share board; the statistic must name the album being read.
        board.performItemClick(board.getChildAt(2), 2, 2);
        waitForStat(SHARE, shares + 1);
        assertEquals(album.getName(), last(SHARE).get("comicName").getAsString());

        // a login
        int logins = sServer.statPosts(LOGIN).size();
        // Opens the account screen from the drawer and starts a login from it; only the arrival of
        // a login post is checked.
        main.findViewById(R.id.vw_drawer_account).performClick();
        Intent account = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), account.getComponent().getClassName());
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, account).setup().get();
        login.findViewById(R.id.ll_sina_account).performClick();
        waitForStat(LOGIN, logins + 1);
    }
}
