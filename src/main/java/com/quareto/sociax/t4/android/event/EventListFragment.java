package com.quareto.sociax.t4.android.event;

import com.quareto.sociax.t4.model.EventListModel;
import com.quareto.sociax.thinksnsbase.base.BaseListFragment;
import com.quareto.sociax.thinksnsbase.base.ListDataAdapter;
import com.quareto.sociax.thinksnsbase.base.ListDataSource;
import com.quareto.sociax.thinksnsbase.bean.ListData;

import java.io.Serializable;

/**
 * List fragment over EventListModel.DataBean, the same item type that EventFragment gives its
 * adapter.
 */
public class EventListFragment extends BaseListFragment<EventListModel.DataBean> {


    @Override
    protected void initDataSource() {
        dataSource = new ListDataSource<EventListModel.DataBean>(getActivity(), this) {
            @Override
            protected ListData<EventListModel.DataBean> readList(Serializable serializable) {
                return null;
            }

            @Override
            public String getCacheKey() {
                return null;
            }

            @Override
            public ListData<EventListModel.DataBean> parseList(String s) {
                return null;
            }

            @Override
            public void requestData() {

            }


        };
    }

    /**
     * The base list fragment takes its adapter from this method.
     */
    @Override
    protected ListDataAdapter<EventListModel.DataBean> createAdapter() {
        return null;
    }
}
