/*
 * Holds a completion chosen from a suggestion list. It stores the text shown in the list and the
 * text to insert. It also stores the offset and length of the span that text replaces, and where
 * the cursor ends up. The fields have getters only, so values are fixed once built through the
 * full constructor. The no-arg constructor leaves the strings null and the numbers 0.
 */
package com.norrolix.dem.client.model.dbtool.manager.assistant;

import java.io.Serializable;

/**
 * 智能提示后设置到文档中的信息
 */
public class SqlCompletionProposal implements Serializable {

    /** 显示在列表的单元字符串 */
    private String fStyledString;

    /** 替换后的文本 */
    private String fReplacementString;

    /** 替换光标在文本的偏移量 */
    private int fReplacementOffset;

    /** 替换文本的长度 */
    private int fReplacementLength;

    /** 最后光标在替换文本的偏移量 */
    private int fCursorPosition;

    public SqlCompletionProposal() {
        super();
    }

    /**
     * Offset and length come third and fourth, before the cursor position, even though the cursor
     * is assigned first below.
     */
    public SqlCompletionProposal(String fStyledString, String fReplacementString, int replacementOffset, int replacementLength, int fCursorPosition) {
        super();
        this.fStyledString = fStyledString;
        this.fReplacementString = fReplacementString;
        this.fCursorPosition = fCursorPosition;
        this.fReplacementOffset = replacementOffset;
        this.fReplacementLength = replacementLength;
    }

    public String getfReplacementString() {
        return fReplacementString;
    }

    public int getfReplacementOffset() {
        return fReplacementOffset;
    }

    public int getfReplacementLength() {
        return fReplacementLength;
    }

    /**
     * The cursor position counts within the replacement text, not within the whole document.
     */
    public int getfCursorPosition() {
        return fCursorPosition;
    }

    public String getfStyledString() {
        return fStyledString;
    }

}
