/*
 * Loads the contact list from the server off the main thread and filters a given list by name,
 * handing results to a ContactView. loadContacts fetches the raw JSON on a new thread, parses it
 * with Gson and delivers it on the main thread. The first flag decides whether a failure goes to
 * showLoadFinished or to a toast. filterContacts runs synchronously on the caller's thread.
 */
package com.quareto.sociax.zhongli.modules.contact;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.function.FunctionPingYing;
import com.quareto.sociax.thinksnsbase.bean.BaseJson;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.zhongli.base.BaseNormalPresenter;
import com.quareto.sociax.zhongli.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ContactPresenter<T extends ContactView> extends BaseNormalPresenter<T> {

  public ContactPresenter(T view) {
    super(view);
  }

  /**
   * 获取联系人列表  通讯录一般列表
   */
  public void loadContacts(final boolean first) {
    addSubscription(
        Observable.create(new Observable.OnSubscribe<String>() {
          @Override
          public void call(Subscriber<? super String> subscriber) {
            try {
              // The API call runs inside the subscribe callback, so it executes on the newThread
              // scheduler. An ApiException is passed to the error handler.
              subscriber.onNext(new Api.ContactListApi().getContactList());
            } catch (ApiException e) {
              subscriber.onError(e);
            }
          }
        }).map(new Func1<String, BaseJson<List<ContactBean>>>() {
          @Override
          public BaseJson<List<ContactBean>> call(String str) {
            return new Gson().fromJson(str, new TypeToken<BaseJson<List<ContactBean>>>() {
            }.getType());
          }
        }).subscribeOn(Schedulers.newThread())
            .unsubscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((contacts) -> {
              // Status 1 shows the data; any other status is handled like a failure.
              if (contacts.getStatus() == 1) {
                view.showContacts(contacts.getData());
              } else {
                if (first) {
                  view.showLoadFinished();
                } else {
                  view.showToast(contacts.getMsg());
                }
              }
            }, (throwable) -> {
              if (first) {
                view.showLoadFinished();
              } else {
                view.showToast("网络错误");
              }
            })

    );
  }

  public void filterContacts(List<ContactBean> contacts, String key) {
    List<ContactBean> filtered = new ArrayList<>();
    for (ContactBean c : contacts){
      String name ;
      // The name to match is the first non-empty of ctatname, remark and uname, in that order. For
      // example, a contact with both remark and ctatname set is matched by ctatname.
      if (TextUtils.isEmpty(c.getRemark())){
        name = c.getUname();
      }else {
        name = c.getRemark();
      }
      if (!TextUtils.isEmpty(c.getCtatname())) name = c.getCtatname();
      String pinyin = FunctionPingYing.getPingYingString(name);
      // A contact is kept when the key is a case-sensitive substring of the name or of its
      // FunctionPingYing string.
      if (!name.contains(key) && !pinyin.contains(key)){
        continue;
      }
      filtered.add(c);
    }
    view.showFilteredContacts(filtered, key);
  }
}
