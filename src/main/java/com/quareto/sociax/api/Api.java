/*
 * Builds and sends the app's server calls and hands back the reply text. Every request gets its
 * address from createUrlBuilder, which adds mod, act and, once a token is held, the login's two
 * tokens. post and upload send a form body through one shared OkHttpClient, and data unwraps the
 * {status, msg, data} reply. The blocking methods throw ApiException and must run off the main
 * thread. The callback variants wrap them in async, which runs them on a shared cached pool and
 * posts the result or error back through a main-looper Handler. The nested classes group the calls
 * by server module and keep no state of their own.
 */
package com.quareto.sociax.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.event.ModelExpandComment;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.upload.VideoUploadTask;
import com.quareto.sociax.t4.model.EventCiModel;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.t4.model.ModelPost;
import com.quareto.sociax.t4.exception.UpdateException;
import com.quareto.sociax.t4.exception.VerifyErrorException;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.quareto.sociax.zhongli.infomation.module.InformationCommentBean;
import com.quareto.sociax.thinksnsbase.utils.FormFile;
import com.quareto.sociax.unit.FormPost;
import com.quareto.sociax.thinksnsbase.config.ServerConfig;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.t4.model.ModelSearchUser;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import com.quareto.sociax.t4.model.ModelUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The site's API: each call posts to api.php?mod=..&act=.. with the login's tokens and returns
 * the reply's text (or hands it to a callback on the main thread).
 */
public class Api {

    /**
     * Shared by post and upload so connections are pooled. A connect over 10 s or a read over 20 s
     * makes execute throw IOException, which the callers turn into an ApiException.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    /**
     * A cached pool starts a thread for each concurrent call and reuses idle ones, so async calls
     * never wait in a queue behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whichever worker did the work.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The site's host and port, as in a link to it. */
    public static String getHost() {
        // getEncodedAuthority keeps the host and the port but drops the scheme and the path, so a
        // base address with a port gives "host:port".
        return Uri.parse(ServerConfig.getBaseUrl()).getEncodedAuthority();
    }

    /** The address of an API call, with the login's tokens. */
    public static Uri.Builder createUrlBuilder(String mod, String act) {
        // "api.php" is joined to the base address by plain string concatenation, so the configured
        // base must end with a slash for the path to come out right.
        Uri.Builder builder = Uri.parse(ServerConfig.getBaseUrl() + "api.php").buildUpon()
                .appendQueryParameter("mod", mod).appendQueryParameter("act", act);
        // The tokens are added only once a token is held, so calls made before login (authorize,
        // sendRegisterCode, register) carry mod and act alone. The secret is appended with no null
        // check of its own.
        if (HttpRequest.getToken() != null) {
            builder.appendQueryParameter("oauth_token", HttpRequest.getToken())
                    .appendQueryParameter("oauth_token_secret", HttpRequest.getSecretToken());
        }
        return builder;
    }

    /** Posts the key/value pairs to mod/act and returns the reply's text. */
    static String post(String mod, String act, Object... keyValues) throws ApiException {
        FormBody.Builder form = new FormBody.Builder();
        // The arguments are read as key, value, key, value. The loop stops before a last key that
        // has no value, so an odd count quietly drops that key.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A null value leaves its field out of the form instead of sending the text "null".
            // Numbers go through String.valueOf, so page 2 is sent as "2".
            if (keyValues[i + 1] != null) {
                form.add(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        Request request = new Request.Builder()
                .url(createUrlBuilder(mod, act).build().toString()).post(form.build()).build();
        // try-with-resources closes the Response even when an exception leaves the block. A
        // non-2xx reply becomes an ApiException with the code appended, so a 500 reply gives that
        // message ending in 500.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException("服务器错误 " + response.code());
            }
            // string() reads and uses up the body, so the text can be read only once, here.
            return response.body().string();
        } catch (IOException e) {
            // Timeouts and a missing network arrive as IOException and leave with a fixed message,
            // so callers only ever see ApiException.
            throw new ApiException("网络错误");
        }
    }

    /** The "data" of a reply whose status is 1; else the reply's message as an ApiException. */
    static String data(String reply) throws ApiException {
        try {
            // Only a status of exactly 1 counts as success. A missing status reads as 0 and fails
            // with the msg, or with an empty message when msg is absent.
            JSONObject json = new JSONObject(reply);
            if (json.optInt("status") != 1) {
                throw new ApiException(json.optString("msg"));
            }
            // optString returns an object or array "data" as its JSON text, which callers parse
            // again with JSONObject or JSONArray. A missing data gives an empty string.
            return json.optString("data");
        } catch (JSONException e) {
            // A reply that is not a JSON object, such as an HTML error page, becomes an
            // ApiException with a fixed parse message.
            throw new ApiException("数据解析错误");
        }
    }

    /**
     * Lets async and replyOrFailure take a lambda or method reference that throws any checked
     * exception, since post throws ApiException and the JSON parsing throws JSONException.
     */
    interface Call {
        Object run() throws Exception;
    }

    /** Runs a call off the main thread and hands its result, or its error message, to the callback. */
    static void async(Call call, DataRequestCallback.ApiCallback callback) {
        // Both outcomes are posted to mainHandler, so the callback always runs on the UI thread.
        // If run returns null, onSuccess receives null.
        executor.execute(() -> {
            try {
                Object result = call.run();
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                // Any Exception is reduced to its message, the JSONException of a bad reply
                // included. A null message becomes the fixed network-error text, so onError never
                // gets null.
                String message = e.getMessage() == null ? "网络错误" : e.getMessage();
                mainHandler.post(() -> callback.onError(message));
            }
        });
    }

    /**
     * authorize and logout return the raw reply and leave the status check to the caller.
     * sendRegisterCode unwraps through data, so a refusal throws.
     */
    public static class Oauth {

        /** Logs in by user name or phone; the reply holds uid, the tokens and the IM signature. */
        public String authorize(String login, String password) throws ApiException {
            return post("Oauth", "authorize", "login", login, "password", password);
        }

        /** Ends the login of the current tokens on the server. */
        public String logout() throws ApiException {
            return post("Oauth", "logout");
        }

        /** Has the server text a registration code to the phone; refused for a bad or taken number. */
        public String sendRegisterCode(String phone) throws ApiException {
            return data(post("Oauth", "send_register_code", "phone", phone));
        }
    }

    /** Posts a file as multipart field "Filedata" with the key/value pairs; the reply's text. */
    static String upload(String mod, String act, File file, byte[] bytes, Object... keyValues) throws ApiException {
        // Pairs follow the same rules as in post: they are read two at a time, and null values are
        // dropped.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                form.addFormDataPart(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        // The part's content comes from bytes; file only supplies the part's file name. The type
        // is always image/png, whatever the bytes hold.
        form.addFormDataPart("Filedata", file.getName(), RequestBody.create(MediaType.parse("image/png"), bytes));
        Request request = new Request.Builder()
                .url(createUrlBuilder(mod, act).build().toString()).post(form.build()).build();
        // Failures map to ApiException the same way as in post.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException("服务器错误 " + response.code());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new ApiException("网络错误");
        }
    }

    /**
     * The methods that return a value block and must be called off the main thread. The callback
     * variants run through async.
     */
    public static class ContactListApi {

        /** The user's contacts (one per IM group): the reply text, {status, msg, data: [...]}. Synchronous. */
        public String getContactList() throws ApiException {
            return post("Contact", "getContactList");
        }

        /** The user of the given uid (and the given login's tokens), as a one-item list. */
        public void getUserInfo(ModelUser user, DataRequestCallback.ApiCallback callback) {
            async(() -> {
                // The uid comes from the passed user. A refused status or a data that is not an
                // object reaches onError as its message.
                String reply = post("User", "show", "uid", user.getUid());
                List<ModelUser> users = new ArrayList<>();
                users.add(new ModelUser(new JSONObject(data(reply))));
                // The one user is wrapped in a list so that callers can handle it like the list
                // replies.
                return users;
            }, callback);
        }

        /** The logged-in user afresh from the server, as a one-item list. */
        public void getUserInfo(Context context, DataRequestCallback.ApiCallback callback) {
            // context is not used by this body. No uid is sent, so the server answers for the user
            // of the tokens.
            async(() -> {
                ListData<ModelUser> users = new ListData<>();
                users.add(new ModelUser(new JSONObject(data(post("User", "show")))));
                return users;
            }, callback);
        }

        /** Sets the current user's private remark on the user uid; the reply's text. */
        public Object setRemark(String remark, String uid) throws ApiException {
            return post("User", "set_remark", "uid", uid, "remark", remark);
        }

        /** The logged-in user's data, as the server now has it (text of "data"). */
        public Object syncUserInfo() throws ApiException {
            return getMyInfo();
        }

        /** The users following (type "follow") or followed by (type "following") uid, one page: a List of ModelUser. */
        public void getFollowUsers(int uid, String type, int page, DataRequestCallback.ApiCallback callback) {
            async(() -> {
                // uid, type and page are sent as text. Each array element becomes a ModelUser, so
                // an empty array gives an empty list, not an error.
                JSONArray list = new JSONArray(data(post("User", "follow_list", "uid", uid, "type", type, "page", page)));
                List<ModelUser> users = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    users.add(new ModelUser(list.getJSONObject(i)));
                }
                return users;
            }, callback);
        }

        /** Recommended users, one page of count: the callback gets the list's JSON array text. */
        public void findPeople(int page, int count, DataRequestCallback.ApiCallback callback) {
            // The callback gets the data text unparsed, so the caller does its own JSON parsing.
            async(() -> data(post("User", "find_people", "page", page, "count", count)), callback);
        }

        /** The logged-in user's own data. */
        public String getMyInfo() throws ApiException {
            return data(post("User", "show"));
        }

        /** Binds a third-party account (platform type, its uid and token) to the user uid; the reply's text. */
        public Object bindThirdParty(String type, String typeUid, String accessToken, String uid) {
            // Unlike the other calls, this one catches ApiException and returns a fixed
            // {"status":0} text. Callers therefore read a network failure like a server refusal,
            // without a message.
            try {
                return post("User", "bind_third_party", "type", type, "type_uid", typeUid,
                        "access_token", accessToken, "uid", uid);
            } catch (ApiException e) {
                return "{\"status\":0}";
            }
        }

        /** The user's unread state: {notice: the number of unread notices}. */
        public String getUnreadState() throws ApiException {
            return data(post("Notice", "unread_state"));
        }

        /** Marks the user's notices read. */
        public String readNotice() throws ApiException {
            return data(post("Notice", "read"));
        }
    }

    /** The current user's profile fields. */
    public static class UsersApi {
        /** Field code 122: the user name. */
        public static final int FIELD_UNAME = 122;

        /** Saves one profile field (code) of the current user; the reply's text. */
        public Object saveUserInfo(int code, String value, String extra) throws ApiException {
            // code is sent as a number in the "field" field. A null extra is left out of the form.
            return post("User", "save_user_info", "field", code, "value", value, "extra", extra);
        }

        /** The user's score (credit): a JSONObject {score, level: {name}}. */
        public void getUserCredit(DataRequestCallback.ApiCallback callback) {
            // The callback gets a parsed JSONObject. A data that is not an object throws
            // JSONException, whose message goes to onError.
            async(() -> new JSONObject(data(post("User", "credit"))), callback);
        }

        /** The user's system messages, one page: a JSONArray of {id, title, content, ctime}. */
        public void getSystemMessages(int page, DataRequestCallback.ApiCallback callback) {
            async(() -> new JSONArray(data(post("Notice", "system_list", "page", page))), callback);
        }
    }

    /** Pictures of the current user. */
    public static class PhotoApi {

        /** Uploads the user's new face; the reply's text (data.big: the new face's address). */
        public Object uploadFace(Bitmap bitmap, File file) throws ApiException {
            // The bitmap is encoded again as PNG into memory. PNG is lossless, so the quality of
            // 100 has no effect.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return upload("User", "upload_face", file, out.toByteArray());
        }
    }

    /**
     * getTags unwraps the reply through data. checkRegister, setTags and register return the whole
     * reply text for the caller to check.
     */
    public static class TagApi {

        /** Checks a registration's name, phone, code and password; the reply's text (data: group, industry_tag). */
        public String checkRegister(String name, String code, String phone, String password) throws ApiException {
            return post("Oauth", "check_register", "uname", name, "code", code, "phone", phone, "password", password);
        }

        /** The tag lists by type (job_tag, industry_tag, interest_tag), each a group with its children. */
        public String getTags() throws ApiException {
            return data(post("Tag", "get_tags"));
        }

        /** Sets the current user's tags of the type to the comma-joined ids; the reply's text. */
        public String setTags(String type, String ids) throws ApiException {
            return post("Tag", "set_tags", "type", type, "tags", ids);
        }

        /** Registers with the tag ids per group (job, industry, interest); the reply's text (data: uid, tokens). */
        public String register(String uname, String phone, String code, String password, String[] tags) throws ApiException {
            // tags[0] is sent as job_tag, tags[1] as industry_tag and tags[2] as interest_tag. A
            // shorter array sends its missing fields as empty strings, which post keeps because it
            // only drops null values.
            return post("Oauth", "register", "uname", uname, "phone", phone, "code", code, "password", password,
                    "job_tag", tags.length > 0 ? tags[0] : "", "industry_tag", tags.length > 1 ? tags[1] : "",
                    "interest_tag", tags.length > 2 ? tags[2] : "");
        }
    }

    public static class ApplyApi {

        /** The application form's options: {apply_used, apply_money, apply_cate} lists of {id, title}. */
        public String getApplyConfig() throws ApiException {
            // The raw reply is returned without a status check.
            return post("Apply", "config");
        }

        /** Submits an application with the picked category, amount and use ids. */
        public String submitApply(String credit_debt_cate_id, String credit_debt_amount_id,
                                  String credit_debt_used_id) throws ApiException {
            // The three ids are posted as given. A null id leaves its field out.
            return post("Apply", "submit", "credit_debt_cate_id", credit_debt_cate_id,
                    "credit_debt_amount_id", credit_debt_amount_id, "credit_debt_used_id", credit_debt_used_id);
        }
    }

    public static class ApiApplyRecord {

        /** One page of the user's applications (and those addressed to the user), newest first. */
        public String getApplyRecords(int count, int page) throws ApiException {
            // count and page are sent as text, in that order of fields.
            return post("Apply", "records", "count", count, "page", page);
        }
    }

    /**
     * Events: the cover and detail uploads, publishing, the user's own lists (started, joined,
     * followed), one event's details, the event list and its categories, and an event's comments.
     */
    public static class EventApi {

        /** Pictures in the form field "pic"; the reply's text ({data:[{id}]}). */
        public void uploadPhotos(FormFile[] files, DataRequestCallback.ApiCallback callback) {
            // Shares uploadAsync with any other Event upload, so onError gets the Exception
            // object, not a message.
            uploadAsync("uploadPhotos", files, callback);
        }

        /**
         * A video (field "video") and its cover (field "pic"), sent by VideoUploadTask with its
         * progress notification; the reply's text ({video_id}), or the failure (a Throwable).
         */
        public void uploadVideo(FormFile[] files, DataRequestCallback.ApiCallback callback) {
            // Works in two stages. On the pool, each file's bytes are copied to a cache file.
            // Then, on the main thread, a VideoUploadTask sends the copies.
            executor.execute(() -> {
                File[] saved = new File[2]; // the video, the cover
                try {
                    for (FormFile f : files) {
                        // Null entries in the array are skipped, so the video or the cover can be
                        // missing.
                        if (f == null) continue;
                        // Each copy is named "upload_" plus the part's file name, so two uploads
                        // of a same-named file write to the same cache file.
                        File copy = new File(Quareto.getCachePath(), "upload_" + f.getFileName());
                        try (FileOutputStream out = new FileOutputStream(copy)) {
                            out.write(f.getData());
                        }
                        // A field named "video" fills slot 0 and any other field fills slot 1.
                        // With two non-video parts, the later one replaces the earlier in slot 1.
                        saved["video".equals(f.getFieldName()) ? 0 : 1] = copy;
                    }
                } catch (IOException e) {
                    // A write failure sends the IOException itself to onError and returns before
                    // any upload starts.
                    mainHandler.post(() -> callback.onError(e));
                    return;
                }
                mainHandler.post(() -> {
                    VideoUploadTask task = new VideoUploadTask(Quareto.getContext(),
                            createUrlBuilder("Event", "uploadVideo"), new HashMap<String, String>());
                    task.setUploadCallback(result -> {
                        // The cached copies are deleted as soon as the task reports, before the
                        // reply is checked, whether it succeeded or not.
                        for (File f : saved) if (f != null) f.delete();
                        try {
                            // data is called only to check the status. A null result becomes an
                            // empty string, which fails parsing, so it reaches onError as an
                            // ApiException.
                            data(result == null ? "" : result);
                            // On success the callback gets the whole reply text, not its data
                            // part.
                            callback.onSuccess(result);
                        } catch (ApiException e) {
                            callback.onError(e);
                        }
                    });
                    // The files are passed in slot order, video then cover. A missing one is
                    // passed as null.
                    task.execute(saved[0], saved[1]);
                });
            });
        }

        /** Uploads off the main thread; the reply's text to onSuccess, the failure (a Throwable) to onError. */
        private static void uploadAsync(String act, FormFile[] files, DataRequestCallback.ApiCallback callback) {
            executor.execute(() -> {
                try {
                    // Unlike async, both the reply and the Exception object are posted as they
                    // are, so onError gets a Throwable, not a String.
                    String reply = upload(act, files);
                    mainHandler.post(() -> callback.onSuccess(reply));
                } catch (Exception e) {
                    mainHandler.post(() -> callback.onError(e));
                }
            });
        }

        private static String upload(String act, FormFile[] files) throws Exception {
            // FormPost sends the files to the Event act address with no extra fields.
            String reply = FormPost.post(createUrlBuilder("Event", act).build().toString(), null, files);
            // Called only for its check: a refusal throws ApiException with the server's msg,
            // while a success returns the full reply text.
            data(reply);
            return reply;
        }

        /** Publishes an event; a ModelBackMessage with the reply's status and message. */
        public void postEvent(String title, String sTime, String eTime, String area, String city, String address,
                              String place, String imageId, String mainNumber, String price, String tips,
                              String categoryId, int audit, String content, String longitude, String latitude,
                              String memberId, String attach, String video, DataRequestCallback.ApiCallback callback) {
            // Sends twenty fields under fixed names. audit goes as a number, and null strings are
            // dropped. The ModelBackMessage is built from the raw reply, so a refusal still
            // reaches onSuccess; only network and HTTP failures reach onError.
            async(() -> new ModelBackMessage(post("Event", "postEvent", "title", title, "sTime", sTime,
                    "eTime", eTime, "area", area, "city", city, "address", address, "place", place,
                    "image_id", imageId, "mainNumber", mainNumber, "price", price, "tips", tips,
                    "cid", categoryId, "audit", audit, "content", content, "longitude", longitude,
                    "latitude", latitude, "mid", memberId, "attach", attach, "video", video)), callback);
        }

        /** One page of the events the user started; the reply's text ({count, data}). */
        public void getMyPost(int page, DataRequestCallback.ApiCallback callback) {
            // The four list calls hand the raw reply to onSuccess without a status check, so a
            // refusal arrives there too.
            async(() -> post("Event", "getMyPost", "page", page), callback);
        }

        /** One page of the events the user joined; the reply's text ({count, data}). */
        public void getMyEnrollment(int page, DataRequestCallback.ApiCallback callback) {
            async(() -> post("Event", "getMyEnrollment", "page", page), callback);
        }

        /** One page of the events the user follows; the reply's text ({count, data}). */
        public void getMyStar(int page, DataRequestCallback.ApiCallback callback) {
            async(() -> post("Event", "getMyStar", "page", page), callback);
        }

        /** One page of all events; the reply's text ({count, data}). */
        public void getEventList(int page, DataRequestCallback.ApiCallback callback) {
            async(() -> post("Event", "getEventList", "page", page), callback);
        }

        /** The event categories ({cid, name}), a JSON array. */
        public String getCategories() throws ApiException {
            return data(post("Event", "getCategories"));
        }

        /** The event categories as the create screen takes them (its "category" extra). */
        public void getCategoryList(DataRequestCallback.ApiCallback callback) {
            async(() -> {
                ArrayList<EventCiModel> list = new ArrayList<>();
                // Reuses the blocking getCategories inside the worker, so a refused status ends
                // the whole call with the server's message in onError.
                JSONArray json = new JSONArray(getCategories());
                for (int i = 0; i < json.length(); i++) {
                    // getInt and getString throw JSONException when cid or name is missing, which
                    // ends the call with that message in onError.
                    list.add(new EventCiModel(json.getJSONObject(i).getInt("cid"), json.getJSONObject(i).getString("name")));
                }
                return list;
            }, callback);
        }

        /** One event's details, the "data" of the reply. */
        public String getEventDetail(String eid) throws ApiException {
            return data(post("Event", "getEventDetail", "eid", eid));
        }

        /** An event's comments after sinceId (0: from the newest), a ModelExpandComment. */
        public void getEventComments(String eid, String sinceId, boolean refresh,
                                     DataRequestCallback.ApiCallback callback) {
            // refresh is not sent; since_id alone chooses the page. ModelExpandComment is built
            // from the data text.
            async(() -> new ModelExpandComment(data(post("Event", "getEventComments", "eid", eid,
                    "since_id", sinceId))), callback);
        }
    }

    public static class FindApi {

        /** The home data: banner[], gifts[], notice (while unread) and information[] sections. */
        public String getNewFindData() throws ApiException {
            // The data text is returned, and a refusal throws with the server's msg.
            return data(post("Find", "home"));
        }
    }

    /** Information lists, the tags of a category and an item's detail (Quareto.getInformationApi()). */
    public static class InformationApi {

        /**
         * The tags of a home section (category); a list of TagBean to onSuccess, or the reply as a
         * JSONObject {status, msg} to onError (status 1 when the server could not be reached).
         */
        public void getInformationTags(int category, int subCategory, DataRequestCallback.ApiCallback callback) {
            // async's outcome goes to this adapter, which runs on the main thread because async
            // posts there. The adapter reshapes the outcome before calling the caller's callback.
            async(() -> post("Information", "tags", "cid", category, "sub_cid", subCategory),
                    new DataRequestCallback.ApiCallback() {
                        @Override
                        public void onSuccess(Object reply) {
                            try {
                                // The cast holds because the async call returns post's reply text.
                                JSONObject json = new JSONObject((String) reply);
                                // A refusal hands the whole reply object to onError, so the caller
                                // can read the server's own status and msg.
                                if (json.optInt("status") != 1) {
                                    callback.onError(json);
                                    return;
                                }
                                // Gson turns the data array into an ArrayList of TagBean, whose
                                // fields follow the JSON keys.
                                callback.onSuccess(new Gson().fromJson(json.optString("data"),
                                        new TypeToken<ArrayList<TagBean>>() {}.getType()));
                            } catch (JSONException e) {
                                // A parse failure goes through this adapter's own onError, so it
                                // too reaches the caller wrapped as {status, msg}.
                                onError("数据解析错误");
                            }
                        }

                        @Override
                        public void onError(Object message) {
                            // Network and HTTP failures arrive here as message strings. Status 1
                            // then marks a local failure, which can clash with the success code
                            // that data uses.
                            JSONObject error = new JSONObject();
                            try {
                                // put cannot fail for these values, so the empty catch never runs.
                                error.put("status", 1).put("msg", String.valueOf(message));
                            } catch (JSONException ignored) {
                            }
                            callback.onError(error);
                        }
                    });
        }

        /** One page (from 1) of a tag's items, newest first: a JSON array of InformationDetailBean. */
        public String getInformationByTag(int tid, int page, int count) throws ApiException {
            // tid, page and count are sent as numbers. A refusal throws with the server's msg.
            return data(post("Information", "list", "tid", tid, "page", page, "count", count));
        }

        /** An item's detail; the whole reply {status, msg, data} (status -1: no such item). */
        public String getInformationDetail(int id) throws ApiException {
            // The raw reply is returned, and the caller reads its status, including -1.
            return post("Information", "detail", "id", id);
        }

        /** A page of a category's entries (e.g. 279), handed whole to the handler. */
        public void getInformationList(int page, int cateId, AsyncHttpResponseHandler handler) {
            // Unlike the other calls, this one uses a new AsyncHttpClient per call and the
            // caller's handler, bypassing the shared OkHttp client, its timeouts and the executor.
            RequestParams params = new RequestParams();
            params.put("cid", cateId);
            params.put("page", page);
            // createUrlBuilder still supplies the mod, act and tokens. The handler's own methods
            // decide on which thread the response is handled.
            new AsyncHttpClient().post(
                    createUrlBuilder("Information", "cate_list").build().toString(), params, handler);
        }
    }

    public static class ApiInformationDigg {

        /** The items whose title, abstract or text holds the key: the reply's text {status, msg, data: [item]}. */
        public String searchInformation(String key) throws ApiException {
            // The raw reply is returned without a status check.
            return post("Information", "search", "key", key);
        }

        /** Likes an item; the server's message to onSuccess, or its refusal to onError. */
        public void digg(String id, DataRequestCallback.ApiCallback callback) {
            // A success passes the data text to onSuccess. A refusal passes the server's msg to
            // onError.
            async(() -> data(post("Information", "digg", "id", id)), callback);
        }

        /** Comments on an item (replying to a comment and its author when they are not 0); the reply's text. */
        public String comment(int id, String content, int toCommentId, int toUid) throws ApiException {
            // The ids are ints, so 0 is sent as "0" and never dropped. The server then reads 0 as
            // "not a reply".
            return post("Information", "comment", "id", id, "content", content,
                    "to_comment_id", toCommentId, "to_uid", toUid);
        }

        /**
         * One page (from 1; 0 is the first page too) of the comments others left on the current
         * user's items: the whole reply {status, msg, data}; a local failure as {status -1, msg}.
         */
        public Object getCommentList(int count, int page) {
            // Never throws: replyOrFailure returns the reply text or {status: -1, msg}, so callers
            // parse one shape either way.
            return replyOrFailure(() -> post("Information", "received_comments", "count", count, "page", page));
        }

        /** The same for the likes others gave the current user's items and comments. */
        public Object getDiggList(int count, int page) {
            return replyOrFailure(() -> post("Information", "received_diggs", "count", count, "page", page));
        }

        /**
         * An item's comments older than maxId (0: the newest), with its hot comments: an
         * InformationCommentBean to onSuccess, or the message to onError.
         */
        public void getCommentList(int sourceId, int maxId, DataRequestCallback.ApiCallback callback) {
            // data must hold a JSON object. Anything else throws JSONException, whose message
            // reaches onError.
            async(() -> new InformationCommentBean(new JSONObject(
                    data(post("Information", "comments", "id", sourceId, "max_id", maxId)))), callback);
        }

        /** Likes a comment; the reply's text {status, msg} to onSuccess, or a local failure to onError. */
        public void diggComment(int commentId, DataRequestCallback.ApiCallback callback) {
            // Any reply, a refusal included, goes to onSuccess. Only network and HTTP failures
            // reach onError.
            async(() -> post("Information", "digg_comment", "comment_id", commentId), callback);
        }

        /** Comments on the item (as a reply when the comment names one); the server's answer. */
        public ModelBackMessage sendComment(int sourceId,
                ModelComment comment) {
            try {
                // Takes the comment's content, its reply comment id and to_uid. A server refusal
                // still comes back as a ModelBackMessage.
                return new ModelBackMessage(comment(sourceId, comment.getContent(),
                        comment.getReplyCommentId(), comment.getTo_uid()));
            } catch (ApiException e) {
                // A network or HTTP failure returns null instead of throwing, so callers must
                // check for null.
                return null;
            }
        }

        private static String replyOrFailure(Call call) {
            try {
                // The call's result is cast to String, which holds for the post calls given to it
                // here.
                return (String) call.run();
            } catch (Exception e) {
                JSONObject failure = new JSONObject();
                try {
                    // Any Exception becomes status -1 with its message, or the fixed network text
                    // when the message is null. put cannot fail for these values.
                    failure.put("status", -1).put("msg", e.getMessage() == null ? "网络错误" : e.getMessage());
                } catch (JSONException ignored) {
                }
                return failure.toString();
            }
        }
    }

    public static class CreditApi {

        /** Gives score to the user uid with a note; the reply's text: {status, mesage}. */
        public Object transferScore(int uid, int score, String note) throws ApiException {
            // The note is sent in the "desc" field. The raw reply is returned for the caller to
            // check.
            return post("Credit", "transfer", "to_uid", uid, "score", score, "desc", note);
        }

        /** The current user's score: {score}. */
        public String getMyScore() throws ApiException {
            return data(post("Credit", "my_score"));
        }

        /** Who may receive score: the other users, [{uid, uname, avatar, ...}]. */
        public String getReceivers() throws ApiException {
            return data(post("Credit", "receivers"));
        }

        /** The shop's gifts: [{id, name, image, score, count, info}]. */
        public String getShopGifts() throws ApiException {
            return data(post("Gift", "list"));
        }

        /** One gift of the shop by its id. */
        public String getGiftDetail(String id) throws ApiException {
            return data(post("Gift", "detail", "id", id));
        }

        /** One page of the user's gifts, received ("received") or sent ("send"). */
        public String getUserGifts(int uid, String type, int page) throws ApiException {
            return data(post("Gift", "user_gifts", "uid", uid, "type", type, "page", page));
        }

        /** The current user's bound accounts: {alipay, wechat}, each the account name or "". */
        public String getBoundAccounts() throws ApiException {
            return data(post("Credit", "accounts"));
        }

        /** Binds the account name as the user's Alipay (1) or WeChat (2) account. */
        public String bindAccount(int type, String account) throws ApiException {
            return data(post("Credit", "bind_account", "type", type, "account", account));
        }

        /** Unbinds the user's Alipay (1) or WeChat (2) account. */
        public String unbindAccount(int type) throws ApiException {
            return data(post("Credit", "unbind_account", "type", type));
        }

        /** The calls above run off the main thread; the callback gets the result on it. */
        public void getMyScore(DataRequestCallback.ApiCallback callback) {
            // Each callback variant wraps the blocking method of the same name. Results reach
            // onSuccess as data text, and failures reach onError as messages.
            async(this::getMyScore, callback);
        }

        public void getReceivers(DataRequestCallback.ApiCallback callback) {
            async(this::getReceivers, callback);
        }

        public void getShopGifts(DataRequestCallback.ApiCallback callback) {
            async(this::getShopGifts, callback);
        }

        public void getGiftDetail(String id, DataRequestCallback.ApiCallback callback) {
            async(() -> getGiftDetail(id), callback);
        }

        public void getUserGifts(int uid, String type, int page, DataRequestCallback.ApiCallback callback) {
            async(() -> getUserGifts(uid, type, page), callback);
        }

        public void getBoundAccounts(DataRequestCallback.ApiCallback callback) {
            async(this::getBoundAccounts, callback);
        }

        public void bindAccount(int type, String account, DataRequestCallback.ApiCallback callback) {
            async(() -> bindAccount(type, account), callback);
        }

        public void unbindAccount(int type, DataRequestCallback.ApiCallback callback) {
            async(() -> unbindAccount(type), callback);
        }
    }

    /** Finding people and following them; the lists come as ListData of ModelSearchUser. */
    public static class PeopleApi {

        /**
         * Shared by every list call below. data turns a refusal into an ApiException with the
         * server's msg, and each element becomes a ModelSearchUser.
         */
        static ListData<SociaxItem> users(String reply) throws ApiException {
            ListData<SociaxItem> list = new ListData<>();
            try {
                // A data that is not an array throws JSONException, which becomes an ApiException
                // with a fixed parse message. An empty array gives an empty list.
                JSONArray array = new JSONArray(data(reply));
                for (int i = 0; i < array.length(); i++) {
                    list.add(new ModelSearchUser(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                throw new ApiException("数据解析错误");
            }
            return list;
        }

        /** Up to count users whose name holds key. */
        public ListData<SociaxItem> searchUser(String key, int uid, int count) throws ApiException {
            // uid and count are sent as numbers alongside the search key.
            return users(post("User", "search_user", "key", key, "uid", uid, "count", count));
        }

        /** The same off the main thread: the list goes to the callback, and null is returned. */
        public ListData<SociaxItem> searchUser(String key, int uid, int count, DataRequestCallback.ApiCallback callback) {
            async(() -> searchUser(key, uid, count), callback);
            // Returns null at once; the real list reaches the callback later, so callers must not
            // use the return value.
            return null;
        }

        /** The users of a city, after uid maxId (0: from the start); to the callback. */
        public ListData<SociaxItem> getUserList(int cityId, int maxId, DataRequestCallback.ApiCallback callback) {
            // maxId works as a cursor: the last uid of the page before, or 0 for the first page.
            async(() -> users(post("User", "user_list", "city_id", cityId, "max_id", maxId)), callback);
            return null;
        }

        /** The users having a tag, after uid maxId; to the callback. */
        public ListData<SociaxItem> getTagUsers(int tagId, int maxId, DataRequestCallback.ApiCallback callback) {
            async(() -> users(post("User", "tag_users", "tag_id", tagId, "max_id", maxId)), callback);
            return null;
        }

        /** The users registered with one of the phones (comma list), with their phone; to the callback. */
        public ListData<SociaxItem> getContactUsers(String phones, DataRequestCallback.ApiCallback callback) {
            async(() -> users(post("User", "contact_users", "phones", phones)), callback);
            return null;
        }

        /** Follows (or unfollows) uid; the callback gets the server's message. */
        public void changeFollow(int uid, boolean follow, DataRequestCallback.ApiCallback callback) {
            // follow picks the act "follow" or "unfollow". The message comes from the reply's
            // top-level msg, not from data.
            async(() -> new JSONObject(dataOrMessage(post("User", follow ? "follow" : "unfollow", "uid", uid))).optString("msg"), callback);
        }

        private static String dataOrMessage(String reply) throws ApiException {
            // data is called only to check the status. The whole reply is returned so that
            // top-level fields such as msg stay readable.
            data(reply);
            return reply;
        }
    }

    /** Posts: the current user's posts, a post with its comments, its likers, and commenting on it. */
    public static class WeibaApi {

        /** The current user's posts, newest first: a List of ModelPost to the callback. */
        public void getMyPosts(DataRequestCallback.ApiCallback callback) {
            async(() -> {
                // An empty array gives an empty list. Each element is parsed by ModelPost.
                JSONArray list = new JSONArray(data(post("Weiba", "my_posts")));
                List<ModelPost> posts = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    posts.add(new ModelPost(list.getJSONObject(i)));
                }
                return posts;
            }, callback);
        }

        /** The post with its comments: a ModelPost to the callback. */
        public void getPostDetail(int postId, DataRequestCallback.ApiCallback callback) {
            // data must hold a JSON object with the post. Anything else throws JSONException,
            // whose message reaches onError.
            async(() -> new ModelPost(
                    new JSONObject(data(post("Weiba", "post_detail", "post_id", postId)))), callback);
        }

        /** The users who liked the post, latest first: a List of ModelUser to the callback. */
        public void getPostDiggs(int postId, DataRequestCallback.ApiCallback callback) {
            async(() -> {
                // The likers come in the server's order, each parsed by ModelUser.
                JSONArray list = new JSONArray(data(post("Weiba", "post_diggs", "post_id", postId)));
                List<ModelUser> users = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    users.add(new ModelUser(list.getJSONObject(i)));
                }
                return users;
            }, callback);
        }

        /**
         * Comments on the post comment_id (replying to the comment replyCommentId when not 0);
         * the server's answer, a refusal included. Throws ApiException when it can't be reached.
         */
        public ModelBackMessage commentPost(ModelComment comment)
                throws ApiException, VerifyErrorException, UpdateException {
            // post_id carries comment.getComment_id() and to_comment_id carries the reply id. The
            // message is built from the raw reply, so a refusal does not throw here; only post's
            // network and HTTP errors do.
            return new ModelBackMessage(post("Weiba", "comment_post", "post_id", comment.getComment_id(),
                    "content", comment.getContent(), "to_comment_id", comment.getReplyCommentId()));
        }
    }
}
