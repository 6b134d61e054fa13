/*
 * Holds the list passed in and returns that same list, so changes a caller makes to it show
 * through getApprove.
 */
package com.quareto.sociax.modle;

import java.io.Serializable;
import java.util.ArrayList;

/** A user's approvals: the names of the groups that approved the user. */
public class UserApprove implements Serializable {

    private final ArrayList<String> approve;

    public UserApprove(ArrayList<String> approve) {
        this.approve = approve;
    }

    public ArrayList<String> getApprove() {
        return approve;
    }
}
