// Part of the stand-in for the app's server (stubs/server): finding people (recommended, by city,
// keyword, tag and phone) and following them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

final class PeopleHandlers {
    private PeopleHandlers() {}

    static void register(StubServer s) {
        s.register("User", "find_people", PeopleHandlers::findPeople);
        s.register("User", "user_list", PeopleHandlers::cityUsers);
        s.register("User", "search_user", PeopleHandlers::searchUser);
        s.register("User", "tag_users", PeopleHandlers::tagUsers);
        s.register("User", "contact_users", PeopleHandlers::contactUsers);
        s.register("User", "follow", r -> follow(r, true));
        s.register("User", "unfollow", r -> follow(r, false));
    }

    /** Whether uid follows toUid. */
    static boolean follows(Store s, int uid, int toUid) {
        for (JsonElement e : s.list("follows")) {
            JsonObject o = e.getAsJsonObject();
            if (Json.num(o, "uid", 0) == uid && Json.num(o, "to_uid", 0) == toUid) return true;
        }
        return false;
    }

    /** A user as a row of a people list, seen by the current user. */
    static JsonObject row(Request r, JsonObject u) {
        JsonObject me = r.requireUser();
        int uid = Json.num(u, "uid", 0);
        JsonObject v = new JsonObject();
        v.addProperty("uid", uid);
        v.addProperty("uname", Json.str(u, "uname"));
        v.addProperty("avatar", Json.str(u, "avatar"));
        v.addProperty("intro", Json.str(u, "intro"));
        v.addProperty("space_privacy", Json.num(u, "space_privacy", 0));
        v.addProperty("following", follows(r.store(), Json.num(me, "uid", 0), uid) ? "1" : "0");
        v.addProperty("follower", follows(r.store(), uid, Json.num(me, "uid", 0)) ? "1" : "0");
        String remark = "";
        for (JsonElement e : r.store().list("remarks")) {
            JsonObject o = e.getAsJsonObject();
            if (Json.num(o, "uid", 0) == Json.num(me, "uid", 0) && Json.num(o, "to_uid", 0) == uid) remark = Json.str(o, "remark");
        }
        v.addProperty("remark", remark);
        return v;
    }

    private static boolean isPerson(JsonObject u) {
        return Json.num(u, "is_tourist", 0) == 0;
    }

    /** page + count: other users, those not yet followed first. */
    static Object findPeople(Request r) {
        int me = r.uid();
        int page = Math.max(1, r.intParam("page", 1));
        int count = Math.max(1, r.intParam("count", 8));
        JsonArray first = new JsonArray(), later = new JsonArray();
        for (JsonElement e : r.store().list("users")) {
            JsonObject u = e.getAsJsonObject();
            int uid = Json.num(u, "uid", 0);
            if (uid == me || !isPerson(u)) continue;
            (follows(r.store(), me, uid) ? later : first).add(row(r, u));
        }
        first.addAll(later);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < first.size() && i < page * count; i++) out.add(first.get(i));
        return Json.ok(out);
    }

    /** city_id + max_id (0: the first page): the users living in the city, by uid. */
    static Object cityUsers(Request r) {
        r.requireUser();
        int city = r.intParam("city_id", 0);
        int maxId = r.intParam("max_id", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store().list("user_cities")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject u = r.store().user(Json.num(o, "uid", 0));
            if (Json.num(o, "city_id", 0) == city && u != null && Json.num(u, "uid", 0) > maxId) out.add(row(r, u));
        }
        return Json.ok(out);
    }

    /** key + count: users whose name holds the key (case ignored); an empty key finds no one. */
    static Object searchUser(Request r) {
        r.requireUser();
        String key = r.param("key", "").trim().toLowerCase();
        int count = r.intParam("count", 20);
        JsonArray out = new JsonArray();
        if (key.isEmpty()) return Json.ok(out);
        for (JsonElement e : r.store().list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (out.size() < count && isPerson(u) && Json.str(u, "uname").toLowerCase().contains(key)) out.add(row(r, u));
        }
        return Json.ok(out);
    }

    /** tag_id + max_id: up to 10 users having the tag, after uid max_id. */
    static Object tagUsers(Request r) {
        r.requireUser();
        int tag = r.intParam("tag_id", 0);
        int maxId = r.intParam("max_id", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store().list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (out.size() < 10 && Json.num(u, "uid", 0) > maxId && hasTag(u, tag)) out.add(row(r, u));
        }
        return Json.ok(out);
    }

    private static boolean hasTag(JsonObject u, int tag) {
        if (!u.has("tags") || !u.get("tags").isJsonObject()) return false;
        for (String group : u.getAsJsonObject("tags").keySet()) {
            JsonElement list = u.getAsJsonObject("tags").get(group);
            if (!list.isJsonArray()) continue;
            for (JsonElement t : list.getAsJsonArray()) {
                if (Json.num(t.getAsJsonObject(), "id", 0) == tag) return true;
            }
        }
        return false;
    }

    /** phones (comma list): the users registered with one of the numbers, with their phone. */
    static Object contactUsers(Request r) {
        r.requireUser();
        Set<String> phones = new HashSet<>();
        for (String p : r.param("phones", "").split(",")) {
            if (!p.trim().isEmpty()) phones.add(p.trim());
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store().list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (isPerson(u) && phones.contains(Json.str(u, "phone"))) {
                JsonObject v = row(r, u);
                v.addProperty("phone", Json.str(u, "phone"));
                out.add(v);
            }
        }
        return Json.ok(out);
    }

    /** uid: the current user follows (or stops following) the user. */
    static Object follow(Request r, boolean on) {
        int me = r.uid();
        int uid = r.intParam("uid", 0);
        if (r.store().user(uid) == null) return Json.fail("用户不存在");
        if (uid == me) return Json.fail("不能关注自己");
        JsonArray follows = r.store().list("follows");
        boolean had = follows(r.store(), me, uid);
        if (on && had) return Json.fail("已经关注过了");
        if (!on && !had) return Json.fail("还没有关注");
        if (on) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", me);
            o.addProperty("to_uid", uid);
            follows.add(o);
        } else {
            for (int i = follows.size() - 1; i >= 0; i--) {
                JsonObject o = follows.get(i).getAsJsonObject();
                if (Json.num(o, "uid", 0) == me && Json.num(o, "to_uid", 0) == uid) follows.remove(i);
            }
        }
        JsonObject reply = Json.ok(null);
        reply.addProperty("msg", on ? "关注成功" : "已取消关注");
        return reply;
    }
}
