/*
 * Fixes the order in which subclasses are set up. Arguments are read in onCreate before any view
 * exists, and the view is built, bound and loaded in onCreateView. Bindings are released in
 * onDestroyView, while the EventBus registration lasts until onDestroy. getLayoutId is the only
 * required hook.
 */
package com.quareto.sociax.thinksnsbase.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base page: reads its arguments once, inflates getLayoutId(), binds ButterKnife, then runs
 * initViews, bindListeners and loadData; registers with EventBus while alive when
 * isEventBusEnabled().
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding runs before initViews so that annotated fields are ready there.
        unbinder = ButterKnife.bind(this, rootView);
        initViews(rootView);
        bindListeners();
        // loadData runs on every view creation, so a fragment returning from the back stack loads
        // again.
        loadData();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void readArguments() {
    }

    protected void initViews(View view) {
    }

    protected void bindListeners() {
    }

    protected void loadData() {
    }

    /**
     * An empty default, so subclasses can pass this as a click listener and override only what
     * they handle.
     */
    @Override
    public void onClick(View v) {
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            // Unbinding clears the bound view fields, and nulling unbinder keeps a second
            // onDestroyView from unbinding twice.
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The registration outlives the view, so an event can arrive after onDestroyView, when the
        // bound fields are already cleared; handlers must not assume the views exist.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
