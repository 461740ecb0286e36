package com.norrolix.dem.server.sql.executor;

/**
 * The SQL text that an executor runs: all of it, the selected part and the selection bounds.
 */
public interface IDocument {

    String getText();

    String getSelectionText();

    /**
     * The selection as offsets: x the start, y the end.
     */
    Point getSelection();

    String getLineDelimiter();

    /**
     * Marks the offsets of the statement that runs next.
     */
    void setNextExecSelection(int start, int end);

    /**
     * A pair of text offsets.
     */
    public static class Point {
        public int x;
        public int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
