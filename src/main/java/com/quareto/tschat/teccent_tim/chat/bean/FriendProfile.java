/*
 * Adapts a site ModelUser to ProfileSummary for the chat screens, with the uid as IM identifier
 * and a fixed drawable as the fallback avatar.
 */
package com.quareto.tschat.teccent_tim.chat.bean;

import android.content.Context;

import com.quareto.tschat.R;
import com.quareto.tschat.bean.ModelUser;

/** A friend of the logged-in user: IM identifier (the uid), shown name (remark first) and face. */
public class FriendProfile implements ProfileSummary {
    private final ModelUser user;

    public FriendProfile(ModelUser user) {
        this.user = user;
    }

    @Override
    public String getIdentify() {
        return String.valueOf(user.getUid());
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.default_user;
    }

    @Override
    public String getAvatarUrl() {
        // An empty face becomes null, the same as a missing one.
        return user.getFace() == null || user.getFace().isEmpty() ? null : user.getFace();
    }

    @Override
    public String getName() {
        // A blank remark does not hide the user name: a remark of "" shows getUserName.
        return user.getRemark() != null && !user.getRemark().isEmpty() ? user.getRemark() : user.getUserName();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void onClick(Context context) {
    }
}
