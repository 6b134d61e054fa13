/*
 * Saves the last IM identifier and a signature for each identifier in the private "tls"
 * preferences. The single instance is rebuilt whenever the application context it was made with
 * changes.
 */
package com.quareto.tschat.teccent_tim.chat.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.quareto.sociax.t4.android.Quareto;

/** Keeps the last IM identity and the signature that the server gave it at login. */
public class TLSService {

    private static TLSService instance;
    private final Context context;
    private final SharedPreferences prefs;

    private TLSService(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("tls", Context.MODE_PRIVATE);
    }

    public static synchronized TLSService getInstance() {
        // Compared by identity, so a new context from Quareto replaces the instance and its
        // preferences object.
        if (instance == null || instance.context != Quareto.getContext()) {
            instance = new TLSService(Quareto.getContext());
        }
        return instance;
    }

    public void saveUser(String identifier, String userSig) {
        // One apply writes both keys. For example, saveUser("u1", "s") sets last to "u1" and
        // sig_u1 to "s"; another identifier's signature is kept.
        prefs.edit().putString("last", identifier).putString("sig_" + identifier, userSig).apply();
    }

    public String getLastUserIdentifier() {
        // Null before any saveUser.
        return prefs.getString("last", null);
    }

    public String getUserSig(String identifier) {
        return prefs.getString("sig_" + identifier, null);
    }
}
