/*
 * Serializable base for log records, carrying an end marker and a force-write flag. end is
 * transient, so it reads false after deserialization.
 */
package com.norrolix.dts.core.model;

import java.io.Serializable;

public class BaseLogData implements Serializable {

    private static final long serialVersionUID = 5195417137059232285L;

    private transient boolean end;

    private boolean forceWrite;

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public boolean isForceWrite() {
        return forceWrite;
    }

    public void setForceWrite(boolean forceWrite) {
        this.forceWrite = forceWrite;
    }
}
