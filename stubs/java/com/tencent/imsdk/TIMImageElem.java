// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    /** The local file of a picture being sent. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    /** The stored picture (empty until sent). */
    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    @Override
    void prepare(TIMManager m) throws Exception {
        if (imageList.isEmpty() && !path.isEmpty()) {
            JSONObject up = m.upload(path);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            // Only one stored size is recorded for the picture. In the IM SDK, a sent picture's
            // image list holds several sizes: original, large and thumbnail.
            imageList.add(new TIMImage(up.getString("uuid"), up.getString("url"), up.optLong("size"),
                    Math.max(0, o.outWidth), Math.max(0, o.outHeight)));
        }
    }

    @Override
    JSONObject toJson() throws Exception {
        JSONObject o = new JSONObject().put("type", "Image");
        if (!imageList.isEmpty()) {
            TIMImage i = imageList.get(0);
            o.put("uuid", i.getUuid()).put("url", i.getUrl()).put("size", i.getSize())
                    .put("width", i.getWidth()).put("height", i.getHeight());
        }
        return o;
    }

    @Override
    void read(JSONObject o) {
        imageList.clear();
        if (o.has("url")) {
            imageList.add(new TIMImage(o.optString("uuid"), o.optString("url"), o.optLong("size"),
                    o.optLong("width"), o.optLong("height")));
        }
    }
}
