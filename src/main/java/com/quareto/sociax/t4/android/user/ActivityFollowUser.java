/*
 * Lists one page of users in a simple ListView. initData sets up an ArrayAdapter over names, then
 * asks Api.ContactListApi for page 1 of the list for "uid" and "type", and refills two parallel
 * lists when the call succeeds. users and names are kept index for index, so a tap at position p
 * opens the profile of users[p] while the row shows names[p]. The empty-text view is set only
 * after a successful load.
 */
package com.quareto.sociax.t4.android.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/**
 * The users following ("type" follow) or followed by ("type" following) the user "uid"; a tap
 * opens that user's profile. A remark the current user set shows instead of the name.
 */
public class ActivityFollowUser extends QuaretoAbscractActivity {

    /**
     * Same order and size as names; the click listener depends on that.
     */
    private final List<ModelUser> users = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    public String getTitleText() {
        // Any type other than "follow", null included, gets the 关注 title.
        return "follow".equals(getIntent().getStringExtra("type")) ? "粉丝" : "关注";
    }

    @Override
    protected void initData() {
        ListView list = (ListView) findViewById(R.id.lv_items);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        // Sends the tapped user's uid under the key "UID".
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, PersonalCenterActivity.class).putExtra("UID", users.get(position).getUid())));
        // A missing uid becomes 0 and is sent as is.
        int uid = getIntent().getIntExtra("uid", 0);
        String type = getIntent().getStringExtra("type");
        new Api.ContactListApi().getFollowUsers(uid, type, 1, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // Both lists are cleared before refilling, so a repeated callback does not
                // duplicate rows.
                users.clear();
                names.clear();
                for (ModelUser user : (List<ModelUser>) data) {
                    users.add(user);
                    // A non-empty remark replaces the name: a user named "lin" with the remark
                    // "Team lead" shows as "Team lead".
                    names.add(TextUtils.isEmpty(user.getRemark()) ? user.getUserName() : user.getRemark());
                }
                adapter.notifyDataSetChanged();
                // The empty text matches the type and shows only when the list came back empty.
                TextView empty = (TextView) findViewById(R.id.tv_empty);
                empty.setText("follow".equals(type) ? "还没有粉丝" : "还没有关注任何人");
                empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Object data) {
                // An error shows its data as a toast and leaves the lists and the empty view as
                // they were.
                ToastUtils.showShortMessage(String.valueOf(data));
            }
        });
    }
}
