// Stand-in for Tencent's IM SDK (not usable here): only what this app calls. Its state lives on
// the app's stub server, found through the app's server setting (the site_url_test resource).
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TIMManager {

    /** How often new messages are asked for while someone listens (milliseconds). */
    static final long POLL_INTERVAL = 2000;

    private static final TIMManager instance = new TIMManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Requests run one at a time, in the order they were made; downloads run beside them.
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "timstub");
        t.setDaemon(true);
        return t;
    });
    private final ExecutorService downloads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "timstub-download");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private String server;
    private volatile String loginUser = "";
    private volatile String userSig = "";
    // Bumped when the user is forgotten (init, logout): answers still on their way are dropped.
    private volatile int generation;
    // Poll state, only touched on the main thread.
    private int session;
    private int lastSeenId = -1;
    private boolean pollPending;

    public static TIMManager getInstance() {
        return instance;
    }

    /** Starts logged out, with the server's address from the app's site_url_test setting. */
    public void init(Context context) {
        forget();
        int id = context.getResources().getIdentifier("site_url_test", "array", context.getPackageName());
        server = context.getResources().getStringArray(id)[0];
    }

    public void login(String identifier, String sig, TIMCallBack callback) {
        int gen = generation;
        new Thread(() -> {
            try {
                JSONObject reply = new JSONObject(call("login", "identifier", identifier, "user_sig", sig));
                if (reply.optInt("status") == 1) {
                    postIfCurrent(gen, () -> {
                        loginUser = identifier;
                        userSig = sig;
                        resetSession();
                        schedulePoll(0);
                        callback.onSuccess();
                    });
                } else {
                    postIfCurrent(gen, () -> callback.onError(6208, reply.optString("msg")));
                }
            } catch (Exception e) {
                postIfCurrent(gen, () -> callback.onError(6012, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    public void logout(TIMCallBack callback) {
        // Logging out happens only locally here: no request goes to the server, and the callback
        // always gets success. The IM SDK's logout goes through the IM service and can report an
        // error.
        forget();
        mainHandler.post(this::resetSession);
        if (callback != null) {
            mainHandler.post(callback::onSuccess);
        }
    }

    private void forget() {
        loginUser = "";
        userSig = "";
        generation++;
    }

    /** Posts r to the main thread unless the user was forgotten since gen was read. */
    private void postIfCurrent(int gen, Runnable r) {
        mainHandler.post(() -> {
            if (gen == generation) r.run();
        });
    }

    /** The logged-in identifier, or "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The conversation with a user (C2C) or a group; the same object for the same peer. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            String key = type + "/" + peer;
            TIMConversation c = conversations.get(key);
            if (c == null) {
                c = new TIMConversation(type, peer);
                conversations.put(key, c);
            }
            return c;
        }
    }

    /** Starts asking the server for new messages (every two seconds) until logout or the last listener goes. */
    public void addMessageListener(TIMMessageListener listener) {
        // New messages reach listeners only through the polling that this call starts. The IM SDK
        // instead has the IM service push them over its own connection.
        if (!listeners.contains(listener)) listeners.add(listener);
        mainHandler.post(() -> schedulePoll(0));
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    // ---- new messages ----

    private void resetSession() {
        session++;
        lastSeenId = -1;
        pollPending = false;
        synchronized (conversations) {
            conversations.clear();
        }
    }

    private void schedulePoll(long delay) {
        if (pollPending || loginUser.isEmpty() || listeners.isEmpty()) return;
        pollPending = true;
        int mine = session;
        mainHandler.postDelayed(() -> {
            if (mine != session) return; // a later login or logout started afresh
            if (loginUser.isEmpty() || listeners.isEmpty()) {
                pollPending = false;
                return;
            }
            int after = lastSeenId;
            io.execute(() -> {
                List<TIMMessage> fresh = new ArrayList<>();
                int last = after;
                try {
                    JSONObject d = (JSONObject) data(call("poll", "after", String.valueOf(after)));
                    last = d.optInt("last_id", after);
                    JSONArray list = d.optJSONArray("messages");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        fresh.add(TIMMessage.fromJson(list.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    // try again at the next tick
                }
                int newLast = last;
                mainHandler.post(() -> {
                    if (mine != session) return;
                    pollPending = false;
                    lastSeenId = newLast;
                    if (!fresh.isEmpty()) deliver(fresh);
                    schedulePoll(POLL_INTERVAL);
                });
            });
        }, delay);
    }

    private void deliver(List<TIMMessage> msgs) {
        for (TIMMessage m : msgs) {
            m.getConversation().received(m);
        }
        for (TIMMessageListener l : listeners) {
            if (l.onNewMessages(msgs)) break;
        }
    }

    // ---- plumbing for the other stand-in classes ----

    /** Runs work off the main thread and hands its result (or its failure) to callback on the main thread. */
    <T> void async(Callable<T> work, TIMValueCallBack<T> callback) {
        int gen = generation;
        io.execute(() -> {
            try {
                T result = work.call();
                if (callback != null) postIfCurrent(gen, () -> callback.onSuccess(result));
            } catch (Exception e) {
                if (callback != null) postIfCurrent(gen, () -> callback.onError(codeOf(e), String.valueOf(e.getMessage())));
            }
        });
    }

    <T> void async(Callable<T> work, TIMCallBack callback) {
        async(work, callback == null ? null : new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(T t) {
                callback.onSuccess();
            }
        });
    }

    static int codeOf(Exception e) {
        return e instanceof Failure ? ((Failure) e).code : 6012;
    }

    /** A refusal from the IM service. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The "data" of a status-1 reply; a refusal throws Failure with the server's message. */
    static Object data(String reply) throws Exception {
        JSONObject o = new JSONObject(reply);
        if (o.optInt("status") != 1) throw new Failure(10007, o.optString("msg"));
        return o.opt("data");
    }

    void runOnMain(Runnable r) {
        mainHandler.post(r);
    }

    /** Uploads a local file for a message; returns {uuid, url, size}. */
    JSONObject upload(String path) throws Exception {
        File f = new File(path);
        byte[] bytes = java.nio.file.Files.readAllBytes(f.toPath());
        return (JSONObject) data(call("upload", "name", f.getName(), "data",
                android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)));
    }

    /** Saves what url serves into the file at path. */
    void download(String url, String path, TIMCallBack callback) {
        downloads.execute(() -> {
            try {
                fetch(url, path);
                if (callback != null) mainHandler.post(callback::onSuccess);
            } catch (Exception e) {
                if (callback != null) mainHandler.post(() -> callback.onError(codeOf(e), String.valueOf(e.getMessage())));
            }
        });
    }

    private static void fetch(String url, String path) throws Exception {
            if (url == null || url.isEmpty()) throw new Failure(6004, "no url");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            File out = new File(path);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); FileOutputStream o = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
            } finally {
                conn.disconnect();
            }
    }

    /** Posts an IM request (act plus key/value pairs) to the server and returns its reply. */
    String call(String act, String... keyValues) throws Exception {
        if (server == null) throw new IOException("TIMManager.init was not called");
        StringBuilder body = new StringBuilder("identifier_self=" + URLEncoder.encode(loginUser, "UTF-8")
                + "&sig_self=" + URLEncoder.encode(userSig, "UTF-8"));
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "api.php?mod=Im&act=" + act).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
