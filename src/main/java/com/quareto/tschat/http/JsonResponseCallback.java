/*
 * Response handler base whose raw byte callbacks do nothing; results reach subclasses only through
 * the Object overloads, which wrappers such as UserFriendsApi call directly.
 */
package com.quareto.tschat.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class JsonResponseCallback extends AsyncHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    public abstract void onSuccess(Object result);

    public abstract void onFailure(Object result);
}
