/*
 * Snapshot holder for an editor's state: its full text, selected text, selection begin and end,
 * cursor and scroll position. The two string fields are plain Java values. The four position
 * fields keep raw JavaScript objects exactly as handed over, so their shape is whatever the code
 * that fills them stores. There is no logic; each getter returns the last value set, or null.
 */
package com.norrolix.dem.client.codemirror;

import com.google.gwt.core.client.JavaScriptObject;

public class CodeMirrorStatus {
    private String text;
    private String selectText;
    private JavaScriptObject selectBegin;
    private JavaScriptObject selectEnd;
    private JavaScriptObject cursor;
    private JavaScriptObject scrollInfo;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public JavaScriptObject getSelectBegin() {
        return selectBegin;
    }

    public void setSelectBegin(JavaScriptObject selectBegin) {
        this.selectBegin = selectBegin;
    }

    public JavaScriptObject getSelectEnd() {
        return selectEnd;
    }

    public void setSelectEnd(JavaScriptObject selectEnd) {
        this.selectEnd = selectEnd;
    }

    public JavaScriptObject getCursor() {
        return cursor;
    }

    public void setCursor(JavaScriptObject cursor) {
        this.cursor = cursor;
    }

    public JavaScriptObject getScrollInfo() {
        return scrollInfo;
    }

    public void setScrollInfo(JavaScriptObject scrollInfo) {
        this.scrollInfo = scrollInfo;
    }
}
