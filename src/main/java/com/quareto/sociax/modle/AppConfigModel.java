/*
 * Serializable holders of server configuration, read through getters; postContentAuthen has no
 * setter and is only read here, while wordLimit can also be replaced.
 */
package com.quareto.sociax.modle;

import java.io.Serializable;

/** The app's configuration from the server: who may post, and the word limits of posts and comments. */
public class AppConfigModel implements Serializable {

    private PostContentAuthen postContentAuthen;
    private WordLimit wordLimit;

    public PostContentAuthen getPostContentAuthen() {
        return postContentAuthen;
    }

    public WordLimit getWordLimit() {
        return wordLimit;
    }

    public void setWordLimit(WordLimit wordLimit) {
        this.wordLimit = wordLimit;
    }

    /** 0: anyone may post from Android. */
    public static class PostContentAuthen implements Serializable {
        /**
         * Held as sent by the server; the class doesn't check the value.
         */
        private int postContentAuthenByAndroid;

        public int getPostContentAuthenByAndroid() {
            return postContentAuthenByAndroid;
        }
    }

    /** The limits as the server sends them: a number of characters ("0" or empty: none). */
    public static class WordLimit implements Serializable {
        /**
         * Kept as strings, so callers parse them before comparing them with a text length.
         */
        public String informationComment;
        public String weibaComment;
    }
}
