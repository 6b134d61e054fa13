package com.quareto.sociax.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.model.EventListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import chailease.news.R;

/** Rows of events: cover, title, start time, place and the sign-up numbers. */
public class EventListAdapter extends BaseAdapter {

    private final Context context;
    private List<EventListModel.DataBean> data = new ArrayList<>();

    public EventListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<EventListModel.DataBean> data) {
        this.data = data == null ? new ArrayList<EventListModel.DataBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public EventListModel.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_list, parent, false);
        }
        EventListModel.DataBean event = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_event_title)).setText(event.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_event_time)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(event.getSTime() * 1000)));
        ((TextView) convertView.findViewById(R.id.tv_event_place)).setText(
                (event.getCity() == null ? "" : event.getCity()) + (event.getAddress() == null ? "" : " " + event.getAddress()));
        ((TextView) convertView.findViewById(R.id.tv_event_count)).setText(event.getMainNumber() == 0
                ? event.getJoinCount() + "人报名" : event.getJoinCount() + "/" + event.getMainNumber() + "人报名");
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_event_cover);
        Glide.with(context).load(event.getCover()).into(cover);
        return convertView;
    }
}
