/*
 * Holds a code and a label set once in the constructor. Only the code is exposed.
 */
package com.quareto.sociax.zhongli.event;

public class CodedLabel {
    private int code;
    private String label;

    public CodedLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }
}
