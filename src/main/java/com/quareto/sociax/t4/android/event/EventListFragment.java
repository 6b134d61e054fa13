/*
 * Lists all events page by page using BaseListFragment. An anonymous ListDataSource requests the
 * current page from getEventList and parses each body with Gson into EventListModel rows. It reads
 * and writes its cache under the key "event_list", and EventListAdapter draws the rows. Tapping a
 * row opens EventDetailActivity for that event.
 */
package com.quareto.sociax.t4.android.event;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.quareto.sociax.t4.adapter.EventListAdapter;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.EventListModel;
import com.quareto.sociax.thinksnsbase.base.BaseListFragment;
import com.quareto.sociax.thinksnsbase.base.ListDataAdapter;
import com.quareto.sociax.thinksnsbase.base.ListDataSource;
import com.quareto.sociax.thinksnsbase.bean.ListData;

import java.io.Serializable;

public class EventListFragment extends BaseListFragment<EventListModel.DataBean> {


    @Override
    protected void initDataSource() {
        dataSource = new ListDataSource<EventListModel.DataBean>(getActivity(), this) {
            @Override
            protected ListData<EventListModel.DataBean> castData(Serializable serializable) {
                // Unchecked cast: the cached object is treated as a ListData of event rows.
                return (ListData<EventListModel.DataBean>) serializable;
            }

            @Override
            public String getCacheKey() {
                return "event_list";
            }

            @Override
            public ListData<EventListModel.DataBean> parseJson(String s) {
                ListData<EventListModel.DataBean> list = new ListData<>();
                EventListModel model = new Gson().fromJson(s, EventListModel.class);
                // A null model or missing data list yields an empty ListData, never null.
                if (model != null && model.getData() != null) list.addAll(model.getData());
                return list;
            }

            @Override
            public void loadData() {
                // Passes this source itself as the callback that receives the response.
                Quareto.getInstance().getEventApi().getEventList(page, this);
            }


        };
    }

    @Override
    protected ListDataAdapter<EventListModel.DataBean> createAdapter() {
        return new EventListAdapter(getActivity());
    }

    /** Tapping an event opens its details. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventListModel.DataBean event = adapter.getItemAt(position);
        // A null row at that position is ignored; otherwise the event id goes out under "eid", the
        // same key EventFragment uses.
        if (event != null) startActivity(new Intent(getActivity(), EventDetailActivity.class).putExtra("eid", event.getEid()));
    }
}
