package com.quareto.sociax.zhongli.modules.contact;

/**
 * Pairs a text with a count. Only the count can be read back.
 */
public class IndexedText {
    private String text;
    private int count;

    public IndexedText(int count, String text) {
        this.count = count;
        this.text = text;
    }

    public int getCount() {
        return count;
    }
}
