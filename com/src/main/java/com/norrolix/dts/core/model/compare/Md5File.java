package com.norrolix.dts.core.model.compare;

import com.norrolix.dts.core.model.BaseModel;

/**
 * Text file of row digests read by a compare: how its rows, columns and quoted text are delimited.
 */
public class Md5File extends BaseModel {
    private String rowSeparator;
    private String columnSeparator;
    private String textQuote;

    public String getRowSeparator() {
        return rowSeparator;
    }

    public void setRowSeparator(String rowSeparator) {
        this.rowSeparator = rowSeparator;
    }

    public String getColumnSeparator() {
        return columnSeparator;
    }

    public void setColumnSeparator(String columnSeparator) {
        this.columnSeparator = columnSeparator;
    }

    public String getTextQuote() {
        return textQuote;
    }

    public void setTextQuote(String textQuote) {
        this.textQuote = textQuote;
    }
}
