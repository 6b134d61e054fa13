/*
 * Builds one multipart/form-data body from text fields and FormFile parts, sends it through a
 * shared OkHttp client and returns the reply body as text. execute() blocks, so callers must run
 * post() off the main thread, and network failures and non-2xx codes both surface as IOException.
 */
package com.quareto.sociax.unit;

import com.quareto.sociax.thinksnsbase.utils.FormFile;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts form fields and files as one multipart request and returns the reply's text. */
public class FormPost {

    /**
     * One client reused by every post; connecting gives up after 10 seconds, and reading after 60
     * seconds without data.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public static String post(String url, Map<String, String> params, FormFile... files) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty field rather than dropped.
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        int parts = 0;
        // Passing no files gives an empty array; null entries are skipped.
        for (FormFile f : files) {
            if (f == null) {
                continue;
            }
            // getData() may read and close the file's stream here; an IOException from it leaves
            // post() before any request is sent.
            body.addFormDataPart(f.getFieldName(), f.getFileName(),
                    RequestBody.create(MediaType.parse(f.getContentType()), f.getData()));
            parts++;
        }
        // MultipartBody must have at least one part, so an empty form gets a placeholder field.
        if (parts == 0 && (params == null || params.isEmpty())) {
            body.addFormDataPart("empty", "");
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // try-with-resources closes the response, freeing the connection, even when the status
        // check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Any non-2xx code, such as 500, becomes an IOException ending with that code.
                throw new IOException("服务器错误 " + response.code());
            }
            return response.body().string();
        }
    }
}
