/*
 * The login screen. It authorizes with the account and password on an IO thread, stores the OAuth
 * token and secret for HTTP requests, and fetches the user's own profile. Then, on the main
 * thread, it saves the user, logs in to IM unless the user is a tourist, and opens home. The
 * loading dialog shown at the start is dismissed on every ending: an error, an IM failure or
 * entering home.
 */
package com.quareto.sociax.t4.android.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.db.UserSqlHelper;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.TsTimManager;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.component.SmallDialog;
import com.quareto.sociax.t4.model.EventBusModel;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.bean.BaseJson;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.zhongli.bean.OauthBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import chailease.news.R;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The login form. A login keeps the tokens and the user, logs in to IM and opens home; a refusal
 * shows the server's message.
 */
public class ActivityLogin extends QuaretoAbscractActivity {

    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * Stays up for the whole chain, from authorize through the IM login.
     */
    private SmallDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    public String getTitleText() {
        return getString(R.string.login);
    }

    @Override
    protected void initData() {
        accountEdit = (EditText) findViewById(R.id.ed_login_account);
        passwordEdit = (EditText) findViewById(R.id.ed_login_password);
        loadingDialog = new SmallDialog(this, getString(R.string.logging_in));
        findViewById(R.id.bt_login).setOnClickListener(v -> login());
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces in a password count.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // If either field is empty, only a toast is shown and no request is made.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showShortResource(R.string.login_empty);
            return;
        }
        loadingDialog.show();
        Observable.fromCallable(() -> {
            BaseJson<OauthBean> reply = new Gson().fromJson(new Api.Oauth().authorize(account, password),
                    new TypeToken<BaseJson<OauthBean>>() {
                    }.getType());
            // Any status other than 1 raises ApiException with the server's message, which the
            // error handler shows as it is.
            if (reply.getStatus() != 1) {
                throw new ApiException(reply.getMsg());
            }
            // The token and secret are stored on both HttpRequest and DataRequestCallback before
            // the profile is requested.
            HttpRequest.setOauthToken(DataRequestCallback.oauthToken = reply.getData().getOauth_token());
            HttpRequest.setOauthTokenSecret(DataRequestCallback.oauthTokenSecret = reply.getData().getOauth_token_secret());
            // The profile reply becomes the ModelUser, and the tokens from the authorize reply are
            // then set on it.
            ModelUser user = new ModelUser(new JSONObject(new Api.ContactListApi().getMyInfo()));
            user.setToken(reply.getData().getOauth_token());
            user.setSecretToken(reply.getData().getOauth_token_secret());
            return user;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoggedIn, e -> {
                    loadingDialog.dismiss();
                    // Only an ApiException's own message is shown; any other failure, such as a
                    // network or parsing error, shows the generic network error text.
                    ToastUtils.showShortMessage(e instanceof ApiException ? e.getMessage() : getString(R.string.net_work_error));
                });
    }

    private void onLoggedIn(ModelUser user) {
        // The current user is set before the database writes and the IM login.
        Quareto.setCurrentUser(user);
        UserSqlHelper db = Quareto.getUserSql();
        db.addUser(user, true);
        // The user name is added to the site users only when it is not already there.
        if (!db.hasUname(user.getUserName())) {
            db.addSiteUser(user.getUserName());
        }
        // Tourists skip the IM login and go straight home.
        if (user.isTourists()) {
            enterHome();
            return;
        }
        TsTimManager.loginTim(user, this, new TsTimManager.LoginCallback() {
            @Override
            public void onLoginSuccess(ModelUser user) {
                enterHome();
            }

            @Override
            public void onLoginFailed() {
                // An IM failure keeps this screen open; the stored tokens and the saved user stay
                // as they are.
                loadingDialog.dismiss();
                ToastUtils.showShortResource(R.string.im_login_failed);
            }
        });
    }

    private void enterHome() {
        loadingDialog.dismiss();
        startActivity(new Intent(this, ActivityHome.class));
        EventBus.getDefault().post(new EventBusModel<ModelUser>(2, null));
        // Finishing removes the login form, so going back from home does not return to it.
        finish();
    }
}
