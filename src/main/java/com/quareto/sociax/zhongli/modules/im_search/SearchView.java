/*
 * Contract between SearchPresenter and SearchActivity, adding list and contact view behaviour. The
 * presenter reads the cached contacts and pushes the three result lists back with the search key.
 */
package com.quareto.sociax.zhongli.modules.im_search;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.base.BaseListView;
import com.quareto.sociax.zhongli.bean.ContactBean;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.modules.contact.ContactView;
import com.quareto.tschat.bean.SearchBean;

import java.util.List;

public interface SearchView extends BaseListView<SociaxItem>, ContactView {
    List<ContactBean> getContacts();

    /**
     * May be called many times per search as recordBeans grows.
     */
    void showSearchResult(List<InformationDetailBean> infoList, List<ContactBean> contacts, List<SearchBean> recordBeans, String searchString);
}
