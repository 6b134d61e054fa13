/*
 * Fetches the tag tree and saves the user's chosen tags. Each server call runs on a new thread and
 * reports back to TagListView on the main thread. loadTags parses the reply as a map from tag type
 * to root tag and hands the view a list for one type. saveTags sends the chosen ids as one
 * comma-joined string, then reports success or shows the server's message. Every subscription is
 * registered through addSubscription.
 */
package com.quareto.sociax.zhongli.modules.info_tag;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.thinksnsbase.bean.BaseJson;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.zhongli.base.BaseListPresenter;
import com.quareto.sociax.zhongli.bean.TagBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description: tag列表Presenter
 */

public class InfoTagPresenter extends BaseListPresenter<TagListView> {

    public InfoTagPresenter(TagListView view) {
        super(view);
    }

    /**
     * 加载某种类型的tag
     * @param type
     *      tag种类：industry_tag、interest_tag 或 job_tag
     */
    public void loadTags(boolean isLoadMore, long lastId, String type) {
        // The whole tag tree is fetched on every call; lastId is not used, and type only picks the
        // subtree.
        addSubscription(Observable.create((Observable.OnSubscribe<Map<String, TagBean>>) subscriber -> {
            try {
                String res = new Api.TagApi().getTags();
                subscriber.onNext(new Gson().fromJson(res,new TypeToken<Map<String,TagBean>>(){}.getType()));
            } catch (ApiException e) {
                subscriber.onError(e);
            }
        }).map(map -> {
                    // industry_tag and interest_tag return the root's children, and job_tag
                    // returns a one-item list holding the root itself. Any other type throws,
                    // which lands in the error handler and shows a list error.
                    switch (type) {
                        case "industry_tag":
                        case "interest_tag":
                            return map.get(type).getChild();
                        case "job_tag":
                            return Collections.singletonList(map.get(type));
                        default:
                            throw new IllegalArgumentException("tag type error");
                    }
                }).subscribeOn(Schedulers.newThread()).unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tagBeanList -> {
                    // A null list, such as a null child list from the root, shows an error rather
                    // than an empty list.
                    if (tagBeanList == null) {
                        view.showListError(isLoadMore, 0);
                    } else {
                        view.showListData(isLoadMore, tagBeanList);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    view.showListError(isLoadMore, 0);
                }));
    }

    /**
     * 保存已选中tag请求
     */
    public void saveTags(String type, List<TagBean> tagBeanList) {
        view.showLoading("操作中...");
        StringBuffer buffer = new StringBuffer();
        // Example: tags with ids 3, 7 and 9 give "3,7,9", with no separator after the last id.
        for (int i = 0; i < tagBeanList.size(); i++) {
            buffer.append(tagBeanList.get(i).getId());
            if (i < tagBeanList.size() - 1) {
                buffer.append(",");
            }
        }
        addSubscription(Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            try {
                subscriber.onNext(new Api.TagApi().setTags(type,buffer.toString()));
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).map(res -> new Gson().fromJson(res, BaseJson.class))
                .subscribeOn(Schedulers.newThread()).unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseJson -> {
                    view.dismissLoading();
                    // A status of 1 means success; otherwise the server's message is shown. The
                    // loading dialog is dismissed on every path, including errors.
                    if (baseJson.getStatus() == 1) {
                        view.onTagsSaved();
                    } else {
                        view.showToast(baseJson.getMsg());
                    }
                }, error -> {
                    view.dismissLoading();
                    view.showToast("网络错误");
                }));

    }

    /**
     * Left empty, because list loading goes through loadTags, which also needs the tag type.
     */
    @Override
    public void loadListData(boolean isLoadMore, long lastId) {

    }
}
