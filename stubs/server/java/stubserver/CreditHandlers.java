// Part of the stand-in for the app's server (stubs/server): score, transfers, gifts, bound accounts
// and the shop's web pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Collections: users' "score"; "score_transfers" {id,from_uid,to_uid,score,desc,ctime}; "gifts"
 * {id,name,image,score,count,info}; "user_gifts" {id,gift_id,from_uid,to_uid,ctime};
 * "bound_accounts" {uid,alipay,wechat}. The shop's pages are served under /shop/ (the address the
 * app names www.shop.example); their pay buttons hand an order to the app's android_pay bridge.
 */
final class CreditHandlers {
    private CreditHandlers() {}

    static final int GIFTS_PER_PAGE = 20;

    static void register(StubServer s) {
        s.register("Credit", "transfer", CreditHandlers::transfer);
        s.register("Credit", "my_score", CreditHandlers::myScore);
        s.register("Credit", "receivers", CreditHandlers::receivers);
        s.register("Credit", "accounts", CreditHandlers::accounts);
        s.register("Credit", "bind_account", CreditHandlers::bindAccount);
        s.register("Credit", "unbind_account", CreditHandlers::unbindAccount);
        s.register("Gift", "list", CreditHandlers::gifts);
        s.register("Gift", "detail", CreditHandlers::giftDetail);
        s.register("Gift", "user_gifts", CreditHandlers::userGifts);
        s.registerPage("shop", CreditHandlers::shopPage);
    }

    /** The transfer's answer, as the app reads it: {status, mesage} (the key is spelt so). */
    private static JsonObject answer(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("mesage", message);
        return o;
    }

    /** to_uid, score, desc: moves the score from the user to to_uid; refused above the user's score. */
    static Object transfer(Request r) {
        JsonObject from = r.user();
        if (from == null) return answer(0, "请先登录");
        int score = r.intParam("score", 0);
        JsonObject to = r.store().user(r.intParam("to_uid", 0));
        int fromUid = Json.num(from, "uid", 0);
        if (to == null || Json.num(to, "is_tourist", 0) == 1) return answer(0, "接收人不存在");
        if (Json.num(to, "uid", 0) == fromUid) return answer(0, "不能转赠给自己");
        if (score <= 0) return answer(0, "转赠积分须大于0");
        int have = Json.num(from, "score", 0);
        if (score > have) return answer(0, "积分不足，当前积分" + have);
        from.addProperty("score", have - score);
        to.addProperty("score", Json.num(to, "score", 0) + score);
        JsonObject t = new JsonObject();
        t.addProperty("id", r.store().nextId("score_transfers", "id"));
        t.addProperty("from_uid", fromUid);
        t.addProperty("to_uid", Json.num(to, "uid", 0));
        t.addProperty("score", score);
        t.addProperty("desc", r.param("desc", ""));
        t.addProperty("ctime", System.currentTimeMillis() / 1000);
        r.store().list("score_transfers").add(t);
        return answer(1, "转赠成功");
    }

    /** -> {score} of the user. */
    static Object myScore(Request r) {
        JsonObject d = new JsonObject();
        d.addProperty("score", Json.num(r.requireUser(), "score", 0));
        return Json.ok(d);
    }

    /** -> the other users who may receive score (not the user, not tourists). */
    static Object receivers(Request r) {
        int uid = r.uid();
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store().list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (Json.num(u, "uid", 0) != uid && Json.num(u, "is_tourist", 0) != 1) {
                JsonObject v = UserHandlers.view(u);
                v.remove("score");
                out.add(v);
            }
        }
        return Json.ok(out);
    }

    private static JsonObject accountsOf(Store s, int uid) {
        JsonObject a = s.find("bound_accounts", "uid", String.valueOf(uid));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("uid", uid);
            a.addProperty("alipay", "");
            a.addProperty("wechat", "");
            s.list("bound_accounts").add(a);
        }
        return a;
    }

    private static JsonObject accountsView(JsonObject a) {
        JsonObject v = new JsonObject();
        v.addProperty("alipay", Json.str(a, "alipay"));
        v.addProperty("wechat", Json.str(a, "wechat"));
        return v;
    }

    private static String typeKey(Request r) {
        int type = r.intParam("type", 0);
        if (type != 1 && type != 2) throw Json.refuse("账号类型错误");
        return type == 1 ? "alipay" : "wechat";
    }

    /** -> {alipay, wechat}: the user's bound account names ("" for none). */
    static Object accounts(Request r) {
        return Json.ok(accountsView(accountsOf(r.store(), r.uid())));
    }

    /** type (1 Alipay, 2 WeChat), account -> the bound state after binding. */
    static Object bindAccount(Request r) {
        JsonObject a = accountsOf(r.store(), r.uid());
        String key = typeKey(r);
        String account = r.param("account", "").trim();
        if (account.isEmpty()) return Json.fail("账户不能为空~");
        if (!Json.str(a, key).isEmpty()) return Json.fail("该类型账号已绑定");
        a.addProperty(key, account);
        return Json.ok(accountsView(a));
    }

    /** type -> the bound state after unbinding. */
    static Object unbindAccount(Request r) {
        JsonObject a = accountsOf(r.store(), r.uid());
        String key = typeKey(r);
        if (Json.str(a, key).isEmpty()) return Json.fail("该类型账号未绑定");
        a.addProperty(key, "");
        return Json.ok(accountsView(a));
    }

    private static JsonObject giftView(JsonObject g) {
        JsonObject v = new JsonObject();
        v.addProperty("id", Json.num(g, "id", 0));
        v.addProperty("name", Json.str(g, "name"));
        v.addProperty("image", Json.str(g, "image"));
        v.addProperty("score", Json.num(g, "score", 0));
        v.addProperty("count", Json.num(g, "count", 0));
        v.addProperty("info", Json.str(g, "info"));
        return v;
    }

    /** -> the shop's gifts. */
    static Object gifts(Request r) {
        r.requireUser();
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store().list("gifts")) out.add(giftView(e.getAsJsonObject()));
        return Json.ok(out);
    }

    /** id -> one gift. */
    static Object giftDetail(Request r) {
        r.requireUser();
        JsonObject g = r.store().find("gifts", "id", String.valueOf(r.intParam("id", 0)));
        return g == null ? Json.fail("礼物不存在") : Json.ok(giftView(g));
    }

    /** uid, type (received | send), page -> a page of the user's gifts with who sent or got them. */
    static Object userGifts(Request r) {
        r.requireUser();
        Store s = r.store();
        int uid = r.intParam("uid", 0);
        boolean sent = "send".equals(r.param("type", "received"));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray mine = new JsonArray();
        JsonArray all = s.list("user_gifts");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject ug = all.get(i).getAsJsonObject();
            if (Json.num(ug, sent ? "from_uid" : "to_uid", 0) == uid) mine.add(ug);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * GIFTS_PER_PAGE; i < Math.min(mine.size(), page * GIFTS_PER_PAGE); i++) {
            JsonObject ug = mine.get(i).getAsJsonObject();
            JsonObject g = s.find("gifts", "id", String.valueOf(Json.num(ug, "gift_id", 0)));
            JsonObject v = g == null ? new JsonObject() : giftView(g);
            v.addProperty("id", Json.num(ug, "id", 0));
            v.addProperty("ctime", Json.num(ug, "ctime", 0));
            JsonObject from = s.user(Json.num(ug, "from_uid", 0)), to = s.user(Json.num(ug, "to_uid", 0));
            v.addProperty("from_uname", from == null ? "" : Json.str(from, "uname"));
            v.addProperty("to_uname", to == null ? "" : Json.str(to, "uname"));
            out.add(v);
        }
        return Json.ok(out);
    }

    // ---- the shop's pages ----

    /**
     * /Index/index/oauth_token/T/oauth_token_secret/S/uid/U (every gift) or
     * /Item/detail/id/I/oauth_token/.. (one gift): null (not found) unless the tokens are uid's.
     */
    static String shopPage(Store s, String rest) {
        String[] parts = rest.replaceAll("^/+", "").split("/");
        if (parts.length < 2) return null;
        Map<String, String> args = new HashMap<>();
        for (int i = 2; i + 1 < parts.length; i += 2) args.put(parts[i], parts[i + 1]);
        int uid = s.uidOf(args.get("oauth_token"), args.get("oauth_token_secret"));
        if (uid == 0 || !String.valueOf(uid).equals(args.get("uid"))) return page("积分商城", "<p>请先登录</p>");
        StringBuilder body = new StringBuilder();
        if ("Item".equals(parts[0]) && "detail".equals(parts[1])) {
            JsonObject g = s.find("gifts", "id", args.get("id"));
            if (g == null) return null;
            item(body, g, uid);
        } else if ("Index".equals(parts[0]) && "index".equals(parts[1])) {
            for (JsonElement e : s.list("gifts")) item(body, e.getAsJsonObject(), uid);
        } else {
            return null;
        }
        body.append("<p id=\"pay_state\"></p>");
        return page("积分商城", body.toString());
    }

    private static void item(StringBuilder b, JsonObject g, int uid) {
        int id = Json.num(g, "id", 0);
        // The order string carries only the trade number, subject and fee, with no sign field;
        // Alipay's app payment checks a signed order string, so an order built here is not one
        // Alipay would accept.
        String order = "out_trade_no=\"shop_" + uid + "_" + id + "\"&subject=\"" + Json.str(g, "name")
                + "\"&total_fee=\"" + Json.num(g, "score", 0) / 100.0 + "\"";
        JsonObject alipay = new JsonObject();
        alipay.addProperty("pay_type", "alipaywap");
        alipay.addProperty("orderInfo", order);
        // The prepayid, noncestr and sign are made up here: WeChat Pay issues a prepayid from its
        // own order request and checks sign as a digest of the other fields under the merchant's
        // key, so this random sign never passes that check.
        JsonObject wechat = new JsonObject();
        wechat.addProperty("pay_type", "wechatpay");
        wechat.addProperty("appid", "wx_shop_stub");
        wechat.addProperty("partnerid", "1000000");
        wechat.addProperty("prepayid", "prepay_" + uid + "_" + id);
        wechat.addProperty("package", "Sign=WXPay");
        wechat.addProperty("noncestr", Store.randomHex(8));
        wechat.addProperty("timestamp", System.currentTimeMillis() / 1000);
        wechat.addProperty("sign", Store.randomHex(16));
        b.append("<div class=\"item\" id=\"item_").append(id).append("\"><h3>").append(Json.str(g, "name"))
                .append("</h3><p>").append(Json.num(g, "score", 0)).append(" 积分</p>")
                .append("<button id=\"alipay_").append(id).append("\" onclick='control.android_pay(")
                .append(jsString(alipay.toString())).append(")'>支付宝支付</button>")
                .append("<button id=\"wechat_").append(id).append("\" onclick='control.android_pay(")
                .append(jsString(wechat.toString())).append(")'>微信支付</button></div>");
    }

    /** The text as a JavaScript string literal in double quotes (inside a single-quoted attribute). */
    static String jsString(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "&#39;") + "\"";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<script>function onPayResult(paid){document.getElementById('pay_state').innerText="
                + "paid?'支付成功':'未支付';}</script></head><body>" + body + "</body></html>";
    }
}
