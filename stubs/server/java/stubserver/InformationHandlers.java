// Part of the stand-in for the app's server (stubs/server): information lists, detail and likes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads the home collections ("information_sections", "information_tags", "informations",
 * "information_reads"), adds "information_diggs" {uid,information_id} and "information_cates"
 * {id,cid,title,image,url,ctime} (the entries of a category such as 279).
 */
final class InformationHandlers {
    private InformationHandlers() {}

    static void register(StubServer s) {
        s.register("Information", "tags", InformationHandlers::tags);
        s.register("Information", "list", InformationHandlers::list);
        s.register("Information", "detail", InformationHandlers::detail);
        s.register("Information", "digg", InformationHandlers::digg);
        s.register("Information", "cate_list", InformationHandlers::cateList);
    }

    /** cid (a home section id) -> the section's tags [{id,name,title}]. */
    static Object tags(Request r) {
        int cid = r.intParam("cid", 0);
        JsonArray tags = new JsonArray();
        for (JsonElement e : r.store().list("information_tags")) {
            JsonObject tag = e.getAsJsonObject();
            if (Json.num(tag, "section_id", 0) != cid) continue;
            JsonObject v = new JsonObject();
            v.addProperty("id", Json.num(tag, "id", 0));
            v.addProperty("name", Json.str(tag, "name"));
            v.addProperty("title", Json.str(tag, "name"));
            tags.add(v);
        }
        return Json.ok(tags);
    }

    /** The tag's items, newest first. */
    static JsonArray itemsOfTag(Store s, int tid) {
        JsonArray items = new JsonArray();
        JsonArray all = s.list("informations");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject info = all.get(i).getAsJsonObject();
            if (Json.num(info, "tag_id", 0) == tid) items.add(info);
        }
        return items;
    }

    /** tid, page (from 1), count (10) -> one page of the tag's items, newest first. */
    static Object list(Request r) {
        int uid = r.uid();
        int tid = r.intParam("tid", 0), page = Math.max(1, r.intParam("page", 1));
        int count = Math.max(1, r.intParam("count", 10));
        Store s = r.store();
        JsonObject tag = s.find("information_tags", "id", String.valueOf(tid));
        JsonArray items = itemsOfTag(s, tid), out = new JsonArray();
        for (int i = (page - 1) * count; i < items.size() && i < page * count; i++) {
            out.add(HomeHandlers.detailView(s, items.get(i).getAsJsonObject(), tag, uid));
        }
        return Json.ok(out);
    }

    /**
     * id -> the item with its content, like state, lvl and its neighbours in its tag's list (last_id
     * the newer one, next_id the older one, 0 at the ends); marks it read for the user. An unknown
     * id answers status -1.
     */
    static Object detail(Request r) {
        int uid = r.uid(), id = r.intParam("id", 0);
        Store s = r.store();
        JsonObject info = s.find("informations", "id", String.valueOf(id));
        if (info == null) {
            JsonObject o = new JsonObject();
            o.addProperty("status", -1);
            o.addProperty("msg", "资讯不存在或已删除");
            return o;
        }
        int tid = Json.num(info, "tag_id", 0);
        JsonObject tag = s.find("information_tags", "id", String.valueOf(tid));
        JsonObject v = HomeHandlers.detailView(s, info, tag, uid);
        v.addProperty("content", Json.str(info, "content"));
        v.addProperty("tid", Json.num(info, "tid", 0));
        v.addProperty("is_digg", digged(s, uid, id) ? 1 : 0);
        v.add("lvl", ContactHandlers.lvlOf(info));
        JsonArray items = itemsOfTag(s, tid);
        int last = 0, next = 0;
        for (int i = 0; i < items.size(); i++) {
            if (Json.num(items.get(i).getAsJsonObject(), "id", 0) != id) continue;
            if (i > 0) last = Json.num(items.get(i - 1).getAsJsonObject(), "id", 0);
            if (i + 1 < items.size()) next = Json.num(items.get(i + 1).getAsJsonObject(), "id", 0);
        }
        v.addProperty("last_id", last);
        v.addProperty("next_id", next);
        if (!HomeHandlers.isRead(s, uid, id)) {
            JsonObject read = new JsonObject();
            read.addProperty("uid", uid);
            read.addProperty("information_id", id);
            s.list("information_reads").add(read);
        }
        return Json.ok(v);
    }

    static boolean digged(Store s, int uid, int id) {
        for (JsonElement e : s.list("information_diggs")) {
            JsonObject o = e.getAsJsonObject();
            if (Json.num(o, "uid", 0) == uid && Json.num(o, "information_id", 0) == id) return true;
        }
        return false;
    }

    /** id -> likes the item once per user, raising its digg_count. */
    static Object digg(Request r) {
        int uid = r.uid(), id = r.intParam("id", 0);
        Store s = r.store();
        JsonObject info = s.find("informations", "id", String.valueOf(id));
        if (info == null) throw Json.refuse("资讯不存在或已删除");
        if (digged(s, uid, id)) throw Json.refuse("您已经赞过了");
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("information_id", id);
        s.list("information_diggs").add(o);
        info.addProperty("digg_count", Json.num(info, "digg_count", 0) + 1);
        return Json.ok("点赞成功");
    }

    /** cid, page (from 0 or 1: both are the first page), count (10) -> the category's entries, newest first. */
    static Object cateList(Request r) {
        r.requireUser();
        int cid = r.intParam("cid", 0), page = Math.max(1, r.intParam("page", 1));
        int count = Math.max(1, r.intParam("count", 10));
        JsonArray all = r.store().list("information_cates"), mine = new JsonArray(), out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (Json.num(all.get(i).getAsJsonObject(), "cid", 0) == cid) mine.add(all.get(i));
        }
        for (int i = (page - 1) * count; i < mine.size() && i < page * count; i++) out.add(mine.get(i).deepCopy());
        return Json.ok(out);
    }
}
