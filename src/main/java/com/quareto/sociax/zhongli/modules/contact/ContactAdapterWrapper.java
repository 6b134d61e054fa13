/*
 * Lets a contact list adapter show extra header and footer rows around the contact items in a
 * RecyclerView, through the library's HeaderAndFooterWrapper.
 */
package com.quareto.sociax.zhongli.modules.contact;

import com.quareto.sociax.zhongli.adapter.ContactAdapter;
import com.quareto.sociax.zhongli.bean.ContactBean;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

/**
 * Passes the given ContactAdapter unchanged to the HeaderAndFooterWrapper base.
 */
public class ContactAdapterWrapper extends HeaderAndFooterWrapper<ContactBean> {
    public ContactAdapterWrapper(ContactAdapter contactAdapter) {

        super(contactAdapter);
    }
}
