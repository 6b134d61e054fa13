/*
 * Lists a post's likers by display name. newInstance stores the post id in the arguments. loadData
 * fetches the likers once and fills two parallel lists: users for the taps and names for the
 * adapter. A tap opens PersonalCenterActivity with that user's id.
 */
package com.quareto.sociax.t4.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/** The users who liked the post "post_id"; a tap opens that user's profile. */
public class FragmentPostDigg extends FragmentSociax {

    private final List<ModelUser> users = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> namesAdapter;

    /**
     * Create the fragment through this method rather than the constructor, because loadData reads
     * post_id from the arguments and they must be set before it runs.
     */
    public static FragmentPostDigg newInstance(int postId) {
        FragmentPostDigg fragment = new FragmentPostDigg();
        Bundle args = new Bundle();
        args.putInt("post_id", postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_list;
    }

    @Override
    public void initViews() {
        ListView list = findView(R.id.lv_items);
        namesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        list.setAdapter(namesAdapter);
        // position indexes users because users and names are filled in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(getActivity(), PersonalCenterActivity.class).putExtra("UID", users.get(position).getUid())));
    }

    @Override
    public void loadData() {
        // Runs once from onCreateView; this screen has no refresh or paging.
        new Api.WeibaApi().getPostDiggs(getArguments().getInt("post_id"), new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // A reply that arrives after the view is destroyed is dropped.
                if (getView() == null) {
                    return;
                }
                users.clear();
                names.clear();
                // The callback's data is cast, unchecked, to a list of users.
                for (ModelUser user : (List<ModelUser>) data) {
                    users.add(user);
                    // A non-empty remark replaces the user name; an empty or null remark shows the
                    // user name.
                    names.add(TextUtils.isEmpty(user.getRemark()) ? user.getUserName() : user.getRemark());
                }
                namesAdapter.notifyDataSetChanged();
                TextView empty = findView(R.id.tv_empty);
                // The empty text is set here in code, replacing whatever the layout holds.
                empty.setText("还没有人赞过");
                empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Object data) {
                ToastUtils.showShortMessage(String.valueOf(data));
            }
        });
    }
}
