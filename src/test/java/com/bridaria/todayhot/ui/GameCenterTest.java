/*
 * Exercises the game center against the StubServer under Robolectric with native graphics, so
 * bitmaps and text layout are real. The frames helper advances the main looper 16 ms at a time
 * until a condition holds. Page loads, image decoding, layout passes and downloads are all awaited
 * this way, while gameRows, onScreen and footerText read the list between frames. The game and
 * picture tables are emptied before each test because the database outlives a test. This matters
 * for the cache check, which builds a second GameCenterActivity while the server is unreachable.
 * The last test checks GameListAdapter's mapping of positions to games without any activity.
 */
package com.bridaria.todayhot.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.bean.Game;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.GameDao;
import com.bridaria.todayhot.db.dao.GamePictureDao;
import com.bridaria.todayhot.stubserver.StubServer;
import com.bridaria.todayhot.ui.adapter.GameListAdapter;
import com.bridaria.todayhot.ui.view.GameCenterFocusView;
import com.bridaria.todayhot.ui.view.GameItemView;
import com.bridaria.todayhot.ui.view.GetMoreView;
import com.bridaria.todayhot.utils.FileUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The game center: list from the drawer, paging, cache, details with intro and screenshots, install. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCenterTest {
    /**
     * Started once per class; the tests steer the app through its url, pointApp and cutDownloads.
     */
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = TestSupport.server();
    }

    @Before
    public void emptyCache() {
        TestSupport.freshQueues();
        // the database outlives a test
        DBInstance.instance().delete(GamePictureDao.class, WhereBuilder.b("id", ">=", 0));
        DBInstance.instance().delete(GameDao.class, WhereBuilder.b("id", ">=", 0));
    }

    @Test
    public void drawerOpensTheListThatPagesToTheEndAndComesBackFromTheCache() {
        // setup() takes the activity through create, start and resume, so the drawer's views exist
        // to be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_drawer_game_center).performClick();
        // The drawer entry must start GameCenterActivity; this intent is reused below for the
        // cached second instance.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), intent.getComponent().getClassName());

        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class, intent).setup().get();
        final ListView list = list(center);
        // Eight game rows on the first page; gameRows counts neither the featured header nor the
        // footer.
        frames(new Callable<Boolean>() {
            public Boolean call() {
                return gameRows(list).size() == 8;
            }
        });
        assertEquals(Arrays.asList("深夜赛车", "像素农场", "星际快递", "数独小馆", "功夫熊猫跑", "海底探险", "棋魂", "糖果工厂"),
                gameRows(list));
        // The loading view is hidden once the first page is shown.
        assertEquals(View.GONE, center.findViewById(R.id.vw_loading).getVisibility());
        // the featured two are the first two games of the page
        GameCenterFocusView focus = onScreen(list, GameCenterFocusView.class);
        // Each featured image starts GameDetailsActivity with its game as a parcelable extra,
        // which startedGame reads. The page's two featured games are therefore not among the eight
        // rows.
        focus.findViewById(R.id.imv_top1).performClick();
        assertEquals("跳跳猫", startedGame().getName());
        focus.findViewById(R.id.imv_top2).performClick();
        assertEquals("消消乐园", startedGame().getName());

        // scrolling to the bottom loads the second, last page
        list.setSelection(list.getCount() - 1);
        frames(new Callable<Boolean>() {
            public Boolean call() {
                return gameRows(list).size() == 10;
            }
        });
        assertEquals(Arrays.asList("塔防小镇", "飞机大战"), gameRows(list).subList(8, 10));
        // A second scroll to the end finds no further page, and the footer's text changes to its
        // no-more message.
        list.setSelection(list.getCount() - 1);
        frames(new Callable<Boolean>() {
            public Boolean call() {
                return "没有更多了".equals(footerText(list));
            }
        });

        // with the stand-in down, the first page comes back from the database
        System.setProperty("todayhot.host", "http://127.0.0.1:9/api/dailyapp");
        try {
            // The same intent is reused. With no server, the eight rows must equal the first page
            // saved by the earlier load, not the second page.
            GameCenterActivity cached = Robolectric.buildActivity(GameCenterActivity.class, intent).setup().get();
            final ListView cachedList = list(cached);
            assertEquals(gameRows(list).subList(0, 8), gameRows(cachedList));
            // the refresh that follows 500 ms later fails and leaves the cached rows in place
            cachedList.setSelection(cachedList.getCount() - 1);
            final long start = SystemClock.uptimeMillis();
            frames(new Callable<Boolean>() {
                public Boolean call() {
                    return SystemClock.uptimeMillis() > start + 600 && "没有更多了".equals(footerText(cachedList));
                }
            });
            // The failure keeps the eight cached rows and does not show the reload view.
            assertEquals(8, gameRows(cachedList).size());
            assertEquals(View.GONE, cached.findViewById(R.id.vw_reload).getVisibility());
        } finally {
            sServer.pointApp();
        }
        // the stand-in is back: pulling the list down replaces the two pages with the first
        PullToRefreshListView pull = (PullToRefreshListView) center.findViewById(R.id.lv_game_list);
        // A downward drag starts pull-to-refresh only with the list at its top, hence the wait for
        // position 0.
        list.setSelection(0);
        frames(new Callable<Boolean>() {
            public Boolean call() {
                return list.getFirstVisiblePosition() == 0;
            }
        });
        // All events share one timestamp. The drag moves from y 100 through 110, 145, ... 600 in
        // 35 px steps before the up at 600, far enough to trigger the refresh.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 600; y += 35) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // Refreshing reloads only the first page, so the row count drops from ten back to eight.
        frames(new Callable<Boolean>() {
            public Boolean call() {
                return gameRows(list).size() == 8;
            }
        });
    }

    @Test
    public void rowOpensDetailsWhoseInstallDownloadsAndStartsTheInstaller() throws Exception {
        // Built directly from an explicit intent, without going through the drawer.
        GameCenterActivity center = Robolectric.buildActivity(GameCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameCenterActivity.class)).setup().get();
        final ListView list = list(center);
        frames(new Callable<Boolean>() {
            public Boolean call() {
                return gameRows(list).size() == 8;
            }
        });
        // Takes the first attached game row and looks up its position, so performItemClick reports
        // the same position and id the list itself would.
        GameItemView row = onScreen(list, GameItemView.class);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(center).getNextStartedActivity();
        final GameDetailsActivity details = Robolectric.buildActivity(GameDetailsActivity.class, intent).setup().get();

        // The details of the first row's game, the first name in the list test.
        assertEquals("深夜赛车", text(details, R.id.tv_game_name));
        assertEquals("竞速", text(details, R.id.tv_game_category));
        assertEquals("0.04 M", text(details, R.id.tv_game_size));
        final TextView intro = (TextView) details.findViewById(R.id.tv_game_intro);
        final TextView more = (TextView) details.findViewById(R.id.tv_more);
        assertTrue(intro.getText().toString().startsWith("城市夜路飙车。午夜十二点"));
        // collapsed to three lines with a "more" toggle, expanded, then closed again
        frames(new Callable<Boolean>() {
            // The toggle appears only after a layout pass shows the intro is longer than three
            // lines, hence the wait.
            public Boolean call() {
                return more.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("更多", more.getText().toString());
        // Three lines with an ellipsis in the last one (index 2) prove the intro is cut short
        // rather than simply short.
        assertEquals(3, intro.getLayout().getLineCount());
        assertTrue(intro.getLayout().getEllipsisCount(2) > 0);
        more.performClick();
        frames(new Callable<Boolean>() {
            public Boolean call() {
                return intro.getLayout().getLineCount() > 3;
            }
        });
        assertEquals("收起", more.getText().toString());
        more.performClick();
        frames(new Callable<Boolean>() {
            public Boolean call() {
                return "更多".equals(more.getText().toString());
            }
        });
        assertEquals(3, intro.getLayout().getLineCount());

        // the two screenshots come from the stand-in
        final ViewGroup strip = (ViewGroup) ((ViewGroup) details.findViewById(R.id.lv_pictures)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        frames(new Callable<Boolean>() {
            public Boolean call() {
                // colour returns -1 until a bitmap is set, so the wait ends only when both images
                // have loaded and decoded to the colours the server serves.
                return colour(strip.getChildAt(0)) == 0x34495e && colour(strip.getChildAt(1)) == 0x9b59b6;
            }
        });

        // install: 0% at once, progress, the file, then the installer and "downloaded"
        final Button install = (Button) details.findViewById(R.id.btn_install);
        assertEquals("安装", install.getText().toString());
        final List<String> shown = new ArrayList<String>();
        // Records every text the button takes, so the order of progress values and the final label
        // can be checked after the download.
        install.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // The game is read back from the extra the list put in the intent, so FileUtil can give
        // the path its download is saved to.
        Game game = intent.getParcelableExtra("com.bridaria.todayhot.ui.GameDetailActivity.game");
        File file = FileUtil.getGameFile(game);
        // a download cut short leaves no file and offers the install again
        sServer.cutDownloads(true);
        try {
            install.performClick();
            // The label changes to 0% within the click itself, before any frame runs.
            assertEquals("0%", install.getText().toString());
            frames(new Callable<Boolean>() {
                public Boolean call() {
                    // The button is enabled again once the cut download has failed.
                    return install.isEnabled();
                }
            });
        } finally {
            sServer.cutDownloads(false);
        }
        assertEquals("安装", install.getText().toString());
        assertFalse(file.exists());
        // No installer is started for the failed download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Cleared so that only the complete second download's texts are checked.
        shown.clear();
        install.performClick();
        assertEquals("0%", install.getText().toString());
        frames(new Callable<Boolean>() {
            public Boolean call() {
                return "已下载".equals(install.getText().toString());
            }
        });
        // 100% must come after at least one earlier text and before the downloaded label. indexOf
        // returns -1 for a missing text, which fails both bounds.
        assertTrue(shown.toString(), shown.indexOf("100%") > 0 && shown.indexOf("100%") < shown.indexOf("已下载"));
        // Once downloaded, the button stays disabled.
        assertFalse(install.isEnabled());
        // The expected 40960 bytes follow (byte) (i * 31 + 3): 3, 34, 65 for i = 0, 1, 2. The cast
        // wraps values past 127, so i = 5 gives 158, stored as -98.
        byte[] expected = new byte[40960];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) (i * 31 + 3);
        }
        assertArrayEquals(expected, read(file));
        // The installer must view the downloaded file as an Android package, in a new task.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(file), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // the list row of that game says so too
        assertEquals("已下载", ((Button) row.findViewById(R.id.btn_install)).getText().toString());
        // Only one installer start was queued; a second would show up here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void listPositionsGiveTheGameOfTheirRow() {
        // Built with the application context and no list; only setData and getItem are exercised.
        GameListAdapter adapter = new GameListAdapter(RuntimeEnvironment.getApplication());
        List<Game> games = new ArrayList<Game>();
        for (int i = 0; i < 4; i++) {
            games.add(new Game());
        }
        // The expectations compare against this copy, so they hold whatever setData does with the
        // list it receives.
        List<Game> all = new ArrayList<Game>(games);
        adapter.setData(games);
        // row 0 is the focus header of the first two, rows 1 and 2 the others, row 3 get-more
        assertEquals(all.get(2), adapter.getItem(1));
        assertEquals(all.get(3), adapter.getItem(2));
        // Position 3 is the get-more row and holds no game.
        assertNull(adapter.getItem(3));
    }

    /** Runs frames of 16 ms until the condition holds, so delayed posts and layout passes happen. */
    private static void frames(final Callable<Boolean> condition) {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll runs the messages due within the next 16 ms of looper time, including
                // delayed ones, and then checks the condition.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                return condition.call();
            }
        });
    }

    private static ListView list(GameCenterActivity center) {
        // The pull-to-refresh view wraps the ListView that holds the adapter and the rows.
        return ((PullToRefreshListView) center.findViewById(R.id.lv_game_list)).getRefreshableView();
    }

    /** The names of the game rows the list adapter holds, in order. */
    private static List<String> gameRows(ListView list) {
        List<String> names = new ArrayList<String>();
        // Walks every adapter position, not just attached children, so rows scrolled off screen
        // are counted too.
        for (int i = 0; i < list.getCount(); i++) {
            // Only view type 1 is cast to GameItemView; other types, such as the featured header
            // and the footer, are skipped.
            if (list.getAdapter().getItemViewType(i) == 1) {
                // A null convertView asks the adapter for a row of its own instead of reusing one
                // of the list's.
                names.add(((GameItemView) list.getAdapter().getView(i, null, list)).getItem().getName());
            }
        }
        return names;
    }

    private static <T extends View> T onScreen(ListView list, Class<T> type) {
        // Searches only attached children and returns the first of the type, or null when none is
        // on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                return type.cast(list.getChildAt(i));
            }
        }
        return null;
    }

    private static String footerText(ListView list) {
        GetMoreView footer = onScreen(list, GetMoreView.class);
        // Null while the footer is off screen, which the waits for the no-more text treat as not
        // yet.
        return footer == null ? null : ((TextView) footer.findViewById(R.id.tv_loading)).getText().toString();
    }

    private static Game startedGame() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("com.bridaria.todayhot.ui.GameDetailActivity.game");
    }

    private static String text(GameDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static int colour(View image) {
        // -1 is never a masked RGB value (those run from 0 to 0xffffff), so an image without a
        // bitmap cannot match an expected colour.
        if (!(((ImageView) image).getDrawable() instanceof BitmapDrawable)) {
            return -1;
        }
        // Samples the pixel at (5, 5) with alpha masked off, leaving its 24-bit RGB value.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(5, 5) & 0xffffff;
    }

    private static byte[] read(File file) throws Exception {
        // Sized from file.length(), which fits an int for the 40960-byte download.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            // A read may return fewer bytes than asked, so the loop continues until the array is
            // full.
            while (off < bytes.length) {
                off += in.read(bytes, off, bytes.length - off);
            }
        } finally {
            in.close();
        }
        return bytes;
    }
}
