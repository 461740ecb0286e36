package com.norrolix.dem.client.codemirror;

/**
 * One CodeMirror change: the last inserted and removed line and the origin ("+input", "paste",
 * ...).
 */
public class CodeMirrorChangeObj {
    private String text;
    private String removed;
    private String origin;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRemoved() {
        return removed;
    }

    public void setRemoved(String removed) {
        this.removed = removed;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
