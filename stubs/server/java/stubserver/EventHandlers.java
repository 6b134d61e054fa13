// Part of the stand-in for the app's server (stubs/server): events, their categories, cover,
// picture and video uploads, the user's started/joined/followed lists and event comments.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed: "event_categories" ({cid, name}), "events" ({eid, uid, name, stime, etime, area, city,
 * location, place, image_id, manNumber, price, tips, cid, audit, content, longitude, latitude,
 * attach "1,2", video}), "event_enrollments" and "event_stars" ({eid, uid}), "event_comments"
 * ({comment_id, eid, uid, content, ctime}). Uploads go to "event_attachs" ({id, uid, url}) and
 * "event_videos" ({video_id, uid, video_url, image_url}). Times are unix seconds.
 */
final class EventHandlers {
    private EventHandlers() {}

    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.register("Event", "uploadImage", EventHandlers::uploadImage);
        s.register("Event", "uploadPhotos", EventHandlers::uploadImage);
        s.register("Event", "uploadVideo", EventHandlers::uploadVideo);
        s.register("Event", "postEvent", EventHandlers::postEvent);
        s.register("Event", "getMyPost", r -> page(r, mine(r, "post")));
        s.register("Event", "getMyEnrollment", r -> page(r, mine(r, "event_enrollments")));
        s.register("Event", "getMyStar", r -> page(r, mine(r, "event_stars")));
        s.register("Event", "getEventList", r -> page(r, all(r)));
        s.register("Event", "getCategories", r -> Json.ok(r.store().list("event_categories")));
        s.register("Event", "getEventDetail", EventHandlers::detail);
        s.register("Event", "getEventComments", EventHandlers::comments);
    }

    /** Pictures in "pic" -> {"status":1,"msg":"上传成功","data":[{id,url}]}. */
    static Object uploadImage(Request r) {
        int uid = r.uid();
        JsonArray saved = new JsonArray();
        for (Request.Upload u : r.uploads()) {
            if (!"pic".equals(u.field)) continue;
            if (u.bytes.length == 0) return Json.fail("图片为空");
            JsonObject a = new JsonObject();
            a.addProperty("id", r.store().nextId("event_attachs", "id"));
            a.addProperty("uid", uid);
            a.addProperty("url", r.store().saveFile(u.filename, u.bytes));
            r.store().list("event_attachs").add(a);
            saved.add(a);
        }
        if (saved.size() == 0) return Json.fail("请选择图片");
        JsonObject o = Json.ok(saved);
        o.addProperty("msg", "上传成功");
        return o;
    }

    /** A video in "video" and its cover in "pic" -> {"status":1,"video_id":..,"video_url":..,"image_url":..}. */
    static Object uploadVideo(Request r) {
        int uid = r.uid();
        Request.Upload video = r.file("video");
        if (video == null || video.bytes.length == 0) return Json.fail("请选择视频");
        Request.Upload cover = r.file("pic");
        JsonObject v = new JsonObject();
        int id = r.store().nextId("event_videos", "video_id");
        v.addProperty("video_id", id);
        v.addProperty("uid", uid);
        v.addProperty("video_url", r.store().saveFile(video.filename, video.bytes));
        v.addProperty("image_url", cover == null ? "" : r.store().saveFile(cover.filename, cover.bytes));
        r.store().list("event_videos").add(v);
        JsonObject o = Json.ok(null);
        o.addProperty("msg", "上传成功");
        for (String k : v.keySet()) o.add(k, v.get(k));
        return o;
    }

    /** Publishes an event of the current user; refuses a missing field, a past start or an end before the start. */
    static Object postEvent(Request r) {
        int uid = r.uid();
        String[][] required = {{"title", "请填写活动标题"}, {"image_id", "请上传活动封面"}, {"address", "请选择活动地址"},
                {"sTime", "请选择活动开始时间"}, {"eTime", "请选择活动结束时间"}, {"mainNumber", "请输入活动人数"},
                {"price", "请输入活动金额"}, {"cid", "请选择活动类型"}, {"content", "请输入活动详情"}};
        for (String[] f : required) {
            if (r.param(f[0], "").trim().isEmpty()) return Json.fail(f[1]);
        }
        long start = parseLong(r.param("sTime")), end = parseLong(r.param("eTime"));
        if (start * 1000 < System.currentTimeMillis()) return Json.fail("开始时间必须大于当前时间");
        if (end <= start) return Json.fail("结束时间必须大于开始时间");
        if (r.store().find("event_categories", "cid", r.param("cid")) == null) return Json.fail("活动类型不存在");
        if (r.store().find("event_attachs", "id", r.param("image_id")) == null) return Json.fail("活动封面不存在");
        JsonObject e = new JsonObject();
        int eid = r.store().nextId("events", "eid");
        e.addProperty("eid", String.valueOf(eid));
        e.addProperty("uid", uid);
        e.addProperty("name", r.param("title"));
        e.addProperty("stime", start);
        e.addProperty("etime", end);
        e.addProperty("area", r.param("area", ""));
        e.addProperty("city", r.param("city", ""));
        e.addProperty("location", r.param("address"));
        e.addProperty("place", r.param("place", ""));
        e.addProperty("image_id", r.param("image_id"));
        e.addProperty("manNumber", r.intParam("mainNumber", 0));
        e.addProperty("price", r.param("price"));
        e.addProperty("tips", r.param("tips", ""));
        e.addProperty("cid", r.param("cid"));
        e.addProperty("audit", r.param("audit", "0"));
        e.addProperty("content", r.param("content"));
        e.addProperty("longitude", r.param("longitude", ""));
        e.addProperty("latitude", r.param("latitude", ""));
        e.addProperty("attach", r.param("attach", ""));
        e.addProperty("video", r.param("video", ""));
        e.addProperty("ctime", System.currentTimeMillis() / 1000);
        r.store().list("events").add(e);
        JsonObject data = new JsonObject();
        data.addProperty("eid", String.valueOf(eid));
        JsonObject o = Json.ok(data);
        o.addProperty("msg", "发布成功");
        return o;
    }

    /** The current user's events: started ("post") or those listed for the user in the collection. */
    static List<JsonObject> mine(Request r, String coll) {
        int uid = r.uid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : newestFirst(r)) {
            if ("post".equals(coll) ? Json.num(e, "uid", 0) == uid : has(r, coll, Json.str(e, "eid"), uid)) out.add(e);
        }
        return out;
    }

    static List<JsonObject> all(Request r) {
        r.uid();
        return newestFirst(r);
    }

    static List<JsonObject> newestFirst(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.store().list("events")) out.add(0, e.getAsJsonObject());
        return out;
    }

    static boolean has(Request r, String coll, String eid, int uid) {
        for (JsonElement x : r.store().list(coll)) {
            JsonObject o = x.getAsJsonObject();
            if (eid.equals(Json.str(o, "eid")) && Json.num(o, "uid", 0) == uid) return true;
        }
        return false;
    }

    /** {"status":1,"count":N,"data":[...]} for page (from 1) of 10; count is the number of events on all pages. */
    static Object page(Request r, List<JsonObject> events) {
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(events.size(), page * PAGE_SIZE); i++) {
            data.add(listItem(r, events.get(i)));
        }
        JsonObject o = Json.ok(data);
        o.addProperty("count", events.size());
        return o;
    }

    static JsonObject listItem(Request r, JsonObject e) {
        JsonObject o = new JsonObject();
        o.addProperty("eid", Json.str(e, "eid"));
        o.addProperty("title", Json.str(e, "name"));
        o.addProperty("cover", coverUrl(r, e));
        o.addProperty("sTime", Json.num(e, "stime", 0));
        o.addProperty("eTime", Json.num(e, "etime", 0));
        o.addProperty("city", Json.str(e, "city"));
        o.addProperty("address", Json.str(e, "location"));
        o.addProperty("cate", cateName(r, Json.str(e, "cid")));
        o.addProperty("price", Json.str(e, "price"));
        o.addProperty("mainNumber", Json.num(e, "manNumber", 0));
        o.addProperty("joinCount", count(r, "event_enrollments", Json.str(e, "eid")));
        return o;
    }

    static String coverUrl(Request r, JsonObject e) {
        JsonObject a = r.store().find("event_attachs", "id", Json.str(e, "image_id"));
        return a == null ? "" : Json.str(a, "url");
    }

    static String cateName(Request r, String cid) {
        JsonObject c = r.store().find("event_categories", "cid", cid);
        return c == null ? "" : Json.str(c, "name");
    }

    static int count(Request r, String coll, String eid) {
        int n = 0;
        for (JsonElement x : r.store().list(coll)) if (eid.equals(Json.str(x.getAsJsonObject(), "eid"))) n++;
        return n;
    }

    /** One event with its category name, cover and picture addresses, video and the user's state. */
    static Object detail(Request r) {
        int uid = r.uid();
        JsonObject e = r.store().find("events", "eid", r.param("eid"));
        if (e == null) return Json.fail("活动不存在");
        JsonObject o = e.deepCopy();
        o.addProperty("cate", cateName(r, Json.str(e, "cid")));
        o.addProperty("image", coverUrl(r, e));
        o.addProperty("joinCount", count(r, "event_enrollments", Json.str(e, "eid")));
        o.addProperty("enrollment", has(r, "event_enrollments", Json.str(e, "eid"), uid));
        o.addProperty("star", has(r, "event_stars", Json.str(e, "eid"), uid));
        JsonArray images = new JsonArray();
        for (String id : Json.str(e, "attach").split(",")) {
            JsonObject a = r.store().find("event_attachs", "id", id.trim());
            if (a == null) continue;
            JsonObject img = new JsonObject();
            img.addProperty("attach_id", Json.num(a, "id", 0));
            img.addProperty("url", Json.str(a, "url"));
            images.add(img);
        }
        o.add("imageList", images);
        JsonArray videos = new JsonArray();
        JsonObject v = r.store().find("event_videos", "video_id", Json.str(e, "video"));
        if (v != null) {
            JsonObject video = new JsonObject();
            video.addProperty("url", Json.str(v, "video_url"));
            video.addProperty("imgurl", Json.str(v, "image_url"));
            videos.add(video);
        }
        o.add("videoList", videos);
        JsonObject owner = r.store().user(Json.num(e, "uid", 0));
        o.addProperty("uname", owner == null ? "" : Json.str(owner, "uname"));
        return Json.ok(o);
    }

    /** An event's comments, newest first, 10 at a time, those older than since_id when it is above 0. */
    static Object comments(Request r) {
        r.uid();
        String eid = r.param("eid", "");
        if (r.store().find("events", "eid", eid) == null) return Json.fail("活动不存在");
        int since = r.intParam("since_id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement x : r.store().list("event_comments")) {
            JsonObject c = x.getAsJsonObject();
            if (eid.equals(Json.str(c, "eid")) && (since <= 0 || Json.num(c, "comment_id", 0) < since)) list.add(c);
        }
        list.sort((a, b) -> Json.num(b, "comment_id", 0) - Json.num(a, "comment_id", 0));
        JsonArray data = new JsonArray();
        for (JsonObject c : list.subList(0, Math.min(PAGE_SIZE, list.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("comment_id", Json.num(c, "comment_id", 0));
            o.addProperty("uid", Json.num(c, "uid", 0));
            JsonObject u = r.store().user(Json.num(c, "uid", 0));
            o.addProperty("uname", u == null ? "" : Json.str(u, "uname"));
            o.addProperty("avatar", u == null ? "" : Json.str(u, "avatar"));
            o.addProperty("content", Json.str(c, "content"));
            o.addProperty("ctime", Json.num(c, "ctime", 0));
            data.add(o);
        }
        return Json.ok(data);
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
