// Stand-in for zhy okhttputils (not served), over the served okhttp3: only what this app needs.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Turns a response into T off the main thread; onError/onResponse then run on the main thread. */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
