/*
 * Holds one batch of rows as a two-dimensional array, together with a sequence number and a JDBC
 * Statement. It exposes only plain getters and setters.
 */
package com.norrolix.dts.core.model;

import java.sql.Statement;

public class BufObject {

    private Object[][] rows;
    private int seqNo;
    private Statement stmt;

    public Object[][] getRows() {
        return rows;
    }

    public void setRows(Object[][] rows) {
        this.rows = rows;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public Statement getStmt() {
        return stmt;
    }

    public void setStmt(Statement stmt) {
        this.stmt = stmt;
    }
}
