/*
 * Checks sharing from end to end under Robolectric with native graphics. The reader's share board
 * sends an album to Weibo and to WeChat friends, and a page in the in-app browser calls its script
 * interface to share to the WeChat timeline. Each request the share code builds is read back from
 * static fields of the Weibo and WeChat SDK classes, the cover thumbnail is decoded to check its
 * colour, and statistics posts are read from the stub server. Before every test the WeChat
 * connector's singleton is cleared. The browser test also follows the page's login link to the
 * login screen.
 */
package com.bridaria.todayhot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.sns.WBRedirectActivity;
import com.bridaria.todayhot.sns.WeChatConnector;
import com.bridaria.todayhot.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** The share board from the reader (Weibo, WeChat) and from a page's script, and the page's login link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * This is the statistics endpoint where share counts arrive; awaitShareStat reads the posts
     * stored under this path.
     */
    private static final String SHARE_STAT = "/api/app/appsharestat.sdo";

    private static StubServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = TestSupport.server();
    }

    @Before
    public void forgetEarlierApplication() throws Exception {
        TestSupport.freshQueues();
        // WeChat's API keeps the context it was made with: that of an earlier test's application
        Field inst = WeChatConnector.class.getDeclaredField("_inst");
        inst.setAccessible(true);
        // The field is static, so the object argument is ignored; setting null drops the instance
        // made with an earlier test's application.
        inst.set(null, null);
    }

    @Test
    public void albumFromTheReaderToWeiboAndWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting from the application records the intent on the shadow application, and the
        // reader for album 1 is built from that intent.
        SectionDetailActivity.startActivity(app, 1);
        final SectionDetailActivity reader = Robolectric.buildActivity(SectionDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        final ListView pictures = (ListView) reader.findViewById(android.R.id.list);
        // Sharing starts only once the list has more than one row, so the album has loaded.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pictures.getAdapter().getCount() > 1;
            }
        });

        // Weibo, the last cell: the redirect screen sends the page, Weibo answers it
        openShareBoard(reader).performItemClick(null, 4, 4);
        final ActivityController<WBRedirectActivity> redirect = Robolectric.buildActivity(WBRedirectActivity.class,
                TestSupport.nextStarted(reader, WBRedirectActivity.class)).setup();
        // Weibo's answer arrives as a second activity start from the redirect screen. It is waited
        // for, then handed back to the same screen with newIntent, after which the screen must be
        // finishing.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(redirect.get()).peekNextStartedActivity() != null;
            }
        });
        redirect.newIntent(shadowOf(redirect.get()).getNextStartedActivity());
        assertTrue(redirect.get().isFinishing());
        // The request is read from the Weibo share class's static field; its page must carry the
        // album title, the album's web link on the stub server and a cover thumbnail.
        WebpageObject page = (WebpageObject) ((SendMessageToWeiboRequest) WeiboShareSDK.lastRequest).message.mediaObject;
        assertEquals("办公室里的猫", page.title);
        assertEquals(sServer.url() + "/web/album/1", page.actionUrl);
        assertCoverThumb(page.thumbData);
        awaitShareStat("新浪微博");

        // WeChat friends, the first cell
        WXAPIFactory.lastRequest = null;
        openShareBoard(reader).performItemClick(null, 0, 0);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WXAPIFactory.lastRequest != null;
            }
        });
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        // The first cell sends to a chat session.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("办公室里的猫", req.message.title);
        assertEquals(sServer.url() + "/web/album/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertCoverThumb(req.message.thumbData);
        awaitShareStat("微信好友");
    }

    @Test
    public void pageScriptSharesToVoteAndItsLoginLinkOpensTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InnerbrowserActivity.startActivity(app, sServer.url() + "/web/vote/1", "投票");
        ActivityController<InnerbrowserActivity> browser = Robolectric.buildActivity(InnerbrowserActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible();
        WebView web = (WebView) browser.get().findViewById(R.id.webview);

        // the page calls muu.shareFromJs on the WebView's JavaBridge thread
        final Object muu = shadowOf(web).getJavascriptInterface("muu");
        final Method shareFromJs = muu.getClass().getMethod("shareFromJs", String.class);
        // setAccessible lets the reflective call go through even when the interface's class is not
        // public.
        shareFromJs.setAccessible(true);
        final JSONObject json = new JSONObject().put("title", "投票：最爱的猫").put("description", "为它投一票")
                .put("imageUrl", sServer.url() + "/img/200x200/9b59b6.png")
                .put("targetUrl", sServer.url() + "/web/vote/1").put("scCode", "sc-42");
        // An exception on the other thread would not reach the test, so it is stored here and
        // checked after join.
        final Exception[] failure = new Exception[1];
        // The call runs on its own thread, as a page's script calls the interface off the main
        // thread. Anything it posts to the main looper runs at the idle below, after which the
        // vote hint must be the latest toast.
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shareFromJs.invoke(muu, json.toString());
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        bridge.start();
        bridge.join();
        assertNull(failure[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享即可投票", ShadowToast.getTextOfLatestToast());

        WXAPIFactory.lastRequest = null;
        // The script itself opened the share board as a popup; its second cell, position 1, sends
        // to the WeChat timeline.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((GridView) popup.getContentView()).performItemClick(null, 1, 1);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WXAPIFactory.lastRequest != null;
            }
        });
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("投票：最爱的猫", req.message.title);
        // back from WeChat, the page votes
        browser.pause().resume();
        assertEquals("javascript:goVote(\"sc-42\")", shadowOf(web).getLastLoadedUrl());

        // true means the app handles the link itself instead of the WebView loading it, and it
        // must then start a view intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "muu://today/login"));
        Intent login = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, login.getAction());
        // Resolving through the package manager checks that the intent matches an activity
        // registered for it, not just a class name.
        ResolveInfo target = app.getPackageManager().resolveActivity(login, 0);
        assertNotNull(target);
        assertEquals(AccountLoginActivity.class.getName(), target.activityInfo.name);
    }

    /**
     * Clicks the share icon and takes the latest popup the application showed. The board must have
     * five cells, which the positions 0 and 4 used by the reader test rely on.
     */
    private static GridView openShareBoard(Activity reader) {
        reader.findViewById(R.id.img_action_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView board = (GridView) popup.getContentView();
        assertEquals(5, board.getAdapter().getCount());
        return board;
    }

    /** A thumbnail of album 1's cover, a solid e74c3c. */
    private static void assertCoverThumb(byte[] thumb) {
        assertNotNull(thumb);
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // Only the centre pixel is checked, and each channel may be off by up to 7, so small
        // changes from scaling or compressing still pass. For red, 0xe7 = 231, so 224 to 238 pass.
        // The pixel in hex is the failure message.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 0xe7) < 8
                && Math.abs(Color.green(pixel) - 0x4c) < 8 && Math.abs(Color.blue(pixel) - 0x3c) < 8);
    }

    /**
     * Polls until a post to SHARE_STAT names the platform, then checks that post's comic id and
     * name; posts for other platforms, such as the earlier Weibo one during the WeChat check, are
     * skipped.
     */
    private static void awaitShareStat(final String platform) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JsonObject post : sServer.statPosts(SHARE_STAT)) {
                    if (platform.equals(post.get("snsPlatform").getAsString())) {
                        assertEquals("1", post.get("comicId").getAsString());
                        assertEquals("办公室里的猫", post.get("comicName").getAsString());
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
