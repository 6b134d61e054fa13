/*
 * Runs the registration check off the main thread and reports the outcome to RegisterView.
 * register shows a loading indicator, calls checkRegister on a new thread and parses the reply
 * into BaseJson of CheckBean. On the main thread it then dismisses the indicator and shows the
 * result on status 1, or shows the server's message otherwise. Any failure, whether from the API
 * call or from parsing, ends in a generic network error toast.
 */
package com.quareto.sociax.zhongli.modules.register;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.thinksnsbase.bean.BaseJson;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.zhongli.base.BaseNormalPresenter;
import com.quareto.sociax.zhongli.bean.CheckBean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterPresenter extends BaseNormalPresenter<RegisterView> {

    public RegisterPresenter(RegisterView view) {
        super(view);
    }

    protected void register(String name, String code, String phone, String password) {
        view.showLoading("操作中...");
        addSubscription(Observable.create((Subscriber<? super String> subscriber) -> {
            try {
                // The blocking call emits exactly one value; an ApiException is passed on to the
                // error handler below.
                subscriber.onNext(new Api.TagApi().checkRegister(name, code, phone, password));
            } catch (ApiException e) {
                subscriber.onError(e);
            }

        }).map((String s) -> {
            // The TypeToken keeps the generic type, so Gson builds a CheckBean for the data part
            // instead of a plain map.
            BaseJson<CheckBean> data = new Gson().fromJson(s,
                    new TypeToken<BaseJson<CheckBean>>() {}.getType());
            return data;
        }).subscribeOn(Schedulers.newThread()).unsubscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread()).subscribe(json -> {
              view.dismissLoading();
              // Only status 1 counts as success; any other value, for example 0, shows the message
              // from the server.
              if (json.getStatus() == 1) {
                  view.showCheckResult(json.getData());
              } else {
                  view.showToast(json.getMsg());
              }
          }, throwable -> {
              // The loading indicator is dismissed on this path as well, so it never stays on
              // screen after a failure.
              view.dismissLoading();
              view.showToast("网络错误!");
          }));
    }
}
