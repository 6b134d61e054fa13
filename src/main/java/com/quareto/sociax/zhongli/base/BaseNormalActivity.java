/*
 * Base activity that runs a fixed setup sequence and ties a presenter to the activity lifecycle.
 * It implements BaseView with one reusable loading dialog and short toasts. Subclasses assign
 * presenter and build their screen inside the setup hooks, before registerPresenter runs.
 */
package com.quareto.sociax.zhongli.base;

import android.os.Bundle;

import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.component.SmallDialog;

public abstract class BaseNormalActivity<P extends IBaseNormalPresenter> extends QuaretoAbscractActivity implements BaseView {
    protected P presenter;
    protected SmallDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initialize(savedInstanceState);
    }

    /**
     * Order matters: views are set up before the content views and the presenter is registered
     * last, so each hook can rely on the earlier steps and the presenter sees a built screen.
     */
    private void initialize(Bundle savedInstanceState) {
        preInit();
        initViews(savedInstanceState);
        initContentViews();
        initAfterViews();
        registerPresenter();
    }

    protected void registerPresenter() {
        // A null presenter is skipped, so screens without one still work, but then no presenter
        // receives ON_DESTROY.
        if (presenter != null)
            getLifecycle().addObserver(presenter);
    }

    protected void preInit() {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * 初始化主要内容布局，此函数运行在initViews(Bundle)之后
     */
    protected abstract void initContentViews();

    protected void initAfterViews() {
    }

    @Override
    public void showLoading(String content) {
        // Created once and reused; later calls only change its text and show it if it is hidden.
        if (loadingDialog == null) {
            loadingDialog = new SmallDialog(this, content);
        }
        loadingDialog.setContent(content);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public void showMessage(String text) {
        ToastUtils.showShortMessage(text);
    }

    @Override
    public void showToast(String content) {
        ToastUtils.showShortMessage(content);
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }
}
