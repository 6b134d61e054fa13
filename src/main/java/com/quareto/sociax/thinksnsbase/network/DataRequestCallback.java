package com.quareto.sociax.thinksnsbase.network;

/** Callbacks of the app's asynchronous server calls, delivered on the main thread. */
public class DataRequestCallback {

    public interface ApiCallback {
        void onSuccess(Object data);

        void onError(Object data);
    }
}
