/*
 * Drives sign-in end to end under Robolectric. Each test opens the login screen from
 * MainActivity's drawer, clicks a provider and lets that provider's SDK activity or entry activity
 * answer. awaitRelation then polls HttpUtil until a user id arrives and matches it against the
 * user the StubServer recorded for that platform id. The server starts once per class.
 * forgetEarlierState clears the connector singletons, HttpUtil's identity and the toast table,
 * then rebuilds MainActivity, so every test begins on the logged-out drawer label. backHome pauses
 * and resumes MainActivity before drawerName reads the header.
 */
package com.bridaria.todayhot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.app.CacheManager;
import com.bridaria.todayhot.bean.Subscription;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.ToastMessageDao;
import com.bridaria.todayhot.sns.QQConnector;
import com.bridaria.todayhot.sns.WBConnector;
import com.bridaria.todayhot.sns.WeChatConnector;
import com.bridaria.todayhot.stubserver.StubServer;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.wxapi.WXEntryActivity;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.AuthActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Sign-in with each provider from the drawer's login screen, the account screen's logout, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by all tests; awaitRelation searches its users for the one a login created.
     */
    private static StubServer sServer;

    /**
     * The MainActivity the helpers read; the QQ test replaces it to stand for a second app start.
     */
    private ActivityController<MainActivity> mMain;

    @BeforeClass
    public static void startServer() {
        sServer = TestSupport.server();
    }

    @Before
    public void forgetEarlierState() throws Exception {
        TestSupport.freshQueues();
        // the connectors, HttpUtil's fields and the database outlive a test; the preferences do not
        for (Class<?> connector : new Class<?>[] {WBConnector.class, QQConnector.class, WeChatConnector.class}) {
            Field inst = connector.getDeclaredField("_inst");
            inst.setAccessible(true);
            inst.set(null, null);
        }
        // Zero user id and empty session and third-party ids are the logged-out values that the
        // logout assertions below also expect.
        HttpUtil.setUserId(0);
        HttpUtil.setSessionId("");
        HttpUtil.setThirdParyUserId("");
        // The clause id >= 0 removes the saved toast rows, so the weibo test's logout check sees
        // only the row it saves itself.
        DBInstance.instance().delete(ToastMessageDao.class, WhereBuilder.b("id", ">=", 0));
        // Built only after the reset, so its start finds no leftover identity and the drawer must
        // show the logged-out label.
        mMain = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        assertEquals("登录", drawerName());
    }

    @Test
    public void weiboLoginThenLogoutFromTheAccountScreen() {
        // No authorization screen is driven for Weibo, unlike QQ and WeChat; the test goes
        // straight to waiting for HttpUtil's user id.
        openLogin().findViewById(R.id.ll_sina_account).performClick();
        // Platform id 1000001 and user type 001 are what the stub server must have recorded for
        // this Weibo account.
        StubServer.User user = awaitRelation("1000001", "001");
        assertEquals("微博小红", user.name);
        backHome();
        assertEquals("微博小红", drawerName());

        // what the account leaves behind: a reply message, a subscription, the page cookies
        ToastMessageDao reply = new ToastMessageDao();
        // The row only has to exist so that logout can be seen deleting it.
        reply.setReply_id(7);
        DBInstance.instance().save(reply);
        Subscription subscription = new Subscription();
        // A one-entry subscription list gives logout something to clear in CacheManager.
        subscription.setCartoonId(10);
        CacheManager.getInstanse().setSubscribeList(Collections.singletonList(subscription));
        // Setting up the in-app browser on a stub server page is expected to leave the session
        // cookies for HttpUtil's host, which are checked next.
        InnerbrowserActivity.startActivity(mMain.get(), sServer.url() + "/web/ads/1", "活动");
        // nextStarted takes the intent that InnerbrowserActivity.startActivity launched from
        // MainActivity, so the browser runs with its real extras.
        Robolectric.buildActivity(InnerbrowserActivity.class, TestSupport.nextStarted(mMain.get(), InnerbrowserActivity.class))
                .setup();
        String cookies = CookieManager.getInstance().getCookie(HttpUtil.getHost());
        assertTrue(cookies, cookies.contains("userId=" + user.id));
        assertTrue(cookies, cookies.contains("session_id=" + user.sessionId));

        // Logged in, the same drawer header leads to AccountActivity instead of the login screen.
        mMain.get().findViewById(R.id.vw_drawer_account).performClick();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                TestSupport.nextStarted(mMain.get(), AccountActivity.class)).setup().get();
        assertEquals("微博小红", ((TextView) account.findViewById(R.id.tv_account_name)).getText().toString());
        assertEquals("新浪微博账号", ((TextView) account.findViewById(R.id.tv_account_provider)).getText().toString());
        // Logout must finish the account screen and undo everything set up above: account type,
        // HttpUtil identity, toast rows, subscriptions and cookies.
        account.findViewById(R.id.btn_account_logout).performClick();
        assertTrue(account.isFinishing());

        assertEquals(AccountManager.Account.None, AccountManager.getInst().getAccountType());
        assertEquals(0, HttpUtil.getUserId());
        assertEquals("", HttpUtil.getSessionId());
        assertEquals("", HttpUtil.getThirdPartyUserId());
        assertTrue(DBInstance.instance().findAll(ToastMessageDao.class).isEmpty());
        assertTrue(CacheManager.getInstanse().getSubscribeList().isEmpty());
        // CookieManager.getCookie returns null once no cookie is left for the host.
        assertNull(CookieManager.getInstance().getCookie(HttpUtil.getHost()));
        backHome();
        assertEquals("登录", drawerName());
        // Logged out again, the header must open AccountLoginActivity; nextStarted consumes that
        // intent.
        mMain.get().findViewById(R.id.vw_drawer_account).performClick();
        TestSupport.nextStarted(mMain.get(), AccountLoginActivity.class);

        // once the first token has expired, a second login looks the user up with its own token
        ((Oauth2AccessToken) ReflectionHelpers.getField(WBConnector.getInst(), "accessToken")).setExpiresTime(0);
        openLogin().findViewById(R.id.ll_sina_account).performClick();
        // Same platform id and user type as the first login, so the second login resolves to the
        // same server user.
        assertEquals("微博小红", awaitRelation("1000001", "001").name);
    }

    @Test
    public void qqLoginThenAutoLoginOnTheNextStart() {
        AccountLoginActivity login = openLogin();
        login.findViewById(R.id.ll_qq_account).performClick();
        // QQ's authorization screen answers the login screen's request
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // 10100 is the request code the login screen must use when it starts QQ's AuthActivity.
        assertEquals(10100, request.requestCode);
        // Building AuthActivity from the captured intent lets the QQ SDK's activity set its own
        // result, which receiveResult then hands back to the login screen.
        AuthActivity qq = Robolectric.buildActivity(AuthActivity.class, request.intent).setup().get();
        shadowOf(login).receiveResult(request.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        // The QQ relation records user type 003 for this open id.
        awaitRelation("qq-openid-1", "003");
        backHome();
        assertEquals("QQ小蓝", drawerName());

        // a start that finds the account but no server identity (as left by a version before the relation)
        HttpUtil.setUserId(0);
        HttpUtil.setSessionId("");
        HttpUtil.setThirdParyUserId("");
        // A fresh MainActivity stands for the next app start; awaitRelation passes only if that
        // start asked the server again.
        mMain = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        awaitRelation("qq-openid-1", "003");
        assertEquals("QQ小蓝", drawerName());
    }

    @Test
    public void weChatLogin() {
        AccountLoginActivity login = openLogin();
        login.findViewById(R.id.ll_wechat_account).performClick();
        // a result for some other request reaches the login screen before WeChat answers
        shadowOf(login).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        // WeChat's answer is an activity started on the application, not on the login screen, so
        // it is read from the application's shadow.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Setting up WXEntryActivity delivers WeChat's answer and completes the login.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        StubServer.User user = awaitRelation("wx-openid-1", "006");
        assertEquals("微信小明", user.name);
        // The login screen finishes itself once WeChat has answered.
        assertTrue(login.isFinishing());
        backHome();
        assertEquals("微信小明", drawerName());
    }

    /** The drawer's account header, logged out. */
    private AccountLoginActivity openLogin() {
        mMain.get().findViewById(R.id.vw_drawer_account).performClick();
        // The activity is built from the intent MainActivity actually started, so the login screen
        // gets any extras MainActivity adds.
        return Robolectric.buildActivity(AccountLoginActivity.class,
                TestSupport.nextStarted(mMain.get(), AccountLoginActivity.class)).setup().get();
    }

    /** Waits for the relation's answer in HttpUtil; the server's user of that account must match it. */
    private static StubServer.User awaitRelation(final String platformId, String userType) {
        // Polls until a positive user id appears, because the relation answer arrives
        // asynchronously.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HttpUtil.getUserId() > 0;
            }
        });
        StubServer.User user = null;
        // With no break, the loop keeps the last user that users() lists with this platform id, so
        // after a second login the latest matching record is compared.
        for (StubServer.User u : sServer.users()) {
            if (u.platformId.equals(platformId)) {
                user = u;
            }
        }
        // The platform id serves as the failure message when no user matched.
        assertNotNull(platformId, user);
        assertEquals(userType, user.type);
        // HttpUtil must hold exactly the identity the server issued: its id, its session id, and
        // the platform id as the third-party id.
        assertEquals(user.id, HttpUtil.getUserId());
        assertEquals(user.sessionId, HttpUtil.getSessionId());
        assertEquals(platformId, HttpUtil.getThirdPartyUserId());
        return user;
    }

    private void backHome() {
        // Keeps the same MainActivity; the tests rely on the resume to bring the drawer header up
        // to date.
        mMain.pause().resume();
    }

    private String drawerName() {
        // Either the logged-out label or the signed-in user's name.
        return ((TextView) mMain.get().findViewById(R.id.tv_drawer_name)).getText().toString();
    }
}
