// Part of the stand-in for the app's server (stubs/server): the tag lists and a user's tags.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class TagHandlers {
    private TagHandlers() {}

    /** The tag types in list order, with how many tags of each a user has (min, max) and the refusal. */
    static final Map<String, Object[]> TYPES = new LinkedHashMap<>();
    static {
        TYPES.put("job_tag", new Object[]{1, 1, "职类标签必须选择一个"});
        TYPES.put("industry_tag", new Object[]{1, 8, "行业标签需选择1到8个"});
        TYPES.put("interest_tag", new Object[]{1, 3, "兴趣标签需选择1到3个"});
    }

    static void register(StubServer s) {
        s.register("Tag", "get_tags", TagHandlers::getTags);
        s.register("Tag", "set_tags", TagHandlers::setTags);
    }

    /** {job_tag: group, industry_tag: group, interest_tag: group}, each group {id, title, child[...]}. */
    static Object getTags(Request r) {
        JsonObject d = new JsonObject();
        for (JsonElement e : r.store().list("tag_groups")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.remove("type");
            d.add(Json.str(e.getAsJsonObject(), "type"), g);
        }
        return Json.ok(d);
    }

    /** type + tags (comma-joined ids) -> the current user's tags of that type. */
    static Object setTags(Request r) {
        JsonObject u = r.requireUser();
        String type = r.param("type", "");
        if (!TYPES.containsKey(type)) return Json.fail("未知的标签类型");
        if (!u.has("tags")) u.add("tags", new JsonObject());
        u.getAsJsonObject("tags").add(type, pick(r.store(), type, r.param("tags", "")));
        return Json.ok(null);
    }

    /** The tags of the type named by the comma-joined ids, as {id, title, pid}; refuses unknown ids or a wrong count. */
    static JsonArray pick(Store store, String type, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject tag = find(store, type, id.trim());
            if (tag == null) throw Json.refuse("标签不存在: " + id);
            out.add(tag);
        }
        Object[] t = TYPES.get(type);
        if (out.size() < (int) t[0] || out.size() > (int) t[1]) throw Json.refuse((String) t[2]);
        return out;
    }

    /** A tag (a leaf of the type's group) by id, as {id, title, pid: the group's id}; or null. */
    static JsonObject find(Store store, String type, String id) {
        JsonObject group = store.find("tag_groups", "type", type);
        JsonObject leaf = group == null ? null : leaf(group, id);
        if (leaf == null) return null;
        JsonObject tag = new JsonObject();
        tag.addProperty("id", Json.num(leaf, "id", 0));
        tag.addProperty("title", Json.str(leaf, "title"));
        tag.addProperty("pid", Json.num(group, "id", 0));
        return tag;
    }

    private static JsonObject leaf(JsonObject node, String id) {
        if (!node.has("child")) return id.equals(Json.str(node, "id")) ? node : null;
        for (JsonElement c : node.getAsJsonArray("child")) {
            JsonObject found = leaf(c.getAsJsonObject(), id);
            if (found != null) return found;
        }
        return null;
    }
}
