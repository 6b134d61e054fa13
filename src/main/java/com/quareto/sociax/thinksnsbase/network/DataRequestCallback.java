/*
 * Shared plumbing for the app's asynchronous calls: one AsyncHttpClient posts every request, and
 * replies reach callers through the handler they pass, while ApiCallback's two methods take a
 * plain Object that each receiver reads its own way. The token pair is mutable static state.
 */
package com.quareto.sociax.thinksnsbase.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quareto.sociax.api.Api;

/** Callbacks of the app's asynchronous server calls, delivered on the main thread. */
public class DataRequestCallback {

    /** The login's token pair, as the async requests send it. */
    public static String oauthToken;
    public static String oauthTokenSecret;

    public interface ApiCallback {
        void onSuccess(Object data);

        void onError(Object data);
    }

    /**
     * One client for all calls, so every request uses the same settings.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** Posts params to the site's {app, act} with the login's tokens; the handler gets the reply. */
    public static void request(String[] appAct, RequestParams params, AsyncHttpResponseHandler handler) {
        // appAct must hold at least two entries, the app name then the act name; the address is
        // rebuilt for each call.
        client.post(Api.createUrlBuilder(appAct[0], appAct[1]).build().toString(), params, handler);
    }
}
