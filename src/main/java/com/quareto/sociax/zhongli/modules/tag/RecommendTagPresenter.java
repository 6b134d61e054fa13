/*
 * Loads the tag groups and sends the user's choices to the server, either saving them for a
 * signed-in user or sending them with a registration. Each request runs on a new thread and
 * reports to the view on the main thread, and every subscription goes through addSubscription. A
 * successful registration stores the returned token pair and then fetches the user's own profile.
 * For a third-party sign-up it also binds that account before the view gets onLoginSuccess. In
 * every path a tag counts as chosen when it is selected or disabled.
 */
package com.quareto.sociax.zhongli.modules.tag;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.bean.BaseJson;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.zhongli.base.BaseListPresenter;
import com.quareto.sociax.zhongli.bean.OauthBean;
import com.quareto.sociax.zhongli.bean.TagBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecommendTagPresenter extends BaseListPresenter<RecommendTagView> {

    public RecommendTagPresenter(RecommendTagView view) {
        super(view);
    }

    @Override
    public void loadListData(boolean isLoadMore, long lastId) {
        // Gson reads the reply as a map from group key to group, and the map step below turns that
        // map into the list the view shows.
        addSubscription(Observable.create((Observable.OnSubscribe<Map<String, TagBean>>) (subscriber) -> {
            try {
                String result = new Api.TagApi().getTags();
                Gson gson = new Gson();
                subscriber.onNext(gson.fromJson(result, new TypeToken<Map<String, TagBean>>() {
                }.getType()));
            } catch (ApiException e) {
                e.printStackTrace();
                // Only ApiException is caught here, and onNext is not called on that path.
                subscriber.onError(e);
            }
        }).map(map -> {
            List<TagBean> tagBeans = new ArrayList<>();
            // Groups come out in the map's key order. job_tag passes through unchanged, but every
            // other group is flattened by one level: its children's children are gathered into one
            // list that replaces its children. For example, children A(x, y) and B(z) become x, y,
            // z.
            for (String s : map.keySet()) {
                if (s.equals("job_tag")) tagBeans.add(map.get(s));
                else {
                    TagBean tagBean = map.get(s);
                    List<TagBean> childList = new ArrayList<>();
                    List<TagBean> beanList = map.get(s).getChild();
                    // A group with no children is left out of the list entirely, and a child with
                    // no children adds nothing.
                    if (beanList == null) continue;
                    for (int i = 0; i < beanList.size(); i++) {
                        if (beanList.get(i).getChild() == null) continue;
                        childList.addAll(beanList.get(i).getChild());
                    }
                    tagBean.setChild(childList);
                    tagBeans.add(tagBean);
                }
            }
            return tagBeans;
        }).subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tagBeanList -> {
                    // The map step always returns a new list, so errors reach the view through the
                    // throwable branch.
                    if (tagBeanList == null)
                        view.showListError(isLoadMore, 0);
                    else view.showListData(isLoadMore, tagBeanList);
                }, throwable -> {
                    throwable.printStackTrace();
                    view.showListError(isLoadMore, 0);
                }));
    }

    /**
     * Expects at least three groups, in the order job, industry, interest. Each group is sent in
     * its own setTags call, one after another on the same worker thread.
     */
    public void submitTags(List<TagBean> datas) {
        view.showLoading("操作中...");
        addSubscription(Observable.create((Observable.OnSubscribe<String>) (subscriber) -> {
            try {
                //设置职业标签
                List<TagBean> beanList1 = datas.get(0).getChild();
                StringBuffer tags1 = new StringBuffer();
                for (int i = 0; i < beanList1.size(); i++) {
                    // A tag is sent when it is selected or disabled, so disabled tags are always
                    // kept. With id 5 selected, 7 unselected and 9 disabled the string is "5,9";
                    // if no tag qualifies it is empty.
                    if (beanList1.get(i).isSelected() || !beanList1.get(i).isEnabled()) {
                        if (tags1.length() > 0) tags1.append(",");
                        tags1.append(beanList1.get(i).getId());
                    }
                }
                String result1 = new Api.TagApi().setTags("job_tag", tags1.toString());
                // Each reply is emitted as soon as its call returns, so the first group's result
                // can reach the view before the next call is made. A refused group does not stop
                // the later calls.
                subscriber.onNext(result1);
                //设置行业标签
                List<TagBean> beanList2 = datas.get(1).getChild();
                StringBuffer tags2 = new StringBuffer();
                for (int i = 0; i < beanList2.size(); i++) {
                    if (beanList2.get(i).isSelected() || !beanList2.get(i).isEnabled()) {
                        if (tags2.length() > 0) tags2.append(",");
                        tags2.append(beanList2.get(i).getId());
                    }
                }
                String result2 = new Api.TagApi().setTags("industry_tag", tags2.toString());
                subscriber.onNext(result2);
                //设置兴趣标签
                List<TagBean> beanList3 = datas.get(2).getChild();
                StringBuffer tags3 = new StringBuffer();
                for (int i = 0; i < beanList3.size(); i++) {
                    if (beanList3.get(i).isSelected() || !beanList3.get(i).isEnabled()) {
                        if (tags3.length() > 0) tags3.append(",");
                        tags3.append(beanList3.get(i).getId());
                    }
                }
                String result3 = new Api.TagApi().setTags("interest_tag", tags3.toString());
                subscriber.onNext(result3);
                subscriber.onCompleted();
            } catch (Exception e) {
                // Any failure ends the stream, including an index or null error from the input
                // list, while replies already emitted keep their effects.
                subscriber.onError(e);
            }
        })
                .map(result -> {
                    // Each raw reply becomes a BaseJson, and its status decides whether that group
                    // was accepted.
                    Gson gson = new Gson();
                    return gson.fromJson(result, BaseJson.class);
                })
                .subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    // Set when a reply refused its group; the tags then count as not saved.
                    private boolean refused;

                    @Override
                    public void onCompleted() {
                        // onTagsSaved fires only when every reply had status 1.
                        if (refused) return;
                        view.onTagsSaved();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("网络错误");
                    }

                    //判断标签是否设置成功，失败时提示
                    @Override
                    public void onNext(Object o) {
                        onSaveResult((BaseJson) o);
                    }

                    // Runs once for each group's reply. Loading is dismissed on the first reply,
                    // and each refusal shows the server's own message.
                    public void onSaveResult(BaseJson data) {
                        view.dismissLoading();
                        if (data.getStatus() != 1) {
                            refused = true;
                            view.showToast(data.getMsg());
                        }
                    }
                }));
    }

    //职业、行业、兴趣标签设置(注册用)
    public void registerWithTags(List<TagBean> tagBeanList, String uname, String phone, String code, String password) {
        view.showLoading("操作中...");
        // Builds one string per group in list order, with ids joined by commas and the trailing
        // comma cut off. Children 3 and 8 selected give "3,8", and no qualifying child gives an
        // empty string.
        String[] tagsString = new String[tagBeanList.size()];
        for (int i = 0; i < tagBeanList.size(); i++) {
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < tagBeanList.get(i).getChild().size(); j++) {
                if (tagBeanList.get(i).getChild().get(j).isSelected() ||
                        !tagBeanList.get(i).getChild().get(j).isEnabled()) {
                    builder.append(tagBeanList.get(i).getChild().get(j).getId());
                    builder.append(",");
                }
            }
            tagsString[i] = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        }
        addSubscription(Observable.create(subscriber -> {
            try {
                // The strings for all groups go with the sign-up fields in a single register call.
                String result = new Api.TagApi().register(uname, phone, code, password, tagsString);
                subscriber.onNext(result);
            } catch (ApiException e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> {
                    String s = (String) o;
                    Gson gson = new Gson();
                    return (BaseJson<OauthBean>) gson.fromJson(s, new TypeToken<BaseJson<OauthBean>>() {
                    }.getType());
                })
                .subscribe(data -> {
                    if (data.getStatus() == 1) {
                        // Each assignment inside the call stores the value in DataRequestCallback
                        // and hands the same value to HttpRequest. Both the token and the secret
                        // are set before loadUserProfile starts.
                        HttpRequest.setOauthToken(DataRequestCallback.oauthToken = data.getData().getOauth_token());
                        HttpRequest.setOauthTokenSecret(DataRequestCallback.oauthTokenSecret = data.getData().getOauth_token_secret());
                        loadUserProfile(data.getData());
                    } else {
                        view.dismissLoading();
                        view.showToast(data.getMsg());
                    }
                }, throwable -> {
                    view.dismissLoading();
                    view.showToast("网络错误!");
                }));
    }

    /**
     * Works like registerWithTags, except that a successful sign-up goes on to bindThirdPartyUser
     * with the third-party details instead of loadUserProfile.
     */
    public void registerWithTagsAndThirdParty(List<TagBean> tagBeanList, String uname, String phone, String code, String password, Map<String, String> thirdAuthorInfo) {
        view.showLoading("操作中...");
        String[] tagsString = new String[tagBeanList.size()];
        for (int i = 0; i < tagBeanList.size(); i++) {
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < tagBeanList.get(i).getChild().size(); j++) {
                if (tagBeanList.get(i).getChild().get(j).isSelected() ||
                        !tagBeanList.get(i).getChild().get(j).isEnabled()) {
                    builder.append(tagBeanList.get(i).getChild().get(j).getId());
                    builder.append(",");
                }
            }
            tagsString[i] = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        }
        addSubscription(Observable.create(subscriber -> {
            try {
                String result = new Api.TagApi().register(uname, phone, code, password, tagsString);
                subscriber.onNext(result);
            } catch (ApiException e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> {
                    Gson gson = new Gson();
                    return (BaseJson<OauthBean>) gson.fromJson((String) o, new TypeToken<BaseJson<OauthBean>>() {
                    }.getType());
                }).subscribe(data -> {
                    if (data.getStatus() == 1) {
                        HttpRequest.setOauthToken(DataRequestCallback.oauthToken = data.getData().getOauth_token());
                        HttpRequest.setOauthTokenSecret(DataRequestCallback.oauthTokenSecret = data.getData().getOauth_token_secret());
                        bindThirdPartyUser(data.getData(), thirdAuthorInfo);
                    } else {
                        view.dismissLoading();
                        view.showToast(data.getMsg());
                    }
                },
                        throwable -> {
                    view.dismissLoading();
                    view.showToast("网络错误!");
                }));
    }

    /**
     * Fetches the signed-in user's own record, then attaches the token pair from the registration
     * reply before handing the user to the view.
     */
    public void loadUserProfile(OauthBean bean) {
        addSubscription(Observable.create((Observable.OnSubscribe<ModelUser>) (subscriber) -> {
            try {
                String result = new Api.ContactListApi().getMyInfo();
                ModelUser user = new ModelUser(new JSONObject(result));
                subscriber.onNext(user);
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(modelUser -> {
                    modelUser.setToken(bean.getOauth_token());
                    modelUser.setSecretToken(bean.getOauth_token_secret());
                    view.onLoginSuccess(modelUser);
                }, throwable -> {
                    // Registration has already succeeded at this point, so the toast reports only
                    // the failed login.
                    view.onLoginFailed();
                    view.showToast("注册成功, 登录失败, 请重新登录!");
                }));
    }

    /**
     * thirdAuthorInfo must hold the keys type, type_uid and access_token. They are sent to
     * bindThirdParty together with the uid read from the freshly fetched profile.
     */
    public void bindThirdPartyUser(OauthBean bean, Map<String, String> thirdAuthorInfo) {
        addSubscription(Observable.create((Observable.OnSubscribe<ModelUser>) (subscriber) -> {
            try {
                String result = new Api.ContactListApi().getMyInfo();
                ModelUser user = new ModelUser(new JSONObject(result));
                subscriber.onNext(user);
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).map(o -> {
            // Runs on the worker thread after the profile is built. A status other than 1, or a
            // reply that cannot be read, becomes null.
            String result = (String) new Api.ContactListApi().bindThirdParty(thirdAuthorInfo.get("type"), thirdAuthorInfo.get("type_uid"),
                    thirdAuthorInfo.get("access_token"), String.valueOf(o.getUid()));
            try {
                JSONObject jsonObject = new JSONObject(result);
                return jsonObject.getInt("status") == 1 ? o : null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        })
                .subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(modelUser -> {
                    // On bind failure loading ends, and the view gets onLoginFailed (the login
                    // page) and the toast.
                    if (modelUser == null) {
                        view.dismissLoading();
                        view.onLoginFailed();
                        view.showToast("注册成功, 绑定三方失败, 请重新登录并在设置中绑定!");
                    } else {
                        modelUser.setToken(bean.getOauth_token());
                        modelUser.setSecretToken(bean.getOauth_token_secret());
                        view.onLoginSuccess(modelUser);
                    }
                }, throwable -> {
                    // Reached when the profile fetch or the bind request itself throws.
                    view.onLoginFailed();
                    view.showToast("注册成功, 登录失败, 请重新登录!");
                }));
    }
}
