// Stand-in for Tencent's IM SDK (not usable here): only what this app calls. Its state lives on
// the app's stub server, found through the app's server setting (the site_url_test resource).
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TIMManager {

    private static final TIMManager instance = new TIMManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String server;
    private String loginUser = "";
    private String userSig = "";

    public static TIMManager getInstance() {
        return instance;
    }

    /** Starts logged out, with the server's address from the app's site_url_test setting. */
    public void init(Context context) {
        loginUser = "";
        userSig = "";
        int id = context.getResources().getIdentifier("site_url_test", "array", context.getPackageName());
        server = context.getResources().getStringArray(id)[0];
    }

    public void login(String identifier, String sig, TIMCallBack callback) {
        new Thread(() -> {
            try {
                JSONObject reply = new JSONObject(call("login", "identifier", identifier, "user_sig", sig));
                if (reply.optInt("status") == 1) {
                    loginUser = identifier;
                    userSig = sig;
                    mainHandler.post(callback::onSuccess);
                } else {
                    mainHandler.post(() -> callback.onError(6208, reply.optString("msg")));
                }
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(6012, String.valueOf(e.getMessage())));
            }
        }).start();
    }

    public void logout(TIMCallBack callback) {
        loginUser = "";
        userSig = "";
        if (callback != null) {
            mainHandler.post(callback::onSuccess);
        }
    }

    /** The logged-in identifier, or "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** Posts an IM request (act plus key/value pairs) to the server and returns its reply. */
    String call(String act, String... keyValues) throws Exception {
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
