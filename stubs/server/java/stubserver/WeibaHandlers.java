// Part of the stand-in for the app's server (stubs/server): posts, their likes and comments.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Keeps "weiba_posts" {id, uid, title, content, ctime}, "weiba_post_diggs" {uid, post_id, ctime}
 * and "weiba_post_comments" {id, post_id, uid, content, ctime, to_comment_id, to_uid}.
 */
final class WeibaHandlers {
    private WeibaHandlers() {}

    static void register(StubServer s) {
        s.register("Weiba", "my_posts", WeibaHandlers::myPosts);
        s.register("Weiba", "post_detail", WeibaHandlers::postDetail);
        s.register("Weiba", "post_diggs", WeibaHandlers::postDiggs);
        s.register("Weiba", "comment_post", WeibaHandlers::commentPost);
    }

    static int count(Store s, String coll, int postId) {
        int n = 0;
        for (JsonElement e : s.list(coll)) if (Json.num(e.getAsJsonObject(), "post_id", 0) == postId) n++;
        return n;
    }

    /** A post as the app reads it: post_id, uid, uname, title, content, ctime and its counts. */
    static JsonObject postView(Store s, JsonObject p) {
        int id = Json.num(p, "id", 0), uid = Json.num(p, "uid", 0);
        JsonObject v = new JsonObject();
        v.addProperty("post_id", id);
        v.addProperty("uid", uid);
        v.addProperty("uname", Json.str(s.user(uid), "uname"));
        v.addProperty("title", Json.str(p, "title"));
        v.addProperty("content", Json.str(p, "content"));
        v.addProperty("ctime", Json.str(p, "ctime"));
        v.addProperty("digg_count", count(s, "weiba_post_diggs", id));
        v.addProperty("comment_count", count(s, "weiba_post_comments", id));
        return v;
    }

    static JsonObject post(Request r) {
        JsonObject p = r.store().find("weiba_posts", "id", String.valueOf(r.intParam("post_id", 0)));
        if (p == null) throw Json.refuse("帖子不存在或已删除");
        return p;
    }

    /** -> the current user's posts, newest first. */
    static Object myPosts(Request r) {
        int uid = r.uid();
        Store s = r.store();
        JsonArray all = s.list("weiba_posts"), out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject p = all.get(i).getAsJsonObject();
            if (Json.num(p, "uid", 0) == uid) out.add(postView(s, p));
        }
        return Json.ok(out);
    }

    /** post_id -> the post with comments[] (oldest first; each without its author's user_info). */
    static Object postDetail(Request r) {
        int viewer = r.uid();
        Store s = r.store();
        JsonObject p = post(r), v = postView(s, p);
        JsonArray comments = new JsonArray();
        for (JsonElement e : s.list("weiba_post_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (Json.num(c, "post_id", 0) != Json.num(p, "id", 0)) continue;
            JsonObject cv = CommentHandlers.commentView(s, c, viewer);
            cv.remove("user_info");
            cv.remove("is_digg");
            comments.add(cv);
        }
        v.add("comments", comments);
        return Json.ok(v);
    }

    /** post_id -> the users who liked it, latest first, with the viewer's remarks. */
    static Object postDiggs(Request r) {
        r.uid();
        Store s = r.store();
        int id = Json.num(post(r), "id", 0);
        JsonArray all = s.list("weiba_post_diggs"), out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject d = all.get(i).getAsJsonObject();
            if (Json.num(d, "post_id", 0) != id) continue;
            int uid = Json.num(d, "uid", 0);
            JsonObject v = CommentHandlers.userView(s, uid);
            MeHandlers.decorate(r, s.user(uid), v);
            out.add(v);
        }
        return Json.ok(out);
    }

    /** post_id, content, to_comment_id (a reply: to its author) -> a new comment {cid}. */
    static Object commentPost(Request r) {
        int uid = r.uid();
        Store s = r.store();
        int id = Json.num(post(r), "id", 0);
        String content = r.param("content", "").trim();
        if (content.isEmpty()) throw Json.refuse("评论内容不能为空");
        int toComment = r.intParam("to_comment_id", 0);
        JsonObject replied = toComment == 0 ? null : s.find("weiba_post_comments", "id", String.valueOf(toComment));
        JsonObject c = new JsonObject();
        int cid = s.nextId("weiba_post_comments", "id");
        c.addProperty("id", cid);
        c.addProperty("post_id", id);
        c.addProperty("uid", uid);
        c.addProperty("content", content);
        c.addProperty("ctime", CommentHandlers.now());
        c.addProperty("to_comment_id", replied == null ? 0 : toComment);
        c.addProperty("to_uid", replied == null ? 0 : Json.num(replied, "uid", 0));
        s.list("weiba_post_comments").add(c);
        JsonObject data = new JsonObject();
        data.addProperty("cid", String.valueOf(cid));
        JsonObject o = Json.ok(data);
        o.addProperty("msg", "评论成功");
        return o;
    }
}
