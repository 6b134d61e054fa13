/*
 * Binds an Alipay or WeChat account to the user, handing the work to BindAccountPresenter, which
 * reports back through the BindAccountView methods. The "alipay" and "weichat" intent extras set
 * the bound flags, which decide whether each bound-account button is visible. Tapping the Alipay
 * or WeChat row sets bindType to 1 or 2 and retitles the shared account popup. If that account is
 * already bound the screen goes back; otherwise the popup opens, and confirming it sends the typed
 * account with bindType to the presenter. Tapping a visible bound-account button sends bindType to
 * presenter.submit.
 */
package com.quareto.sociax.t4.android.gift;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import chailease.news.R;

import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.popup.TopUpPopup;
import com.quareto.sociax.t4.android.adapter.BindAccountPresenter;
import com.quareto.sociax.t4.android.view.BindAccountView;
import com.quareto.sociax.t4.unit.CharactorHandler;
import com.quareto.sociax.t4.unit.UiUtils;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 描述：绑定微信和支付宝账号
 */

public class BindAccountActivity extends QuaretoAbscractActivity
        implements BindAccountView {

    @Nullable
    @BindView(R.id.bt_bind_account_alipay)
    Button mAlipayBT;

    @Nullable
    @BindView(R.id.bt_bind_account_wechat)
    Button mWeChatBT;

    private boolean alipayBound;
    private boolean wechatBound;
    /**
     * Must be set before submitAccount or submitBind runs, since both send it to the presenter.
     */
    private int bindType; // 活动账号的绑定类型，1 支付宝 / 2 微信

    private BindAccountPresenter presenter;

    private ProgressDialog progressDialog;
    private TopUpPopup accountPopup;
    private TopUpPopup passwordPopup;
    /**
     * Stays null until TopUpPopup calls the initializer; updatePopupHints does nothing while it is
     * null.
     */
    private View accountPopupView;
    private View passwordPopupView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateBase(savedInstanceState);
        initData();
    }

    protected void initData() {

        presenter = new BindAccountPresenter(this);
        alipayBound = getIntent().getBooleanExtra("alipay", false);
        // Missing extras default to false, which hides the matching button.
        wechatBound = getIntent().getBooleanExtra("weichat", false);
        updateBindButtons();
        initPopups();
    }

    /**
     * A button is visible only while its flag is true. setAlipayBound and setWechatBound change
     * only the flags, so this must be called afterwards for the buttons to reflect them.
     */
    @Override
    public void updateBindButtons() {
        mAlipayBT.setVisibility(alipayBound ? View.VISIBLE : View.GONE);
        mWeChatBT.setVisibility(wechatBound ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWechatBound(boolean wechat) {
        this.wechatBound = wechat;
    }

    @Override
    public void setAlipayBound(boolean alipay) {
        this.alipayBound = alipay;
    }

    /**
     * 加载基本的弹窗
     */
    private void initPopups() {

        // The dialog can't be closed by an outside touch; showProgress and hideProgress open and
        // close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.str_binding));
        progressDialog.setCanceledOnTouchOutside(false);

        // One popup serves both account types; updatePopupHints swaps its title and hint to match
        // bindType before it is shown.
        accountPopup = TopUpPopup.create(
                LayoutInflater.from(this).inflate(R.layout.popup_top_up, null),
                null,
                new TopUpPopup.PopupViewInitializer() {

                    @Override
                    public void initView(final View view) {
                        accountPopupView = view;
                        final EditText accountInput = (EditText) UiUtils.findViewByName(view, "et_top_up_edit");
                        // setFilters replaces the field's filter list, so the emoji filter is the
                        // only one applied.
                        accountInput.setFilters(new InputFilter[]{CharactorHandler.emojiFilter});
                        ((AutoLinearLayout) UiUtils.findViewByName(view, "ll_top_up_edit")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                accountInput.requestFocus();
                            }
                        });
                        // Tapping the popup's root view, outside its inner controls, dismisses it.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accountPopup.dismiss();
                            }
                        });
                        ((Button) UiUtils.findViewByName(view, "bt_top_up_cancel")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                accountPopup.dismiss();
                            }
                        });
                        ((Button) UiUtils.findViewByName(view, "bt_top_up_confirm")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The popup closes before validation, so an empty entry only shows
                                // a toast and the user must reopen the popup.
                                accountPopup.dismiss();
                                submitAccount(accountInput);
                            }
                        });
                    }
                }, false);
        // Focusable with INPUT_METHOD_NEEDED lets the soft keyboard open for the field, and
        // ADJUST_RESIZE resizes the window around it.
        accountPopup.setFocusable(true);
        accountPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        accountPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 密码弹窗初始化
        passwordPopup = TopUpPopup.create(
                LayoutInflater.from(this).inflate(R.layout.popup_top_up, null),
                null,
                new TopUpPopup.PopupViewInitializer() {

                    @Override
                    public void initView(final View view) {
                        passwordPopupView = view;
                        final EditText passwordInput = (EditText) UiUtils.findViewByName(view, "et_top_up_edit");
                        passwordInput.setFilters(new InputFilter[]{CharactorHandler.emojiFilter});
                        // Masks the typed characters.
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        ((AutoLinearLayout) UiUtils.findViewByName(view, "ll_top_up_edit")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                passwordInput.requestFocus();
                            }
                        });
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                passwordPopup.dismiss();
                            }
                        });
                        //密码输入框.
                        passwordInput.setHint("请输入登陆密码");
                        ((Button) UiUtils.findViewByName(view, "bt_top_up_cancel")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                passwordPopup.dismiss();
                            }
                        });

                        ((Button) UiUtils.findViewByName(view, "bt_top_up_confirm")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                passwordPopup.dismiss();
                            }
                        });
                    }
                }, false);
    }

    /**
     * Sends only bindType; the visible button it came from already implies that account is bound.
     */
    private void submitBind() {
        presenter.submit(bindType);
    }

    /**
     * 提交用户输入的支付宝或者微信账号
     */
    private void submitAccount(EditText input) {
        // Trimming is used only for the emptiness test; the untrimmed text is sent, so "  abc "
        // reaches the presenter with its spaces.
        if (TextUtils.isEmpty(input.getText().toString().trim())) {
            showToast("账户不能为空~");
            return;
        }
        presenter.submitAccount(input.getText().toString(), bindType);
    }

    /**
     * 绑定/解绑
     *
     * @param view view
     */
    @Nullable
    @OnClick({R.id.uv_bind_weixin,
            R.id.uv_bind_zhifubao,
            R.id.tv_title_left,
            R.id.bt_bind_account_wechat,
            R.id.bt_bind_account_alipay})
    public void onClick(View view) {
        // The bound-account buttons set bindType and submit at once, while the two rows go through
        // onWechatClick or onAlipayClick.
        switch (view.getId()) {
            case R.id.bt_bind_account_alipay:
                bindType = 1;
                resetState();
                submitBind();
                break;
            case R.id.bt_bind_account_wechat:
                bindType = 2;
                resetState();
                submitBind();
                break;
            case R.id.tv_title_left:
                goBack();
                break;
            case R.id.uv_bind_weixin:
                onWechatClick();
                break;
            case R.id.uv_bind_zhifubao:
                onAlipayClick();
                break;
        }
    }

    private void resetState() {
    }

    private void onWechatClick() {
        bindType = 2;
        updatePopupHints();
        // bindType was just set to 2, so this reduces to wechatBound: go back when bound,
        // otherwise open the account popup.
        if (bindType == 1 && alipayBound
                || bindType == 2 && wechatBound) {
            goBack();
        } else {
            accountPopup.showPopup();
        }
    }

    private void onAlipayClick() {
        bindType = 1;
        updatePopupHints();
        if (bindType == 1 && alipayBound
                || bindType == 2 && wechatBound) {
            goBack();
        } else {
            accountPopup.showPopup();
        }
    }

    /**
     * 调整popup的提示文字
     */
    private void updatePopupHints() {
        // If the popup view doesn't exist yet, the popup opens with whatever title and hint it
        // already had.
        if (accountPopupView == null) return;
        final EditText input = (EditText) UiUtils.findViewByName(accountPopupView, "et_top_up_edit");
        input.requestFocus();
        ((TextView) UiUtils.findViewByName(accountPopupView, "tv_top_up_title"))
                .setText(bindType == 1 ? "支付宝账号绑定" : "微信账号绑定");
        input.setHint(bindType == 1 ? "请输入支付宝账号" : "请输入微信账号");
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Calls super.onBackPressed directly because onBackPressed is overridden to call goBack;
     * calling this.onBackPressed here would loop.
     */
    @Override
    public void goBack() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account;
    }
}
