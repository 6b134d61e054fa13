// Part of the stand-in for the app's server (stubs/server): the in-memory data, seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Collections of JSON objects keyed by name ("users", ...), as in seed.json, plus login tokens
 * and uploaded files. All methods are synchronized on the store.
 */
public final class Store {
    private static final SecureRandom RANDOM = new SecureRandom();

    private JsonObject data;
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>(); // token + "\n" + secret -> uid
    private final Map<String, byte[]> files = new HashMap<>();

    Store() { reset(); }

    /** The seed file: system property stubserver.seed, else stubs/server/seed.json under the working directory. */
    public static File seedFile() {
        return new File(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
    }

    /** Drops all changes, tokens and uploads and reloads the seed. */
    public synchronized void reset() {
        File f = seedFile();
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub server: can't read seed " + f.getAbsolutePath(), e);
        }
        lastIds.clear();
        tokens.clear();
        files.clear();
    }

    /** The named collection (made empty when the seed lacks it). */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first object in the collection whose field, as a string, equals value; or null. */
    public synchronized JsonObject find(String coll, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : list(coll)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    /** A new id for the collection: one above the largest idField seen in it or given out before. */
    public synchronized int nextId(String coll, String idField) {
        int max = lastIds.getOrDefault(coll, 0);
        for (JsonElement e : list(coll)) max = Math.max(max, Json.num(e.getAsJsonObject(), idField, 0));
        lastIds.put(coll, max + 1);
        return max + 1;
    }

    public synchronized JsonObject user(int uid) { return find("users", "uid", String.valueOf(uid)); }

    /** A user by user name or phone number. */
    public synchronized JsonObject userByLogin(String login) {
        if (login == null || login.isEmpty()) return null;
        JsonObject u = find("users", "uname", login);
        return u != null ? u : find("users", "phone", login);
    }

    // ---- login tokens ----

    /** Makes a fresh {oauth_token, oauth_token_secret} for the user. */
    public synchronized String[] newToken(int uid) {
        String[] t = {randomHex(16), randomHex(16)};
        tokens.put(t[0] + "\n" + t[1], uid);
        return t;
    }

    /** The uid the token pair was made for, or 0. */
    public synchronized int uidOf(String token, String secret) {
        if (token == null || secret == null) return 0;
        return tokens.getOrDefault(token + "\n" + secret, 0);
    }

    public synchronized void dropToken(String token, String secret) { tokens.remove(token + "\n" + secret); }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- uploaded files, served under /files/NAME ----

    /** Keeps the bytes and returns their URL, http://127.0.0.1:18765/files/NAME. */
    public synchronized String saveFile(String originalName, byte[] bytes) {
        String base = originalName == null ? "" : new File(originalName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        String name = (files.size() + 1) + "_" + randomHex(4) + (base.isEmpty() ? "" : "_" + base);
        files.put(name, bytes);
        return StubServer.SITE_URL + "files/" + name;
    }

    /** The bytes of a saved file, or null. */
    public synchronized byte[] file(String name) { return files.get(name); }
}
