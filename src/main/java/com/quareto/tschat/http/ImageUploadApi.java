/*
 * Sends a local picture as the multipart field file to the Attach/upload call through
 * DataRequestCallback. The caller's handler gets the reply.
 */
package com.quareto.tschat.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import java.io.File;
import java.io.FileNotFoundException;

/** Uploads a picture to the site (Attach/upload); the reply is {status, msg, data: {url}}. */
public class ImageUploadApi {
    private final Context context;

    public ImageUploadApi(Context context) {
        this.context = context;
    }

    public void upload(String path, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        try {
            params.put("file", new File(path));
        } catch (FileNotFoundException e) {
            // A missing file goes to the handler's failure path with status 0 and no body, and no
            // request is sent.
            handler.sendFailureMessage(0, null, null, e);
            return;
        }
        DataRequestCallback.request(new String[]{"Attach", "upload"}, params, handler);
    }
}
