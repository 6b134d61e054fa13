// Part of the stand-in for the app's server (stubs/server): registration (SMS code, check, register) and third-party binding.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class RegisterHandlers {
    private RegisterHandlers() {}

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PHONE = "1[3-9]\\d{9}";

    static void register(StubServer s) {
        s.register("Oauth", "send_register_code", RegisterHandlers::sendCode);
        s.register("Oauth", "check_register", RegisterHandlers::checkRegister);
        s.register("Oauth", "register", RegisterHandlers::register);
        s.register("User", "bind_third_party", RegisterHandlers::bindThirdParty);
    }

    /**
     * phone -> a new 6-digit code. The SMS sender is a stand-in: the code is only kept in the
     * store's "sms_codes" collection as {phone, code}, where a test reads it.
     */
    static Object sendCode(Request r) {
        String phone = r.param("phone", "").trim();
        if (!phone.matches(PHONE)) return Json.fail("手机号码格式不正确");
        if (r.store().find("users", "phone", phone) != null) return Json.fail("该手机号已注册");
        JsonObject sent = r.store().find("sms_codes", "phone", phone);
        if (sent == null) {
            sent = new JsonObject();
            sent.addProperty("phone", phone);
            r.store().list("sms_codes").add(sent);
        }
        sent.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        return Json.ok(null);
    }

    /** uname, phone, code, password -> {group: {user_group_id}, industry_tag: [tags the group brings]}. */
    static Object checkRegister(Request r) {
        check(r);
        Store store = r.store();
        JsonObject staff = store.find("staff", "phone", r.param("phone").trim());
        JsonObject group = groupOf(staff != null);
        JsonArray industry = new JsonArray();
        if (staff != null) {
            for (JsonElement id : staff.getAsJsonArray("industry_tag")) {
                industry.add(TagHandlers.find(store, "industry_tag", id.getAsString()));
            }
        }
        JsonObject d = new JsonObject();
        d.add("group", group);
        d.add("industry_tag", industry);
        return Json.ok(d);
    }

    /** The group that a registration joins: 2 (内部员工) for a staff phone, else 3 (注册会员). */
    private static JsonObject groupOf(boolean staff) {
        JsonObject group = new JsonObject();
        group.addProperty("user_group_id", staff ? 2 : 3);
        group.addProperty("user_group_name", staff ? "内部员工" : "注册会员");
        return group;
    }

    /** The checks of a registration's fields; refuses at the first that fails. */
    private static void check(Request r) {
        String uname = r.param("uname", "").trim(), phone = r.param("phone", "").trim();
        if (uname.isEmpty() || phone.isEmpty() || r.param("code", "").isEmpty() || r.param("password", "").isEmpty()) {
            throw Json.refuse("注册信息不完整");
        }
        if (!phone.matches(PHONE)) throw Json.refuse("手机号码格式不正确");
        if (r.store().find("users", "uname", uname) != null) throw Json.refuse("用户名已存在");
        if (r.store().find("users", "phone", phone) != null) throw Json.refuse("该手机号已注册");
        JsonObject sent = r.store().find("sms_codes", "phone", phone);
        if (sent == null || !r.param("code").trim().equals(Json.str(sent, "code"))) throw Json.refuse("验证码错误");
    }

    /** The checked fields + job_tag, industry_tag, interest_tag (comma-joined ids) -> a new user, logged in. */
    static Object register(Request r) {
        check(r);
        Store store = r.store();
        JsonObject tags = new JsonObject();
        for (String type : TagHandlers.TYPES.keySet()) tags.add(type, TagHandlers.pick(store, type, r.param(type, "")));
        int uid = store.nextId("users", "uid");
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("uname", r.param("uname").trim());
        u.addProperty("password", r.param("password"));
        u.addProperty("phone", r.param("phone").trim());
        u.addProperty("avatar", "");
        u.addProperty("intro", "");
        u.addProperty("sex", 0);
        u.addProperty("is_tourist", 0);
        u.addProperty("score", 0);
        boolean staff = store.find("staff", "phone", r.param("phone").trim()) != null;
        u.addProperty("is_worker", staff ? 1 : 0);
        u.add("tags", tags);
        JsonArray groups = new JsonArray();
        groups.add(groupOf(staff));
        u.add("user_group", groups);
        u.addProperty("user_sig", Store.randomHex(24));
        store.list("users").add(u);
        store.list("sms_codes").remove(store.find("sms_codes", "phone", r.param("phone").trim()));
        String[] token = store.newToken(uid);
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid);
        d.addProperty("oauth_token", token[0]);
        d.addProperty("oauth_token_secret", token[1]);
        d.addProperty("user_sig", Json.str(u, "user_sig"));
        return Json.ok(d);
    }

    /** type, type_uid, access_token, uid (the current user) -> kept in "third_party" as the user's binding. */
    static Object bindThirdParty(Request r) {
        JsonObject u = r.requireUser();
        String type = r.param("type", ""), typeUid = r.param("type_uid", "");
        if (type.isEmpty() || typeUid.isEmpty() || r.param("access_token", "").isEmpty()) return Json.fail("第三方账号信息不完整");
        if (r.intParam("uid", 0) != Json.num(u, "uid", 0)) return Json.fail("用户不符");
        for (JsonElement e : r.store().list("third_party")) {
            JsonObject b = e.getAsJsonObject();
            if (type.equals(Json.str(b, "type")) && typeUid.equals(Json.str(b, "type_uid"))) return Json.fail("该第三方账号已绑定");
        }
        JsonObject b = new JsonObject();
        b.addProperty("uid", Json.num(u, "uid", 0));
        b.addProperty("type", type);
        b.addProperty("type_uid", typeUid);
        b.addProperty("access_token", r.param("access_token"));
        r.store().list("third_party").add(b);
        return Json.ok(null);
    }
}
