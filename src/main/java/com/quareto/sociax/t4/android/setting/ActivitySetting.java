/*
 * Settings screen whose one action is logging out. logout() starts a background thread for the
 * server logout and marks the saved user logged out. It then signs out of IM without waiting for
 * either result. Finally it restarts QuaretoActivity in a new, cleared task with "login_out" set
 * and finishes this screen.
 */
package com.quareto.sociax.t4.android.setting;

import android.content.Intent;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.QuaretoActivity;
import com.quareto.sociax.t4.model.ModelUser;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import chailease.news.R;

/**
 * Settings: logging out. Logging out ends the login on the server,
 * marks the saved user logged out, leaves IM and goes back to the launch screen ("login_out").
 */
public class ActivitySetting extends QuaretoAbscractActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    public String getTitleText() {
        return "设置";
    }

    @Override
    protected void initData() {
        // The logout row is wired here, after the layout from getLayoutId is in place.
        findViewById(R.id.tv_login_out).setOnClickListener(v -> logout());
    }

    private void logout() {
        ModelUser user = Quareto.getCurrentUser();
        // The server call runs on its own thread and is not waited for; an exception is only
        // printed, so the local logout goes ahead either way.
        new Thread(() -> {
            try {
                new Api.Oauth().logout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        // With no current user the database step is skipped, but the IM logout and the restart
        // still happen.
        if (user != null) {
            Quareto.getUserSql().setUserLogout(user);
        }
        // Both callbacks are empty, so the restart below goes ahead whatever the IM logout
        // reports.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        Intent intent = new Intent(this, QuaretoActivity.class);
        intent.putExtra("login_out", true);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so back cannot
        // return to screens of the logged-out user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
