/*
 * Registration screen that collects a name, phone number, verification code and password, checks
 * them on the device, and passes them to RegisterPresenter for a server-side check. On success the
 * presenter calls showCheckResult, which forwards the entered values and the returned CheckBean to
 * RecommendTagActivity. When started with "is_third" set, the platform type, uid and access token
 * from the intent are kept and forwarded too, and the name field is prefilled. The screen listens
 * on EventBus from initViews until onDestroy, and closes itself when an event of type 2 arrives.
 */
package com.quareto.sociax.zhongli.modules.register;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.function.FunctionVerifyCode;
import com.quareto.sociax.t4.android.login.ActivityUseRuleDetail;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.EventBusModel;
import com.quareto.sociax.thinksnsbase.utils.ActivityStack;
import com.quareto.sociax.zhongli.ui.SimpleTextWatcher;
import com.quareto.sociax.zhongli.base.BaseNormalActivity;
import com.quareto.sociax.zhongli.bean.CheckBean;
import com.quareto.sociax.zhongli.modules.tag.RecommendTagActivity;
import com.yixia.camera.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity extends BaseNormalActivity<RegisterPresenter> implements RegisterView {

    @BindView(R.id.ed_name)
    EditText mEtName;
    @BindView(R.id.ed_phone)
    EditText mEtPhone;
    @BindView(R.id.ed_verifycode)
    EditText mEtVerifyCode;
    @BindView(R.id.tv_getVerify)
    TextView mTvVerify;
    @BindView(R.id.ed_password)
    TextView mEtPassword;
    @BindView(R.id.bt_next_step)
    Button mBtRegister;
    @BindView(R.id.cb_agree)
    CheckBox mCbAgree;
    @BindView(R.id.tv_rule)
    TextView mTvRule;

    @Override
    public String getTitleText() {
        return getString(R.string.register);
    }

    /**
     * 是否是第三方注册
     */
    private boolean isThirdParty;
    /**
     * 注册平台类型
     */
    private String type;
    /**
     * 注册平台用户的uid
     */
    private String typeUid;
    /**
     * 注册平台的accessToken
     */
    private String accessToken;
    /**
     * 注册平台用户的名字
     */
    private String name;

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A missing extra reads as false, so a plain launch takes the normal registration path and
        // the platform fields stay null.
        isThirdParty = getIntent().getBooleanExtra("is_third", false);

        // This registration is paired with the unregister in onDestroy; between the two,
        // notifyFinish receives posted EventBusModel events.
        EventBus.getDefault().register(this);
        // Platform data is only read for third-party launches; otherwise type, typeUid and
        // accessToken are never set and are not forwarded.
        if (isThirdParty) {
            loadThirdPartyInfo();
        }
    }

    /**
     * 如果是第三方注册/登录，获取传过来的用户信息，填充到注册页面
     */
    private void loadThirdPartyInfo() {

        /**
         * 获取注册平台用户的名字
         * "name"
         */
        name = getIntent().getStringExtra("name");
        /**
         * 获取注册平台类型
         * "type"
         */
        type = getIntent().getStringExtra("type");
        /**
         * 获取注册平台用户的uid
         * "type_uid"
         */
        typeUid = getIntent().getStringExtra("type_uid");
        /**
         * 注册平台的accessToken
         * "access_token"
         */
        accessToken = getIntent().getStringExtra("access_token");

        // Only prefills the field; the user may edit it, and showCheckResult sends the field's
        // current text rather than this stored name.
        mEtName.setText(name);
        Log.d("name: " + name + " type: " + type + " typeUid: " + typeUid);
    }

    @Override
    protected void initContentViews() {
        // The presenter must exist before any click reaches onClicked, which calls
        // presenter.register.
        presenter = new RegisterPresenter(this);
    }

    @Override
    protected void initAfterViews() {
        mEtPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is tested here: "1380013800" (10 chars) or a 12-char entry
                // disables the link, while any 11 characters enable it. checkPhoneNumber is asked
                // again on click before a code is requested.
                if (!TextUtils.isEmpty(s) && s.length() == 11) {
                    mTvVerify.setEnabled(true);
                } else {
                    mTvVerify.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R.id.tv_getVerify, R.id.bt_next_step, R.id.tv_rule})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_getVerify:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed via the verification field's window token before the
                // request starts.
                imm.hideSoftInputFromWindow(mEtVerifyCode.getWindowToken(), 0);
                // A new helper is built on each tap and is given the phone field and the link it
                // reads from and updates.
                FunctionVerifyCode verifyCode = new FunctionVerifyCode(this, mEtPhone, mTvVerify);
                if (verifyCode.checkPhoneNumber()) {
                    verifyCode.getRegisterVerify();
                }
                break;
            case R.id.bt_next_step:
                // The checks run in order and stop at the first failure, so only one toast is
                // shown at a time. Only emptiness is tested, so a field holding just spaces
                // passes.
                if (TextUtils.isEmpty(mEtName.getText())) {
                    ToastUtils.showShortMessage("用户名不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(mEtPhone.getText())) {
                    ToastUtils.showShortMessage("电话号码不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(mEtVerifyCode.getText())) {
                    ToastUtils.showShortMessage("验证码不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(mEtPassword.getText())) {
                    ToastUtils.showShortMessage("密码不能为空!");
                    return;
                }
                // The terms checkbox must be ticked before anything is sent.
                if (!mCbAgree.isChecked()) {
                    ToastUtils.showShortMessage("请同意用户使用条款!");
                    return;
                }
                // The argument order is name, code, phone, password, which matches
                // RegisterPresenter.register and differs from the order of the form fields.
                presenter.register(mEtName.getText().toString(), mEtVerifyCode.getText().toString(),
                        mEtPhone.getText().toString(), mEtPassword.getText().toString());
                break;
            case R.id.tv_rule:
                ActivityStack.startActivity(this, ActivityUseRuleDetail.class);
                break;
        }
    }

    @Override
    public void showCheckResult(CheckBean data) {
        // Field values are read when the result arrives, not when register was called, so edits
        // made while the request runs are what get forwarded.
        Intent intent = new Intent(RegisterActivity.this, RecommendTagActivity.class);
        intent.putExtra("name", mEtName.getText().toString());
        intent.putExtra("phone", mEtPhone.getText().toString());
        intent.putExtra("verify", mEtVerifyCode.getText().toString());
        intent.putExtra("password", mEtPassword.getText().toString());
        intent.putExtra("checkBean", data);
        // The flag is always passed on; the platform identity extras below are added only for
        // third-party registration.
        intent.putExtra("is_third", isThirdParty);
        if (isThirdParty) {
            intent.putExtra("type", type);
            intent.putExtra("type_uid", typeUid);
            intent.putExtra("access_token", accessToken);
        }
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from being delivered to a screen that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void notifyFinish(EventBusModel model) {
        // Type 2 closes the screen unless it is already destroyed. isDestroyed needs API 17, which
        // is why the method carries the TargetApi annotation.
        if (model.getType() == 2 && !isDestroyed()) {
            finish();
        }
    }
}
