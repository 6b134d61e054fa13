/*
 * Helpers for the chat tests. waitFor advances the main looper's clock while it polls. login
 * performs the site login and then the IM login, and blocks until the IM success callback fires.
 * sendAs posts a text as another uid straight to the stub server's Im send endpoint. login depends
 * on waitFor moving the looper so the IM layer's posted work runs. sendAs bypasses the SDK, so the
 * logged-in client sees the message arrive from outside.
 */
package com.quareto.tschat;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quareto.sociax.TestSupport;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.TsTimManager;
import com.quareto.sociax.t4.model.ModelUser;
import com.tencent.imsdk.TIMManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in as ActivityLogin does, waiting on the main looper, and another user writing through the IM service. */
public final class ChatTestSupport {
    private ChatTestSupport() {}

    /** Loops until the condition holds (5 s at most), letting the main looper's clock run 50 ms a turn. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Returns silently on timeout, so callers assert their condition afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Site login (tokens, current user) and IM login, the way ActivityLogin does them. */
    public static ModelUser login(String account, String password) throws Exception {
        // Any previous IM session is logged out first, so calling login again within a test
        // switches users.
        TIMManager.getInstance().logout(null);
        ModelUser user = TestSupport.siteLogin(account, password);
        // A one-element array lets the anonymous callback set a flag that this method reads.
        boolean[] done = {false};
        TsTimManager.loginTim(user, Quareto.getContext(), new TsTimManager.LoginCallback() {
            @Override
            public void onLoginSuccess(ModelUser u) {
                done[0] = true;
            }

            @Override
            public void onLoginFailed() {
            }
        });
        waitFor(() -> done[0]);
        // The failure callback sets nothing, so a failed IM login shows up here as a timed-out
        // assertion.
        assertTrue("IM login of " + account, done[0]);
        return user;
    }

    /** Another user (uid) sends a text through the IM service; returns the service's reply. */
    public static JSONObject sendAs(int uid, String type, String peer, String text) throws Exception {
        JsonObject u = StubServer.start().store().user(uid);
        // A user record without a signature gets sig- followed by the uid, for example sig-2 for
        // uid 2.
        if (!u.has("user_sig")) u.addProperty("user_sig", "sig-" + uid);
        String elems = new org.json.JSONArray().put(new JSONObject().put("type", "Text").put("text", text)).toString();
        // The form body carries the sender id and signature, the conversation type and peer, and a
        // JSON array with one Text element; values that may contain reserved characters are
        // URL-encoded.
        String body = "identifier_self=" + uid + "&sig_self=" + URLEncoder.encode(u.get("user_sig").getAsString(), "UTF-8")
                + "&type=" + type + "&peer=" + URLEncoder.encode(peer, "UTF-8") + "&elems=" + URLEncoder.encode(elems, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.SITE_URL + "api.php?mod=Im&act=send").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the reply in 4 KB chunks until read reports no more bytes, then parses it as
            // UTF-8 JSON.
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return new JSONObject(b.toString("UTF-8"));
        }
    }
}
