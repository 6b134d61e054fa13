/*
 * Adapter for event rows on top of ListDataAdapter, which holds items and context. setData swaps
 * in the whole list and redraws. hasMore returning false means no footer row is added. getItemView
 * inflates item_event_list and fills in the title, start time, city and address, sign-up count and
 * cover.
 */
package com.quareto.sociax.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.model.EventListModel;
import com.quareto.sociax.thinksnsbase.base.ListDataAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import chailease.news.R;

/**
 * Rows of events: cover, title, start time, place and the sign-up numbers, without a footer row.
 * A paged list (EventListFragment) appends its pages; setData shows one whole list.
 */
public class EventListAdapter extends ListDataAdapter<EventListModel.DataBean> {

    public EventListAdapter(Context context) {
        super(context);
    }

    public void setData(List<EventListModel.DataBean> data) {
        // Cleared before the null check, so passing null empties the list.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    protected boolean hasMore() {
        // Always false, so no row beyond the events is shown.
        return false;
    }

    @Override
    public EventListModel.DataBean getItem(int position) {
        // Narrows the base getItem to the event type through getItemAt.
        return getItemAt(position);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_list, parent, false);
        }
        // STime is in seconds and is multiplied by 1000 for Date. The count reads "12" plus the
        // sign-up suffix when mainNumber is 0, or "12/50" plus the suffix when it is 50.
        EventListModel.DataBean event = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_event_title)).setText(event.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_event_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(event.getSTime() * 1000)));
        ((TextView) convertView.findViewById(R.id.tv_event_place)).setText(
                (event.getCity() == null ? "" : event.getCity()) + (event.getAddress() == null ? "" : " " + event.getAddress()));
        ((TextView) convertView.findViewById(R.id.tv_event_count)).setText(event.getMainNumber() == 0
                ? event.getJoinCount() + "人报名" : event.getJoinCount() + "/" + event.getMainNumber() + "人报名");
        // Glide loads the cover into the recycled view, replacing the earlier row's image.
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_event_cover);
        Glide.with(context).load(event.getCover()).into(cover);
        return convertView;
    }
}
