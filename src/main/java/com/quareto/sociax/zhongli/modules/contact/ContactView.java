/*
 * Contract through which a contacts screen receives the full contact list, a list filtered by a
 * search keyword, and a signal that loading has ended.
 */
package com.quareto.sociax.zhongli.modules.contact;

import com.quareto.sociax.zhongli.base.BaseView;
import com.quareto.sociax.zhongli.bean.ContactBean;

import java.util.List;

public interface ContactView extends BaseView {

    void showContacts(List<ContactBean> contactBeans);

    void showFilteredContacts(List<ContactBean> contactBeans, String keyword);

    void showLoadFinished();
}
