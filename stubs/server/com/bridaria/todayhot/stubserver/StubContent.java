/*
 * Stand-in for the data and rules behind the app's content server (HttpUtil.getHost(), app id 100),
 * its statistics server and WeChat's OAuth web API; StubServer puts it on HTTP. Loads the seed set
 * stubserver-seed.json (stubs/server-data) and keeps every change in memory: users and sessions,
 * subscriptions and read positions, toasts and the reply messages they cause, feedback, statistics
 * posts and WeChat tokens. Each method answers one request as the api/ classes send it.
 */
package com.bridaria.todayhot.stubserver;

import com.bridaria.todayhot.stubserver.StubServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

class StubContent {

    /** An answer: HTTP status and JSON body. */
    static class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final long DAY = 24L * 3600 * 1000;
    private static final String[] CATEGORIES = {"funny", "youth", "night"};

    private final String mBase;
    private final JsonObject mSeed;
    private final List<JsonObject> mAlbums = new ArrayList<JsonObject>();
    private final Map<Integer, JsonObject> mSections = new HashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> mSeriesOfChapter = new HashMap<Integer, JsonObject>();
    final Map<Integer, List<JsonObject>> mToasts = new HashMap<Integer, List<JsonObject>>();
    private final Map<Integer, JsonObject> mToastById = new HashMap<Integer, JsonObject>();
    private final Map<Integer, Integer> mSectionOfToast = new HashMap<Integer, Integer>();
    private final Map<String, String> mWeChatTokens = new HashMap<String, String>();
    private final Set<String> mUsedCodes = new TreeSet<String>();
    final List<User> mUsers = new ArrayList<User>();
    final List<JsonObject> mFeedbacks = new ArrayList<JsonObject>();
    final Map<String, List<JsonObject>> mStatPosts = new HashMap<String, List<JsonObject>>();
    boolean mEmptyPastLast;
    private int mNextPictureId = 1;
    private int mNextToastId = 1;
    private int mNextUserId = 1;

    StubContent(String base) throws IOException {
        mBase = base;
        mSeed = JsonParser.parseString(readSeed().replace("$BASE", base)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement e : mSeed.getAsJsonArray("albums")) {
            mAlbums.add(loadAlbum(e.getAsJsonObject(), now));
        }
        for (JsonElement e : mSeed.getAsJsonArray("series")) {
            JsonObject series = e.getAsJsonObject();
            stamp(series, now);
            for (JsonElement c : series.getAsJsonArray("sections")) {
                mSeriesOfChapter.put(loadAlbum(c.getAsJsonObject(), now).get("id").getAsInt(), series);
            }
        }
        for (String key : new String[] {"events", "notices"}) {
            for (JsonElement e : mSeed.getAsJsonArray(key)) {
                stamp(e.getAsJsonObject(), now);
            }
        }
        for (JsonElement e : mSeed.getAsJsonArray("games")) {
            JsonArray pictures = new JsonArray();
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("gamePictures")) {
                JsonObject picture = new JsonObject();
                picture.addProperty("url", mBase + "/img/" + p.getAsString() + ".png");
                pictures.add(picture);
            }
            e.getAsJsonObject().add("gamePictures", pictures);
        }
        for (JsonElement e : mSeed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = new User();
            user.id = u.get("id").getAsInt();
            user.platformId = u.get("platformId").getAsString();
            user.name = u.get("name").getAsString();
            user.icon = u.get("icon").getAsString();
            mUsers.add(user);
            mNextUserId = Math.max(mNextUserId, user.id + 1);
        }
        for (JsonElement e : mSeed.getAsJsonArray("toasts")) {
            JsonObject t = e.getAsJsonObject();
            User author = userById(t.get("userId").getAsInt());
            JsonObject toast = newToast(t.get("id").getAsInt(), author, t.get("content").getAsString(),
                    t.get("left").getAsInt(), t.get("top").getAsInt());
            toast.addProperty("timestamp", now - t.get("daysAgo").getAsLong() * DAY);
            addToast(t.get("sectionId").getAsInt(), toast);
            mNextToastId = Math.max(mNextToastId, toast.get("id").getAsInt() + 1);
        }
    }

    private String readSeed() throws IOException {
        InputStream in = StubContent.class.getResourceAsStream("/stubserver-seed.json");
        try {
            return new String(StubServer.readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void stamp(JsonObject o, long now) {
        o.addProperty("timestamp", now - o.remove("daysAgo").getAsLong() * DAY);
    }

    /** Stamps an album or chapter, turns its picture specs into pictures, and indexes it by id. */
    private JsonObject loadAlbum(JsonObject album, long now) {
        stamp(album, now);
        JsonArray pictures = new JsonArray();
        for (JsonElement p : album.getAsJsonArray("pictures")) {
            String spec = p.getAsString();
            String[] size = spec.substring(0, spec.indexOf('/')).split("x");
            JsonObject picture = new JsonObject();
            picture.addProperty("id", mNextPictureId++);
            picture.addProperty("url", mBase + "/img/" + spec + ".png");
            picture.addProperty("width", Integer.parseInt(size[0]));
            picture.addProperty("height", Integer.parseInt(size[1]));
            pictures.add(picture);
        }
        album.add("pictures", pictures);
        mSections.put(album.get("id").getAsInt(), album);
        return album;
    }

    private static Answer ok(JsonElement body) {
        return new Answer(200, body);
    }

    private static Answer error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Answer(status, body);
    }

    private static JsonObject status(int status) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        return body;
    }

    private static JsonObject list(String key, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        JsonObject body = new JsonObject();
        body.add(key, array);
        return body;
    }

    // ---- app/: albums, album, cover, option, notifications, games, feedback ----

    /** One page per publishing day, newest first, grouped by tag; page 1 also carries the banner and the series. */
    Answer albums(int page) {
        TreeSet<Long> days = new TreeSet<Long>();
        for (JsonObject album : mAlbums) {
            days.add(album.get("timestamp").getAsLong());
        }
        List<Long> newestFirst = new ArrayList<Long>(days.descendingSet());
        if (page < 1 || page > newestFirst.size()) {
            return mEmptyPastLast ? ok(new JsonObject()) : error(404, "no more albums");
        }
        long day = newestFirst.get(page - 1);
        JsonObject body = new JsonObject();
        body.addProperty("timestamp", day);
        JsonArray all = new JsonArray();
        for (String category : CATEGORIES) {
            JsonArray group = new JsonArray();
            for (JsonObject album : mAlbums) {
                if (album.get("timestamp").getAsLong() == day && category.equals(album.get("tag").getAsString())) {
                    group.add(album);
                    all.add(album);
                }
            }
            body.add(category, group);
        }
        body.add("albums", all);
        JsonArray recommendations = new JsonArray();
        JsonArray activities = new JsonArray();
        JsonArray series = new JsonArray();
        if (page == 1) {
            for (JsonElement id : mSeed.getAsJsonArray("recommendations")) {
                recommendations.add(mSections.get(id.getAsInt()));
            }
            activities = mSeed.getAsJsonArray("events");
            series = mSeed.getAsJsonArray("series");
        }
        body.add("recommendations", recommendations);
        body.add("activities", activities);
        body.add("series", series);
        return ok(body);
    }

    /** An album or a series chapter by id. */
    Answer album(int id) {
        JsonObject album = mSections.get(id);
        return album == null ? error(404, "no album " + id) : ok(album);
    }

    Answer cover() {
        return ok(mSeed.getAsJsonObject("cover"));
    }

    Answer option(String name) {
        JsonObject option = mSeed.getAsJsonObject("options").getAsJsonObject(name);
        return option == null ? error(404, "no option " + name) : ok(option);
    }

    Answer notifications(long since) {
        List<JsonObject> newer = new ArrayList<JsonObject>();
        for (JsonElement e : mSeed.getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("timestamp").getAsLong() > since) {
                newer.add(e.getAsJsonObject());
            }
        }
        return ok(list("notifications", newer));
    }

    Answer games(int page, int size) {
        if (page < 1 || size < 1) {
            return error(400, "bad page");
        }
        JsonArray games = mSeed.getAsJsonArray("games");
        List<JsonObject> slice = new ArrayList<JsonObject>();
        for (int i = (page - 1) * size; i < Math.min(page * size, games.size()); i++) {
            slice.add(games.get(i).getAsJsonObject());
        }
        return ok(list("games", slice));
    }

    /** The size in bytes of a game's download, or -1 for an unknown game. */
    long gameSize(int id) {
        for (JsonElement e : mSeed.getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().get("size").getAsLong();
            }
        }
        return -1;
    }

    Answer feedback(JsonObject body) {
        mFeedbacks.add(body);
        return ok(status(1));
    }

    // ---- toasts ----

    Answer sectionToasts(int sectionId) {
        if (!mSections.containsKey(sectionId)) {
            return error(404, "no section " + sectionId);
        }
        List<JsonObject> toasts = mToasts.get(sectionId);
        return ok(list("toasts", toasts == null ? new ArrayList<JsonObject>() : toasts));
    }

    private JsonObject newToast(int id, User author, String content, int left, int top) {
        JsonObject toast = new JsonObject();
        toast.addProperty("id", id);
        toast.addProperty("content", content);
        toast.addProperty("left", left);
        toast.addProperty("top", top);
        toast.addProperty("timestamp", System.currentTimeMillis());
        toast.addProperty("userId", author.id);
        toast.addProperty("userName", author.name);
        toast.addProperty("userIcon", author.icon);
        toast.addProperty("isReply", 0);
        toast.addProperty("originalId", 0);
        toast.addProperty("targetUserId", 0);
        toast.addProperty("targetUserName", "");
        return toast;
    }

    private void addToast(int sectionId, JsonObject toast) {
        List<JsonObject> toasts = mToasts.get(sectionId);
        if (toasts == null) {
            toasts = new ArrayList<JsonObject>();
            mToasts.put(sectionId, toasts);
        }
        toasts.add(toast);
        mToastById.put(toast.get("id").getAsInt(), toast);
        mSectionOfToast.put(toast.get("id").getAsInt(), sectionId);
    }

    private void countToast(int sectionId) {
        JsonObject album = mSections.get(sectionId);
        album.addProperty("tusoCount", album.get("tusoCount").getAsInt() + 1);
        JsonObject series = mSeriesOfChapter.get(sectionId);
        if (series != null) {
            series.addProperty("tusoCount", series.get("tusoCount").getAsInt() + 1);
        }
    }

    Answer createToast(User user, JsonObject body) {
        if (user == null) {
            return error(401, "not signed in");
        }
        int sectionId = body.get("section_id").getAsInt();
        if (!mSections.containsKey(sectionId)) {
            return error(404, "no section " + sectionId);
        }
        JsonObject toast = newToast(mNextToastId++, user, body.get("content").getAsString(),
                body.get("left").getAsInt(), body.get("top").getAsInt());
        addToast(sectionId, toast);
        countToast(sectionId);
        JsonObject result = new JsonObject();
        result.addProperty("toast_id", toast.get("id").getAsInt());
        return ok(result);
    }

    /** The reply joins the section's toasts and becomes a reply message for the replied toast's author. */
    Answer replyToast(User user, int toastId, JsonObject body) {
        if (user == null) {
            return error(401, "not signed in");
        }
        JsonObject target = mToastById.get(toastId);
        if (target == null) {
            return error(404, "no toast " + toastId);
        }
        int sectionId = mSectionOfToast.get(toastId);
        int originalId = target.get("isReply").getAsInt() == 0 ? toastId : target.get("originalId").getAsInt();
        JsonObject reply = newToast(mNextToastId++, user, body.get("content").getAsString(),
                target.get("left").getAsInt(), target.get("top").getAsInt());
        reply.addProperty("isReply", 1);
        reply.addProperty("originalId", originalId);
        reply.addProperty("targetUserId", target.get("userId").getAsInt());
        reply.addProperty("targetUserName", target.get("userName").getAsString());
        addToast(sectionId, reply);
        countToast(sectionId);

        JsonObject album = mSections.get(sectionId);
        JsonObject series = mSeriesOfChapter.get(sectionId);
        JsonObject msg = new JsonObject();
        msg.addProperty("toast_id", originalId);
        msg.addProperty("reply_id", reply.get("id").getAsInt());
        msg.addProperty("album_id", series != null ? series.get("id").getAsInt() : sectionId);
        msg.addProperty("section_id", sectionId);
        // album types 10..20 are series, as SectionDetailActivity reads them
        msg.addProperty("album_type", series != null ? 10 : 0);
        msg.addProperty("album_title", (series != null ? series : album).get("name").getAsString());
        msg.addProperty("content", reply.get("content").getAsString());
        msg.addProperty("userName", user.name);
        msg.addProperty("userIcon", user.icon);
        msg.addProperty("timestamp", reply.get("timestamp").getAsLong());
        msg.addProperty("isRead", 0);
        User author = userById(target.get("userId").getAsInt());
        if (author != null) {
            author.replies.add(msg);
        }
        JsonObject result = new JsonObject();
        result.addProperty("toast_id", reply.get("id").getAsInt());
        return ok(result);
    }

    // ---- user/ ----

    User userById(int id) {
        for (User user : mUsers) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    /** The user whose id and session the headers carry, or null. */
    User session(String userId, String sessionId) {
        try {
            User user = userById(Integer.parseInt(userId));
            return user != null && user.sessionId.equals(sessionId) ? user : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Creates or finds the user of a third-party account; the name and icon follow the latest sign-in. */
    Answer relation(JsonObject body, String userType) {
        if (!body.has("platform_id") || !body.has("name")) {
            return error(400, "platform_id and name needed");
        }
        String platformId = body.get("platform_id").getAsString();
        User user = null;
        for (User u : mUsers) {
            if (u.platformId.equals(platformId)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = mNextUserId++;
            user.platformId = platformId;
            mUsers.add(user);
        }
        user.name = body.get("name").getAsString();
        user.type = userType;
        user.icon = body.has("user_icon") && !body.get("user_icon").isJsonNull() ? body.get("user_icon").getAsString() : "";
        JsonObject result = new JsonObject();
        result.addProperty("userId", user.id);
        result.addProperty("sessionId", user.sessionId);
        return ok(result);
    }

    Answer subscriptions(User user) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (int seriesId : user.subscribed) {
            JsonObject series = seriesById(seriesId);
            Integer chapterId = user.readChapter.get(seriesId);
            JsonObject chapter = chapterId == null ? null : mSections.get(chapterId);
            JsonObject item = new JsonObject();
            item.addProperty("cartoonId", seriesId);
            item.addProperty("cartoonTitle", series.get("name").getAsString());
            item.addProperty("chapterId", chapterId == null ? 0 : chapterId);
            item.addProperty("chapterTitle", chapter == null ? "" : chapter.get("name").getAsString());
            item.addProperty("cover", series.get("cover").getAsString());
            item.addProperty("tuso_count", series.get("tusoCount").getAsInt());
            item.addProperty("timestamp", series.get("timestamp").getAsLong());
            items.add(item);
        }
        return ok(list("subscriptions", items));
    }

    private JsonObject seriesById(int id) {
        for (JsonElement e : mSeed.getAsJsonArray("series")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Answer subscribe(User user, int seriesId, String op) {
        if (seriesById(seriesId) == null) {
            return error(404, "no series " + seriesId);
        }
        if ("subscribe".equals(op)) {
            user.subscribed.add(seriesId);
        } else if ("cancel".equals(op)) {
            user.subscribed.remove(seriesId);
        } else {
            return error(400, "op must be subscribe or cancel");
        }
        return ok(status(1));
    }

    /** Records the chapter the user read last in a series; status 0 for a chapter not in that series. */
    Answer readUpdate(User user, JsonObject body) {
        int seriesId = Integer.parseInt(body.get("cartoonId").getAsString());
        int chapterId = Integer.parseInt(body.get("chapterId").getAsString());
        JsonObject series = seriesById(seriesId);
        if (series == null || mSeriesOfChapter.get(chapterId) != series) {
            return ok(status(0));
        }
        user.readChapter.put(seriesId, chapterId);
        return ok(status(1));
    }

    Answer replies(User user, long since) {
        List<JsonObject> newer = new ArrayList<JsonObject>();
        for (JsonObject msg : user.replies) {
            if (msg.get("timestamp").getAsLong() > since) {
                newer.add(msg);
            }
        }
        return ok(list("msgList", newer));
    }

    // ---- statistics server and WeChat ----

    Answer stat(String path, String data) {
        if (data == null) {
            return error(400, "no data");
        }
        List<JsonObject> posts = mStatPosts.get(path);
        if (posts == null) {
            posts = new ArrayList<JsonObject>();
            mStatPosts.put(path, posts);
        }
        posts.add(JsonParser.parseString(data).getAsJsonObject());
        return ok(status(1));
    }

    /**
     * The phone's WeChat is signed in to the seed's one account; each authorization code gives a
     * new token for it once, a used or missing code gives WeChat's error object.
     */
    Answer weChatToken(String code) {
        JsonObject body = new JsonObject();
        // A code is checked here only for reuse: any new string gives a token, and no app id,
        // secret or lifetime is checked. WeChat is different: there a code belongs to the app that
        // asked for it and expires if unused for a short time.
        if (code == null || !mUsedCodes.add(code)) {
            body.addProperty("errcode", 40163);
            body.addProperty("errmsg", "code been used or missing");
            return ok(body);
        }
        String openid = mSeed.getAsJsonObject("wechat").get("openid").getAsString();
        String token = "wx-token-" + UUID.randomUUID();
        mWeChatTokens.put(token, openid);
        body.addProperty("access_token", token);
        // This stub reports 7200 seconds, but a token stays valid in mWeChatTokens for as long as
        // the stub runs. WeChat is different: there the token lapses after that time.
        body.addProperty("expires_in", 7200);
        body.addProperty("refresh_token", "wx-refresh-" + UUID.randomUUID());
        body.addProperty("openid", openid);
        // The scope is fixed here whatever was asked for, while WeChat reports the scope the user
        // granted.
        body.addProperty("scope", "snsapi_userinfo");
        return ok(body);
    }

    Answer weChatUserInfo(String token, String openid) {
        JsonObject account = mSeed.getAsJsonObject("wechat");
        if (token == null || openid == null || !openid.equals(mWeChatTokens.get(token))) {
            JsonObject body = new JsonObject();
            body.addProperty("errcode", 40001);
            body.addProperty("errmsg", "invalid credential");
            return ok(body);
        }
        return ok(account);
    }
}
