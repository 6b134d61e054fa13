// Part of the stand-in for the app's server (stubs/server): comments on information items, likes
// on comments, and the comments and likes a user's items and comments received.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Keeps "information_comments" {id, information_id, uid, content, ctime, to_comment_id, to_uid,
 * digg_count} and "information_comment_diggs" {uid, comment_id, ctime}; an item's owner is its
 * "uid"; likes on items are InformationHandlers' "information_diggs" {uid, information_id, ctime}.
 */
final class CommentHandlers {
    private CommentHandlers() {}

    static void register(StubServer s) {
        s.register("Information", "comment", CommentHandlers::comment);
        s.register("Information", "comments", CommentHandlers::comments);
        s.register("Information", "digg_comment", CommentHandlers::diggComment);
        s.register("Information", "received_comments", CommentHandlers::receivedComments);
        s.register("Information", "received_diggs", CommentHandlers::receivedDiggs);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** id, content, to_comment_id, to_uid -> a new comment {cid}; raises the item's comment_count. */
    static Object comment(Request r) {
        int uid = r.uid();
        int id = r.intParam("id", 0);
        String content = r.param("content", "").trim();
        Store s = r.store();
        JsonObject info = s.find("informations", "id", String.valueOf(id));
        if (info == null) throw Json.refuse("资讯不存在或已删除");
        if (content.isEmpty()) throw Json.refuse("评论内容不能为空");
        JsonObject c = new JsonObject();
        int cid = s.nextId("information_comments", "id");
        c.addProperty("id", cid);
        c.addProperty("information_id", id);
        c.addProperty("uid", uid);
        c.addProperty("content", content);
        c.addProperty("ctime", now());
        c.addProperty("to_comment_id", r.intParam("to_comment_id", 0));
        c.addProperty("to_uid", r.intParam("to_uid", 0));
        c.addProperty("digg_count", 0);
        s.list("information_comments").add(c);
        info.addProperty("comment_count", Json.num(info, "comment_count", 0) + 1);
        JsonObject data = new JsonObject();
        data.addProperty("cid", String.valueOf(cid));
        JsonObject o = Json.ok(data);
        o.addProperty("msg", "评论成功");
        return o;
    }

    static boolean diggedComment(Store s, int uid, int commentId) {
        for (JsonElement e : s.list("information_comment_diggs")) {
            JsonObject o = e.getAsJsonObject();
            if (Json.num(o, "uid", 0) == uid && Json.num(o, "comment_id", 0) == commentId) return true;
        }
        return false;
    }

    /** A user as the lists show one: uid, uname, remark, avatar, face {avatar_middle} and leaguer. */
    static JsonObject userView(Store s, int uid) {
        JsonObject u = s.user(uid), v = new JsonObject();
        v.addProperty("uid", uid);
        v.addProperty("uname", Json.str(u, "uname"));
        v.addProperty("remark", "");
        v.addProperty("avatar", Json.str(u, "avatar"));
        JsonObject face = new JsonObject();
        face.addProperty("avatar_middle", Json.str(u, "avatar"));
        v.add("face", face);
        if (u != null && u.has("leaguer")) v.add("leaguer", u.get("leaguer").deepCopy());
        return v;
    }

    static JsonObject commentView(Store s, JsonObject c, int viewer) {
        int uid = Json.num(c, "uid", 0), cid = Json.num(c, "id", 0);
        JsonObject v = new JsonObject();
        v.addProperty("comment_id", cid);
        v.addProperty("uid", String.valueOf(uid));
        v.addProperty("uname", Json.str(s.user(uid), "uname"));
        v.addProperty("avatar", Json.str(s.user(uid), "avatar"));
        v.addProperty("remark", "");
        v.addProperty("content", Json.str(c, "content"));
        v.addProperty("ctime", Json.str(c, "ctime"));
        v.addProperty("to_uid", Json.num(c, "to_uid", 0));
        v.addProperty("digg_count", Json.num(c, "digg_count", 0));
        v.addProperty("is_digg", diggedComment(s, viewer, cid) ? "1" : "0");
        v.add("user_info", userView(s, uid));
        return v;
    }

    /**
     * id, max_id (0: from the newest) -> {hot: up to 3 liked comments, most liked first (only with
     * max_id 0), new: the 10 comments older than max_id, newest first}.
     */
    static Object comments(Request r) {
        int uid = r.uid(), id = r.intParam("id", 0), maxId = r.intParam("max_id", 0);
        Store s = r.store();
        JsonArray mine = new JsonArray();
        JsonArray all = s.list("information_comments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (Json.num(c, "information_id", 0) == id) mine.add(c);
        }
        JsonArray hot = new JsonArray(), news = new JsonArray();
        if (maxId == 0) {
            java.util.List<JsonObject> liked = new java.util.ArrayList<>();
            for (JsonElement e : mine) if (Json.num(e.getAsJsonObject(), "digg_count", 0) > 0) liked.add(e.getAsJsonObject());
            liked.sort((a, b) -> Json.num(b, "digg_count", 0) - Json.num(a, "digg_count", 0));
            for (int i = 0; i < liked.size() && i < 3; i++) hot.add(commentView(s, liked.get(i), uid));
        }
        for (JsonElement e : mine) {
            JsonObject c = e.getAsJsonObject();
            if (maxId != 0 && Json.num(c, "id", 0) >= maxId) continue;
            if (news.size() == 10) break;
            news.add(commentView(s, c, uid));
        }
        JsonObject data = new JsonObject();
        data.add("hot", hot);
        data.add("new", news);
        return Json.ok(data);
    }

    /** comment_id -> likes the comment once per user, raising its digg_count. */
    static Object diggComment(Request r) {
        int uid = r.uid(), cid = r.intParam("comment_id", 0);
        Store s = r.store();
        JsonObject c = s.find("information_comments", "id", String.valueOf(cid));
        if (c == null) throw Json.refuse("评论不存在或已删除");
        if (diggedComment(s, uid, cid)) throw Json.refuse("您已经赞过了");
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid);
        d.addProperty("comment_id", cid);
        d.addProperty("ctime", now());
        s.list("information_comment_diggs").add(d);
        c.addProperty("digg_count", Json.num(c, "digg_count", 0) + 1);
        JsonObject o = Json.ok(null);
        o.addProperty("msg", "点赞成功");
        return o;
    }

    /** An item as the received lists show it: id, content, main {subject, content, abstract}, tag {name}. */
    static JsonObject itemView(Store s, JsonObject info) {
        JsonObject v = new JsonObject(), main = new JsonObject();
        v.addProperty("id", Json.num(info, "id", 0));
        main.addProperty("subject", Json.str(info, "subject"));
        main.addProperty("content", Json.str(info, "content"));
        main.addProperty("abstract", Json.str(info, "abstract"));
        v.add("main", main);
        JsonObject tag = s.find("information_tags", "id", String.valueOf(Json.num(info, "tag_id", 0)));
        if (tag != null) {
            JsonObject t = new JsonObject();
            t.addProperty("name", Json.str(tag, "name"));
            v.add("tag", t);
        }
        return v;
    }

    static JsonArray page(JsonArray items, Request r) {
        int page = Math.max(1, r.intParam("page", 1)), count = Math.max(1, r.intParam("count", 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < items.size() && i < page * count; i++) out.add(items.get(i));
        return out;
    }

    /** count, page (0 or 1 first) -> the comments others left on the user's items, newest first. */
    static Object receivedComments(Request r) {
        int uid = r.uid();
        Store s = r.store();
        JsonArray all = s.list("information_comments"), out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            JsonObject info = s.find("informations", "id", String.valueOf(Json.num(c, "information_id", 0)));
            if (info == null || Json.num(info, "uid", 0) != uid || Json.num(c, "uid", 0) == uid) continue;
            JsonObject v = new JsonObject();
            v.addProperty("id", Json.num(c, "id", 0));
            v.addProperty("content", Json.str(c, "content"));
            v.addProperty("ctime", Json.str(c, "ctime"));
            v.add("user", userView(s, Json.num(c, "uid", 0)));
            v.add("source", itemView(s, info));
            out.add(v);
        }
        return Json.ok(page(out, r));
    }

    /**
     * count, page -> the likes others gave the user's items (information = the item) and comments
     * (information = {id 0, row_id the item, content the comment, main null, user_info the
     * user}), newest first.
     */
    static Object receivedDiggs(Request r) {
        int uid = r.uid();
        Store s = r.store();
        java.util.List<JsonObject> likes = new java.util.ArrayList<>();
        for (JsonElement e : s.list("information_diggs")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject info = s.find("informations", "id", String.valueOf(Json.num(d, "information_id", 0)));
            if (info == null || Json.num(info, "uid", 0) != uid || Json.num(d, "uid", 0) == uid) continue;
            JsonObject v = new JsonObject();
            v.addProperty("ctime", Json.str(d, "ctime").isEmpty() ? Json.str(info, "ctime") : Json.str(d, "ctime"));
            v.add("user", userView(s, Json.num(d, "uid", 0)));
            v.add("information", itemView(s, info));
            likes.add(v);
        }
        for (JsonElement e : s.list("information_comment_diggs")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject c = s.find("information_comments", "id", String.valueOf(Json.num(d, "comment_id", 0)));
            if (c == null || Json.num(c, "uid", 0) != uid || Json.num(d, "uid", 0) == uid) continue;
            JsonObject info = s.find("informations", "id", String.valueOf(Json.num(c, "information_id", 0)));
            JsonObject liked = info == null ? new JsonObject() : itemView(s, info);
            liked.remove("main");
            liked.addProperty("id", 0);
            liked.addProperty("row_id", Json.num(c, "information_id", 0));
            liked.addProperty("content", Json.str(c, "content"));
            liked.add("user_info", userView(s, uid));
            JsonObject v = new JsonObject();
            v.addProperty("ctime", Json.str(d, "ctime"));
            v.add("user", userView(s, Json.num(d, "uid", 0)));
            v.add("information", liked);
            likes.add(v);
        }
        likes.sort((a, b) -> Long.compare(Long.parseLong("0" + Json.str(b, "ctime")), Long.parseLong("0" + Json.str(a, "ctime"))));
        JsonArray out = new JsonArray();
        for (JsonObject v : likes) out.add(v);
        return Json.ok(page(out, r));
    }
}
