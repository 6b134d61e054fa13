/*
 * Requests a user's friend list through DataRequestCallback, passing uid and max_id. The JSON
 * array in the reply is parsed into ModelUser objects, and the outcome is reported through the
 * caller's JsonResponseCallback Object overloads.
 */
package com.quareto.tschat.http;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.thinksnsbase.utils.LogFactory;
import com.quareto.tschat.bean.ModelUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class UserFriendsApi {

    public static void getUserFriends(int uid,int maxId,final JsonResponseCallback callback){
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("max_id", maxId);
        DataRequestCallback.request(new String[]{"User","user_friend"}, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                LogFactory.createLog("getUserFriends").e("success //" + response.toString());
                List<ModelUser> users=new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        ModelUser user=new ModelUser(response.getJSONObject(i));
                        // Entries with uid 0 are left out, and an entry that fails to parse is
                        // logged and skipped. For example, a three-entry array with one bad entry
                        // yields two users.
                        if (user.getUid() != 0)
                            users.add(user);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The callback receives a List of ModelUser, which is empty when nothing valid
                // came back.
                callback.onSuccess(users);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LogFactory.createLog("getUserFriends").e("error//" + errorResponse.toString());
                // The failure passes on the raw JSON error array, not a parsed result.
                callback.onFailure(errorResponse);
            }
        });

    }
}
