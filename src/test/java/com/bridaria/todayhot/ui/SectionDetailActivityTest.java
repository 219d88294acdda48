/*
 * Exercises SectionDetailActivity under Robolectric against the shared StubServer, reaching it the
 * way users do. A reader is opened by tapping home-list rows, by the static start methods used for
 * subscriptions, pushes and messages, or by new intents to a running reader. Helpers build the
 * home rows straight from its adapter, unwrap the reader's list from its pull header and footer,
 * and send synthetic touch sequences for pulls, drags, scrolls and flings. Server-side effects
 * (stored toasts, replies, read positions, subscriptions) are checked by polling the server's
 * lists, and logIn leaves HttpUtil and AccountManager as the login flow does. A few tests build
 * single views directly.
 */
package com.bridaria.todayhot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.app.CacheManager;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.bean.ToastMessageList;
import com.bridaria.todayhot.data.AlbumListAlbumItem;
import com.bridaria.todayhot.data.AlbumListSeriesItem;
import com.bridaria.todayhot.stubserver.StubServer;
import com.bridaria.todayhot.ui.adapter.ComicsPictureAdapter;
import com.bridaria.todayhot.ui.view.CustomPullToRefereshListView;
import com.bridaria.todayhot.ui.view.SectionBottomBtnsView;
import com.bridaria.todayhot.ui.view.SectionBottomEmptyView;
import com.bridaria.todayhot.ui.view.SectionEndIndicatorView;
import com.bridaria.todayhot.ui.view.ToastItemView;
import com.bridaria.todayhot.ui.view.TusoDetailMask;
import com.bridaria.todayhot.ui.view.albumList.AlbumItemView;
import com.bridaria.todayhot.ui.view.albumList.SeriesItemView;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;
import com.bridaria.todayhot.utils.ToastHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The reader: albums and series chapters, paging by pulling, the chapter list, subscribing and the toasts. */
@RunWith(RobolectricTestRunner.class)
public class SectionDetailActivityTest {
    /**
     * Shared by all tests; every raw request and every expected image or web URL below is built
     * from its url().
     */
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = TestSupport.server();
    }

    /**
     * Every reader opened through openReader is recorded here so closeReaders can end it after the
     * test.
     */
    private final List<ActivityController<SectionDetailActivity>> mReaders =
            new ArrayList<ActivityController<SectionDetailActivity>>();

    @After
    public void closeReaders() {
        // their toast timers are threads of their own
        for (ActivityController<SectionDetailActivity> reader : mReaders) {
            // Runs each reader through pause, stop and destroy in lifecycle order, so nothing a
            // reader started keeps running into the next test.
            reader.pause().stop().destroy();
        }
    }

    @Before
    public void loggedOut() {
        TestSupport.freshQueues();
        // HttpUtil's fields and the cache singleton outlive a test; the preferences do not
        HttpUtil.setUserId(0);
        HttpUtil.setSessionId("");
        HttpUtil.setThirdParyUserId("");
        // The subscription list lives in the CacheManager singleton, so it is emptied here to keep
        // one test's subscriptions out of another.
        CacheManager.getInstanse().removeAllSubscribe();
        // Volley's image loader would wait forever on an answer batch that an earlier test's
        // looper reset dropped
    }

    /**
     * Album 1 is opened from the home list and checked row by row: title, three pictures, ads row
     * and bottom view. The test then checks its toasts, the share popup and the ad link, and
     * finally the pulls that page to album 2 and back.
     */
    @Test
    public void albumFromTheHomeListShowsItsPicturesAndPullingPagesThroughTheList() {
        MainActivity main = openHome();
        final SectionDetailActivity reader = openReader(main, albumRow(main, 1)).get();

        List<View> rows = rows(reader);
        // Six rows: the title indicator, three pictures, the ads row and the empty bottom view of
        // an album.
        assertEquals(6, rows.size());
        assertEquals("办公室里的猫", text(rows.get(0), R.id.txt_section_title));
        assertEquals("小满", text(rows.get(0), R.id.txt_author));
        String[] pictures = {"640x900/e74c3c", "640x720/f1c40f", "640x900/e67e22"};
        for (int i = 0; i < pictures.length; i++) {
            // Each picture row's image view must hold the server's image URL for its picture; i +
            // 1 skips the title row.
            assertEquals(sServer.url() + "/img/" + pictures[i] + ".png", imageUrl(rows.get(i + 1), R.id.img_network_picture));
        }
        assertEquals(sServer.url() + "/img/640x160/34495e.png", imageUrl(rows.get(4), R.id.imv_ads));
        // The ads row holds a single child, its image.
        assertEquals(1, ((ViewGroup) rows.get(4)).getChildCount());
        assertTrue(rows.get(5) instanceof SectionBottomEmptyView);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.img_action_share).getVisibility());
        // Albums show share and hide subscribe; the series test expects the reverse.
        assertEquals(View.GONE, reader.findViewById(R.id.img_action_subscribe).getVisibility());
        // Child 2 of the laid-out list is taken as the first picture's row, after the pull header
        // and the title row.
        final ImageView firstPicture = (ImageView) list(reader).getChildAt(2).findViewById(R.id.img_network_picture);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Volley's image loader hands its answers over 100 ms later
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return firstPicture.getDrawable() != null;
            }
        });

        // toast 1 (picture y 300) shows at the top; scrolled 300 px down, toast 2 (y 1200) does instead
        waitForBubble(reader, R.id.tuso_mask, "这猫比我还敬业");
        // The scroll is slow enough not to fling, so the list moves by about 300 px and the toasts
        // shown follow the new top.
        scroll(reader, 300);
        waitForBubble(reader, R.id.tuso_mask, "哈哈哈哈哈");
        // After the scroll, no visible bubble may still show toast 1.
        for (ToastItemView bubble : bubbles(reader, R.id.tuso_mask)) {
            assertFalse("这猫比我还敬业".equals(text(bubble, R.id.txt_toast_content)));
        }

        reader.findViewById(R.id.img_action_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Tapping the ad starts InnerbrowserActivity with the server's ad page URL as its extra.
        rows.get(4).findViewById(R.id.imv_ads).performClick();
        Intent ad = shadowOf(reader).getNextStartedActivity();
        assertEquals(InnerbrowserActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(sServer.url() + "/web/ads/1", ad.getStringExtra("InnerbrowserActivity_url"));

        // album 1 opens the day's list, album 2 follows it
        list(reader).setSelection(0);
        pull(reader, 300);
        // Pulling down at album 1 does not page; the message is looked for among the window
        // manager's views rather than among Toasts.
        assertTrue(superToastShown("亲，已经到达第一篇漫画~"));
        pullAtBottom(reader);
        rows = rows(reader);
        assertEquals("青春不散场", text(rows.get(0), R.id.txt_section_title));
        // Album 2 fills four rows, ending in the empty bottom view of an album.
        assertEquals(4, rows.size());
        assertTrue(rows.get(3) instanceof SectionBottomEmptyView);
        // Pulling down at album 2 goes back to album 1.
        pull(reader, 300);
        assertEquals("办公室里的猫", text(rows(reader).get(0), R.id.txt_section_title));
    }

    /**
     * A series row opens the reader at the chapter the row offers. The test checks the chapter
     * list and reopens at chapter 1 from it. It then pulls through every chapter, waiting each
     * time for the server to record the read position, and ends with the previous button at the
     * last chapter.
     */
    @Test
    public void chapterFromTheHomeListPagesByPullingPostsTheReadPositionAndReopensFromTheChapterList() throws Exception {
        // Declared final because the wait helpers read it from anonymous Callables.
        final StubServer.User me = logIn();
        MainActivity main = openHome();
        View row = seriesRow(main);
        AlbumListSeriesItem item = (AlbumListSeriesItem) ((SeriesItemView) row).getListItem();
        final Series series = item.getSeries();
        // the row offers the chapter after the one read last (the first one when none was read)
        int shown = item.getmChapterIdx();
        ActivityController<SectionDetailActivity> controller = openReader(main, row);
        SectionDetailActivity reader = controller.get();
        assertEquals(series.getSections().get(shown).getName(), text(rows(reader).get(0), R.id.txt_section_title));
        // Chapters end in the button row at index 3, in place of an album's empty bottom view.
        assertTrue(rows(reader).get(3) instanceof SectionBottomBtnsView);
        assertEquals(View.GONE, reader.findViewById(R.id.img_action_share).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.img_chapter).getVisibility());
        // Opening a chapter posts it as the series' read position.
        waitForReadPosition(me, series, shown);

        // the chapter list marks the chapter shown; a tap on the first one reopens the reader there
        reader.findViewById(R.id.img_chapter).performClick();
        SeriesChaptersActivity chapters = Robolectric.buildActivity(SeriesChaptersActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        assertEquals(series.getName(), ((TextView) chapters.findViewById(R.id.tv_series_title)).getText().toString());
        ListView list = (ListView) chapters.findViewById(R.id.chapters_list_view);
        // The list is laid out at 320 by 470 so it creates its rows; the count assertion then
        // expects every chapter to fit on that one screen.
        layOut(list);
        assertEquals(series.getSections().size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(series.getSections().get(i).getName(), text(list.getChildAt(i), R.id.tv_series_chapter_title));
            // Only the shown chapter's row uses the focused colour and the others use the normal
            // one, compared as resolved colours of the ColorDrawable backgrounds.
            int color = i == shown ? R.color.bg_chapter_list_item_focused : R.color.bg_chapter_list_item_normal;
            assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(color),
                    ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A tap on a chapter finishes the chapter list and starts the reader.
        assertTrue(chapters.isFinishing());
        // the reader is single-task: it gets the chapter as a new intent
        controller.newIntent(shadowOf(chapters).getNextStartedActivity());
        assertEquals(series.getSections().get(0).getName(), text(rows(reader).get(0), R.id.txt_section_title));
        waitForReadPosition(me, series, 0);

        // Pulling down at the first chapter does not page and shows a plain Toast instead.
        pull(reader, 300);
        assertEquals("已经是第一话了", ShadowToast.getTextOfLatestToast());
        int last = series.getSections().size() - 1;
        // Each pull at the bottom opens the next chapter; for a series of four chapters that is
        // indexes 1, 2 and 3, each followed by the server recording it as read.
        for (int i = 1; i <= last; i++) {
            pullAtBottom(reader);
            assertEquals(series.getSections().get(i).getName(), text(rows(reader).get(0), R.id.txt_section_title));
            waitForReadPosition(me, series, i);
        }
        // One more pull past the last chapter only shows the toast and keeps the last chapter
        // open.
        pullAtBottom(reader);
        assertEquals("已经是最后一话了", ShadowToast.getTextOfLatestToast());
        // Row 3 is the button row, whose previous button steps back to the chapter before the
        // last.
        rows(reader).get(3).findViewById(R.id.btn_previous).performClick();
        assertEquals(series.getSections().get(last - 1).getName(), text(rows(reader).get(0), R.id.txt_section_title));
    }

    /**
     * Subscribes from the reader's toolbar, moves the subscription on by reading, unsubscribes
     * from the chapter list and subscribes again from the button row. After each step it checks
     * the server, the cache and the icons.
     */
    @Test
    public void subscribingFromTheReaderAndTheChapterListWhenLoggedIn() throws Exception {
        final StubServer.User me = logIn();
        MainActivity main = openHome();
        final Series series = ((AlbumListSeriesItem) ((SeriesItemView) seriesRow(main)).getListItem()).getSeries();
        // the subscription rows of the home list open the reader by series and chapter id
        SectionDetailActivity.startActivity(main, series.getId(), series.getSections().get(1).getId());
        ActivityController<SectionDetailActivity> controller = openReader(shadowOf(main).getNextStartedActivity());
        SectionDetailActivity reader = controller.get();
        assertEquals(series.getSections().get(1).getName(), text(rows(reader).get(0), R.id.txt_section_title));

        reader.findViewById(R.id.img_action_subscribe).performClick();
        // Waits for the server's set for this user, then requires the cache to agree.
        waitForSubscribed(me, series.getId(), true);
        assertTrue(CacheManager.getInstanse().isSubscribed(series.getId()));
        assertEquals(R.drawable.ic_subscribed, createdFrom(reader, R.id.img_action_subscribe));
        // The button row's label follows the subscription state: 取消订阅 while subscribed, 订阅 when
        // not.
        assertEquals("取消订阅", text(rows(reader).get(3), R.id.btn_subscribe));
        // reading on keeps the subscription at the chapter after the one read
        rows(reader).get(3).findViewById(R.id.btn_next).performClick();
        assertEquals(series.getSections().get(2).getName(), text(rows(reader).get(0), R.id.txt_section_title));
        // After reading chapter index 2, the subscription points at index 3, or at the last
        // chapter when the series is shorter. For five chapters, min(3, 4) is 3; for three
        // chapters, min(3, 2) is 2.
        assertEquals(series.getSections().get(Math.min(3, series.getSections().size() - 1)).getId(),
                CacheManager.getInstanse().getSubscribeList().get(0).getChapterId());

        reader.findViewById(R.id.img_chapter).performClick();
        SeriesChaptersActivity chapters = Robolectric.buildActivity(SeriesChaptersActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.ic_subscribed, createdFrom(chapters, R.id.img_action_subscribe));
        chapters.findViewById(R.id.img_action_subscribe).performClick();
        waitForSubscribed(me, series.getId(), false);
        assertEquals(R.drawable.ic_unsubscribe, createdFrom(chapters, R.id.img_action_subscribe));
        chapters.findViewById(R.id.layout_action_back).performClick();
        assertTrue(chapters.isFinishing());

        // The unsubscribe happened in another activity, so the reader's icon and label are
        // expected to update only once it resumes.
        controller.pause().resume();
        assertEquals(R.drawable.ic_unsubscribe, createdFrom(reader, R.id.img_action_subscribe));
        assertEquals("订阅", text(rows(reader).get(3), R.id.btn_subscribe));
        rows(reader).get(3).findViewById(R.id.btn_subscribe).performClick();
        waitForSubscribed(me, series.getId(), true);
    }

    /**
     * Logged out, both subscribe buttons start AccountLoginActivity without subscribing. Sending a
     * toast starts LoginDialogActivity, whose login button leads to AccountLoginActivity and
     * closes the dialog.
     */
    @Test
    public void loggedOutSubscribingOpensTheLoginAndCommentingTheLoginDialog() {
        MainActivity main = openHome();
        View row = seriesRow(main);
        int seriesId = ((AlbumListSeriesItem) ((SeriesItemView) row).getListItem()).getSeries().getId();
        SectionDetailActivity reader = openReader(main, row).get();
        reader.findViewById(R.id.img_action_subscribe).performClick();
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        reader.findViewById(R.id.img_chapter).performClick();
        SeriesChaptersActivity chapters = Robolectric.buildActivity(SeriesChaptersActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        chapters.findViewById(R.id.img_action_subscribe).performClick();
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(chapters).getNextStartedActivity().getComponent().getClassName());
        // The two taps subscribed nothing locally.
        assertFalse(CacheManager.getInstanse().isSubscribed(seriesId));

        ((EditText) reader.findViewById(R.id.edit_tuso_input)).setText("好看");
        reader.findViewById(R.id.img_tuso_action).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), intent.getComponent().getClassName());
        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.tv_login).performClick();
        assertEquals(AccountLoginActivity.class.getName(),
                shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    /**
     * Posting a toast first shows a draggable pin. Confirming sends the text with the pin tip's
     * position, and the server ends up holding it masked.
     */
    @Test
    public void postedToastIsMaskedStoredAndShownAtThePin() throws Exception {
        logIn();
        MainActivity main = openHome();
        final SectionDetailActivity reader = openReader(main, albumRow(main, 3)).get();
        // The count before posting; the new toast is expected at this index of the server's list
        // for section 3.
        final int before = sServer.toasts(3).size();

        ((EditText) reader.findViewById(R.id.edit_tuso_input)).setText("深夜放毒他妈的太香了");
        reader.findViewById(R.id.img_tuso_action).performClick();
        // The 100 ms idle lets the pin appear, since the tap's work is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View pin = reader.findViewById(R.id.tuso_location);
        assertEquals(View.VISIBLE, pin.getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.img_tuso_confirm).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.g_tuso_action).getVisibility());
        int left = pin.getLeft();
        int top = pin.getTop();
        // The drag must move the pin by exactly the finger's offset, 40 px right and 60 px down.
        drag(pin, 40, 60);
        assertEquals(left + 40, pin.getLeft());
        assertEquals(top + 60, pin.getTop());

        reader.findViewById(R.id.img_tuso_confirm).performClick();
        assertEquals(View.GONE, pin.getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.g_tuso_action).getVisibility());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sServer.toasts(3).size() > before;
            }
        });
        JsonObject stored = sServer.toasts(3).get(before);
        assertEquals("深夜放毒***太香了", stored.get("content").getAsString());
        // the pin's tip, in the picture's pixels (the 640 px picture is shown 320 px wide)
        ImageView tip = (ImageView) pin.findViewById(R.id.img_location_fabu);
        // Worked example: a pin at left 100 whose tip image is 36 px wide has its tip at 100 + 36
        // * 8 / 9 = 132 screen px, sent as 264 picture px after the factor of 2.
        assertEquals((pin.getLeft() + tip.getMeasuredWidth() * 8 / 9) * 2, stored.get("left").getAsInt());
        // The tip's y is the pin's top plus the tip image's full height, also doubled.
        assertEquals((pin.getTop() + tip.getMeasuredHeight()) * 2, stored.get("top").getAsInt());
        waitForBubble(reader, R.id.tuso_mask, "深夜放毒***太香了");
    }

    /**
     * Replying to a bubble sets a reply hint, sending clears the input, the server stores the
     * masked reply for the toast's author, and a new bubble prefixed 回复@阿橙： appears. The detail
     * view then steps through both toasts at that spot.
     */
    @Test
    public void replyToABubbleIsMaskedStoredAndShown() throws Exception {
        logIn();
        MainActivity main = openHome();
        // chapter 1 of 喵星人日记 holds 阿橙's toast 3; the subscription rows open chapters by id
        SectionDetailActivity.startActivity(main, 10, 101);
        final SectionDetailActivity reader = openReader(shadowOf(main).getNextStartedActivity()).get();
        ToastItemView bubble = waitForBubble(reader, R.id.tuso_mask, "求更新！");

        final StubServer.User author = sServer.users().get(1);
        // The author's reply count before sending; the new reply is expected at this index.
        final int replies = author.replies.size();
        bubble.performClick();
        EditText input = (EditText) reader.findViewById(R.id.edit_tuso_input);
        assertEquals("快速回复阿橙的吐槽", input.getHint().toString());
        input.setText("傻逼才不更新");
        reader.findViewById(R.id.img_tuso_action).performClick();
        assertEquals("", input.getText().toString());

        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // stored looks the author up again by id on each poll, so it reads the server's
                // current user list.
                return stored(author).replies.size() > replies;
            }
        });
        JsonObject message = stored(author).replies.get(replies);
        // In both masked texts of this class, the masked word becomes one asterisk per character.
        assertEquals("**才不更新", message.get("content").getAsString());
        // The reply is filed under toast 3, the one the tapped bubble shows.
        assertEquals(3, message.get("toast_id").getAsInt());
        bubble = waitForBubble(reader, R.id.tuso_mask, "回复@阿橙：**才不更新");

        // the spot now holds two toasts: a tap steps through them in the detail view
        bubble.performClick();
        // Tapping a bubble at a spot with two toasts shows the detail mask and hides the normal
        // one.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tuso_detail_mask).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.tuso_mask).getVisibility());
        waitForBubble(reader, R.id.tuso_detail_mask, "求更新！");
        waitForBubble(reader, R.id.tuso_detail_mask, "回复@阿橙：**才不更新");
        // an empty reply from the detail view is not sent
        int count = ((Album) ReflectionHelpers.getField(reader, "mAlbum")).getTusoCount();
        waitForBubble(reader, R.id.tuso_detail_mask, "求更新！").performClick();
        reader.findViewById(R.id.img_tuso_action).performClick();
        assertEquals(count, ((Album) ReflectionHelpers.getField(reader, "mAlbum")).getTusoCount());
        // Back from the detail view returns to the reader instead of closing it.
        reader.findViewById(R.id.btn_tuso_detail_back).performClick();
        assertEquals(View.GONE, reader.findViewById(R.id.tuso_detail_mask).getVisibility());
        assertFalse(reader.isFinishing());
    }

    /**
     * Seven calls must give seven distinct face drawables, so getFaceIcon cannot repeat a face
     * within seven calls.
     */
    @Test
    public void bubblesShowAllSevenFaces() {
        Set<Integer> faces = new HashSet<Integer>();
        for (int i = 0; i < 7; i++) {
            faces.add(ToastHelper.getFaceIcon());
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(R.drawable.face1, R.drawable.face2, R.drawable.face3,
                R.drawable.face4, R.drawable.face5, R.drawable.face6, R.drawable.face7)), faces);
    }

    /**
     * Hiding the toasts is saved in preferences and carries over to a reader opened later by album
     * id. Showing them again asks a logged-out user to log in first, and a right fling closes the
     * reader.
     */
    @Test
    public void hidingTheToastsIsRememberedAndARightFlingCloses() throws Exception {
        MainActivity main = openHome();
        SectionDetailActivity reader = openReader(main, albumRow(main, 2)).get();
        // the guide shows on the first read only
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rl_user_guide).getVisibility());
        // Closing the guide must leave the toast mask visible; only the next tap hides it.
        reader.findViewById(R.id.img_close).performClick();
        assertEquals(View.GONE, reader.findViewById(R.id.rl_user_guide).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tuso_mask).getVisibility());
        reader.findViewById(R.id.img_tuso_action).performClick();
        // The fallback passed is true, so the check fails unless false was actually stored; the
        // later check uses false for the same reason.
        assertFalse(MuuPreferenceUtils.getBoolean(reader, "app_settings", "auto_show_toast", true));
        assertEquals(View.GONE, reader.findViewById(R.id.tuso_mask).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.g_tuso_action).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.btn_circle_tuso_show).getVisibility());

        // A quick 200 px move to the right must finish the reader.
        fling(list(reader), 200);
        assertTrue(reader.isFinishing());

        // by id, as a pushed album opens: from the database the home list filled
        SectionDetailActivity.startActivity(main, 2);
        reader = openReader(shadowOf(main).getNextStartedActivity()).get();
        assertEquals("青春不散场", text(rows(reader).get(0), R.id.txt_section_title));
        assertEquals(4, rows(reader).size());
        // The guide stays hidden on this second read, and the saved preference keeps the mask
        // hidden, leaving only the round show button.
        assertEquals(View.GONE, reader.findViewById(R.id.rl_user_guide).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.tuso_mask).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.btn_circle_tuso_show).getVisibility());
        reader.findViewById(R.id.btn_circle_tuso_show).performClick();
        assertEquals(LoginDialogActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        // After logging in, the same tap shows the toasts and stores true.
        logIn();
        reader.findViewById(R.id.btn_circle_tuso_show).performClick();
        assertTrue(MuuPreferenceUtils.getBoolean(reader, "app_settings", "auto_show_toast", false));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tuso_mask).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.g_tuso_action).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.btn_circle_tuso_show).getVisibility());
    }

    /**
     * A reply notice opens the reader on the replied-to album with the detail mask already shown
     * and only that reply highlighted; back from there closes the reader.
     */
    @Test
    public void replyMessageOpensTheReaderWithThatToastFocused() throws Exception {
        StubServer.User me = logIn();
        JsonObject toast = new JsonObject();
        // album 6 is not on the home list's first page, so the reader fetches it from the server
        toast.addProperty("section_id", 6);
        toast.addProperty("content", "这一页好青春");
        toast.addProperty("left", 300);
        toast.addProperty("top", 400);
        // Posted as the logged-in user; the second server user's replies follow.
        int toastId = post("toast/create", me, toast).get("toast_id").getAsInt();
        StubServer.User other = sServer.users().get(1);
        JsonObject reply = new JsonObject();
        reply.addProperty("content", "同感");
        post("toast/reply/" + toastId, other, reply);
        reply.addProperty("content", "我也是");
        post("toast/reply/" + toastId, other, reply);
        JsonObject message = null;
        // The logged-in user's first stored notice is the 同感 reply, which must be the highlighted
        // bubble.
        for (StubServer.User user : sServer.users()) {
            if (user.id == me.id) {
                message = user.replies.get(0);
            }
        }

        // as the message center's row starts it
        Activity center = Robolectric.buildActivity(Activity.class).setup().get();
        // The server's JSON is parsed into the bean the message center uses and handed to
        // startActvity; only the intent this starts is used.
        SectionDetailActivity.startActvity(center,
                new Gson().fromJson(message, ToastMessageList.ToastMessage.class));
        final SectionDetailActivity reader = openReader(shadowOf(center).getNextStartedActivity()).get();
        assertEquals("毕业那年夏天", text(rows(reader).get(0), R.id.txt_section_title));
        assertEquals(4, rows(reader).size());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reader.findViewById(R.id.tuso_detail_mask).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, reader.findViewById(R.id.btn_tuso_detail_back).getVisibility());
        List<ToastItemView> shown = bubbles(reader, R.id.tuso_detail_mask);
        // Three bubbles: the toast and its two replies.
        assertEquals(3, shown.size());
        int focused = 0;
        for (ToastItemView item : shown) {
            int background = shadowOf(item.findViewById(R.id.rl_toast_content).getBackground()).getCreatedFromResId();
            // The pressed background marks the focused bubble, and exactly one may carry it.
            if (background == R.drawable.shape_toast_item_text_pressed) {
                focused++;
                assertEquals("回复@读者：同感", text(item, R.id.txt_toast_content));
            }
        }
        assertEquals(1, focused);
        reader.findViewById(R.id.btn_tuso_detail_back).performClick();
        // Opened from a message, back closes the reader itself.
        assertTrue(reader.isFinishing());
    }

    /**
     * Opens album 6 by id, then sends album 2 and the missing album 99 as new intents. The failure
     * shows the reload view, and a reload retries 99.
     */
    @Test
    public void newIntentByIdOpensTheAlbumAskedAndAFailedLoadShowsTheReloadView() {
        Activity center = Robolectric.buildActivity(Activity.class).setup().get();
        SectionDetailActivity.startActivity(center, 6);
        ActivityController<SectionDetailActivity> controller = openReader(shadowOf(center).getNextStartedActivity());
        final SectionDetailActivity reader = controller.get();
        assertEquals("毕业那年夏天", text(rows(reader).get(0), R.id.txt_section_title));
        // the reader is single-task: an album by id comes as a new intent
        SectionDetailActivity.startActivity(center, 2);
        controller.newIntent(shadowOf(center).getNextStartedActivity());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "青春不散场".equals(text(rows(reader).get(0), R.id.txt_section_title));
            }
        });
        // the server has no album 99
        SectionDetailActivity.startActivity(center, 99);
        controller.newIntent(shadowOf(center).getNextStartedActivity());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reader.findViewById(R.id.vw_picture_reload_view).getVisibility() == View.VISIBLE;
            }
        });
        // the reload asks for album 99 again, not for the album still shown
        reader.findViewById(R.id.vw_picture_reload_view).findViewById(R.id.reload_text).performClick();
        // The reload view hides as soon as the retry starts and comes back when album 99 fails
        // again.
        assertEquals(View.GONE, reader.findViewById(R.id.vw_picture_reload_view).getVisibility());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reader.findViewById(R.id.vw_picture_reload_view).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Builds a TusoDetailMask over a full-width picture at the top with three toasts. Three steps
     * may only ever show the two toasts in the top-left cell, and focusing an unknown id must not
     * throw.
     */
    @Test
    public void detailBubblesStepThroughTheFirstToastsCellAndAnUnknownFocusIsIgnored() {
        TusoDetailMask mask = new TusoDetailMask(Robolectric.buildActivity(Activity.class).setup().get());
        ComicsPicture picture = new ComicsPicture();
        // The picture's width equals the device width, so picture and screen coordinates match one
        // to one.
        picture.setWidth(App.getDeviceWidthInPixel());
        mask.setHeaderHeightAndPicture(0, picture);
        mask.setPictureTop(0);
        // two toasts in the top left cell, the newest first, and an older one far below
        mask.setToasts(new ArrayList<Toast>(Arrays.asList(
                toast(1, 10, "一", 3), toast(2, 12, "二", 2), toast(3, 300, "三", 1))));
        mask.reset(false);
        // The mask's bubble views are private, so they are read by reflection to see which are
        // visible after each step.
        List<ToastItemView> items = ReflectionHelpers.getField(mask, "mToastItems");
        Set<String> shown = new HashSet<String>();
        // Three steps over two toasts wrap around at least once, yet 三 at top 300 never shows.
        for (int i = 0; i < 3; i++) {
            mask.nextDetailTuso();
            for (ToastItemView item : items) {
                if (item.getVisibility() == View.VISIBLE) {
                    shown.add(text(item, R.id.txt_toast_content));
                }
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("一", "二")), shown);
        // No toast has id 99; the test passes only if this call returns without an exception.
        mask.findAndFocusToast(99);
    }

    @Test
    public void refreshingBeforeTheListHasRowsShowsTheOuterHeader() {
        // A fresh list with no rows, so the refresh header cannot come from a list row.
        CustomPullToRefereshListView view = new CustomPullToRefereshListView(
                Robolectric.buildActivity(Activity.class).setup().get());
        view.setRefreshing(true);
        // The 500 ms idle lets the refresh animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        // A negative scroll means the content is shifted down to uncover the header.
        assertTrue(view.getScrollY() < 0);
    }

    @Test
    public void recycledAdsRowShowsTheNextAlbumsAds() {
        ComicsPictureAdapter adapter = new ComicsPictureAdapter(RuntimeEnvironment.getApplication());
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        adapter.setData(adsAlbum("/img/640x160/34495e.png"));
        // Position 2 is adsAlbum's ads row; its view is kept as the convertView for the second
        // call.
        View ads = adapter.getView(2, null, list);
        adapter.setData(adsAlbum("/img/640x160/e74c3c.png"));
        // The recycled view must show the second album's ad URL, not the one it was first bound
        // to.
        assertEquals(sServer.url() + "/img/640x160/e74c3c.png", imageUrl(adapter.getView(2, ads, list), R.id.imv_ads));
    }

    private static Toast toast(int id, int top, String content, long timestamp) {
        Toast toast = new Toast();
        // The id is set by reflection; left 10 puts every toast in the first column.
        ReflectionHelpers.setField(toast, "id", id);
        toast.setLeft(10);
        toast.setTop(top);
        toast.setContent(content);
        toast.setTimestamp(timestamp);
        return toast;
    }

    /** An album of one picture, whose ads row is row 2. */
    private static Album adsAlbum(String adsPic) {
        Album album = new Album();
        album.setPictures(new ArrayList<ComicsPicture>(Arrays.asList(new ComicsPicture())));
        album.setAdsPic(sServer.url() + adsPic);
        return album;
    }

    // ---- the home list and the reader ----

    /** The home list once the server's first page is in (the database's copy shows first, without the series). */
    private static MainActivity openHome() {
        // The first rows come from the database without the series; a series row appears only once
        // the server's first page is in, and the wait uses that as its signal.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (View row : homeRows(main)) {
                    if (row instanceof SeriesItemView) {
                        return true;
                    }
                }
                return false;
            }
        });
        return main;
    }

    private static View albumRow(MainActivity main, int albumId) {
        for (View row : homeRows(main)) {
            // Matches album rows by their album's id; an AssertionError names the album when the
            // page lacks it.
            if (row instanceof AlbumItemView
                    && ((AlbumListAlbumItem) ((AlbumItemView) row).getListItem()).getmAlbum().getId() == albumId) {
                return row;
            }
        }
        throw new AssertionError("no row of album " + albumId);
    }

    private static View seriesRow(MainActivity main) {
        for (View row : homeRows(main)) {
            if (row instanceof SeriesItemView) {
                return row;
            }
        }
        throw new AssertionError("no series row");
    }

    /**
     * Rows are built fresh from the adapter with no convertView, so they are not the list's own
     * children; each is tagged with its position under R.id.tuso_list_view for openReader.
     */
    private static List<View> homeRows(MainActivity main) {
        ListView home = (ListView) main.findViewById(android.R.id.list);
        List<View> rows = new ArrayList<View>();
        // The null check yields an empty list before the home list has an adapter, so the wait in
        // openHome just polls again.
        for (int i = 0; home.getAdapter() != null && i < home.getAdapter().getCount(); i++) {
            View row = home.getAdapter().getView(i, null, home);
            row.setTag(R.id.tuso_list_view, i);
            rows.add(row);
        }
        return rows;
    }

    /** Taps a row of the home list and opens the reader it starts. */
    private ActivityController<SectionDetailActivity> openReader(MainActivity main, View row) {
        ListView home = (ListView) main.findViewById(android.R.id.list);
        // The position comes from the tag homeRows set; a row built elsewhere has no tag and would
        // throw a NullPointerException on unboxing.
        int position = (Integer) row.getTag(R.id.tuso_list_view);
        home.performItemClick(row, position, position);
        return openReader(shadowOf(main).getNextStartedActivity());
    }

    private ActivityController<SectionDetailActivity> openReader(Intent intent) {
        assertEquals(SectionDetailActivity.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, so the list gets real sizes for gestures and child
        // lookups.
        ActivityController<SectionDetailActivity> controller = Robolectric.buildActivity(SectionDetailActivity.class,
                intent).setup().visible();
        mReaders.add(controller);
        final ListView list = list(controller.get());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter here also counts the pull header and footer, so more than three
                // items means the reader's content rows are in.
                return list.getAdapter().getCount() > 3;
            }
        });
        return controller;
    }

    private static ListView list(SectionDetailActivity reader) {
        return (ListView) reader.findViewById(android.R.id.list);
    }

    /** The reader's rows, without the pull header and footer. */
    private static List<View> rows(SectionDetailActivity reader) {
        ListView list = list(reader);
        // Unwrapping drops the pull header and footer, so index 0 is the first content row.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        // Every album and chapter starts with the title indicator row, and the callers' indexes
        // rely on it.
        assertTrue(rows.get(0) instanceof SectionEndIndicatorView);
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String imageUrl(View row, int id) {
        // The URL is read by reflection from the image view's private mUrl field.
        return ReflectionHelpers.getField(row.findViewById(id), "mUrl");
    }

    private static int createdFrom(Activity activity, int id) {
        // Drawables are compared by the resource id Robolectric's shadow recorded when each was
        // created.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 470);
    }

    // ---- gestures ----

    /** Pulls the list past its top (dy > 0) or its bottom (dy < 0) and lets go. */
    private static void pull(SectionDetailActivity reader, int dy) {
        // Touches go to the pull-to-refresh container, not the inner list, so the container sees
        // the pull past the list's end.
        View ptr = reader.findViewById(R.id.tuso_list_view);
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2;
        float y = ptr.getHeight() / 2;
        // The idle first lets earlier scrolling or layout settle before the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of a tenth each: for dy 300, the finger is 30, 60, … 300 px from the
            // start, 10 ms apart.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pullAtBottom(SectionDetailActivity reader) {
        ListView list = list(reader);
        // Selecting the last item scrolls to the bottom, and the idle lets that take effect before
        // the upward pull of 300 px.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(reader, -300);
    }

    /** Drags the pictures up by dy px, slowly enough not to fling, and lets go. */
    private static void scroll(SectionDetailActivity reader, int dy) {
        View list = list(reader);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2;
        // Starts 20 px above the bottom, so a drag upward stays inside the list.
        float y = list.getHeight() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty steps 50 ms apart: for dy 300, 15 px each over one second.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - dy * i / 20, 0));
        }
        // A last move at the same point a second later leaves no recent motion, so the release
        // does not fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2010, MotionEvent.ACTION_UP, x, y - dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void drag(View view, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // The finger starts 5 px inside the view's top-left corner, within its bounds.
        float x = view.getLeft() + 5;
        float y = view.getTop() + 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void fling(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        // Starts a quarter of the width in so a right move has room: for dx 200, four 50 px steps
        // 10 ms apart, about 5000 px/s.
        float x = view.getWidth() / 4;
        float y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the toasts ----

    private static List<ToastItemView> bubbles(SectionDetailActivity reader, int mask) {
        // Only visible ToastItemView children count; hidden bubbles are skipped.
        ViewGroup group = (ViewGroup) reader.findViewById(mask);
        List<ToastItemView> shown = new ArrayList<ToastItemView>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ToastItemView && group.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add((ToastItemView) group.getChildAt(i));
            }
        }
        return shown;
    }

    /** Waits until the mask's bubbles, cycling every 3 s, show the text. */
    private static ToastItemView waitForBubble(final SectionDetailActivity reader, final int mask, final String text) {
        // A one-element array lets the anonymous Callable hand back the bubble it found.
        final ToastItemView[] found = new ToastItemView[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ToastItemView bubble : bubbles(reader, mask)) {
                    if (text.equals(text(bubble, R.id.txt_toast_content))) {
                        // When several bubbles show the same text, the last one in child order is
                        // kept.
                        found[0] = bubble;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static boolean superToastShown(String text) {
        // Robolectric's shadow of the window manager lists every view added to it, which is
        // searched for the text.
        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof ViewGroup && TestSupport.hasText(view, text)) {
                return true;
            }
        }
        return false;
    }

    // ---- the account and the stand-in ----

    /** Logged in as the login flow leaves it: a new user made by user/relation, a WeChat account. */
    private static StubServer.User logIn() throws Exception {
        String platformId = "reader-" + UUID.randomUUID();
        JsonObject relation = new JsonObject();
        relation.addProperty("platform_id", platformId);
        relation.addProperty("name", "读者");
        // The new User's id and session are still unset when it sends user/relation; the answer
        // fills them in.
        StubServer.User me = new StubServer.User();
        JsonObject answer = post("user/relation", me, relation);
        me.id = answer.get("userId").getAsInt();
        me.sessionId = answer.get("sessionId").getAsString();
        HttpUtil.setUserType("006");
        HttpUtil.setThirdParyUserId(platformId);
        HttpUtil.setUserName("读者");
        HttpUtil.setUserIcon("");
        HttpUtil.setUserId(me.id);
        HttpUtil.setSessionId(me.sessionId);
        AccountManager.getInst().saveAccount(AccountManager.Account.Weixin, platformId, "读者", "");
        return me;
    }

    /**
     * Finds the server's current record with the same user id, failing with an AssertionError if
     * there is none.
     */
    private static StubServer.User stored(StubServer.User user) {
        for (StubServer.User u : sServer.users()) {
            if (u.id == user.id) {
                return u;
            }
        }
        throw new AssertionError("no user " + user.id);
    }

    private static void waitForReadPosition(final StubServer.User me, final Series series, final int idx) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server keeps the read chapter's id per series id; it is null until the first
                // report.
                Integer read = stored(me).readChapter.get(series.getId());
                // Comparing the Integer with an int unboxes it, so the values are compared.
                return read != null && read == series.getSections().get(idx).getId();
            }
        });
        // the read history: the home list offers the chapter after it
        assertEquals(Math.min(idx + 1, series.getSections().size() - 1),
                CacheManager.getInstanse().getNextChapterIdxForShow(series));
    }

    private static void waitForSubscribed(final StubServer.User me, final int seriesId, final boolean subscribed) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the server's subscribed set matches the expected state, in either
                // direction.
                return stored(me).subscribed.contains(seriesId) == subscribed;
            }
        });
        // The local cache must agree with the server once the server has changed.
        assertEquals(subscribed, CacheManager.getInstanse().isSubscribed(seriesId));
    }

    /** A POST to the stand-in, as the user's (or another) phone sends it. */
    private static JsonObject post(String path, StubServer.User user, JsonObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(sServer.url() + "/api/dailyapp/100/" + path)
                .openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Identity travels in request headers, with the user's id and session.
        conn.setRequestProperty("userId", String.valueOf(user.id));
        conn.setRequestProperty("sessionId", user.sessionId);
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        // The \A delimiter makes the whole response body a single token.
        String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertNotNull(answer);
        return JsonParser.parseString(answer).getAsJsonObject();
    }
}
