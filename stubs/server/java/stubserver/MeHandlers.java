// Part of the stand-in for the app's server (stubs/server): the Me tab's profile, remarks,
// follows, score and system messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MeHandlers {
    private MeHandlers() {}

    static void register(StubServer s) {
        s.register("User", "set_remark", MeHandlers::setRemark);
        s.register("User", "save_user_info", MeHandlers::saveUserInfo);
        s.register("User", "upload_face", MeHandlers::uploadFace);
        s.register("User", "follow_list", MeHandlers::followList);
        s.register("User", "credit", MeHandlers::credit);
        s.register("Notice", "system_list", MeHandlers::systemList);
    }

    /** Adds what depends on the viewer to a user's view: the viewer's remark and the counts (follows, posts). */
    static void decorate(Request r, JsonObject user, JsonObject view) {
        JsonObject me = r.user();
        int uid = Json.num(user, "uid", 0);
        view.addProperty("remark", me == null ? "" : remark(r.store(), Json.num(me, "uid", 0), uid));
        int followers = 0, followed = 0;
        for (JsonElement e : r.store().list("follows")) {
            JsonObject o = e.getAsJsonObject();
            if (Json.num(o, "to_uid", 0) == uid) followers++;
            if (Json.num(o, "uid", 0) == uid) followed++;
        }
        view.addProperty("followers_count", followers);
        view.addProperty("followed_count", followed);
        int posts = 0;
        for (JsonElement e : r.store().list("weiba_posts")) if (Json.num(e.getAsJsonObject(), "uid", 0) == uid) posts++;
        view.addProperty("weibo_count", posts);
    }

    /** The private name that viewer gave uid ("" when none). */
    static String remark(Store store, int viewer, int uid) {
        for (JsonElement e : store.list("remarks")) {
            JsonObject o = e.getAsJsonObject();
            if (Json.num(o, "uid", 0) == viewer && Json.num(o, "to_uid", 0) == uid) return Json.str(o, "remark");
        }
        return "";
    }

    /** uid + remark (empty clears it): the current user's private name for uid. */
    static Object setRemark(Request r) {
        int me = r.uid();
        int uid = r.intParam("uid", 0);
        if (r.store().user(uid) == null) return Json.fail("用户不存在");
        if (uid == me) return Json.fail("不能给自己设置备注");
        String remark = r.param("remark", "").trim();
        if (remark.length() > 30) return Json.fail("备注太长");
        JsonArray remarks = r.store().list("remarks");
        for (int i = remarks.size() - 1; i >= 0; i--) {
            JsonObject o = remarks.get(i).getAsJsonObject();
            if (Json.num(o, "uid", 0) == me && Json.num(o, "to_uid", 0) == uid) remarks.remove(i);
        }
        if (!remark.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", me);
            o.addProperty("to_uid", uid);
            o.addProperty("remark", remark);
            remarks.add(o);
        }
        JsonObject reply = Json.ok(null);
        reply.addProperty("msg", "设置成功");
        return reply;
    }

    /** field (122: the user name) + value: changes the current user's profile. */
    static Object saveUserInfo(Request r) {
        JsonObject me = r.requireUser();
        if (r.intParam("field", 0) != 122) return Json.fail("不支持的资料项");
        String name = r.param("value", "").trim();
        if (name.isEmpty()) return Json.fail("昵称不能为空");
        if (name.length() > 30) return Json.fail("昵称太长");
        JsonObject other = r.store().userByLogin(name);
        if (other != null && other != me) return Json.fail("该昵称已被使用");
        me.addProperty("uname", name);
        JsonObject reply = Json.ok(null);
        reply.addProperty("msg", "修改成功");
        return reply;
    }

    /** A multipart picture -> the current user's new face: {data:{big, middle, small}}. */
    static Object uploadFace(Request r) {
        JsonObject me = r.requireUser();
        if (r.uploads().isEmpty() || r.uploads().get(0).bytes.length == 0) return Json.fail("没有上传图片");
        Request.Upload f = r.uploads().get(0);
        String url = r.store().saveFile(f.filename, f.bytes);
        me.addProperty("avatar", url);
        JsonObject d = new JsonObject();
        d.addProperty("big", url);
        d.addProperty("middle", url);
        d.addProperty("small", url);
        return Json.ok(d);
    }

    /** uid + type: "follow" the users following uid, "following" those uid follows; 20 a page. */
    static Object followList(Request r) {
        r.requireUser();
        int uid = r.intParam("uid", 0);
        boolean followers = "follow".equals(r.param("type", ""));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement e : r.store().list("follows")) {
            JsonObject o = e.getAsJsonObject();
            int from = Json.num(o, "uid", 0), to = Json.num(o, "to_uid", 0);
            int other = followers ? (to == uid ? from : 0) : (from == uid ? to : 0);
            JsonObject u = other == 0 ? null : r.store().user(other);
            if (u == null) continue;
            if (index++ / 20 + 1 != page) continue;
            JsonObject v = UserHandlers.view(u);
            decorate(r, u, v);
            out.add(v);
        }
        return Json.ok(out);
    }

    /** The current user's score and level. */
    static Object credit(Request r) {
        JsonObject me = r.requireUser();
        JsonObject d = new JsonObject();
        d.addProperty("score", Json.num(me, "score", 0));
        d.add("level", me.has("level") ? me.get("level") : new JsonObject());
        return Json.ok(d);
    }

    /** The current user's system messages, newest first; 20 a page. */
    static Object systemList(Request r) {
        int me = r.uid();
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray out = new JsonArray();
        JsonArray all = r.store().list("system_messages");
        int index = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            int to = Json.num(o, "uid", 0);
            if (to != 0 && to != me) continue;
            if (index++ / 20 + 1 != page) continue;
            out.add(o.deepCopy());
        }
        return Json.ok(out);
    }
}
