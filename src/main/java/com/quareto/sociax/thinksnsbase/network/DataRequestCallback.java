package com.quareto.sociax.thinksnsbase.network;

/** Callbacks of the app's asynchronous server calls, delivered on the main thread. */
public class DataRequestCallback {

    /** The login's token pair, as the async requests send it. */
    public static String oauthToken;
    public static String oauthTokenSecret;

    public interface ApiCallback {
        void onSuccess(Object data);

        void onError(Object data);
    }
}
