/*
 * Adapter for an event's comments that keeps its own copy of the list. setData and addData change
 * that copy and redraw. showEmptyView and hideEmptyView decide whether an empty list shows a
 * single "no comments" row or nothing at all. getView binds the author name, content, a friendly
 * time and a round Glide avatar into item_event_comment.
 */
package com.quareto.sociax.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.t4.model.ModelEventNotifyComment;
import com.quareto.sociax.thinksnsbase.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/** An event's comments: author, text and time; with no comments, one "no comments" row when asked. */
public class CommentAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is copied in here, so later changes to it don't show in this adapter.
     */
    private final List<ModelEventNotifyComment> comments = new ArrayList<>();
    /**
     * Only matters while there are no comments.
     */
    private boolean showEmpty;

    public CommentAdapter(Context context, List<ModelEventNotifyComment> comments) {
        this.context = context;
        if (comments != null) {
            this.comments.addAll(comments);
        }
    }

    public void setData(List<ModelEventNotifyComment> list) {
        comments.clear();
        // addData already redraws, so setData needs no notify of its own.
        addData(list);
    }

    public void addData(List<ModelEventNotifyComment> list) {
        if (list != null) {
            comments.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void showEmptyView() {
        showEmpty = true;
        notifyDataSetChanged();
    }

    public void hideEmptyView() {
        showEmpty = false;
        notifyDataSetChanged();
    }

    /** The number of comments (the "no comments" row is not one). */
    @Override
    public int getCount() {
        return comments.isEmpty() && showEmpty ? 1 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // While the list is empty, the one hint row maps to null.
        return comments.isEmpty() ? null : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the hint row, so a recycled hint TextView is never handed back for a
        // comment row, or the reverse.
        return comments.isEmpty() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (comments.isEmpty()) {
            // Reuses a recycled hint view when one is passed in.
            TextView empty = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            empty.setText(R.string.event_no_comment);
            // Raw pixels, not dp, so the spacing varies with screen density.
            empty.setPadding(40, 60, 40, 60);
            return empty;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_comment, parent, false);
        }
        ModelEventNotifyComment comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_comment_uname)).setText(comment.getUname());
        ((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(comment.getContent());
        ((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(TimeHelper.friendlyTime(String.valueOf(comment.getCtime())));
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_comment_avatar);
        // The round crop is applied on every bind, and loading into the recycled view replaces the
        // previous row's avatar.
        Glide.with(context).load(comment.getAvatar()).transform(new GlideCircleTransform(context)).into(avatar);
        return convertView;
    }
}
