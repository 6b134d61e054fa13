package com.quareto.sociax.zhongli.modules.contact;

import com.quareto.sociax.t4.model.ModelUser;

public class Contact extends ModelUser {
    @Override
    public boolean equals(Object obj) {
        // Equality is by user name only. Any argument that is not a Contact fails the cast.
        Contact contact = (Contact) obj;
        return contact.getUserName().equals(getUserName()) ;
    }
}
