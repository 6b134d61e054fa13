/*
 * Loads apply records for ApplyRecordActivity page by page through the list base class.
 * loadListData fetches a JSON string from Api.ApiApplyRecord and maps it with Gson into an
 * ApplyRecordBean off the main thread. It then hands the outcome to the view on the main thread
 * and registers the subscription with addSubscription.
 */
package com.quareto.sociax.zhongli.infomation.presenter;

import com.google.gson.Gson;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.zhongli.base.BaseListPresenter;
import com.quareto.sociax.zhongli.bean.ApplyRecordBean;
import com.quareto.sociax.zhongli.infomation.view.ApplyRecordActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplyRecordPresenter extends BaseListPresenter<ApplyRecordActivity> {
    public ApplyRecordPresenter(ApplyRecordActivity view) {
        super(view);
    }

    /**
     * Loads one page of 20 records on a new thread and delivers on the main thread. lastId is cast
     * to int, so 2147483648L becomes -2147483648.
     */
    @Override
    public void loadListData(final boolean isLoadMore, long lastId) {
        addSubscription(Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            try {
                Api.ApiApplyRecord api = new Api.ApiApplyRecord();
                subscriber.onNext(api.getApplyRecords(20, (int) lastId));
            } catch (ApiException e) {
                subscriber.onError(e);
            }
        }).map(s -> new Gson().fromJson(s, ApplyRecordBean.class)).subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
                    // Status 1 passes the bean's data to the view; any other status reports list
                    // error 1000 and toasts the server's message.
                    if (bean.getStatus() == 1) {
                        view.showListData(isLoadMore, bean.getData());
                    } else {
                        view.showListError(isLoadMore, 1000);
                        view.showToast(bean.getMsg());
                    }
                }, e -> {
                    // RxJava sends both an ApiException and any Gson failure inside map here, so a
                    // malformed reply shows error 1, not 1000.
                    view.showListError(isLoadMore, 1);
                    view.showToast("网络错误!");
                })
        );
    }
}
