// Part of the stand-in for the app's server (stubs/server): JSON helpers and the answer envelope.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class Json {
    /** Keeps null members and does not escape '=' or '&' in URLs. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {}

    /** A refusal: the server answers {"status":0,"msg":message} with HTTP 200. */
    public static class Refusal extends RuntimeException {
        public Refusal(String msg) { super(msg); }
    }

    /** {"status":1,"msg":"ok","data":data}; with data null the "data" member is left out. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", "ok");
        if (data != null) o.add("data", tree(data));
        return o;
    }

    /** {"status":0,"msg":msg} */
    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", msg);
        return o;
    }

    /** For handlers: {@code throw Json.refuse("...")}. */
    public static Refusal refuse(String msg) { return new Refusal(msg); }

    public static JsonElement tree(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    /** A member as a string ("" when missing or null). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A member as an int (def when missing, null or not a number). */
    public static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
