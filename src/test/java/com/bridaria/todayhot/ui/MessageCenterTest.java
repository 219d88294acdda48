/*
 * Drives the message center end to end under Robolectric against the shared StubServer. The app's
 * background poll fetches notices into the local database, the toolbar's overflow icon switches to
 * its "new" drawable, and the popup's message row opens MessageCenterActivity with one pager tab
 * per message kind. One test logs in, creates replies to the user's own toast over raw HTTP and
 * follows a reply into the reader. The other stays logged out and follows event notices into
 * EventMessageActivity. Both tests need an empty message database and a logged-out HttpUtil, which
 * the @Before method restores because both survive between tests.
 */
package com.bridaria.todayhot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.bean.EventMessageList;
import com.bridaria.todayhot.bean.ToastMessageList;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.EventMessageDao;
import com.bridaria.todayhot.db.dao.ToastMessageDao;
import com.bridaria.todayhot.stubserver.StubServer;
import com.bridaria.todayhot.ui.view.CommentItemView;
import com.bridaria.todayhot.ui.view.EventMsgItemView;
import com.bridaria.todayhot.ui.view.PagerSlidingTabStrip;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.TimeUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    /**
     * Shared by every test of the class; every raw request below is sent to its url().
     */
    private static StubServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = TestSupport.server();
    }

    @Before
    public void forgetEarlierState() {
        TestSupport.freshQueues();
        // the database and HttpUtil's fields outlive a test; the preferences do not
        DBInstance.instance().delete(ToastMessageDao.class, WhereBuilder.b("id", ">=", 0));
        // The condition id >= 0 matches every row with a non-negative id, so both message tables
        // are emptied; otherwise notices stored by the other test would appear in the lists and
        // break the row and count assertions.
        DBInstance.instance().delete(EventMessageDao.class, WhereBuilder.b("id", ">=", 0));
        // A zero user id and an empty session and platform id are the logged-out values; the
        // second test relies on them to see only the event tab.
        HttpUtil.setUserId(0);
        HttpUtil.setSessionId("");
        HttpUtil.setThirdParyUserId("");
    }

    /**
     * Replies reach only a logged-in user, so the test registers one and posts a toast as that
     * user. A second server user then replies twice, and the test checks the stored rows, the red
     * dots, the list order and the reader intent a tap produces.
     */
    @Test
    public void replyToMyToastArrivesAndOpensTheReaderAtIt() throws Exception {
        // logged in as the login flow leaves it: a new user made by user/relation
        String platformId = "msg-" + UUID.randomUUID();
        JsonObject relation = new JsonObject();
        relation.addProperty("platform_id", platformId);
        relation.addProperty("name", "读者");
        // Sent with user id 0 and an empty session, as a logged-out phone would send it; the
        // answer carries the userId and sessionId used for every later call.
        JsonObject me = call("user/relation", 0, "", relation);
        // These setters and saveAccount put the app in the logged-in state the login screens
        // leave, so the poll asks for this user's replies.
        HttpUtil.setUserType("006");
        HttpUtil.setThirdParyUserId(platformId);
        HttpUtil.setUserName("读者");
        HttpUtil.setUserId(me.get("userId").getAsInt());
        HttpUtil.setSessionId(me.get("sessionId").getAsString());
        AccountManager.getInst().saveAccount(AccountManager.Account.Weixin, platformId, "读者", "");

        // my toast on album 1, then two replies to it by another user
        JsonObject toast = new JsonObject();
        // Section 1 is album 1, which is why the reader intent below must carry album_id 1.
        toast.addProperty("section_id", 1);
        toast.addProperty("content", "我的吐槽");
        toast.addProperty("left", 100);
        toast.addProperty("top", 100);
        int toastId = call("toast/create", me.get("userId").getAsInt(), me.get("sessionId").getAsString(), toast)
                .get("toast_id").getAsInt();
        // Index 1 of the server's user list makes the replies, so they come from someone other
        // than the logged-in user.
        StubServer.User other = sServer.users().get(1);
        final int firstReply = reply(other, toastId, "第一条回复");
        // The wait spins until the clock has passed the first reply's moment, so the two replies
        // cannot share a millisecond and the newest-first order checked later is well defined.
        final long firstTime = System.currentTimeMillis();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > firstTime;
            }
        });
        final int secondReply = reply(other, toastId, "第二条回复");

        // The home screen is built only after both replies exist, so the first poll it schedules
        // can see them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ImageView more = (ImageView) main.findViewById(R.id.toolbar_action_btn);
        // Before any poll the overflow icon is the plain drawable, which gives a baseline for the
        // change asserted after the poll.
        assertEquals(R.drawable.ic_more_points, shadowOf(more.getDrawable()).getCreatedFromResId());

        // polled 4 s after the resume, then stored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Advancing the clock only starts the poll, so the test still waits for the second reply's
        // row to reach the database.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedReply(secondReply) != null;
            }
        });
        // Stored replies start unread (isRead 0); only the tap below should change that.
        assertEquals(0, storedReply(firstReply).getIsRead());
        assertEquals(R.drawable.ic_more_points_new, shadowOf(more.getDrawable()).getCreatedFromResId());

        MessageCenterActivity center = openMessageCenter(main);
        ViewPager pager = (ViewPager) center.findViewById(R.id.message_view_pager);
        // A logged-in user gets two pages, comments and then events; the logged-out test expects
        // one.
        assertEquals(2, pager.getAdapter().getCount());
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) center.findViewById(R.id.message_pager_tabs);
        assertEquals("评论", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("活动", ((TextView) tabs.getChildAt(1)).getText().toString());

        ListView list = visibleList(pager);
        // Row 0 must be the second reply and row 1 the first, so the list runs newest first.
        ToastMessageList.ToastMessage newest = ((CommentItemView) list.getChildAt(0)).getData();
        assertEquals(secondReply, newest.getReply_id());
        assertEquals(firstReply, ((CommentItemView) list.getChildAt(1)).getData().getReply_id());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imv_red_point).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent reader = shadowOf(center).getNextStartedActivity();
        assertEquals(SectionDetailActivity.class.getName(), reader.getComponent().getClassName());
        // The default passed is true, so the assertion passes only if the intent really carries
        // is_series set to false.
        assertFalse(reader.getBooleanExtra("is_series", true));
        assertEquals(1, reader.getIntExtra("album_id", 0));
        assertEquals(secondReply, reader.getIntExtra("focus_toast_id", 0));
        // Opening a reply marks only that reply read; the first reply stays at 0.
        assertEquals(1, storedReply(secondReply).getIsRead());
        assertEquals(0, storedReply(firstReply).getIsRead());
    }

    /**
     * With nobody logged in, only event notices are polled. Two are expected, the list shows the
     * newest first, each tap opens its page and marks it read, and a later poll that finds nothing
     * new leaves the overflow icon plain.
     */
    @Test
    public void loggedOutEventNoticeArrivesAndOpensItsPage() {
        // The controller is kept so the same MainActivity can be paused and resumed later to
        // trigger another poll.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, new Intent());
        MainActivity main = mainController.setup().get();
        // polled 6 s after the resume
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server must supply at least two event notices, and both must be stored
                // before the center opens.
                return DBInstance.instance().findAll(EventMessageDao.class).size() >= 2;
            }
        });

        MessageCenterActivity center = openMessageCenter(main);
        ViewPager pager = (ViewPager) center.findViewById(R.id.message_view_pager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) center.findViewById(R.id.message_pager_tabs);
        // Logged out, the pager and the tab strip each hold a single page, the events tab.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, tabs.getChildCount());
        assertEquals("活动", ((TextView) tabs.getChildAt(0)).getText().toString());

        ListView list = visibleList(pager);
        EventMessageList.EventMessage newest = ((EventMsgItemView) list.getChildAt(0)).getData();
        assertEquals("吐槽大赛开始啦", newest.getTitle());
        assertEquals("《末班车》连载中", ((EventMsgItemView) list.getChildAt(1)).getData().getTitle());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(center).getNextStartedActivity();
        // The started intent is fed to a new EventMessageActivity, because Robolectric only
        // records started activities and does not launch them.
        EventMessageActivity page = Robolectric.buildActivity(EventMessageActivity.class, started).setup().get();
        assertEquals("吐槽大赛开始啦", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("给你最爱的漫画写一句吐槽，赢取周边！",
                ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        // The time label is compared with TimeUtil's own formatting of the notice's timestamp
        // rather than with a fixed string.
        assertEquals(TimeUtil.getFormatDate(newest.getTimestamp()),
                ((TextView) page.findViewById(R.id.tv_time)).getText().toString());
        // After one tap exactly one stored notice is read, and it is the one whose timestamp
        // matches the tapped row.
        List<EventMessageDao> read = DBInstance.instance().findAll(Selector.from(EventMessageDao.class)
                .where("isRead", "=", "1"));
        assertEquals(1, read.size());
        assertEquals(newest.getTimestamp(), read.get(0).getTimestamp());

        // with both read, a poll that brings nothing new leaves the button plain
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Building the second notice's page marks it read too, so no unread notice is left before
        // the next poll.
        Robolectric.buildActivity(EventMessageActivity.class, shadowOf(center).getNextStartedActivity()).setup();
        final SharedPreferences state = main.getSharedPreferences("app_state", Context.MODE_PRIVATE);
        // The preference holds the time of the last event poll, with 0 when none is stored; a
        // larger value later proves that a new poll ran.
        final long lastPoll = state.getLong("lst_fetch_event_msg_time", 0);
        // Pausing and resuming schedules a fresh poll, and the 7-second idle below lets it run.
        mainController.pause().resume();
        ImageView more = (ImageView) main.findViewById(R.id.toolbar_action_btn);
        assertEquals(R.drawable.ic_more_points, shadowOf(more.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return state.getLong("lst_fetch_event_msg_time", 0) > lastPoll;
            }
        });
        // Checked only after the poll time has moved on, so the plain icon reflects a finished
        // poll rather than one still pending.
        assertEquals(R.drawable.ic_more_points, shadowOf(more.getDrawable()).getCreatedFromResId());
    }

    /** The overflow button, then the popup's message row, as the user taps them. */
    private static MessageCenterActivity openMessageCenter(MainActivity main) {
        // The tap shows a popup, which Robolectric's application shadow records as the latest
        // popup window.
        main.findViewById(R.id.toolbar_action_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's red dot must be visible because unread messages exist at this point in both
        // tests.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.imv_red_point).getVisibility());
        popup.getContentView().findViewById(R.id.rl_message).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle through resume; the idle afterwards lets posted work, such as
        // creating fragments and filling lists, run before the caller inspects views.
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return center;
    }

    /** The list of the pager's current page, laid out. */
    private static ListView visibleList(ViewPager pager) {
        // The fragment for the current page is taken from the FragmentPagerAdapter, and its root
        // view is used directly as the ListView.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // A ListView creates child rows only once it is measured and laid out; without this,
        // getChildAt would return null for the rows the tests read.
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        return (ListView) page;
    }

    /**
     * Returns null until a row with this reply id is stored, which the wait in the first test
     * relies on.
     */
    private static ToastMessageDao storedReply(int replyId) {
        return DBInstance.instance().findFirst(Selector.from(ToastMessageDao.class).where("reply_id", "=", replyId));
    }

    private static int reply(StubServer.User user, int toastId, String content) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        // The reply endpoint answers with the new reply's id under "toast_id", and that is the
        // value returned.
        return call("toast/reply/" + toastId, user.id, user.sessionId, body).get("toast_id").getAsInt();
    }

    /** A POST to the stand-in, as another phone would send it. */
    private static JsonObject call(String path, int userId, String sessionId, JsonObject body) throws Exception {
        // Requests go to the server's API path, with the user id and session in request headers
        // rather than in the body; the JSON body is written as UTF-8 bytes.
        HttpURLConnection conn = (HttpURLConnection) new URL(sServer.url() + "/api/dailyapp/100/" + path)
                .openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("userId", String.valueOf(userId));
        conn.setRequestProperty("sessionId", sessionId);
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response body as one token.
        String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return JsonParser.parseString(answer).getAsJsonObject();
    }
}
