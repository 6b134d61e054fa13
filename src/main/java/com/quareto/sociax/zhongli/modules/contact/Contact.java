package com.quareto.sociax.zhongli.modules.contact;

import com.quareto.sociax.t4.model.ModelUser;

public class Contact extends ModelUser {
    @Override
    public boolean equals(Object obj) {
        // Equality is by user name only. Any argument that is not a Contact is not equal.
        if (!(obj instanceof Contact)) return false;
        Contact contact = (Contact) obj;
        return contact.getUserName().equals(getUserName()) ;
    }
}
