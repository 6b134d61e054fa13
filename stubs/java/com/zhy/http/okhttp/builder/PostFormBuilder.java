// Stand-in for zhy okhttputils (not served), over the served okhttp3: only what this app needs.
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST of form params; with files it becomes a multipart form. */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) f.add(p.getKey(), p.getValue());
            body = f.build();
        } else {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) m.addFormDataPart(p.getKey(), p.getValue());
            for (Object[] f : files) {
                String type = URLConnection.guessContentTypeFromName((String) f[1]);
                m.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), (File) f[2]));
            }
            body = m.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
