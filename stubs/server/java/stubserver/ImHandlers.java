// Part of the stand-in for the app's server (stubs/server): the IM service that the Tencent IM
// stand-in (stubs/java/com/tencent/imsdk) talks to: conversations, messages, groups, members,
// profiles and uploaded message files; plus the site's friend list and image upload.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IM data in the store:
 * <ul>
 * <li>im_groups: {group_id, name, face_url, type, owner, members: [{user, role}]}</li>
 * <li>im_messages: {id, type (C2C|Group), from, to (peer user or group id), time (seconds),
 * elems: [...], revoked, hidden_for: [user...]}</li>
 * <li>im_states: {user, type, peer, read, cleared, deleted}: the last read message id, the id up
 * to which history was cleared, and the last id when the conversation was deleted</li>
 * <li>im_pendencies: {group_id, from, to, time, msg, handled}</li>
 * <li>friends: [uid, uid] pairs</li>
 * </ul>
 * IM identifiers are the site's uids as text. Every Im request carries identifier_self + sig_self.
 */
final class ImHandlers {
    private ImHandlers() {}

    static void register(StubServer s) {
        s.register("Im", "conversations", ImHandlers::conversations);
        s.register("Im", "messages", ImHandlers::messages);
        s.register("Im", "send", ImHandlers::send);
        s.register("Im", "upload", ImHandlers::upload);
        s.register("Im", "read", ImHandlers::read);
        s.register("Im", "delete_conversation", ImHandlers::deleteConversation);
        s.register("Im", "clear_history", ImHandlers::clearHistory);
        s.register("Im", "delete_message", ImHandlers::deleteMessage);
        s.register("Im", "revoke", ImHandlers::revoke);
        s.register("Im", "poll", ImHandlers::poll);
        s.register("Im", "profiles", ImHandlers::profiles);
        s.register("Im", "groups", ImHandlers::groups);
        s.register("Im", "group_members", ImHandlers::groupMembers);
        s.register("Im", "group_quit", ImHandlers::groupQuit);
        s.register("Im", "group_delete", ImHandlers::groupDelete);
        s.register("Im", "group_kick", ImHandlers::groupKick);
        s.register("Im", "group_invite", ImHandlers::groupInvite);
        s.register("Im", "group_modify", ImHandlers::groupModify);
        s.register("Im", "group_pendency", ImHandlers::groupPendency);
        s.register("User", "user_friend", ImHandlers::userFriend);
        s.register("Attach", "upload", ImHandlers::attachUpload);
    }

    // ---- who is asking ----

    /** The IM user of identifier_self + sig_self; refuses otherwise. */
    private static String self(Request r) {
        String id = r.param("identifier_self", "");
        JsonObject u = r.store().user(parseInt(id));
        String sig = r.param("sig_self", "");
        if (u == null || sig.isEmpty() || !sig.equals(Json.str(u, "user_sig"))) throw Json.refuse("IM未登录");
        return id;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- groups ----

    private static JsonObject group(Store s, String groupId) {
        return s.find("im_groups", "group_id", groupId);
    }

    /** The member entry of user in the group, or null. */
    private static JsonObject member(JsonObject group, String user) {
        if (group == null) return null;
        for (JsonElement e : group.getAsJsonArray("members")) {
            if (user.equals(Json.str(e.getAsJsonObject(), "user"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject requireGroup(Request r, String user) {
        JsonObject g = group(r.store(), r.param("group_id", ""));
        if (g == null) throw Json.refuse("群组不存在");
        if (member(g, user) == null) throw Json.refuse("不是群成员");
        return g;
    }

    private static boolean isManager(JsonObject group, String user) {
        String role = Json.str(member(group, user), "role");
        return role.equals("Owner") || role.equals("Admin");
    }

    private static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : commaList.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** Adds a group tips message (Join, Quit, Kick, ModifyGroupInfo) from op about users. */
    private static void tips(Store s, String groupId, String op, String tipsType, List<String> users) {
        JsonObject e = new JsonObject();
        e.addProperty("type", "GroupTips");
        e.addProperty("tips_type", tipsType);
        e.addProperty("op_user", op);
        JsonArray u = new JsonArray();
        for (String x : users) u.add(x);
        e.add("users", u);
        JsonArray elems = new JsonArray();
        elems.add(e);
        addMessage(s, "Group", op, groupId, elems);
    }

    static Object groups(Request r) {
        String me = self(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store().list("im_groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject m = member(g, me);
            if (m == null) continue;
            JsonObject v = new JsonObject();
            v.addProperty("group_id", Json.str(g, "group_id"));
            v.addProperty("name", Json.str(g, "name"));
            v.addProperty("face_url", Json.str(g, "face_url"));
            v.addProperty("type", Json.str(g, "type").isEmpty() ? "Private" : Json.str(g, "type"));
            v.addProperty("owner", Json.str(g, "owner"));
            v.addProperty("member_num", g.getAsJsonArray("members").size());
            v.addProperty("role", Json.str(m, "role"));
            out.add(v);
        }
        return Json.ok(out);
    }

    static Object groupMembers(Request r) {
        JsonObject g = requireGroup(r, self(r));
        return Json.ok(g.getAsJsonArray("members").deepCopy());
    }

    static Object groupQuit(Request r) {
        String me = self(r);
        JsonObject g = requireGroup(r, me);
        if (Json.str(member(g, me), "role").equals("Owner")) return Json.fail("群主不能退出群组");
        g.getAsJsonArray("members").remove(member(g, me));
        tips(r.store(), Json.str(g, "group_id"), me, "Quit", java.util.Collections.singletonList(me));
        return Json.ok(null);
    }

    static Object groupDelete(Request r) {
        String me = self(r);
        JsonObject g = requireGroup(r, me);
        if (!Json.str(member(g, me), "role").equals("Owner")) return Json.fail("只有群主可以解散群组");
        r.store().list("im_groups").remove(g);
        return Json.ok(null);
    }

    static Object groupKick(Request r) {
        String me = self(r);
        JsonObject g = requireGroup(r, me);
        if (!isManager(g, me)) return Json.fail("没有权限删除群成员");
        JsonArray results = new JsonArray();
        List<String> kicked = new ArrayList<>();
        for (String u : ids(r.param("members", ""))) {
            JsonObject m = member(g, u);
            boolean ok = m != null && !u.equals(me) && !Json.str(m, "role").equals("Owner");
            if (ok) {
                g.getAsJsonArray("members").remove(m);
                kicked.add(u);
            }
            JsonObject res = new JsonObject();
            res.addProperty("user", u);
            res.addProperty("result", ok ? 1 : 0);
            results.add(res);
        }
        for (String u : kicked) tips(r.store(), Json.str(g, "group_id"), me, "Kick", java.util.Collections.singletonList(u));
        return Json.ok(results);
    }

    static Object groupInvite(Request r) {
        String me = self(r);
        JsonObject g = requireGroup(r, me);
        JsonArray results = new JsonArray();
        List<String> added = new ArrayList<>();
        for (String u : ids(r.param("members", ""))) {
            boolean ok = r.store().user(parseInt(u)) != null && member(g, u) == null;
            if (ok) {
                JsonObject m = new JsonObject();
                m.addProperty("user", u);
                m.addProperty("role", "Normal");
                g.getAsJsonArray("members").add(m);
                added.add(u);
            }
            JsonObject res = new JsonObject();
            res.addProperty("user", u);
            res.addProperty("result", ok ? 1 : 0);
            results.add(res);
        }
        for (String u : added) tips(r.store(), Json.str(g, "group_id"), me, "Join", java.util.Collections.singletonList(u));
        return Json.ok(results);
    }

    static Object groupModify(Request r) {
        String me = self(r);
        JsonObject g = requireGroup(r, me);
        if (r.param("name") != null) {
            if (r.param("name").trim().isEmpty()) return Json.fail("群名称不能为空");
            g.addProperty("name", r.param("name").trim());
        }
        if (r.param("face_url") != null) g.addProperty("face_url", r.param("face_url"));
        tips(r.store(), Json.str(g, "group_id"), me, "ModifyGroupInfo", java.util.Collections.singletonList(me));
        return Json.ok(null);
    }

    /** The join requests for groups the user manages, newest first; unread = those not handled. */
    static Object groupPendency(Request r) {
        String me = self(r);
        JsonArray items = new JsonArray();
        int unread = 0;
        for (JsonElement e : r.store().list("im_pendencies")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject g = group(r.store(), Json.str(p, "group_id"));
            if (g == null || !isManager(g, me)) continue;
            items.add(p.deepCopy());
            if (Json.num(p, "handled", 0) == 0) unread++;
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.addProperty("unread", unread);
        return Json.ok(d);
    }

    // ---- messages ----

    private static JsonObject addMessage(Store s, String type, String from, String to, JsonArray elems) {
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId("im_messages", "id"));
        m.addProperty("type", type);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("time", java.time.Instant.now().getEpochSecond()); // the wall clock, also under a test's simulated one
        m.add("elems", elems);
        s.list("im_messages").add(m);
        return m;
    }

    /** The peer of message m in the conversations of user me, or null when m is not one of theirs. */
    private static String peerOf(Store s, JsonObject m, String me) {
        String from = Json.str(m, "from"), to = Json.str(m, "to");
        if (Json.str(m, "type").equals("C2C")) {
            if (from.equals(me)) return to;
            if (to.equals(me)) return from;
            return null;
        }
        return member(group(s, to), me) != null ? to : null;
    }

    private static JsonObject state(Store s, String me, String type, String peer, boolean create) {
        for (JsonElement e : s.list("im_states")) {
            JsonObject o = e.getAsJsonObject();
            if (Json.str(o, "user").equals(me) && Json.str(o, "type").equals(type) && Json.str(o, "peer").equals(peer)) return o;
        }
        if (!create) return null;
        JsonObject o = new JsonObject();
        o.addProperty("user", me);
        o.addProperty("type", type);
        o.addProperty("peer", peer);
        o.addProperty("read", 0);
        o.addProperty("cleared", 0);
        o.addProperty("deleted", 0);
        s.list("im_states").add(o);
        return o;
    }

    private static boolean hiddenFor(JsonObject m, String me) {
        if (!m.has("hidden_for")) return false;
        for (JsonElement e : m.getAsJsonArray("hidden_for")) if (e.getAsString().equals(me)) return true;
        return false;
    }

    /** The message as the IM stand-in reads it: id, type, peer (seen from me), sender, time, elems, status. */
    private static JsonObject view(Store s, JsonObject m, String me) {
        JsonObject v = new JsonObject();
        v.addProperty("id", Json.num(m, "id", 0));
        v.addProperty("type", Json.str(m, "type"));
        v.addProperty("peer", peerOf(s, m, me));
        v.addProperty("from", Json.str(m, "from"));
        v.addProperty("time", m.get("time").getAsLong());
        v.add("elems", m.getAsJsonArray("elems").deepCopy());
        v.addProperty("status", m.has("revoked") && m.get("revoked").getAsBoolean() ? "HasRevoked" : "SendSucc");
        return v;
    }

    /** The messages of one conversation that me may see, oldest first. */
    private static List<JsonObject> conversationMessages(Store s, String me, String type, String peer) {
        JsonObject st = state(s, me, type, peer, false);
        int cleared = Json.num(st, "cleared", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("im_messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!Json.str(m, "type").equals(type) || !peer.equals(peerOf(s, m, me))) continue;
            if (Json.num(m, "id", 0) <= cleared || hiddenFor(m, me)) continue;
            out.add(m);
        }
        return out;
    }

    private static int unread(Store s, String me, String type, String peer, List<JsonObject> msgs) {
        int read = Json.num(state(s, me, type, peer, false), "read", 0);
        int n = 0;
        for (JsonObject m : msgs) {
            if (Json.num(m, "id", 0) > read && !Json.str(m, "from").equals(me)) n++;
        }
        return n;
    }

    /** me's conversations with their unread count and last message; groups only while a member. */
    static Object conversations(Request r) {
        String me = self(r);
        Store s = r.store();
        Map<String, String[]> convs = new LinkedHashMap<>();
        for (JsonElement e : s.list("im_messages")) {
            JsonObject m = e.getAsJsonObject();
            String peer = peerOf(s, m, me);
            if (peer != null) convs.put(Json.str(m, "type") + "/" + peer, new String[]{Json.str(m, "type"), peer});
        }
        JsonArray out = new JsonArray();
        for (String[] c : convs.values()) {
            List<JsonObject> msgs = conversationMessages(s, me, c[0], c[1]);
            int deleted = Json.num(state(s, me, c[0], c[1], false), "deleted", 0);
            JsonObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
            boolean anyAfterDelete = false;
            for (JsonElement e : s.list("im_messages")) {
                JsonObject m = e.getAsJsonObject();
                if (Json.num(m, "id", 0) > deleted && Json.str(m, "type").equals(c[0]) && c[1].equals(peerOf(s, m, me))) anyAfterDelete = true;
            }
            if (!anyAfterDelete) continue;
            JsonObject v = new JsonObject();
            v.addProperty("type", c[0]);
            v.addProperty("peer", c[1]);
            v.addProperty("unread", unread(s, me, c[0], c[1], msgs));
            if (last != null) v.add("last", view(s, last, me));
            out.add(v);
        }
        return Json.ok(out);
    }

    /** type, peer, count, before (a message id; 0 = the newest): up to count messages, newest first. */
    static Object messages(Request r) {
        String me = self(r);
        String type = r.param("type", "C2C"), peer = r.param("peer", "");
        int count = Math.max(1, Math.min(100, r.intParam("count", 20)));
        int before = r.intParam("before", 0);
        List<JsonObject> msgs = conversationMessages(r.store(), me, type, peer);
        JsonArray out = new JsonArray();
        for (int i = msgs.size() - 1; i >= 0 && out.size() < count; i--) {
            if (before > 0 && Json.num(msgs.get(i), "id", 0) >= before) continue;
            out.add(view(r.store(), msgs.get(i), me));
        }
        return Json.ok(out);
    }

    /** type, peer, elems (JSON array) -> the stored message. */
    static Object send(Request r) {
        String me = self(r);
        String type = r.param("type", "C2C"), peer = r.param("peer", "");
        JsonArray elems;
        try {
            elems = JsonParser.parseString(r.param("elems", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Json.fail("消息格式错误");
        }
        if (elems.size() == 0) return Json.fail("消息为空");
        if (type.equals("C2C")) {
            if (r.store().user(parseInt(peer)) == null) return Json.fail("用户不存在");
        } else if (type.equals("Group")) {
            if (member(group(r.store(), peer), me) == null) return Json.fail("您已不在该群组");
        } else {
            return Json.fail("会话类型错误");
        }
        JsonObject m = addMessage(r.store(), type, me, peer, elems);
        JsonObject st = state(r.store(), me, type, peer, true);
        st.addProperty("read", Json.num(m, "id", 0));
        return Json.ok(view(r.store(), m, me));
    }

    /** name + data (base64) -> {uuid, url, size}: a file of an IM message. */
    static Object upload(Request r) {
        self(r);
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(r.param("data", ""));
        } catch (IllegalArgumentException e) {
            return Json.fail("文件数据错误");
        }
        String url = r.store().saveFile(r.param("name", "file"), bytes);
        JsonObject d = new JsonObject();
        d.addProperty("url", url);
        d.addProperty("uuid", url.substring(url.lastIndexOf('/') + 1));
        d.addProperty("size", bytes.length);
        return Json.ok(d);
    }

    private static int lastId(Store s) {
        int max = 0;
        for (JsonElement e : s.list("im_messages")) max = Math.max(max, Json.num(e.getAsJsonObject(), "id", 0));
        return max;
    }

    static Object read(Request r) {
        String me = self(r);
        state(r.store(), me, r.param("type", "C2C"), r.param("peer", ""), true).addProperty("read", lastId(r.store()));
        return Json.ok(null);
    }

    static Object deleteConversation(Request r) {
        String me = self(r);
        JsonObject st = state(r.store(), me, r.param("type", "C2C"), r.param("peer", ""), true);
        st.addProperty("deleted", lastId(r.store()));
        st.addProperty("read", lastId(r.store()));
        return Json.ok(null);
    }

    static Object clearHistory(Request r) {
        String me = self(r);
        state(r.store(), me, r.param("type", "C2C"), r.param("peer", ""), true).addProperty("cleared", lastId(r.store()));
        return Json.ok(null);
    }

    private static JsonObject ownMessage(Request r, String me) {
        JsonObject m = r.store().find("im_messages", "id", String.valueOf(r.intParam("id", 0)));
        if (m == null || peerOf(r.store(), m, me) == null) throw Json.refuse("消息不存在");
        return m;
    }

    /** Hides a message from me only. */
    static Object deleteMessage(Request r) {
        String me = self(r);
        JsonObject m = ownMessage(r, me);
        if (!m.has("hidden_for")) m.add("hidden_for", new JsonArray());
        m.getAsJsonArray("hidden_for").add(me);
        return Json.ok(null);
    }

    /** The sender takes back a message within two minutes. */
    static Object revoke(Request r) {
        String me = self(r);
        JsonObject m = ownMessage(r, me);
        if (!Json.str(m, "from").equals(me)) return Json.fail("只能撤回自己的消息");
        if (java.time.Instant.now().getEpochSecond() - m.get("time").getAsLong() > 120) return Json.fail("发送时间超过2分钟的消息，不能被撤回");
        m.addProperty("revoked", true);
        return Json.ok(view(r.store(), m, me));
    }

    /**
     * after (a message id; -1 = just tell me where we are) -> {last_id, messages}: the messages of
     * me's conversations after that id sent by others, or revoked since, at most 100.
     */
    static Object poll(Request r) {
        String me = self(r);
        int after = r.intParam("after", -1);
        JsonObject d = new JsonObject();
        JsonArray out = new JsonArray();
        int last = lastId(r.store());
        if (after >= 0) {
            for (JsonElement e : r.store().list("im_messages")) {
                JsonObject m = e.getAsJsonObject();
                int id = Json.num(m, "id", 0);
                if (id <= after || Json.str(m, "from").equals(me) || peerOf(r.store(), m, me) == null || hiddenFor(m, me)) continue;
                if (out.size() == 100) {
                    last = id - 1;
                    break;
                }
                out.add(view(r.store(), m, me));
            }
        }
        d.addProperty("last_id", last);
        d.add("messages", out);
        return Json.ok(d);
    }

    /** identifiers (comma list) -> [{identifier, nickname, face_url, remark}] of those that exist; remark is the viewer's. */
    static Object profiles(Request r) {
        int viewer = parseInt(self(r));
        JsonArray out = new JsonArray();
        for (String id : ids(r.param("identifiers", ""))) {
            JsonObject u = r.store().user(parseInt(id));
            if (u == null) continue;
            JsonObject p = new JsonObject();
            p.addProperty("identifier", id);
            p.addProperty("nickname", Json.str(u, "uname"));
            p.addProperty("face_url", Json.str(u, "avatar"));
            p.addProperty("remark", MeHandlers.remark(r.store(), viewer, parseInt(id)));
            out.add(p);
        }
        return Json.ok(out);
    }

    // ---- site: friends and image upload ----

    /** uid (default: the current user) -> a bare JSON array of the user's friends. */
    static Object userFriend(Request r) {
        int uid = r.intParam("uid", 0);
        if (uid == 0) uid = r.uid();
        else r.requireUser();
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store().list("friends")) {
            JsonArray pair = e.getAsJsonArray();
            int a = pair.get(0).getAsInt(), b = pair.get(1).getAsInt();
            int other = a == uid ? b : b == uid ? a : 0;
            JsonObject u = other == 0 ? null : r.store().user(other);
            if (u == null) continue;
            JsonObject v = new JsonObject();
            v.addProperty("uid", other);
            v.addProperty("uname", Json.str(u, "uname"));
            v.addProperty("avatar", Json.str(u, "avatar"));
            v.addProperty("remark", MeHandlers.remark(r.store(), uid, other));
            out.add(v);
        }
        return out;
    }

    /** A multipart upload (any file field) -> {status:1, data:{url}}. */
    static Object attachUpload(Request r) {
        r.requireUser();
        if (r.uploads().isEmpty()) return Json.fail("没有上传文件");
        Request.Upload f = r.uploads().get(0);
        if (f.bytes.length == 0) return Json.fail("文件为空");
        JsonObject d = new JsonObject();
        d.addProperty("url", r.store().saveFile(f.filename, f.bytes));
        return Json.ok(d);
    }
}
