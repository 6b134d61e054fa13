/*
 * Lists the current user's posts by title, loaded once through Api.WeibaApi.getMyPosts in
 * initData, and opens ActivityPostDetail with the tapped post's id. posts and titles are filled
 * side by side, so one list position indexes both. An empty result falls back to the parent's
 * initData, and an error shows the returned data as a toast.
 */
package com.quareto.sociax.t4.android.weibo;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.EmptyPageActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.android.weiba.ActivityPostDetail;
import com.quareto.sociax.t4.model.ModelPost;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/** "我的微博": the current user's posts from the server, newest first (none: the empty page's text); a tap opens the post. */
public class ActivityMyWeibo extends EmptyPageActivity {

    private final List<ModelPost> posts = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public String getTitleText() {
        return "我的微博";
    }

    @Override
    protected String getEmptyText() {
        return "还没有发布过微博";
    }

    @Override
    protected void initData() {
        ListView list = (ListView) findViewById(R.id.lv_items);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, ActivityPostDetail.class).putExtra("post_id", posts.get(position).getPost_id())));
        new Api.WeibaApi().getMyPosts(new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // Both lists are cleared and refilled together, so each title keeps the same index
                // as its post.
                posts.clear();
                titles.clear();
                for (ModelPost post : (List<ModelPost>) data) {
                    posts.add(post);
                    titles.add(post.getTitle());
                }
                adapter.notifyDataSetChanged();
                if (posts.isEmpty()) {
                    // The qualified super call reaches EmptyPageActivity.initData from inside the
                    // anonymous callback.
                    ActivityMyWeibo.super.initData();
                }
            }

            @Override
            public void onError(Object data) {
                ToastUtils.showShortMessage(String.valueOf(data));
            }
        });
    }
}
