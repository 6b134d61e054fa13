/*
 * Loads one page of entries for ZhongliDigListActiivty. loadListData builds an Observable that
 * calls the digg-list API on an io thread and parses the returned string with Gson into
 * ZlDigListBean. It then delivers the bean on the main thread. The bean's status picks the
 * outcome: 1 sends the data rows to the view, 0 sends an empty list, and any other value shows the
 * server message and reports an error carrying that status.
 */
package com.quareto.sociax.zhongli.notify.presenter;

import com.google.gson.Gson;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.zhongli.base.BaseListPresenter;
import com.quareto.sociax.zhongli.notify.module.ZlDigListBean;
import com.quareto.sociax.zhongli.notify.view.ZhongliDigListActiivty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZhongliDigPresenter extends BaseListPresenter<ZhongliDigListActiivty> {

    public ZhongliDigPresenter(ZhongliDigListActiivty diglistActiivty) {
        super(diglistActiivty);
    }

    @Override
    public void loadListData(boolean isLoadMore, long lastId) {

        Observable<ZlDigListBean> observable = Observable.create(subscriber -> {
            subscriber.onStart();
            Api.ApiInformationDigg api = new Api.ApiInformationDigg();
            // Requests 10 rows; the long lastId is narrowed to int, keeping only its low 32 bits,
            // and the result is cast to String, which throws if it is another type.
            String data = (String) api.getDiggList(10, (int) lastId);
            ZlDigListBean bean = new Gson().fromJson(data, ZlDigListBean.class);
            subscriber.onNext(bean);
            subscriber.onCompleted();
        });

        // The request and parsing run on the io scheduler, and the callbacks come back on the main
        // thread so the view methods can touch the UI.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast(e.toString());
                        // This failure path always passes the fixed -3, while the server-status
                        // branch below passes the bean's own status.
                        view.showListError(isLoadMore, -3);
                    }

                    @Override
                    public void onNext(Object object) {
                        ZlDigListBean bean = (ZlDigListBean) object;
                        // For example, status 1 with three rows shows those three rows, status 0
                        // clears or ends the list with no rows, and status 2 shows the message and
                        // calls showListError with 2.
                        if (bean.getStatus()==1){
                            List<ZlDigListBean.DataBean> rows = new ArrayList<>();
                            // Rows are copied into a fresh list typed on DataBean before being
                            // handed to the view.
                            rows.addAll(bean.getData());
                            view.showListData(isLoadMore,rows);
                        }else if (bean.getStatus()==0){
                            view.showListData(isLoadMore, Collections.<ZlDigListBean.DataBean>emptyList());
                        }else {
                            view.showToast(bean.getMsg());
                            view.showListError(isLoadMore, bean.getStatus());
                        }
                    }
                });

    }
}
