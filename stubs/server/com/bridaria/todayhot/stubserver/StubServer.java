/*
 * Stand-in for three servers the app calls: its content server (HttpUtil.getHost() =
 * http://openapi.dailynews.example/api/dailyapp, app id 100), its statistics server (AbsRequest's
 * host http://stats.example, paths /api/app/*.sdo) and WeChat's OAuth web API that
 * sns/WeChatConnector calls (/sns/oauth2/access_token, /sns/userinfo). Runs in-process on the
 * JDK's com.sun.net.httpserver at 127.0.0.1 on a free port; StubContent holds the data and the
 * rules. It also serves what the seed data's URLs point at: solid-colour PNGs drawn in memory
 * (/img/WxH/rrggbb.png), game downloads (/files/game-ID.apk) and plain web pages (/web/...).
 */
package com.bridaria.todayhot.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StubServer {

    /** A user of the content server: made by user/relation, found again by its platform id. */
    public static class User {
        public int id;
        public String platformId;
        public String name;
        public String icon;
        /** The userType header of the latest user/relation: 001 Weibo, 003 QQ, 006 WeChat. */
        public String type;
        public String sessionId = UUID.randomUUID().toString();
        public final Set<Integer> subscribed = new LinkedHashSet<Integer>();
        public final Map<Integer, Integer> readChapter = new HashMap<Integer, Integer>();
        public final List<JsonObject> replies = new ArrayList<JsonObject>();
    }

    private static final String APP = "/api/dailyapp/100/";

    private HttpServer mServer;
    private StubContent mContent;
    private final Map<String, byte[]> mImages = new HashMap<String, byte[]>();
    private volatile boolean mCutDownloads;

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mContent = new StubContent(url());
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Points the app's host settings at this server. */
    public void pointApp() {
        System.setProperty("todayhot.host", url() + "/api/dailyapp");
        System.setProperty("todayhot.stat.host", url());
        System.setProperty("todayhot.wechat.host", url());
    }

    /** While set, a game download sends half its bytes and drops the connection. */
    public void cutDownloads(boolean cut) {
        mCutDownloads = cut;
    }

    /** While set, a page of albums past the last one is an empty page, not a 404. */
    public void emptyPagesPastTheLast(boolean empty) {
        synchronized (mContent) {
            mContent.mEmptyPastLast = empty;
        }
    }

    // ---- stored state, for tests ----

    public List<User> users() {
        synchronized (mContent) {
            return new ArrayList<User>(mContent.mUsers);
        }
    }

    public List<JsonObject> feedbacks() {
        synchronized (mContent) {
            return new ArrayList<JsonObject>(mContent.mFeedbacks);
        }
    }

    /** The toasts and replies of a section (an album or a chapter), oldest first. */
    public List<JsonObject> toasts(int sectionId) {
        synchronized (mContent) {
            List<JsonObject> toasts = mContent.mToasts.get(sectionId);
            return toasts == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(toasts);
        }
    }

    /** The `data` objects posted to a statistics path such as "/api/app/appcomicstat.sdo". */
    public List<JsonObject> statPosts(String path) {
        synchronized (mContent) {
            List<JsonObject> posts = mContent.mStatPosts.get(path);
            return posts == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(posts);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] bytes;
        try {
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                type = "image/png";
                bytes = image(path);
            } else if (path.startsWith("/files/game-") && path.endsWith(".apk")) {
                type = "application/vnd.android.package-archive";
                bytes = download(Integer.parseInt(path.substring(12, path.length() - 4)));
            } else if (path.startsWith("/web/")) {
                type = "text/html; charset=utf-8";
                bytes = ("<html><head><meta charset=\"utf-8\"><title>今日热点</title></head><body><h3>今日热点</h3><p>"
                        + path + "</p></body></html>").getBytes("UTF-8");
            } else {
                StubContent.Answer answer;
                synchronized (mContent) {
                    answer = answer(exchange.getRequestMethod(), path, form(exchange.getRequestURI().getRawQuery()),
                            exchange.getRequestHeaders(), body);
                }
                status = answer.status;
                bytes = answer.body.toString().getBytes("UTF-8");
            }
        } catch (RuntimeException e) {
            status = e instanceof NotFound ? 404 : 400;
            type = "text/plain; charset=utf-8";
            bytes = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        if (mCutDownloads && path.startsWith("/files/")) {
            out.write(bytes, 0, bytes.length / 2);
            out.flush();
            exchange.close(); // short of the promised length: the connection is dropped
            return;
        }
        out.write(bytes);
        out.close();
    }

    private static class NotFound extends RuntimeException {
        NotFound(String what) {
            super(what);
        }
    }

    private StubContent.Answer answer(String method, String path, Map<String, String> query, Headers headers,
            String body) throws IOException {
        boolean post = "POST".equals(method);
        if (post && path.startsWith("/api/app/") && path.endsWith(".sdo")) {
            return mContent.stat(path, form(body).get("data"));
        }
        if (path.equals("/sns/oauth2/access_token")) {
            // Only the code parameter is read here, and appid, secret and grant_type are ignored.
            // WeChat's own access_token endpoint requires all three alongside the code.
            return mContent.weChatToken(query.get("code"));
        }
        if (path.equals("/sns/userinfo")) {
            return mContent.weChatUserInfo(query.get("access_token"), query.get("openid"));
        }
        if (!path.startsWith(APP)) {
            throw new NotFound(path);
        }
        String route = path.substring(APP.length());
        String[] seg = route.split("/");
        String last = seg[seg.length - 1];
        JsonObject json = post ? JsonParser.parseString(body).getAsJsonObject() : null;
        User user = mContent.session(headers.getFirst("userId"), headers.getFirst("sessionId"));
        if (!post) {
            if (route.startsWith("app/albums/v3/")) {
                return mContent.albums(Integer.parseInt(last));
            } else if (route.startsWith("app/album/v2/")) {
                return mContent.album(Integer.parseInt(last));
            } else if (route.equals("app/cover")) {
                return mContent.cover();
            } else if (route.startsWith("app/option/")) {
                return mContent.option(last);
            } else if (route.startsWith("app/notifications/")) {
                return mContent.notifications(Long.parseLong(last));
            } else if (route.startsWith("app/games/") && seg.length == 4) {
                return mContent.games(Integer.parseInt(seg[2]), Integer.parseInt(seg[3]));
            } else if (route.startsWith("section/toasts/")) {
                return mContent.sectionToasts(Integer.parseInt(last));
            }
        } else if (route.equals("app/feedback")) {
            return mContent.feedback(json);
        } else if (route.equals("toast/create")) {
            return mContent.createToast(user, json);
        } else if (route.startsWith("toast/reply/")) {
            return mContent.replyToast(user, Integer.parseInt(last), json);
        } else if (route.equals("user/relation")) {
            return mContent.relation(json, headers.getFirst("userType"));
        }
        if (route.startsWith("user/")) {
            if (user == null) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "unknown user or session");
                return new StubContent.Answer(401, error);
            }
            if (!post && route.equals("user/subscription")) {
                return mContent.subscriptions(user);
            } else if (!post && route.startsWith("user/replies/")) {
                return mContent.replies(user, Long.parseLong(last));
            } else if (post && route.equals("user/subscribe/update")) {
                return mContent.readUpdate(user, json);
            } else if (!post && route.startsWith("user/subscribe/")) {
                return mContent.subscribe(user, Integer.parseInt(last), query.get("op"));
            }
        }
        throw new NotFound(method + " " + path);
    }

    /** A solid-colour PNG of the size and colour its path names: /img/640x900/e74c3c.png. */
    private synchronized byte[] image(String path) throws IOException {
        byte[] png = mImages.get(path);
        if (png == null) {
            String[] parts = path.substring(5, path.length() - 4).split("/");
            String[] size = parts[0].split("x");
            int width = Integer.parseInt(size[0]);
            int height = Integer.parseInt(size[1]);
            if (parts.length != 2 || width < 1 || height < 1 || width > 4096 || height > 4096) {
                throw new IllegalArgumentException("bad image " + path);
            }
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, Integer.parseInt(parts[1], 16));
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            mImages.put(path, png);
        }
        return png;
    }

    /** A game's download: as many bytes as the game's size says. */
    private byte[] download(int gameId) {
        long size;
        synchronized (mContent) {
            size = mContent.gameSize(gameId);
        }
        if (size < 0) {
            throw new NotFound("no game " + gameId);
        }
        byte[] bytes = new byte[(int) size];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + gameId);
        }
        return bytes;
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded != null && encoded.length() > 0) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
