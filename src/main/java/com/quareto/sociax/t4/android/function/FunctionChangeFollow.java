/*
 * Toggles whether the current user follows the user stored in a list button's R.id.tag_follow tag,
 * by calling PeopleApi.changeFollow. The button is disabled while the request runs and enabled
 * again in both callbacks. On success the model's following flag flips and the adapter redraws. A
 * broadcast then carries the uid and the new state. Call changeListFollow from the button's click
 * handler, after the tag has been set.
 */
package com.quareto.sociax.t4.android.function;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import chailease.news.R;

import com.quareto.sociax.api.Api;
import android.widget.BaseAdapter;
import com.quareto.sociax.t4.model.ModelSearchUser;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

/**
 * Follows or unfollows the user on a list's follow button (the user is in the button's
 * R.id.tag_follow tag); on success the row changes and the follow broadcast tells other lists.
 */
public class FunctionChangeFollow {

    /**
     * Action of the broadcast sent after a change, with extras "uid" and "follow" (1 for now
     * following, 0 for not).
     */
    public static final String ACTION_UPDATE_FOLLOW = "anxiniuhui.update_follow_user";

    private final Context context;
    private final BaseAdapter adapter;
    private final View button;

    public FunctionChangeFollow(Context context, BaseAdapter adapter, View button) {
        this.context = context;
        this.adapter = adapter;
        this.button = button;
    }

    public void changeListFollow() {
        final ModelSearchUser user = (ModelSearchUser) button.getTag(R.id.tag_follow);
        // Without a tagged user or with uid 0 nothing is sent, and the button stays enabled.
        if (user == null || user.getUid() == 0) return;
        // "0" means not followed yet, so the request follows. Any other value, null included,
        // counts as followed, so the request unfollows.
        final boolean follow = "0".equals(user.getFollowing());
        // Disabled so a second tap can't send another request before this one answers.
        button.setEnabled(false);
        new Api.PeopleApi().changeFollow(user.getUid(), follow, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object message) {
                button.setEnabled(true);
                // Flips the tagged model object in place, so notifyDataSetChanged draws the new
                // state from it.
                user.setFollowing(follow ? "1" : "0");
                adapter.notifyDataSetChanged();
                Toast.makeText(context, String.valueOf(message), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ACTION_UPDATE_FOLLOW);
                intent.putExtra("uid", user.getUid());
                intent.putExtra("follow", follow ? 1 : 0);
                context.sendBroadcast(intent);
            }

            @Override
            public void onError(Object message) {
                button.setEnabled(true);
                Toast.makeText(context, String.valueOf(message), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
