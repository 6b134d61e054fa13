// Stand-in for zhy okhttputils (not served), over the served okhttp3: only what this app needs.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/** What get and post requests share: the url and the params. */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    public B addParams(String key, String value) {
        params.put(key, value);
        return (B) this;
    }

    protected abstract Request buildRequest();

    public RequestCall build() {
        return new RequestCall(buildRequest());
    }
}
