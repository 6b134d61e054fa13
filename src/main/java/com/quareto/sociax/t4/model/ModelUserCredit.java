/*
 * Immutable holder of one credit score, kept as the string it was given and exposed through a
 * single getter.
 */
package com.quareto.sociax.t4.model;

import java.io.Serializable;

/** A user's credit: the score value the user holds. */
public class ModelUserCredit implements Serializable {

    private final String score_value;

    public ModelUserCredit(String score_value) {
        this.score_value = score_value;
    }

    public String getScore_value() {
        return score_value;
    }
}
