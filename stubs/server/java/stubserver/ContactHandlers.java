// Part of the stand-in for the app's server (stubs/server): the contacts tab's list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Contact/getContactList: the current user's contacts, one per IM group (seed "im_groups") the
 * user is a member of: remark = the group's name, ytx_group = its group id, the owner's uid,
 * uname and avatar, user_lvl = the group's "lvl" ({lvl, name}; Lv1 when unset).
 */
final class ContactHandlers {
    private ContactHandlers() {}

    static void register(StubServer s) {
        s.register("Contact", "getContactList", ContactHandlers::contactList);
    }

    static Object contactList(Request r) {
        String me = String.valueOf(r.uid());
        JsonArray out = new JsonArray();
        for (JsonElement e : r.store().list("im_groups")) {
            JsonObject g = e.getAsJsonObject();
            boolean member = false;
            for (JsonElement m : g.getAsJsonArray("members")) {
                if (me.equals(Json.str(m.getAsJsonObject(), "user"))) member = true;
            }
            if (!member) continue;
            JsonObject c = new JsonObject();
            JsonObject owner = r.store().user(Integer.parseInt(Json.str(g, "owner")));
            c.addProperty("uid", owner == null ? 0 : Json.num(owner, "uid", 0));
            c.addProperty("uname", owner == null ? "" : Json.str(owner, "uname"));
            c.addProperty("remark", Json.str(g, "name"));
            c.addProperty("ytx_group", Json.str(g, "group_id"));
            JsonObject avatar = new JsonObject();
            String face = Json.str(g, "face_url");
            for (String size : new String[]{"avatar_original", "avatar_big", "avatar_middle", "avatar_small", "avatar_tiny"}) {
                avatar.addProperty(size, face);
            }
            c.add("avatar", avatar);
            c.add("user_lvl", lvlOf(g));
            out.add(c);
        }
        return Json.ok(out);
    }

    /** The "lvl" of a group or an information item ({lvl, name}; Lv1 when unset). */
    static JsonObject lvlOf(JsonObject o) {
        JsonObject lvl = o.has("lvl") ? o.getAsJsonObject("lvl").deepCopy() : new JsonObject();
        if (!lvl.has("lvl")) lvl.addProperty("lvl", 1);
        if (!lvl.has("name")) lvl.addProperty("name", "Lv" + lvl.get("lvl").getAsInt());
        return lvl;
    }
}
