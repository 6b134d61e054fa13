/*
 * Runs the searches behind the search screen and reports results through SearchView. searchRemote
 * fetches and parses information items off the main thread, then passes them to
 * searchConversations on the main thread. That method filters the view's cached contacts by name
 * and shows those results at once. It then scans every local conversation's messages page by page
 * through asynchronous callbacks, and each conversation with matches is added to the shared
 * recordBeans list, after which the result is shown again.
 */
package com.quareto.sociax.zhongli.modules.im_search;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.thinksnsbase.bean.BaseJson;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.zhongli.base.IBaseListPresenter;
import com.quareto.sociax.zhongli.bean.ContactBean;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.modules.contact.ContactPresenter;
import com.quareto.tschat.bean.SearchBean;
import com.quareto.tschat.teccent_tim.chat.bean.InformationSimpleBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchPresenter extends ContactPresenter<SearchView> implements IBaseListPresenter {

    public SearchPresenter(SearchView view) {
        super(view);
    }

    /**
     * Left empty; results come only from searchRemote and searchConversations.
     */
    @Override
    public void loadListData(boolean isLoadMore, long lastId) {

    }

    /**
     * Any ApiException from the request becomes an error, and the view gets showListError(false,
     * -3); a null data field is treated as an empty information list.
     */
    public void searchRemote(String searchString) {
        addSubscription(Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            try {
                subscriber.onNext(new Api.ApiInformationDigg().searchInformation(searchString));
            } catch (ApiException e) {
                subscriber.onError(e);
            }

        }).map(content -> {
            BaseJson<List<InformationDetailBean>> resultJson;
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the nested generic type at runtime so Gson
            // can build BaseJson<List<InformationDetailBean>>.
            Type type = new TypeToken<BaseJson<List<InformationDetailBean>>>() {
            }.getType();

            resultJson = gson.fromJson(content, type);
            return resultJson;
        }).subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseJson -> {
                    searchConversations(searchString, baseJson.getData() == null ? new ArrayList<>() : baseJson.getData());
                }, error -> {

                    view.showListError(false, -3);
                }));
    }

    public void searchConversations(String searchString, List<InformationDetailBean> infoList) {
        List<ContactBean> contacts = new ArrayList<>();
        for (int i = 0; i < view.getContacts().size(); i++) {
            // A contact matches on its first non-empty name among ctatname, remark and uname,
            // using case-sensitive substring containment.
            String name = !TextUtils.isEmpty(view.getContacts().get(i).getCtatname()) ? view.getContacts().get(i).getCtatname() :
                    (TextUtils.isEmpty(view.getContacts().get(i).getRemark()) ? view.getContacts().get(i).getUname() : view.getContacts().get(i).getRemark());
            if (name.contains(searchString)) {
                contacts.add(view.getContacts().get(i));
            }
        }

        ArrayList<SearchBean> recordBeans = new ArrayList<>();

        // Each conversation's scan finishes in its own callback, so recordBeans fills in after
        // this loop returns.
        List<TIMConversation> conversations = TIMManagerExt.getInstance().getConversationList();
        for (int i = 0; i < conversations.size(); i++){
            SearchBean searchBean = new SearchBean();
            searchBean.setConversation(conversations.get(i));
            searchBean.setTIMMessages(new ArrayList<>());

            loadMessages(conversations.get(i), null, searchBean, searchString, infoList, contacts, recordBeans, 0);
        }

        // This first call shows info and contacts at once; recordBeans may still be empty here and
        // grows as callbacks complete.
        view.showSearchResult(infoList, contacts, recordBeans, searchString);
    }

    /**
     * Reads up to 200 local messages older than lastMessage (null starts from the newest) and
     * recurses while pages come back full. Example: 450 messages are read as pages of 200, 200 and
     * 50, and the short last page ends the scan. With exactly 400, a third empty page ends it. The
     * page argument is only incremented and passed on.
     */
    public void loadMessages(TIMConversation conversation, TIMMessage lastMessage, SearchBean searchBean, String searchString, List<InformationDetailBean> infoList, List<ContactBean> contacts, List<SearchBean> recordBeans, int page) {
        TIMConversationExt ext = new TIMConversationExt(conversation);

        ext.getLocalMessage(200, lastMessage, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleMessages((List<TIMMessage>) o);
            }

            @Override
            public void onError(int code, String desc) {
                // On error the conversation's scan stops and it is never added to the results.
                Log.e("SearchPresenter", "onError(): " + code + " msg : " + desc);
            }

            public void handleMessages(List<TIMMessage> messages) {
                for (int i = 0; i < messages.size(); i++){
                    if (matchesKeyword(messages.get(i), searchString)){
                        // Stores the message's index within the current page together with the
                        // page's first message.
                        searchBean.getTIMMessages().add(new SearchBean.IndexMessage(i, messages.get(i), messages.get(0)));
                    }
                }
                // A full page means older messages may remain, so the scan continues from this
                // page's last message.
                if (messages.size() == 200){
                    loadMessages(conversation, messages.get(199), searchBean, searchString, infoList, contacts, recordBeans, page + 1);
                }else {
                    // A conversation joins the results only after its last page and only if
                    // something matched, so getTIMMessages is never empty for an added bean.
                    if (!searchBean.getTIMMessages().isEmpty()){
                        recordBeans.add(searchBean);
                        view.showSearchResult(infoList, contacts, recordBeans, searchString);
                    }
                }
            }
        });
    }

    /**
     * Only the first element is checked, and only text elements can match. Text that
     * InformationSimpleBean recognises as an information message is parsed, and only its subject
     * is searched; other text is searched directly. The match is case-sensitive substring
     * containment.
     */
    protected boolean matchesKeyword(TIMMessage message, String searchString) {
        if (message.getElementCount() == 0) return false;

        TIMElem elem = message.getElement(0);
        if (!(elem instanceof TIMTextElem))
            return false;

        TIMTextElem textElem = (TIMTextElem) elem;
        if (InformationSimpleBean.isInfoMsgJson(textElem.getText())) {
            InformationSimpleBean bean = new Gson().fromJson(textElem.getText(), InformationSimpleBean.class);
            if (bean.getSubject() != null && bean.getSubject().contains(searchString))
                return true;
        } else if (textElem.getText().contains(searchString)) {
            return true;
        }
        return false;
    }
}
