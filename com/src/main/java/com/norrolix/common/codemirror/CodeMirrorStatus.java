/*
 * Holds a snapshot of an editor's state: the full text, the selected text, the selection bounds,
 * the cursor and the scroll position. The position and scroll fields are raw JavaScript objects of
 * the kind that CodeMirrorUtil's cursor, selection and scroll calls return and accept, so they can
 * be handed straight back to those calls.
 */
package com.norrolix.common.codemirror;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * codemirror 的信息的保存
 */
public class CodeMirrorStatus
{

    /**
     * 所有的文本信息
     */
    private String text;

    /**
     * 被选中的文本
     */
    private String selectText;

    /**
     * Start of the selection as a JavaScript position object; paired with selectEnd it fits
     * CodeMirrorUtil.setCodeMirrorSelection.
     */
    private JavaScriptObject selectBegin;

    /**
     * End of the selection, the counterpart of selectBegin.
     */
    private JavaScriptObject selectEnd;

    /**
     * 光标的位置
     */
    private JavaScriptObject cursor;

    /**
     * 滚动条的位置
     */
    private JavaScriptObject scrollInfo;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getSelectText()
    {
        return selectText;
    }

    public void setSelectText(String selectText)
    {
        this.selectText = selectText;
    }

    public JavaScriptObject getSelectBegin()
    {
        return selectBegin;
    }

    public void setSelectBegin(JavaScriptObject selectBegin)
    {
        this.selectBegin = selectBegin;
    }

    public JavaScriptObject getSelectEnd()
    {
        return selectEnd;
    }

    public void setSelectEnd(JavaScriptObject selectEnd)
    {
        this.selectEnd = selectEnd;
    }

    public JavaScriptObject getCursor()
    {
        return cursor;
    }

    public void setCursor(JavaScriptObject cursor)
    {
        this.cursor = cursor;
    }

    public JavaScriptObject getScrollInfo()
    {
        return scrollInfo;
    }

    public void setScrollInfo(JavaScriptObject scrollInfo)
    {
        this.scrollInfo = scrollInfo;
    }

}
