// Part of the stand-in for the app's server (stubs/server): login, logout and user profiles.
package stubserver;

import com.google.gson.JsonObject;

final class UserHandlers {
    private UserHandlers() {}

    static void register(StubServer s) {
        s.register("Oauth", "authorize", UserHandlers::authorize);
        s.register("Oauth", "logout", UserHandlers::logout);
        s.register("User", "show", UserHandlers::show);
        s.register("Im", "login", UserHandlers::imLogin);
    }

    /** login (user name or phone) + password -> uid, fresh oauth_token/oauth_token_secret, user_sig. */
    static Object authorize(Request r) {
        String login = r.param("login", ""), password = r.param("password", "");
        if (login.isEmpty() || password.isEmpty()) return Json.fail("用户名或密码不能为空");
        JsonObject u = r.store().userByLogin(login.trim());
        if (u == null || !password.equals(Json.str(u, "password"))) return Json.fail("用户名或密码错误");
        int uid = Json.num(u, "uid", 0);
        String[] token = r.store().newToken(uid);
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid);
        d.addProperty("oauth_token", token[0]);
        d.addProperty("oauth_token_secret", token[1]);
        if (!u.has("user_sig")) u.addProperty("user_sig", Store.randomHex(24));
        d.addProperty("user_sig", Json.str(u, "user_sig"));
        return Json.ok(d);
    }

    static Object logout(Request r) {
        r.store().dropToken(r.param("oauth_token"), r.param("oauth_token_secret"));
        return Json.ok(null);
    }

    /** uid (default: the current user) -> the user without the password, with the city ("user_cities") they live in. */
    static Object show(Request r) {
        int uid = r.intParam("uid", 0);
        JsonObject u = uid > 0 ? r.store().user(uid) : r.requireUser();
        if (u == null) return Json.fail("用户不存在");
        JsonObject v = view(u);
        MeHandlers.decorate(r, u, v);
        v.add("verified", VerifyHandlers.stateOf(r.store(), Json.num(u, "uid", 0)));
        JsonObject city = r.store().find("user_cities", "uid", String.valueOf(Json.num(u, "uid", 0)));
        if (city != null) {
            v.addProperty("city_id", Json.num(city, "city_id", 0));
            v.addProperty("location", Json.str(city, "city"));
        }
        if (u == r.user()) { // one's own user carries its login: the IM signature and the request's tokens
            if (u.has("user_sig")) v.addProperty("user_sig", Json.str(u, "user_sig"));
            v.addProperty("oauth_token", r.param("oauth_token"));
            v.addProperty("oauth_token_secret", r.param("oauth_token_secret"));
        }
        return Json.ok(v);
    }

    /** IM login: identifier (the uid) + the user_sig that the site's login gave out. */
    static Object imLogin(Request r) {
        JsonObject u = r.store().user(r.intParam("identifier", 0));
        String sig = r.param("user_sig", "");
        if (u == null || sig.isEmpty() || !sig.equals(Json.str(u, "user_sig"))) return Json.fail("IM签名无效");
        return Json.ok(null);
    }

    /** A copy of a user as others may see it: without the password. */
    static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        v.remove("user_sig");
        return v;
    }
}
