/*
 * Holds a code, a count and a text set once in the constructor. Only the code has a getter.
 */
package com.quareto.sociax.zhongli.event;

public class CodedCount {
    private int code;
    private int count;
    private String text;

    public CodedCount(int code, int count, String text) {
        this.code = code;
        this.count = count;
        this.text = text;
    }

    public int getCode() {
        return code;
    }
}
