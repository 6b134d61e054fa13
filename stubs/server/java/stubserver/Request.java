// Part of the stand-in for the app's server (stubs/server): one API request, its parameters and files.
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    /** A file sent in a multipart/form-data body. */
    public static final class Upload {
        public final String field, filename, contentType;
        public final byte[] bytes;

        Upload(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Store store;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Upload> uploads = new ArrayList<>();

    /** Query string first, then the body (form-urlencoded or multipart); body values win. */
    Request(Store store, String rawQuery, String contentType, byte[] body) {
        this.store = store;
        parseForm(rawQuery);
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (m.find()) parseMultipart(body, m.group(1));
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) { return params.get(name); }

    /** The parameter, or def when it is missing or blank. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Map<String, String> params() { return Collections.unmodifiableMap(params); }

    public List<Upload> uploads() { return Collections.unmodifiableList(uploads); }

    /** The first file sent under this form field, or null. */
    public Upload file(String field) {
        for (Upload u : uploads) if (u.field.equals(field)) return u;
        return null;
    }

    public Store store() { return store; }

    /** The user of oauth_token + oauth_token_secret, or null. */
    public JsonObject user() {
        int uid = store.uidOf(param("oauth_token"), param("oauth_token_secret"));
        return uid == 0 ? null : store.user(uid);
    }

    /** The current user; refuses with "not logged in" when there is none. */
    public JsonObject requireUser() {
        JsonObject u = user();
        if (u == null) throw Json.refuse("not logged in");
        return u;
    }

    public int uid() { return Json.num(requireUser(), "uid", 0); }

    // ---- parsing ----

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (headerEnd + 4))]; // minus the CRLF before the delimiter
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers), type = TYPE.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    uploads.add(new Upload(name.group(1), file.group(1), type.find() ? type.group(1) : "application/octet-stream", data));
                } else {
                    params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
