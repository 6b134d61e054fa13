/*
 * Base fragment that inflates getLayoutId, binds views with ButterKnife, runs its setup hooks and
 * registers the presenter as a lifecycle observer. It unbinds the views in onDestroy. Its BaseView
 * methods forward to the host when the host is a BaseNormalActivity and do nothing otherwise.
 */
package com.quareto.sociax.zhongli.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quareto.sociax.t4.android.fragment.FragmentSociax;
import com.quareto.sociax.zhongli.ui.StatusBarHelper;

public abstract class BaseNormalFragment<P extends IBaseNormalPresenter> extends FragmentSociax implements BaseView {

    protected Unbinder unbinder;
    protected P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // statusBarHeight and rootView are inherited fields, set again on every onCreateView.
        statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());

        rootView = inflater.inflate(getLayoutId(), null);
        // Binding comes before initViews so the hooks see bound fields; the Unbinder is kept for
        // onDestroy.
        unbinder = ButterKnife.bind(this, rootView);

        initViews();
        loadData();
        setupExtras();
        initListeners();
        // This is the last step, so presenter must be assigned in one of the hooks above to be
        // observed.
        registerPresenter();

        return rootView;
    }

    @Override
    public void registerPresenter() {
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }
    }

    @Override
    public void showLoading(String content) {
        // Covers a detached fragment with a null activity and hosts of other types; in both cases
        // the call is dropped.
        if (getActivity() == null || !(getActivity() instanceof BaseNormalActivity)) return;
        ((BaseNormalActivity) getActivity()).showLoading(content);
    }

    @Override
    public void dismissLoading() {
        if (getActivity() == null || !(getActivity() instanceof BaseNormalActivity)) return;
        ((BaseNormalActivity) getActivity()).dismissLoading();
    }

    @Override
    public void showToast(String content) {
        if (getActivity() == null || !(getActivity() instanceof BaseNormalActivity)) return;
        ((BaseNormalActivity) getActivity()).showToast(content);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected void setupExtras() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }
}
