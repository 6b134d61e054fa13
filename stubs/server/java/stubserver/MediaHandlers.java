// Part of the stand-in for the app's server (stubs/server): video uploads.
package stubserver;

import com.google.gson.JsonObject;

/**
 * Video/upload takes a multipart "video", an optional cover "pic" and pictures "pic0".."picN",
 * keeps them in "videos" ({video_id, uid, video_url, image_url, pics}) and answers
 * {"status":1,"msg":"上传成功","data":{video_id, video_url, image_url}}. A token that is no
 * user's gets {"status":403,"msg":"登录已失效"}.
 */
final class MediaHandlers {
    private MediaHandlers() {}

    static void register(StubServer s) {
        s.register("Video", "upload", MediaHandlers::upload);
    }

    static Object upload(Request r) {
        JsonObject user = r.user();
        if (user == null) {
            JsonObject o = Json.fail("登录已失效");
            o.addProperty("status", 403);
            return o;
        }
        Request.Upload video = r.file("video");
        if (video == null || video.bytes.length == 0) return Json.fail("请选择视频");
        JsonObject v = new JsonObject();
        v.addProperty("video_id", String.valueOf(r.store().nextId("videos", "video_id")));
        v.addProperty("uid", Json.num(user, "uid", 0));
        v.addProperty("video_url", r.store().saveFile(video.filename, video.bytes));
        Request.Upload cover = r.file("pic");
        v.addProperty("image_url", cover == null ? "" : r.store().saveFile(cover.filename, cover.bytes));
        StringBuilder pics = new StringBuilder();
        for (Request.Upload u : r.uploads()) {
            if (u.field.matches("pic\\d+")) {
                if (pics.length() > 0) pics.append('|');
                pics.append(r.store().saveFile(u.filename, u.bytes));
            }
        }
        v.addProperty("pics", pics.toString());
        r.store().list("videos").add(v);
        JsonObject data = new JsonObject();
        data.add("video_id", v.get("video_id"));
        data.add("video_url", v.get("video_url"));
        data.add("image_url", v.get("image_url"));
        JsonObject o = Json.ok(data);
        o.addProperty("msg", "上传成功");
        return o;
    }
}
