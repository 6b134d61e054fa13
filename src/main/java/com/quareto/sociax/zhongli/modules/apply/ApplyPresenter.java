/*
 * Loads application config and submits applications for an ApplyView. Each is an Rx chain that
 * runs the blocking Api call on a new thread and delivers results on the main thread. loadConfig
 * parses the response with Gson into a map of config lists and hands it to showApplyConfig.
 * submitApply reads status and msg with org.json and reports through showSuccess or showError.
 * Each chain is registered with addSubscription.
 */
package com.quareto.sociax.zhongli.modules.apply;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.thinksnsbase.bean.BaseJson;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.zhongli.base.BaseNormalPresenter;
import com.quareto.sociax.zhongli.bean.ApplyConfigBean;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplyPresenter extends BaseNormalPresenter<ApplyView> {
    public ApplyPresenter(ApplyView view) {
        super(view);
    }

    /**
     * emptyView selects the failure path: true calls showEmptyState, which in ApplyFragment
     * retries with false, and false shows a toast, so a failed retry ends there.
     */
    public void loadConfig(boolean emptyView) {
        addSubscription(
                Observable.create((Observable.OnSubscribe<String>) subscriber -> {
                    try {
                        // An ApiException goes to onError, and an exception thrown while Gson
                        // parses in map below also ends in the error handler.
                        subscriber.onNext(new Api.ApplyApi().getApplyConfig());
                    } catch (ApiException e) {
                        subscriber.onError(e);
                    }
                })
                        .map(response -> new Gson().<BaseJson<Map<String, List<ApplyConfigBean>>>>fromJson(response,
                                new TypeToken<BaseJson<Map<String, List<ApplyConfigBean>>>>() {
                                }.getType()))
                        .subscribeOn(Schedulers.newThread())
                        .unsubscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(json -> {
                            // Only status 1 counts as success; any other status takes the failure
                            // path, and with emptyView false the server message is used for the
                            // toast.
                            if (json.getStatus() == 1) {
                                view.showApplyConfig(json.getData());
                            } else {
                                if (emptyView)
                                    view.showEmptyState();
                                else
                                    view.showToast(json.getMsg());
                            }
                        }, throwable -> {
                            if (emptyView)
                                view.showEmptyState();
                            else
                                view.showToast("网络错误!");
                        })
        );
    }

    /**
     * The parameters arrive as category, amount and use ids and are forwarded to the Api in that
     * order.
     */
    public void submitApply(String credit_debt_cate_id, String credit_debt_amount_id, String credit_debt_used_id) {
        addSubscription(
                Observable.create((Observable.OnSubscribe<String>) subscriber -> {
                    try {
                        subscriber.onNext(new Api.ApplyApi().submitApply(credit_debt_cate_id, credit_debt_amount_id, credit_debt_used_id));
                    } catch (ApiException e) {
                        subscriber.onError(e);
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .unsubscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // A failure before any response arrives, including an ApiException,
                            // reaches the error handler below and is shown as a generic network
                            // error.
                            try {
                                // msg is read before status is checked, so a body without msg
                                // lands in the catch even when status is 1, and that path only
                                // prints the stack trace.
                                JSONObject textObj = new JSONObject(response);
                                int status = textObj.getInt("status");
                                String msg = textObj.getString("msg");
                                if (status == 1) {
                                    view.showSuccess();
                                } else {
                                    view.showError(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, throwable -> view.showError("网络错误!"))
        );
    }
}
