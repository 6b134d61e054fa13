/*
 * Base for requests to the site. Subclasses add parameters and build the Apache HttpRequestBase,
 * while this class holds the address parts and a DefaultHttpClient per request. The oauth token
 * pair is static, so once it is set at login, every later fillParams call adds it.
 */
package com.quareto.sociax.http;

import android.net.Uri;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A request to the site: its address (url, or uriBuilder with its parameters) and the HTTP
 * client that runs it. Also keeps the login's oauth token pair that every API call sends.
 */
public abstract class HttpRequest {

    /**
     * Shared by all requests; while it is null, fillParams adds nothing.
     */
    private static String oauthToken;
    private static String oauthTokenSecret;

    protected Uri.Builder uriBuilder = new Uri.Builder();
    protected String url;
    /**
     * Each request object gets its own client.
     */
    protected HttpClient httpClient = new DefaultHttpClient();

    public HttpRequest() {
    }

    public HttpRequest(String url) {
        this.url = url;
    }

    public abstract HttpRequest addParam(String key, Object value);

    protected abstract HttpRequestBase buildRequest();

    /** Adds the login's oauth token pair to an API address that doesn't carry it yet. */
    public void fillParams(Uri.Builder builder) {
        Uri built = builder.build();
        // Checks the built address so the token isn't added twice: an address with mod and act but
        // no token gains oauth_token and oauth_token_secret at the end. Only oauth_token is
        // checked, and the secret is appended along with it.
        if (oauthToken != null && built.getQueryParameter("oauth_token") == null) {
            builder.appendQueryParameter("oauth_token", oauthToken)
                    .appendQueryParameter("oauth_token_secret", oauthTokenSecret);
        }
    }

    public static String getToken() {
        return oauthToken;
    }

    public static void setOauthToken(String token) {
        oauthToken = token;
    }

    public static String getSecretToken() {
        return oauthTokenSecret;
    }

    public static void setOauthTokenSecret(String secret) {
        oauthTokenSecret = secret;
    }
}
