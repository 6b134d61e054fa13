/*
 * Shows one post with its comments in a plain text list. The post id comes from the host
 * activity's intent. Both loadData and every successful comment call refreshContent, which fetches
 * the whole post and rebuilds two parallel lists: comments for the click handler and lines for the
 * adapter. A tap on a row or on the comment button starts ActivityCommentInput for a result, and
 * RESULT_OK triggers a reload.
 */
package com.quareto.sociax.t4.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.listener.OnTouchListListener;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.android.weiba.ActivityCommentInput;
import com.quareto.sociax.t4.android.weiba.ActivityPostCommon;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.t4.model.ModelPost;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.thinksnsbase.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/**
 * The post of the host's "post_id" and its comments. "N人赞过" opens its likers; "评论" opens the
 * comment input, and a tap on a comment opens it as a reply; a comment sent reloads the post.
 */
public class FragmentPostDetail extends FragmentSociax {

    /**
     * The request code that onActivityResult matches to recognise a finished comment input.
     */
    private static final int REQUEST_COMMENT = 1;

    /**
     * This is 0 when the intent has no post_id, and it is passed on as-is to the server and the
     * child screens.
     */
    private int postId;
    /**
     * Set by each successful load, and null until the first load arrives.
     */
    private ModelPost post;
    /**
     * comments and lines always keep the same length and order, so a row's position indexes both.
     */
    private final List<ModelComment> comments = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    /**
     * The adapter wraps lines itself, so calling notifyDataSetChanged after editing lines redraws
     * the rows.
     */
    private ArrayAdapter<String> commentAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_post_detail;
    }

    @Override
    public void initIntentData() {
        postId = getActivity().getIntent().getIntExtra("post_id", 0);
    }

    @Override
    public void initViews() {
        ListView list = findView(R.id.lv_items);
        commentAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines);
        list.setAdapter(commentAdapter);
    }

    @Override
    public void initListeners() {
        ListView list = findView(R.id.lv_items);
        // position maps straight into comments because this list has no header rows.
        list.setOnItemClickListener((parent, view, position, id) -> openCommentInput(comments.get(position)));
        findView(R.id.tv_post_comment).setOnClickListener(v -> openCommentInput(null));
        findView(R.id.tv_post_digg).setOnClickListener(v -> startActivity(
                new Intent(getActivity(), ActivityPostCommon.class).putExtra("post_id", postId)));
    }

    @Override
    public void loadData() {
        refreshContent();
    }

    /** Comments on the post, or replies to the comment when one is given. */
    private void openCommentInput(ModelComment reply) {
        // The input screen gets the kind post_comment and the post id; a reply also carries the
        // tapped comment.
        Intent intent = new Intent(getActivity(), ActivityCommentInput.class)
                .putExtra("type", "post_comment").putExtra("id", postId);
        if (reply != null) {
            intent.putExtra("comment", reply);
        }
        startActivityForResult(intent, REQUEST_COMMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input, or a result for any other request, leaves the page as it is.
        if (requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK) {
            refreshContent();
        }
    }

    /** Loads the post and its comments afresh. */
    public void refreshContent() {
        new Api.WeibaApi().getPostDetail(postId, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The reply is dropped if the fragment's view has already been destroyed by the
                // time it arrives.
                if (getView() == null) {
                    return;
                }
                showPost((ModelPost) data);
            }

            @Override
            public void onError(Object data) {
                // Errors are only shown as a toast, and the post already on screen stays as it
                // was.
                ToastUtils.showShortMessage(String.valueOf(data));
            }
        });
    }

    private void showPost(ModelPost loaded) {
        post = loaded;
        ((TextView) findView(R.id.tv_post_title)).setText(post.getTitle());
        ((TextView) findView(R.id.tv_post_author)).setText(post.getUname() + "  "
                + TimeHelper.friendlyTime(post.getCtime()));
        ((TextView) findView(R.id.tv_post_content)).setText(post.getContent());
        ((TextView) findView(R.id.tv_post_digg)).setText(post.getDiggCount() + "人赞过");
        ((TextView) findView(R.id.tv_post_comment)).setText("评论(" + post.getCommentCount() + ")");
        // Both lists are cleared together so they stay aligned before being refilled from the
        // post.
        comments.clear();
        lines.clear();
        for (ModelComment comment : post.getComments()) {
            comments.add(comment);
            // Each row reads name, full-width colon, content, for example "user：text".
            lines.add(comment.getUname() + "：" + comment.getContent());
        }
        commentAdapter.notifyDataSetChanged();
        // tv_empty is toggled by hand because no empty view is set on this list.
        findView(R.id.tv_empty).setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The post once loaded, else null. */
    public ModelPost getPost() {
        return post;
    }

    /** The comments come whole with the post: there is no list to page. */
    public OnTouchListListener getOnTouchListListener() {
        return null;
    }
}
