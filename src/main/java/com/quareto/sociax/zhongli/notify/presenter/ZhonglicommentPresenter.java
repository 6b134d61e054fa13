/*
 * Loads one page of comment entries for ZhongliCommentListActivity. loadListData builds an
 * Observable that calls the comment-list API on an io thread and parses the text with Gson into
 * ZlcommentListBean. It then delivers the bean on the main thread. Status 1 sends the data rows to
 * the view, 0 sends an empty list, and any other status shows the server message and reports an
 * error with that status.
 */
package com.quareto.sociax.zhongli.notify.presenter;

import com.google.gson.Gson;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.zhongli.base.BaseListPresenter;
import com.quareto.sociax.zhongli.notify.module.ZlcommentListBean;
import com.quareto.sociax.zhongli.notify.view.ZhongliCommentListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZhonglicommentPresenter extends BaseListPresenter<ZhongliCommentListActivity> {

    public ZhonglicommentPresenter(ZhongliCommentListActivity activity) {
        super(activity);
    }

    @Override
    public void loadListData(boolean isLoadMore, long lastId) {

        Observable<ZlcommentListBean> observable = Observable.create(subscriber -> {
            subscriber.onStart();
            Api.ApiInformationDigg api = new Api.ApiInformationDigg();
            // Asks for 10 rows with lastId narrowed to int; String.valueOf turns whatever the API
            // returns into text, so a null result becomes the text "null" instead of failing here.
            String data = String.valueOf(api.getCommentList(10, (int) lastId));
            ZlcommentListBean bean = new Gson().fromJson(data, ZlcommentListBean.class);
            subscriber.onNext(bean);
            subscriber.onCompleted();
        });

        // The request and parsing happen off the main thread, and the results are delivered back
        // on it so the view can update its list.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast(e.toString());
                        // Errors from this path reach the view as -3, while server statuses are
                        // passed through unchanged in onNext.
                        view.showListError(isLoadMore, -3);
                    }

                    @Override
                    public void onNext(Object object) {
                        ZlcommentListBean bean = (ZlcommentListBean) object;
                        // For example, status 1 copies the data rows and shows them, status 0
                        // shows an empty list, and status 5 toasts the message and calls
                        // showListError with 5.
                        if (bean.getStatus()==1){
                            List<ZlcommentListBean.DataBean> rows = new ArrayList<>();
                            rows.addAll(bean.getData());
                            view.showListData(isLoadMore,rows);
                        }else if (bean.getStatus()==0){
                            view.showListData(isLoadMore, Collections.<ZlcommentListBean.DataBean>emptyList());
                        }else {
                            view.showToast(bean.getMsg());
                            view.showListError(isLoadMore, bean.getStatus());
                        }
                    }
                });

    }
}
