/*
 * Default hooks for list items: every item passes checkValid and getUserface returns null unless a
 * subclass overrides them.
 */
package com.quareto.sociax.thinksnsbase.bean;

import java.io.Serializable;

/** The base of the app's list items. */
public abstract class SociaxItem implements Serializable {

    public boolean checkValid() {
        return true;
    }

    public String getUserface() {
        return null;
    }
}
