// Part of the stand-in for the app's server (stubs/server): verification types, picture uploads,
// verification requests and their states.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Types come from seed "verify_types" ({verify_id, title, child[]}); uploaded pictures go to
 * "attachs" ({attach_id, uid, image_url}); each user's request is one entry of "verifies"
 * ({uid, verified, usergroup_id, ...}), verified being 0 checking, 1 passed, 2 refused
 * (no entry: -1, none).
 */
final class VerifyHandlers {
    private VerifyHandlers() {}

    static final int ORGANISATION = 6;

    static void register(StubServer s) {
        s.register("Verify", "types", VerifyHandlers::types);
        s.register("Verify", "upload", VerifyHandlers::upload);
        s.register("Verify", "request", VerifyHandlers::request);
        s.register("Verify", "details", VerifyHandlers::details);
        s.register("Verify", "cancel", VerifyHandlers::cancel);
    }

    static Object types(Request r) {
        return Json.ok(r.store().list("verify_types"));
    }

    /** Pictures in any form fields -> {"status":1,"attach_ids":"7|8"}. */
    static Object upload(Request r) {
        int uid = r.uid();
        if (r.uploads().isEmpty()) return Json.fail("请选择图片");
        StringBuilder ids = new StringBuilder();
        for (Request.Upload u : r.uploads()) {
            if (!u.contentType.startsWith("image/") && !u.filename.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                return Json.fail("只能上传图片");
            }
        }
        for (Request.Upload u : r.uploads()) {
            JsonObject a = new JsonObject();
            int id = r.store().nextId("attachs", "attach_id");
            a.addProperty("attach_id", String.valueOf(id));
            a.addProperty("uid", uid);
            a.addProperty("image_url", r.store().saveFile(u.filename, u.bytes));
            r.store().list("attachs").add(a);
            if (ids.length() > 0) ids.append('|');
            ids.append(id);
        }
        JsonObject o = Json.ok(null);
        o.addProperty("msg", "上传成功");
        o.addProperty("attach_ids", ids.toString());
        return o;
    }

    /**
     * usergroup_id, user_verified_category, company (organisation only), realname, idcard,
     * phone, reason, attach_id ("12|15|") -> a new request in state 0. A pending or passed
     * request can't be replaced.
     */
    static Object request(Request r) {
        int uid = r.uid();
        JsonObject old = r.store().find("verifies", "uid", String.valueOf(uid));
        int state = old == null ? -1 : Json.num(old, "verified", -1);
        if (state == 0) return Json.fail("您的认证正在审核中");
        if (state == 1) return Json.fail("您已通过认证");

        int group = r.intParam("usergroup_id", 0);
        JsonObject type = r.store().find("verify_types", "verify_id", String.valueOf(group));
        if (type == null) return Json.fail("请选择认证类型");
        JsonObject category = null;
        JsonArray children = type.has("child") ? type.getAsJsonArray("child") : new JsonArray();
        if (children.size() > 0) {
            String cid = r.param("user_verified_category", "");
            for (JsonElement c : children) {
                if (cid.equals(Json.str(c.getAsJsonObject(), "verify_id"))) category = c.getAsJsonObject();
            }
            if (category == null) return Json.fail("请选择认证分类");
        }
        String company = r.param("company", "").trim();
        String realname = r.param("realname", "").trim();
        String idcard = r.param("idcard", "").trim().toUpperCase();
        String phone = r.param("phone", "").trim();
        if (group == ORGANISATION && company.isEmpty()) return Json.fail("请输入机构名称");
        if (realname.isEmpty()) return Json.fail(group == ORGANISATION ? "请输入负责人姓名" : "请输入真实姓名");
        if (!idcard.matches("\\d{17}[\\dX]|\\d{15}")) return Json.fail("身份证号码格式不正确");
        if (!phone.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) return Json.fail("联系电话格式不正确");

        JsonArray attachs = new JsonArray();
        for (String id : r.param("attach_id", "").split("\\|")) {
            if (id.trim().isEmpty()) continue;
            JsonObject a = r.store().find("attachs", "attach_id", id.trim());
            if (a == null || Json.num(a, "uid", 0) != uid) return Json.fail("附件不存在");
            JsonObject view = new JsonObject();
            view.addProperty("attach_id", Json.str(a, "attach_id"));
            view.addProperty("image_url", Json.str(a, "image_url"));
            attachs.add(view);
        }

        JsonObject v = new JsonObject();
        v.addProperty("uid", uid);
        v.addProperty("verified", 0);
        v.addProperty("usergroup_id", group);
        v.addProperty("user_group_name", Json.str(type, "title"));
        if (category != null) {
            JsonObject c = new JsonObject();
            c.addProperty("verify_id", Json.str(category, "verify_id"));
            c.addProperty("title", Json.str(category, "title"));
            v.add("user_verified_category", c);
        }
        v.addProperty("company", group == ORGANISATION ? company : "");
        v.addProperty("realname", realname);
        v.addProperty("idcard", idcard);
        v.addProperty("phone", phone);
        v.addProperty("reason", r.param("reason", "").trim());
        v.add("attach_id", attachs);
        if (old != null) r.store().list("verifies").remove(old);
        r.store().list("verifies").add(v);
        JsonObject o = Json.ok(null);
        o.addProperty("msg", "提交成功，请等待审核");
        return o;
    }

    /** The current user's request. */
    static Object details(Request r) {
        JsonObject v = r.store().find("verifies", "uid", String.valueOf(r.uid()));
        if (v == null) return Json.fail("您还没有申请认证");
        return Json.ok(v);
    }

    /** Gives up a passed verification. */
    static Object cancel(Request r) {
        JsonObject v = r.store().find("verifies", "uid", String.valueOf(r.uid()));
        if (v == null || Json.num(v, "verified", -1) != 1) return Json.fail("只有已通过的认证可以取消");
        r.store().list("verifies").remove(v);
        JsonObject o = Json.ok(null);
        o.addProperty("msg", "已取消认证");
        return o;
    }

    /** A user's request as User/show carries it: {"verified":-1} when there is none. */
    static JsonObject stateOf(Store store, int uid) {
        JsonObject v = store.find("verifies", "uid", String.valueOf(uid));
        if (v != null) return v.deepCopy();
        JsonObject none = new JsonObject();
        none.addProperty("verified", -1);
        return none;
    }
}
