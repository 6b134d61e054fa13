/*
 * Wraps the server's verification actions, all under the "Verify" module. The two reads run
 * through Api.async and reach the ApiCallback as Gson-parsed models. Upload, request and cancel go
 * out as okhttputils form posts built by the post helper, and their raw reply text reaches the
 * StringCallback. requestVerify's attach_id takes the ids that the upload's reply returns.
 */
package com.quareto.sociax.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.t4.model.VerifyDetails;
import com.quareto.sociax.t4.model.VerifyModel;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The verification calls. The ApiCallback ones hand over parsed data; the StringCallback ones
 * hand over the reply's text (status, msg, ...) through okhttputils.
 */
public class SociaxApi {

    /**
     * One shared instance, created when the class loads; the class keeps no other state.
     */
    private static final SociaxApi instance = new SociaxApi();

    public static SociaxApi getInstance() {
        return instance;
    }

    /**
     * Builds a form POST to the address that Api.createUrlBuilder makes for this module and
     * action; callers add params or files before build().
     */
    private static PostFormBuilder post(String mod, String act) {
        return OkHttpUtils.post().url(Api.createUrlBuilder(mod, act).build().toString());
    }

    /** The verification types (an ArrayList of VerifyModel, each with its sub-categories). */
    public void getVerifyTypes(DataRequestCallback.ApiCallback callback) {
        Api.async(() -> {
            // Gson needs the TypeToken to keep the element type; a plain ArrayList.class would
            // give a list of maps.
            ArrayList<VerifyModel> types = new Gson().fromJson(Api.data(Api.post("Verify", "types")),
                    new TypeToken<ArrayList<VerifyModel>>() {
                    }.getType());
            // A null parse becomes an empty list, so this lambda never returns null.
            return types == null ? new ArrayList<VerifyModel>() : types;
        }, callback);
    }

    /** The current user's verification request (a VerifyDetails). */
    public void getVerifyDetails(DataRequestCallback.ApiCallback callback) {
        Api.async(() -> new Gson().fromJson(Api.data(Api.post("Verify", "details")), VerifyDetails.class), callback);
    }

    /** Uploads the pictures at these local paths; the reply's attach_ids joins their ids with "|". */
    public void uploadAttachImages(List<String> paths, StringCallback callback) {
        PostFormBuilder builder = post("Verify", "upload");
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            // Each file gets its own field name by index: three paths go out as file0, file1 and
            // file2, each sent with its own file name.
            builder.addFile("file" + i, file.getName(), file);
        }
        builder.build().execute(callback);
    }

    /** Sends a request for verification with the ids of its uploaded pictures ("12|15"). */
    public void requestVerify(VerifyDetails details, String attachIds, StringCallback callback) {
        // Null texts go out as empty values, so every field is always sent; a missing category
        // sends an empty user_verified_category.
        post("Verify", "request")
                .addParams("usergroup_id", String.valueOf(details.getUsergroup_id()))
                .addParams("user_verified_category", details.getUser_verified_category() == null
                        ? "" : details.getUser_verified_category().getVerify_id())
                .addParams("company", text(details.getCompany()))
                .addParams("realname", text(details.getRealname()))
                .addParams("idcard", text(details.getIdcard()))
                .addParams("phone", text(details.getPhone()))
                .addParams("reason", text(details.getReason()))
                .addParams("attach_id", text(attachIds))
                .build().execute(callback);
    }

    /** Gives up the current user's passed verification. */
    public void cancelVerify(StringCallback callback) {
        // Sends no parameters beyond what the address itself carries.
        post("Verify", "cancel").build().execute(callback);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
