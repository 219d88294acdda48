/*
 * Drives the app's api classes against the shared StubServer under Robolectric and checks what
 * they hand back through ApiCallback. Each test builds a request as its caller would and calls
 * get() or post(). It then blocks in Answers.result or Answers.error, which idle the main looper
 * until the answer for that api id arrives and remove it, so the next call on the same id waits
 * for a new one. The server starts once per class and the Volley and SuperToast singletons are
 * reset before each test. After each test the signed-in identity kept in HttpUtil's statics is
 * cleared, so one test's session never carries into the next. Tests that switch the server's
 * paging mode or the default locale put them back in finally blocks.
 */
package com.bridaria.todayhot.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.Event;
import com.bridaria.todayhot.bean.GetAlbumsResult;
import com.bridaria.todayhot.bean.PostToastResult;
import com.bridaria.todayhot.bean.PostUserRelationResult;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.bean.ToastMessageList;
import com.bridaria.todayhot.statistics.StatisticsHelper;
import com.bridaria.todayhot.stubserver.StubServer;
import com.bridaria.todayhot.utils.HttpUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/** The api/ classes, built as their callers build them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Static because TestSupport.server() hands out one server per run; tests read what it has
     * recorded (toasts, statistics posts) and switch its paging mode.
     */
    private static StubServer sServer;

    /**
     * JUnit builds a new ApiTest for each test method, so every test starts with empty answer
     * maps.
     */
    private final Answers mAnswers = new Answers();

    @BeforeClass
    public static void startServer() {
        sServer = TestSupport.server();
    }

    @Before
    public void freshQueues() {
        TestSupport.freshQueues();
    }

    @After
    public void signOut() {
        // HttpUtil keeps the user in statics that outlive the test; zero and empty strings are
        // written back so signIn in another test starts from nothing.
        HttpUtil.setUserId(0);
        HttpUtil.setSessionId("");
        HttpUtil.setThirdParyUserId("");
        HttpUtil.setUserName("");
        HttpUtil.setUserIcon("");
        HttpUtil.setUserType("");
    }

    @Test
    public void albumPagesUntilTheLastOne() {
        // as MainActivity pages the home list
        GetComicsAlbumsApi api = new GetComicsAlbumsApi(RuntimeEnvironment.getApplication());
        // The callback is set before get() so the answer has somewhere to go when the looper is
        // idled.
        api.setCallback(mAnswers);
        api.get();
        // result() waits for the GetAlbums answer and removes it, so the next get() below waits
        // for a fresh one.
        GetAlbumsResult first = (GetAlbumsResult) mAnswers.result(ApiCallback.GetAlbums);
        // The test expects pageId to start at 1 and advance once per good page: one fetch leaves
        // 2, and three good pages plus one 404 leave 4 at the end.
        assertEquals(2, api.getPage());
        // Each of the first three albums also shows up in exactly one of the category lists
        // checked below.
        assertEquals(Arrays.asList(1, 2, 3), albumIds(first.getAlbums()));
        assertEquals(Arrays.asList(1), albumIds(first.getFunny()));
        assertEquals(Arrays.asList(2), albumIds(first.getYouth()));
        assertEquals(Arrays.asList(3), albumIds(first.getNight()));
        Album album = first.getFunny().get(0);
        assertEquals("办公室里的猫", album.getName());
        assertEquals(3, album.getPictures().size());
        assertEquals(900, album.getPictures().get(0).getHeight());
        // Recommendations can name album 5, which only arrives with page 2.
        assertEquals(Arrays.asList(2, 5), albumIds(first.getRecommendations()));
        List<Event> events = first.getActivities();
        assertEquals(3, events.size());
        assertEquals("吐槽大赛开始啦", events.get(0).getTitle());
        Series series = first.getSeries().get(0);
        assertEquals(10, series.getId());
        // Series sections are Album objects, so albumIds reads their ids too.
        assertEquals(Arrays.asList(101, 102, 103), albumIds(series.getSections()));
        assertEquals(2, series.getSections().get(0).getPictures().size());

        api.get();
        GetAlbumsResult second = (GetAlbumsResult) mAnswers.result(ApiCallback.GetAlbums);
        assertEquals(Arrays.asList(4, 5), albumIds(second.getAlbums()));
        // Only the first page brings series; later pages come back with an empty list.
        assertTrue(second.getSeries().isEmpty());
        api.get();
        assertEquals(Arrays.asList(6), albumIds(((GetAlbumsResult) mAnswers.result(ApiCallback.GetAlbums)).getAlbums()));
        // Still true after page 3: the api learns that paging is over only from the next request.
        assertTrue(api.hasMoreAlbums());
        // past the last page: an error status, and paging stops
        api.get();
        assertEquals(404, mAnswers.error(ApiCallback.GetAlbums));
        assertFalse(api.hasMoreAlbums());
        // The failed request does not advance the page: three good pages from 1 leave it at 4.
        assertEquals(4, api.getPage());
    }

    @Test
    public void anEmptyPagePastTheLastEndsPaging() {
        GetComicsAlbumsApi api = new GetComicsAlbumsApi(RuntimeEnvironment.getApplication());
        api.setCallback(mAnswers);
        // pageId is written directly to jump past the three pages the server holds without
        // fetching them.
        api.pageId = 4;
        // In this mode the server answers past its last page with an empty page instead of 404;
        // the finally switches it back for the other tests.
        sServer.emptyPagesPastTheLast(true);
        try {
            api.get();
            assertTrue(((GetAlbumsResult) mAnswers.result(ApiCallback.GetAlbums)).getFunny().isEmpty());
        } finally {
            sServer.emptyPagesPastTheLast(false);
        }
        // An empty category list ends paging just as the 404 does.
        assertFalse(api.hasMoreAlbums());
    }

    @Test
    public void albumRequestsWithArabicDigitsLocale() {
        Locale locale = Locale.getDefault();
        // The default locale is switched and the test expects the same album and page answers as
        // before, so numbers put into requests must still be ones the server can match.
        Locale.setDefault(new Locale("ar"));
        try {
            new GetComicsAlbumApi(RuntimeEnvironment.getApplication()).setAlbumId(3).setCallback(mAnswers).get();
            assertEquals("深夜食堂番外", ((Album) mAnswers.result(ApiCallback.GetAlbum)).getName());
            GetComicsAlbumsApi api = new GetComicsAlbumsApi(RuntimeEnvironment.getApplication());
            api.setCallback(mAnswers);
            api.get();
            assertEquals(Arrays.asList(1, 2, 3), albumIds(((GetAlbumsResult) mAnswers.result(ApiCallback.GetAlbums)).getAlbums()));
        } finally {
            // Locale.setDefault is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void toastsRepliesAndSessions() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // signIn also stores the new user id and session in HttpUtil, so every request after it is
        // made as this user.
        PostUserRelationResult author = signIn("weibo-api-author", "吐槽王", "001");
        assertTrue(author.getUserId() > 0);
        assertFalse(author.getSessionId().isEmpty());
        // no replies yet; the fetch also sets the time the next one asks from
        new GetToastMsgApi().setCallback(mAnswers).get();
        assertTrue(((ToastMessageList) mAnswers.result(ApiCallback.GetToastMsg)).getMsgList().isEmpty());

        // as SectionDetailActivity posts a toast on a picture of album 3
        ComicsPicture picture = new ComicsPicture();
        picture.setId(7);
        picture.setWidth(640);
        picture.setHeight(960);
        Toast toast = new Toast();
        toast.setContent("这碗面看饿了");
        toast.setLeft(120);
        toast.setTop(340);
        toast.setTimestamp(System.currentTimeMillis());
        toast.setUserId(HttpUtil.getUserId());
        toast.setUserName(HttpUtil.getUserName());
        new PostToastApi(app).setPictureAndToast(picture, toast).setAlbumId(3).setSectionId(3)
                .setCallback(mAnswers).post();
        // The server's id for the new toast, used to pick it out among all toasts of section 3.
        int toastId = ((PostToastResult) mAnswers.result(ApiCallback.PostToast)).getToastId();

        new GetSectionToastsApi(app, 3).setCallback(mAnswers).get();
        // find throws an AssertionError if the posted toast is not in the section.
        Toast posted = find(toasts(mAnswers.result(ApiCallback.GetSectionToast)), toastId);
        assertEquals("这碗面看饿了", posted.getContent());
        assertEquals(120, posted.getLeft());
        assertEquals(340, posted.getTop());
        assertEquals(author.getUserId(), posted.getUserId());
        assertEquals("吐槽王", posted.getUserName());

        // another user replies to it
        PostUserRelationResult replier = signIn("qq-api-replier", "路人甲", "003");
        assertNotEquals(author.getUserId(), replier.getUserId());
        new PostToastReplyApi(app).setContent("我也饿了").setToastAndPicture(posted, picture).setAlbumId(3)
                .setSectionId(3).setCallback(mAnswers).post();
        assertNotNull(mAnswers.result(ApiCallback.PostToastReply));
        new GetSectionToastsApi(app, 3).setCallback(mAnswers).get();
        List<Toast> toasts = toasts(mAnswers.result(ApiCallback.GetSectionToast));
        // The test takes the reply to be the newest toast, last in the section's list.
        Toast reply = toasts.get(toasts.size() - 1);
        // isReply 1 and originalId tie the reply to the toast it answers.
        assertEquals(1, reply.getIsReply());
        assertEquals(toastId, reply.getOriginalId());

        // back as the author: the reply comes once, a later fetch starts after it
        HttpUtil.setUserId(author.getUserId());
        HttpUtil.setSessionId(author.getSessionId());
        new GetToastMsgApi().setCallback(mAnswers).get();
        List<ToastMessageList.ToastMessage> msgs =
                ((ToastMessageList) mAnswers.result(ApiCallback.GetToastMsg)).getMsgList();
        // Only the other user's reply arrives, not the author's own toast.
        assertEquals(1, msgs.size());
        assertEquals(toastId, msgs.get(0).getToast_id());
        assertEquals(3, msgs.get(0).getSection_id());
        assertEquals("我也饿了", msgs.get(0).getContent());
        assertEquals("路人甲", msgs.get(0).getUserName());
        // Asked again with nothing new, the same reply is not sent a second time.
        new GetToastMsgApi().setCallback(mAnswers).get();
        assertTrue(((ToastMessageList) mAnswers.result(ApiCallback.GetToastMsg)).getMsgList().isEmpty());

        // a reply that reaches the server while a fetch is in flight comes with the next fetch
        new GetToastMsgApi().setCallback(mAnswers).get();
        // A short pause so the reply posted next reaches the server strictly later than this
        // fetch.
        Thread.sleep(5);
        // Toast count of section 3 before the reply, so the loop below can tell when the server
        // has stored it.
        int count = sServer.toasts(3).size();
        HttpUtil.setUserId(replier.getUserId());
        HttpUtil.setSessionId(replier.getSessionId());
        new PostToastReplyApi(app).setContent("再来一碗").setToastAndPicture(posted, picture).setAlbumId(3)
                .setSectionId(3).setCallback(mAnswers).post();
        // Polls for up to 3000 × 10 ms, about 30 s; only the server's own record is checked, since
        // nothing here idles the looper to deliver answers.
        for (int i = 0; i < 3000 && sServer.toasts(3).size() == count; i++) {
            Thread.sleep(10);
        }
        // Switch back to the author before the next fetch so the server reads messages for the
        // author again.
        HttpUtil.setUserId(author.getUserId());
        HttpUtil.setSessionId(author.getSessionId());
        // Takes and drops the in-flight fetch's answer and the reply's answer, which also asserts
        // neither failed, so the next result() waits for the new fetch rather than returning a
        // stale one.
        mAnswers.result(ApiCallback.GetToastMsg);
        mAnswers.result(ApiCallback.PostToastReply);
        new GetToastMsgApi().setCallback(mAnswers).get();
        msgs = ((ToastMessageList) mAnswers.result(ApiCallback.GetToastMsg)).getMsgList();
        // The reply that landed during the earlier fetch is delivered now, and only it.
        assertEquals(1, msgs.size());
        assertEquals("再来一碗", msgs.get(0).getContent());

        // an unknown session is refused
        HttpUtil.setSessionId("no-such-session");
        new GetToastMsgApi().setCallback(mAnswers).get();
        // The refusal reaches the callback as onHttpError with status 401.
        assertEquals(401, mAnswers.error(ApiCallback.GetToastMsg));
    }

    @Test
    public void statisticsReachTheServer() {
        // as SectionDetailActivity.startActivity counts a read
        final int before = sServer.statPosts("/api/app/appcomicstat.sdo").size();
        // readComic takes no callback, so the test waits on the server's record of posts instead.
        StatisticsHelper.readComic(101, "喵星人日记 第1话");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sServer.statPosts("/api/app/appcomicstat.sdo").size() > before;
            }
        });
        List<JsonObject> posts = sServer.statPosts("/api/app/appcomicstat.sdo");
        // The newest post is the last one recorded.
        JsonObject data = posts.get(posts.size() - 1);
        // The comic id arrives as the string "101".
        assertEquals("101", data.get("comicId").getAsString());
        assertEquals("喵星人日记 第1话", data.get("comicName").getAsString());
        // deviceId and readTime change from run to run, so only their presence is checked.
        assertTrue(data.has("deviceId"));
        assertTrue(data.has("readTime"));
    }

    /** Signs in as AccountLoginActivity does, and keeps the user id and session as its onGetResult. */
    private PostUserRelationResult signIn(String accountId, String name, String userType) {
        // An icon URL on the server's own image path.
        String icon = sServer.url() + "/img/100x100/2ecc71.png";
        // HttpUtil is filled before the request, and the request gets the same values through its
        // own setters.
        HttpUtil.setUserType(userType);
        HttpUtil.setUserIcon(icon);
        HttpUtil.setThirdParyUserId(accountId);
        HttpUtil.setUserName(name);
        new PostUserRelationApi(RuntimeEnvironment.getApplication())
                .setThirdPartyUserId(accountId).setUserIcon(icon)
                .setUserName(name).setUserType(userType)
                .setCallback(mAnswers).post();
        PostUserRelationResult result = (PostUserRelationResult) mAnswers.result(ApiCallback.PostUserRelation);
        // The server-issued id and session replace the placeholders, so later requests go out as
        // this user.
        HttpUtil.setUserId(result.getUserId());
        HttpUtil.setSessionId(result.getSessionId());
        return result;
    }

    @SuppressWarnings("unchecked")
    private static List<Toast> toasts(Object result) {
        // The section-toasts answer arrives as a plain Object; the cast is unchecked, so a wrong
        // element type would only fail once an element is read.
        return (List<Toast>) result;
    }

    private static Toast find(List<Toast> toasts, int id) {
        for (Toast toast : toasts) {
            if (toast.getId() == id) {
                return toast;
            }
        }
        throw new AssertionError("no toast " + id);
    }

    private static List<Integer> albumIds(List<Album> albums) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Album album : albums) {
            ids.add(album.getId());
        }
        return ids;
    }

    /** An ApiCallback that keeps each answer by its api id until the test takes it. */
    private static class Answers implements ApiCallback {
        /**
         * Both maps are keyed by ApiCallback id; a second answer for an id overwrites one that was
         * not yet taken.
         */
        final Map<Integer, Object> mResults = new HashMap<Integer, Object>();
        final Map<Integer, Integer> mErrors = new HashMap<Integer, Integer>();

        @Override
        public void onGetResult(int apiId, Object obj) {
            mResults.put(apiId, obj);
        }

        @Override
        public void onHttpError(int apiId, int error) {
            mErrors.put(apiId, error);
        }

        /**
         * Returns once a result or an error is held for this id, or fails when waitFor's 30
         * seconds run out.
         */
        private void await(final int apiId) {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return mResults.containsKey(apiId) || mErrors.containsKey(apiId);
                }
            });
        }

        Object result(int apiId) {
            await(apiId);
            // A held error fails the test with its status in the message instead of returning
            // null.
            assertFalse("error " + mErrors.get(apiId), mErrors.containsKey(apiId));
            // Removing the answer means each one is consumed once.
            return mResults.remove(apiId);
        }

        int error(int apiId) {
            await(apiId);
            assertFalse("unexpected result", mResults.containsKey(apiId));
            // The error is removed, so a later error() on the same id waits for a new one.
            return mErrors.remove(apiId);
        }
    }
}
