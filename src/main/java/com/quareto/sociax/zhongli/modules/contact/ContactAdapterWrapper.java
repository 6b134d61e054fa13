package com.quareto.sociax.zhongli.modules.contact;

import com.quareto.sociax.zhongli.adapter.ContactAdapter;
import com.quareto.sociax.zhongli.bean.ContactBean;

/**
 * Passes the given ContactAdapter unchanged to the a_2 base.
 */
public class ContactAdapterWrapper extends com.zhy.a.a.c.a_2<ContactBean> {
    public ContactAdapterWrapper(ContactAdapter contactAdapter) {

        super(contactAdapter);
    }
}
