// Part of the stand-in for the app's server (stubs/server): the search over information items.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Reads "informations" and "information_tags" (the collections InformationHandlers serves). */
final class SearchHandlers {
    private SearchHandlers() {}

    static void register(StubServer s) {
        s.register("Information", "search", SearchHandlers::search);
    }

    /**
     * key -> every item whose subject, abstract or text (without its tags) holds the key, newest
     * first, in the list form of Information/list. An empty key finds nothing.
     */
    static Object search(Request r) {
        String key = r.param("key", "").trim();
        Store s = r.store();
        JsonArray all = s.list("informations"), out = new JsonArray();
        if (key.isEmpty()) return Json.ok(out);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject info = all.get(i).getAsJsonObject();
            String text = Json.str(info, "subject") + "\n" + Json.str(info, "abstract") + "\n"
                    + Json.str(info, "content").replaceAll("<[^>]*>", "");
            if (!text.contains(key)) continue;
            JsonObject tag = s.find("information_tags", "id", String.valueOf(Json.num(info, "tag_id", 0)));
            out.add(HomeHandlers.detailView(s, info, tag, r.uid()));
        }
        return Json.ok(out);
    }
}
