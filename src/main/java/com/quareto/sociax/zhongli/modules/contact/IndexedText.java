package com.quareto.sociax.zhongli.modules.contact;

/**
 * Pairs a text with its position. Only the position can be read back.
 */
public class IndexedText {
    private String text;
    private int position;

    public IndexedText(int position, String text) {
        this.position = position;
        this.text = text;
    }

    public int getPosition() {
        return position;
    }
}
