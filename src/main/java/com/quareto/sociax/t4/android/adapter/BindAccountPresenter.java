/*
 * Sends bind and unbind requests through the credit API and turns the JSON reply into two booleans
 * on the BindAccountView. The reply is an object whose "alipay" and "wechat" strings are empty
 * when that type is unbound. submit and submitAccount both show progress first and share
 * StateCallback, which hides progress on either outcome, sets both flags, refreshes the buttons
 * and then toasts the text it was built with. The static open asks for the same state before
 * launching BindAccountActivity, so the screen starts with what the server reports.
 */
package com.quareto.sociax.t4.android.adapter;

import android.app.Activity;
import android.content.Intent;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.gift.BindAccountActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.android.view.BindAccountView;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds and unbinds the user's Alipay (type 1) and WeChat (type 2) accounts on the server, and
 * shows the server's bound state on the view.
 */
public class BindAccountPresenter {

    /**
     * Final, so every reply for the presenter's whole life goes to this one screen.
     */
    private final BindAccountView view;

    public BindAccountPresenter(BindAccountView view) {
        this.view = view;
    }

    /** Unbinds the account of the type. */
    public void submit(int bindType) {
        view.showProgress();
        // The success toast given to StateCallback shows only after the reply parses.
        Quareto.getInstance().getCreditApi().unbindAccount(bindType, new StateCallback("已解除绑定"));
    }

    /** Binds the account name as the account of the type. */
    public void submitAccount(String account, int bindType) {
        view.showProgress();
        Quareto.getInstance().getCreditApi().bindAccount(bindType, account, new StateCallback("绑定成功"));
    }

    /** Reads the bound state {alipay, wechat} the server answers and shows it. */
    private class StateCallback implements DataRequestCallback.ApiCallback {
        private final String done;

        StateCallback(String done) {
            this.done = done;
        }

        @Override
        public void onSuccess(Object data) {
            view.hideProgress();
            try {
                JSONObject accounts = new JSONObject(data.toString());
                // optString yields an empty string for a missing key, so a missing entry counts as
                // unbound just like an empty one.
                view.setAlipayBound(!accounts.optString("alipay").isEmpty());
                view.setWechatBound(!accounts.optString("wechat").isEmpty());
                view.updateBindButtons();
                view.showToast(done);
            } catch (JSONException e) {
                // A reply that isn't a JSON object leaves both flags and the buttons as they were.
                view.showToast("数据解析错误");
            }
        }

        @Override
        public void onError(Object message) {
            view.hideProgress();
            // String.valueOf keeps a null message from throwing; it shows as "null".
            view.showToast(String.valueOf(message));
        }
    }

    /** Opens the bound-accounts screen with the user's bound state from the server. */
    public static void open(final Activity from) {
        // Nothing opens on error or on an unparsable reply; only a toast shows, and no progress is
        // shown while waiting.
        Quareto.getInstance().getCreditApi().getBoundAccounts(new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject accounts = new JSONObject(data.toString());
                    Intent intent = new Intent(from, BindAccountActivity.class);
                    intent.putExtra("alipay", !accounts.optString("alipay").isEmpty());
                    intent.putExtra("weichat", !accounts.optString("wechat").isEmpty());
                    from.startActivity(intent);
                } catch (JSONException e) {
                    ToastUtils.showShortMessage("数据解析错误");
                }
            }

            @Override
            public void onError(Object message) {
                ToastUtils.showShortMessage(String.valueOf(message));
            }
        });
    }
}
