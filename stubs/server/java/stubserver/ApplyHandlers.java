// Part of the stand-in for the app's server (stubs/server): funding applications, their form options and records.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Apply/config: the form's option lists (seed "apply_options", each naming its list). Apply/submit: a new application by the current user,
 * addressed to the user's manager (seed "apply_managers": uid -> manager_uid).
 * Apply/records: the applications the current user made or that are addressed to the user,
 * newest first, paged by page (1-based; 0 counts as 1) and count.
 */
final class ApplyHandlers {
    private ApplyHandlers() {}

    static void register(StubServer s) {
        s.register("Apply", "config", ApplyHandlers::config);
        s.register("Apply", "submit", ApplyHandlers::submit);
        s.register("Apply", "records", ApplyHandlers::records);
    }

    static Object config(Request r) {
        r.requireUser();
        return Json.ok(options(r.store()));
    }

    static Object submit(Request r) {
        JsonObject user = r.requireUser();
        if (Json.num(user, "is_tourist", 0) == 1) return Json.fail("游客不能申请，请先注册登录");
        JsonObject options = options(r.store());
        JsonObject used = option(options, "apply_used", r.param("credit_debt_used_id"));
        JsonObject money = option(options, "apply_money", r.param("credit_debt_amount_id"));
        JsonObject cate = option(options, "apply_cate", r.param("credit_debt_cate_id"));
        if (used == null) return Json.fail("请选择有效的资金用途");
        if (money == null) return Json.fail("请选择有效的资金金额");
        if (cate == null) return Json.fail("请选择有效的需求类别");
        int uid = Json.num(user, "uid", 0);
        JsonObject a = new JsonObject();
        a.addProperty("id", r.store().nextId("applications", "id"));
        a.addProperty("uid", uid);
        a.addProperty("to_uid", managerOf(r.store(), uid));
        a.addProperty("ctime", System.currentTimeMillis() / 1000);
        a.addProperty("apply_used_id", Json.num(used, "id", 0));
        a.addProperty("apply_money_id", Json.num(money, "id", 0));
        a.addProperty("apply_cate_id", Json.num(cate, "id", 0));
        r.store().list("applications").add(a);
        return Json.ok(a.get("id"));
    }

    static Object records(Request r) {
        int uid = r.uid();
        int count = Math.max(1, r.intParam("count", 20));
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : r.store().list("applications")) {
            JsonObject a = e.getAsJsonObject();
            if (Json.num(a, "uid", 0) == uid || Json.num(a, "to_uid", 0) == uid) mine.add(a);
        }
        mine.sort((x, y) -> {
            int byTime = Long.compare(Long.parseLong(Json.str(y, "ctime")), Long.parseLong(Json.str(x, "ctime")));
            return byTime != 0 ? byTime : Integer.compare(Json.num(y, "id", 0), Json.num(x, "id", 0));
        });
        JsonObject options = options(r.store());
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(mine.size(), page * count); i++) {
            JsonObject a = mine.get(i);
            JsonObject v = new JsonObject();
            v.addProperty("id", Json.num(a, "id", 0));
            v.addProperty("ctime", Long.parseLong(Json.str(a, "ctime")));
            v.add("apply_used", orNull(option(options, "apply_used", Json.str(a, "apply_used_id"))));
            v.add("apply_money", orNull(option(options, "apply_money", Json.str(a, "apply_money_id"))));
            v.add("apply_cate", orNull(option(options, "apply_cate", Json.str(a, "apply_cate_id"))));
            v.add("user_info", userInfo(r.store().user(Json.num(a, "uid", 0))));
            out.add(v);
        }
        return Json.ok(out);
    }

    /** The option lists by name ("apply_used", "apply_money", "apply_cate"), each of {id, title}, in seed order. */
    private static JsonObject options(Store store) {
        JsonObject lists = new JsonObject();
        for (String name : new String[]{"apply_used", "apply_money", "apply_cate"}) lists.add(name, new JsonArray());
        for (JsonElement e : store.list("apply_options")) {
            JsonObject o = e.getAsJsonObject();
            JsonArray list = lists.getAsJsonArray(Json.str(o, "list"));
            if (list == null) continue;
            JsonObject v = new JsonObject();
            v.addProperty("id", Json.num(o, "id", 0));
            v.addProperty("title", Json.str(o, "title"));
            list.add(v);
        }
        return lists;
    }

    /** The manager the user's applications go to (0: none). */
    private static int managerOf(Store store, int uid) {
        return Json.num(store.find("apply_managers", "uid", String.valueOf(uid)), "manager_uid", 0);
    }

    /** The option of that list whose id is the given text; null when there is none. */
    private static JsonObject option(JsonObject options, String list, String id) {
        if (id == null || !options.has(list)) return null;
        for (JsonElement e : options.getAsJsonArray(list)) {
            if (id.trim().equals(Json.str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonElement orNull(JsonObject o) {
        return o == null ? JsonNull.INSTANCE : o;
    }

    /** The applicant as the records show one: uid, uname, remark, leaguer and avatar. */
    private static JsonObject userInfo(JsonObject u) {
        JsonObject v = new JsonObject();
        v.addProperty("uid", Json.num(u, "uid", 0));
        v.addProperty("uname", Json.str(u, "uname"));
        v.addProperty("remark", Json.str(u, "remark"));
        v.add("leaguer", u != null && u.has("leaguer") ? u.get("leaguer") : JsonNull.INSTANCE);
        JsonObject avatar = new JsonObject();
        avatar.addProperty("avatar_middle", Json.str(u, "avatar"));
        v.add("avatar", avatar);
        return v;
    }
}
