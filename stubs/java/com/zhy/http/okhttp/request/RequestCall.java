// Stand-in for zhy okhttputils (not served), over the served okhttp3: only what this app needs.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** A built request: execute sends it and reports to the callback on the main thread. */
public class RequestCall {
    private final Request request;
    /**
     * Every call reports id 0 in this stub, whereas in okhttputils the id is the one set with id()
     * on the request builder.
     */
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                if (callback != null) utils.deliver(() -> callback.onError(c, e, id));
            }

            @Override
            public void onResponse(final Call c, Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T result = callback.parseNetworkResponse(response, id);
                    utils.deliver(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    utils.deliver(() -> callback.onError(c, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
