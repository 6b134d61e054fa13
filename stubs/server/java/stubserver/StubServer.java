// Part of the stand-in for the app's server (stubs/server): the HTTP server and API dispatch.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Listens on 127.0.0.1:18765. {@code /api.php?mod=MOD&act=ACT&...} goes to the handler registered
 * for MOD/ACT (matched without regard to case); {@code /files/NAME} serves uploaded files.
 */
public final class StubServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18765;
    public static final String SITE_URL = "http://" + HOST + ":" + PORT + "/";

    /** The handler groups; each registers its endpoints. A new group is one more line here. */
    private static final List<Consumer<StubServer>> GROUPS = Arrays.asList(
            UserHandlers::register,
            ImHandlers::register,
            VerifyHandlers::register,
            RegisterHandlers::register,
            TagHandlers::register,
            ApplyHandlers::register,
            EventHandlers::register,
            MeHandlers::register,
            HomeHandlers::register,
            CreditHandlers::register,
            MediaHandlers::register,
            InformationHandlers::register,
            CommentHandlers::register,
            PeopleHandlers::register,
            ContactHandlers::register,
            SearchHandlers::register,
            WeibaHandlers::register
    );

    private static StubServer running;

    private final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();

    /** A web page under a path prefix: its HTML for the rest of the path, or null for none. */
    public interface Page {
        String html(Store store, String rest);
    }
    private HttpServer http;
    private ExecutorService pool;

    private StubServer() {
        for (Consumer<StubServer> g : GROUPS) g.accept(this);
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running != null) return running;
        // A copy of this class loaded by another class loader of this JVM (tests run in several)
        // hands the port over: it left its stopper in the system properties.
        Object other = System.getProperties().get("stubserver.stop");
        if (other instanceof Runnable) ((Runnable) other).run();
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: can't listen on " + HOST + ":" + PORT + " (" + e + ")", e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        running = s;
        System.getProperties().put("stubserver.stop", (Runnable) s::stop);
        return s;
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
            System.getProperties().remove("stubserver.stop");
        }
    }

    public Store store() { return store; }

    public void register(String mod, String act, Handler h) {
        handlers.put(key(mod, act), h);
    }

    /** The handler that answers mod/act now, or null (so that a caller can wrap it and put it back). */
    public Handler handler(String mod, String act) {
        return handlers.get(key(mod, act));
    }

    /** Serves the pages under /prefix/ (for a site that the app names by another address). */
    public void registerPage(String prefix, Page page) {
        pages.put(prefix, page);
    }

    private static String key(String mod, String act) {
        return (mod + "/" + act).toLowerCase();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] b = store.file(path.substring("/files/".length()));
                if (b == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentTypeOf(path), b);
            } else if (path.equals("/api.php")) {
                byte[] body = Request.readAll(ex.getRequestBody());
                Request r = new Request(store, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                int code = 200;
                Object result;
                try {
                    result = call(r);
                } catch (Exception e) {
                    System.err.println("stub server: " + r.param("mod") + "/" + r.param("act") + " failed");
                    e.printStackTrace();
                    code = 500;
                    result = Json.fail("server error: " + e);
                }
                boolean raw = result instanceof String;
                byte[] out = (raw ? (String) result : Json.GSON.toJson((JsonElement) Json.tree(result))).getBytes(StandardCharsets.UTF_8);
                send(ex, code, raw ? "text/plain; charset=utf-8" : "application/json; charset=utf-8", out);
            } else if (pageOf(path) != null) {
                String prefix = path.substring(1).split("/", 2)[0];
                String html;
                synchronized (store) {
                    html = pages.get(prefix).html(store, path.substring(prefix.length() + 1));
                }
                if (html == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private Page pageOf(String path) {
        String[] parts = path.substring(1).split("/", 2);
        return parts.length == 2 ? pages.get(parts[0]) : null;
    }

    /** Runs the handler while holding the store's lock, so handlers can change data freely. */
    private Object call(Request r) throws Exception {
        String mod = r.param("mod"), act = r.param("act");
        Handler h = handlers.get(key(mod, act));
        if (h == null) return Json.fail("unknown api " + mod + "/" + act);
        synchronized (store) {
            try {
                return h.handle(r);
            } catch (Json.Refusal refusal) {
                return Json.fail(refusal.getMessage());
            }
        }
    }

    private static String contentTypeOf(String path) {
        String t = URLConnection.guessContentTypeFromName(path);
        return t != null ? t : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** Starts the server for manual use and keeps running. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server listening on " + SITE_URL + " (seed " + Store.seedFile().getAbsolutePath() + ")");
        Thread.currentThread().join();
    }
}
