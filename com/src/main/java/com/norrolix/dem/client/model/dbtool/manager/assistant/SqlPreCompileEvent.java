package com.norrolix.dem.client.model.dbtool.manager.assistant;

public class SqlPreCompileEvent implements ISqlPreCompileEvent {

    private int startOffset;
    private int endOffset;
    private int lineNum;

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }
}
