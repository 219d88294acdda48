/*
 * Covers the app's start and home list under Robolectric with native graphics. SplashActivity
 * hands over to MainActivity, whose list loads from the StubServer, refreshes, pages, falls back
 * to the database when the server is unreachable, and offers a reload view after a failed first
 * load. Other tests check the drawer, the popup's unread dot, the double back that leaves, and
 * some views and drawables on their own. Waits go through frames, which advances the main looper
 * 16 ms and draws the whole window on each poll. The row helpers bind rows straight from the
 * adapter and tell them apart by view class.
 */
package com.bridaria.todayhot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.data.AlbumListAlbumItem;
import com.bridaria.todayhot.data.AlbumListSeriesItem;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.AlbumDao;
import com.bridaria.todayhot.db.dao.EventDao;
import com.bridaria.todayhot.db.dao.EventMessageDao;
import com.bridaria.todayhot.db.dao.RecommendationDao;
import com.bridaria.todayhot.db.dao.ToastMessageDao;
import com.bridaria.todayhot.stubserver.StubServer;
import com.bridaria.todayhot.ui.adapter.BaseAdapterWithGetMore;
import com.bridaria.todayhot.ui.adapter.ImagePagerAdapter;
import com.bridaria.todayhot.ui.graphcis.SplitBitmapDrawable;
import com.bridaria.todayhot.ui.view.CustomPageIndicator;
import com.bridaria.todayhot.ui.view.GetMoreView;
import com.bridaria.todayhot.ui.view.MultiImageSelector;
import com.bridaria.todayhot.ui.view.NavigationDrawerFragment;
import com.bridaria.todayhot.ui.view.albumList.AlbumItemView;
import com.bridaria.todayhot.ui.view.albumList.DateItemView;
import com.bridaria.todayhot.ui.view.albumList.SeriesItemView;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;
import com.github.johnpersano.supertoasts.SuperToast;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/** The start and the home list: splash, list from the stand-in, refresh, paging, cache, reload, drawer, popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * An address where the StubServer is not listening, set as the todayhot.host property to make
     * requests fail. Each use is followed by pointApp in a finally block.
     */
    private static final String CLOSED_PORT = "http://127.0.0.1:9/api/dailyapp";
    /**
     * Started once per class; its url feeds the banner images and pointApp restores the host.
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
        DBInstance db = DBInstance.instance();
        // These deletes remove every row with id >= 0 from the album, recommendation, event, event
        // message and toast tables. The cache checks and the unread count then see only what the
        // current test stores.
        db.delete(AlbumDao.class, WhereBuilder.b("id", ">=", 0));
        db.delete(RecommendationDao.class, WhereBuilder.b("id", ">=", 0));
        db.delete(EventDao.class, WhereBuilder.b("id", ">=", 0));
        db.delete(EventMessageDao.class, WhereBuilder.b("id", ">=", 0));
        db.delete(ToastMessageDao.class, WhereBuilder.b("id", ">=", 0));
    }

    @Test
    public void splashOpensTheListThatRefreshesPagesToTheEndAndComesBackFromTheDatabase() {
        // the cover's 2 s scale animation already runs the clock on while the splash is set up
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time end the splash, which by then is finishing and has started
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        // Built from the intent the splash started, so any extras it added reach MainActivity.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        final View pull = main.findViewById(R.id.lv_comics);
        // the first page: banner, recommended series, today's albums by category; onCreate also
        // pulls down once more after 500 ms
        final long created = SystemClock.uptimeMillis();
        frames(main, new Callable<Boolean>() {
            public Boolean call() {
                return SystemClock.uptimeMillis() > created + 800 && albumRows(list).size() == 3
                        && pull.getScrollY() == 0;
            }
        });
        // The first DateItemView marks where today's albums begin; the rows above it are the
        // banner and the recommended series.
        int date = 0;
        while (!(row(list, date) instanceof DateItemView)) {
            date++;
        }
        // Seven rows from the date row: the date, then each category followed by its album.
        assertEquals(Arrays.asList("今天", "搞笑", "办公室里的猫", "青春", "青春不散场", "深夜", "深夜食堂番外"),
                rowTexts(list, date, date + 7));
        assertTrue(row(list, date - 1) instanceof SeriesItemView);
        // 换一批 shows the next batch of recommended series
        List<Integer> batch = seriesIds(list, date);
        // Clicks the first refresh control found among the rows above the date, and only that one.
        for (int i = 0; i < date; i++) {
            View refresh = row(list, i).findViewById(R.id.tv_refresh);
            if (refresh != null) {
                refresh.performClick();
                break;
            }
        }
        // After the click, the series rows are collected over every adapter position except the
        // last, and they must differ from the first batch.
        assertNotEquals(batch, seriesIds(list, list.getAdapter().getCount() - 1));
        // the banner: the events and the recommended albums
        assertEquals(5, ((ViewPager) row(list, 0).findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.vw_loading).getVisibility());
        // the reader pages through page 1
        assertEquals(Arrays.asList(1, 2, 3), ids(App.getAlbums()));

        // pulling the list down fetches page 1 again
        List<Album> before = App.getAlbums();
        // One timestamp for all events, and a drag from y 100 to 600 in 35 px steps. Right after
        // the up, the header is still scrolled, as the next assertion checks.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 600; y += 35) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertNotEquals(0, pull.getScrollY());
        frames(main, new Callable<Boolean>() {
            public Boolean call() {
                // The refresh is done when App holds a new album list and the pull header is back
                // at scroll 0.
                return App.getAlbums() != before && pull.getScrollY() == 0;
            }
        });
        // Fetching page 1 again keeps three album rows instead of adding to them.
        assertEquals(3, albumRows(list).size());

        // scrolling to the bottom loads the older days, then the footer says there is no more
        frames(main, new Callable<Boolean>() {
            public Boolean call() {
                // setSelection runs on every poll, because each loaded page moves the end of the
                // list and the footer has to be brought back on screen.
                list.setSelection(list.getCount() - 1);
                return "没有更多了".equals(footerText(list));
            }
        });
        // The three albums of page 1 followed by three from older days.
        assertEquals(Arrays.asList("办公室里的猫", "青春不散场", "深夜食堂番外", "周一综合症", "失眠的人", "毕业那年夏天"),
                albumRows(list));

        // a cold start with the stand-in down shows page 1 from the database
        System.setProperty("todayhot.host", CLOSED_PORT);
        try {
            // A new MainActivity rather than the first one, so its rows can only come from the
            // database.
            MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
            final ListView cachedList = (ListView) cached.findViewById(android.R.id.list);
            // Compared as sets, since the order read back from the database is not asserted.
            assertEquals(new HashSet<String>(albumRows(list).subList(0, 3)), new HashSet<String>(albumRows(cachedList)));
            // Row 0 must still be a MultiImageSelector when the list comes from the cache.
            assertTrue(row(cachedList, 0) instanceof MultiImageSelector);
            // the refresh that follows fails and leaves the cached rows in place
            frames(cached, new Callable<Boolean>() {
                public Boolean call() {
                    // hasNoMore on the adapter shows the failed refresh has ended; by then the
                    // three cached rows must remain and the reload view stay hidden.
                    return ((BaseAdapterWithGetMore) cachedList.getAdapter()).hasNoMore();
                }
            });
            assertEquals(3, albumRows(cachedList).size());
            assertEquals(View.GONE, cached.findViewById(R.id.vw_reload).getVisibility());
        } finally {
            sServer.pointApp();
        }
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        // as the first launch's cover fetch leaves it: no 2 s scale animation, which would run the clock on
        MuuPreferenceUtils.putString(RuntimeEnvironment.getApplication(), "app_state", "cover_ads_url",
                "http://www.cover-ads.example");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back, followed by pause, stop and destroy, all before any delayed start could fire.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Three seconds, more than the splash's 2 s, give any pending start the chance to run;
        // none may have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void failedFirstLoadShowsTheReloadViewWhichRetries() {
        // Set before MainActivity is built, so its very first load already fails.
        System.setProperty("todayhot.host", CLOSED_PORT);
        final MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // both the first load and the pull-down that onCreate adds after 500 ms fail
            final long created = SystemClock.uptimeMillis();
            final View pull = main.findViewById(R.id.lv_comics);
            // Waits past the delayed pull-down, 800 ms after creation, until the pull header is
            // back and the reload view is visible.
            frames(main, new Callable<Boolean>() {
                public Boolean call() {
                    return SystemClock.uptimeMillis() > created + 800 && pull.getScrollY() == 0
                            && main.findViewById(R.id.vw_reload).getVisibility() == View.VISIBLE;
                }
            });
            // The loading view is hidden while the reload view is shown.
            assertEquals(View.GONE, main.findViewById(R.id.vw_loading).getVisibility());
        } finally {
            sServer.pointApp();
        }
        // pointApp has restored the host, so this click shows the loading view at once and retries
        // against the server.
        main.findViewById(R.id.vw_reload).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.vw_loading).getVisibility());
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        // The retry yields the usual three album rows, after which both the reload and loading
        // views are hidden.
        frames(main, new Callable<Boolean>() {
            public Boolean call() {
                return albumRows(list).size() == 3;
            }
        });
        assertEquals(View.GONE, main.findViewById(R.id.vw_reload).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.vw_loading).getVisibility());
    }

    @Test
    public void drawerTakesBackFirstAndThePopupShowsTheRedDotForUnreadMessages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // The drawer fragment is looked up by id in the platform fragment manager.
        final NavigationDrawerFragment drawer = (NavigationDrawerFragment)
                main.getFragmentManager().findFragmentById(R.id.fragment_drawer);

        // no unread message: no red dot
        ImageView more = (ImageView) main.findViewById(R.id.toolbar_action_btn);
        // getCreatedFromResId tells which drawable resource the button shows; ic_more_points is
        // the state with nothing unread.
        assertEquals(R.drawable.ic_more_points, shadowOf(more.getDrawable()).getCreatedFromResId());
        more.performClick();
        // The popup the button opened is the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.imv_red_point).getVisibility());
        popup.dismiss();
        // the event notices polled 6 s after resume are stored unread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        frames(main, new Callable<Boolean>() {
            public Boolean call() {
                return DBInstance.instance().findAll(Selector.from(EventMessageDao.class)).size() == 2;
            }
        });
        // With unread messages, the button shows ic_more_points_new, and it keeps that drawable
        // across a pause and resume.
        assertEquals(R.drawable.ic_more_points_new, shadowOf(more.getDrawable()).getCreatedFromResId());
        controller.pause().resume();
        assertEquals(R.drawable.ic_more_points_new, shadowOf(more.getDrawable()).getCreatedFromResId());
        more.performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.imv_red_point).getVisibility());
        popup.dismiss();

        // the toolbar's drawer button opens the drawer, back closes it
        navigationButton(main).performClick();
        frames(main, new Callable<Boolean>() {
            public Boolean call() {
                return drawer.isDrawerOpen();
            }
        });
        // With the drawer open, back only closes it and the activity must not finish.
        main.onBackPressed();
        frames(main, new Callable<Boolean>() {
            public Boolean call() {
                return !drawer.isDrawerOpen();
            }
        });
        assertFalse(main.isFinishing());
        // then the first back only warns, the second within 2 s leaves
        SuperToast.cancelAllSuperToasts();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Idling lets the warning toast be added as a window before the window manager's views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        List<String> shown = new ArrayList<String>();
        for (View view : windows.getViews()) {
            // firstText takes the first TextView text in each window's view tree; the warning must
            // be among them.
            shown.add(firstText(view));
        }
        assertTrue(shown.contains("再按一次退出"));
        // A second back straight away, well within the 2 s, finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loopingBannerShowsTheListsPageBeyondItsLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // In infinite-loop mode, positions past the item count map back onto the items: with two
        // items, position 5 gives 5 mod 2 = 1, the second album.
        ImagePagerAdapter adapter = new ImagePagerAdapter(activity).setInfiniteLoop(true);
        Album first = new Album();
        first.setCover(sServer.url() + "/img/640x320/e74c3c.png");
        Album second = new Album();
        second.setCover(sServer.url() + "/img/640x320/f1c40f.png");
        adapter.setItems(new ArrayList<Object>(Arrays.asList(first, second)));
        ViewPager pager = new ViewPager(activity);
        // instantiateItem adds the page to the pager itself, so the page becomes the pager's first
        // child.
        View page = (View) adapter.instantiateItem(pager, 5);
        assertEquals(page, pager.getChildAt(0));
        // The image view's private mUrl field is read by reflection to see which cover it was
        // given.
        assertEquals(second.getCover(), ReflectionHelpers.getField(page.findViewById(R.id.image), "mUrl"));
    }

    @Test
    public void albumRowWithoutAnAlbumIsNotDrawn() {
        AlbumItemView row = new AlbumItemView(Robolectric.buildActivity(Activity.class).setup().get());
        // An item holding a null album must leave the name empty.
        row.setListItem(new AlbumListAlbumItem(null));
        assertEquals("", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void bannerIndicatorWithColorPointsTakesThePointSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A colour string instead of a drawable for normalSrc. Measuring with unspecified specs
        // (0, 0) must then give the default indicator height from the dimension resource.
        CustomPageIndicator indicator = new CustomPageIndicator(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.normalSrc, "#ff0000").build());
        indicator.measure(0, 0);
        assertEquals((int) activity.getResources().getDimension(R.dimen.default_page_indicator_height),
                indicator.getMeasuredHeight());
    }

    @Test
    public void splitPictureDrawnSmallerKeepsItsSlicesTogether() {
        // 40 px, red above blue, in slices of 10 px, drawn 20 px tall
        Bitmap picture = Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // 200 red pixels fill the top 20 rows of the 10 px wide bitmap, leaving rows 20 to 39
        // blue.
        int[] red = new int[200];
        Arrays.fill(red, Color.RED);
        picture.setPixels(red, 0, 10, 0, 0, 10, 20);
        // The last argument is the 10 px slice height, so the 40 px picture has four slices.
        SplitBitmapDrawable drawable = new SplitBitmapDrawable(
                RuntimeEnvironment.getApplication().getResources(), picture, 10);
        // Bounds of 20 px halve the height, so each slice is drawn 5 px tall: red covers y 0 to 9
        // and blue y 10 to 19.
        drawable.setBounds(0, 0, 10, 20);
        Bitmap screen = Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(5, 7));
        assertEquals(Color.BLUE, screen.getPixel(5, 12));
        // Nothing is drawn below the 20 px bounds, so that pixel keeps the fresh bitmap's zero
        // value.
        assertEquals(0, screen.getPixel(5, 25));
    }

    // ---- helpers ----

    /** Runs frames (16 ms and a draw) until the condition holds. */
    private static void frames(final Activity activity, final Callable<Boolean> condition) {
        // The canvas is sized once from the decor view, so the window must already be laid out; a
        // zero width or height would make createBitmap throw.
        final View decor = activity.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888));
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                // Draws the whole window after each 16 ms step, so anything that happens only
                // while drawing also takes place.
                decor.draw(canvas);
                return condition.call();
            }
        });
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter bind a fresh row for any position, whether or not
        // that row is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> albumRows(ListView list) {
        List<String> names = new ArrayList<String>();
        // the footer row is left out: binding it would hand the adapter a detached footer
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View row = row(list, i);
            if (row instanceof AlbumItemView) {
                // The album name of each AlbumItemView; other row types are skipped.
                names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return names;
    }

    /** The first text of each row from..to-1. */
    private static List<String> rowTexts(ListView list, int from, int to) {
        List<String> texts = new ArrayList<String>();
        for (int i = from; i < to; i++) {
            texts.add(firstText(row(list, i)));
        }
        return texts;
    }

    private static String firstText(View view) {
        // Depth first: returns the view's own text, otherwise the first non-null text among its
        // children in order, or null if there is none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static String footerText(ListView list) {
        // Only the last attached child is checked, so the footer must be scrolled into view first.
        View last = list.getChildAt(list.getChildCount() - 1);
        return last instanceof GetMoreView ? firstText(last) : null;
    }

    private static List<Integer> seriesIds(ListView list, int to) {
        List<Integer> ids = new ArrayList<Integer>();
        // Collects series ids from positions 0 to to - 1.
        for (int i = 0; i < to; i++) {
            View row = row(list, i);
            if (row instanceof SeriesItemView) {
                ids.add(((AlbumListSeriesItem) ((SeriesItemView) row).getListItem()).getSeries().getId());
            }
        }
        return ids;
    }

    private static List<Integer> ids(List<Album> albums) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Album album : albums) {
            ids.add(album.getId());
        }
        return ids;
    }

    private static View navigationButton(MainActivity main) {
        ViewGroup toolbar = (ViewGroup) main.findViewById(R.id.toolbar_actionbar);
        // Takes the first ImageButton child of the toolbar as the navigation button, and fails the
        // test if there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

}
