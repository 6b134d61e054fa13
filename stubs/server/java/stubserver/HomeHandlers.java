// Part of the stand-in for the app's server (stubs/server): the home ("find") data, the notice and
// the unread state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Collections: "banners" {id,title,image,url}, "gifts" {id,name,image,...}, "notices" {id,content},
 * "notice_reads" {uid,notice_id}, "information_sections" {id,name,show} (in home order: subscribe,
 * today, school, goods), "information_tags" {id,name,section_id}, "informations" {id,tag_id,subject,
 * abstract,content,ctime,attach,big_image,...} and "information_reads" {uid,information_id}.
 */
final class HomeHandlers {
    private HomeHandlers() {}

    /** The most items a home tag shows. */
    static final int ITEMS_PER_TAG = 8;

    static void register(StubServer s) {
        s.register("Find", "home", HomeHandlers::home);
        s.register("Notice", "unread_state", HomeHandlers::unreadState);
        s.register("Notice", "read", HomeHandlers::readNotice);
    }

    /** -> {banner[], gifts[], notice{id,content} (only while unread), information[]}. */
    static Object home(Request r) {
        int uid = r.uid();
        Store s = r.store();
        JsonObject d = new JsonObject();
        d.add("banner", s.list("banners").deepCopy());
        JsonArray gifts = new JsonArray();
        for (JsonElement e : s.list("gifts")) {
            JsonObject g = e.getAsJsonObject(), v = new JsonObject();
            v.addProperty("id", Json.num(g, "id", 0));
            v.addProperty("name", Json.str(g, "name"));
            v.addProperty("image", Json.str(g, "image"));
            gifts.add(v);
        }
        d.add("gifts", gifts);
        JsonObject notice = unreadNotice(s, uid);
        if (notice != null) d.add("notice", notice.deepCopy());
        JsonArray sections = new JsonArray();
        for (JsonElement e : s.list("information_sections")) {
            JsonObject sec = e.getAsJsonObject(), v = new JsonObject();
            int id = Json.num(sec, "id", 0);
            v.addProperty("id", id);
            v.addProperty("name", Json.str(sec, "name"));
            v.addProperty("show", Json.num(sec, "show", 1));
            v.add("leaguer", new JsonObject());
            JsonArray tags = new JsonArray();
            for (JsonElement t : s.list("information_tags")) {
                JsonObject tag = t.getAsJsonObject();
                if (Json.num(tag, "section_id", 0) == id) tags.add(tagView(s, tag, uid));
            }
            v.add("tags", tags);
            sections.add(v);
        }
        d.add("information", sections);
        return Json.ok(d);
    }

    /** A tag with its newest items (newest first), each marked read for this user or not. */
    static JsonObject tagView(Store s, JsonObject tag, int uid) {
        JsonObject v = new JsonObject();
        int id = Json.num(tag, "id", 0);
        v.addProperty("id", id);
        v.addProperty("name", Json.str(tag, "name"));
        v.addProperty("title", Json.str(tag, "name"));
        JsonArray list = new JsonArray();
        JsonArray all = s.list("informations");
        for (int i = all.size() - 1; i >= 0 && list.size() < ITEMS_PER_TAG; i--) {
            JsonObject info = all.get(i).getAsJsonObject();
            if (Json.num(info, "tag_id", 0) == id) list.add(detailView(s, info, tag, uid));
        }
        v.add("list", list);
        return v;
    }

    /** An information item as InformationDetailBean reads it. */
    static JsonObject detailView(Store s, JsonObject info, JsonObject tag, int uid) {
        JsonObject v = new JsonObject();
        int id = Json.num(info, "id", 0);
        v.addProperty("id", id);
        v.addProperty("is_read", isRead(s, uid, id) ? 1 : 0);
        v.addProperty("big_image", Json.str(info, "big_image"));
        v.addProperty("last_tag_icon", Json.str(info, "last_tag_icon"));
        v.addProperty("rtime", Json.str(info, "ctime"));
        v.addProperty("hits", Json.num(info, "hits", 0));
        v.addProperty("comment_count", Json.num(info, "comment_count", 0));
        v.addProperty("digg_count", Json.num(info, "digg_count", 0));
        JsonObject main = new JsonObject();
        main.addProperty("subject", Json.str(info, "subject"));
        main.addProperty("abstract", Json.str(info, "abstract"));
        main.addProperty("content", Json.str(info, "content"));
        main.addProperty("ctime", Json.str(info, "ctime"));
        main.add("attach", info.has("attach") ? info.get("attach").deepCopy() : new JsonArray());
        v.add("main", main);
        JsonObject t = new JsonObject();
        t.addProperty("id", Json.num(tag, "id", 0));
        t.addProperty("name", Json.str(tag, "name"));
        v.add("tag", t);
        return v;
    }

    static boolean isRead(Store s, int uid, int informationId) {
        for (JsonElement e : s.list("information_reads")) {
            JsonObject o = e.getAsJsonObject();
            if (Json.num(o, "uid", 0) == uid && Json.num(o, "information_id", 0) == informationId) return true;
        }
        return false;
    }

    /** The newest notice the user has not read, or null. */
    static JsonObject unreadNotice(Store s, int uid) {
        JsonArray notices = s.list("notices");
        for (int i = notices.size() - 1; i >= 0; i--) {
            JsonObject n = notices.get(i).getAsJsonObject();
            if (!noticeRead(s, uid, Json.num(n, "id", 0))) return n;
        }
        return null;
    }

    static boolean noticeRead(Store s, int uid, int noticeId) {
        for (JsonElement e : s.list("notice_reads")) {
            JsonObject o = e.getAsJsonObject();
            if (Json.num(o, "uid", 0) == uid && Json.num(o, "notice_id", 0) == noticeId) return true;
        }
        return false;
    }

    /** -> {notice: the number of notices the user has not read}. */
    static Object unreadState(Request r) {
        int uid = r.uid(), unread = 0;
        for (JsonElement e : r.store().list("notices")) {
            if (!noticeRead(r.store(), uid, Json.num(e.getAsJsonObject(), "id", 0))) unread++;
        }
        JsonObject d = new JsonObject();
        d.addProperty("notice", unread);
        return Json.ok(d);
    }

    /** Marks every notice read for the user. */
    static Object readNotice(Request r) {
        int uid = r.uid();
        Store s = r.store();
        for (JsonElement e : s.list("notices")) {
            int id = Json.num(e.getAsJsonObject(), "id", 0);
            if (!noticeRead(s, uid, id)) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid);
                o.addProperty("notice_id", id);
                s.list("notice_reads").add(o);
            }
        }
        return Json.ok(null);
    }
}
