package com.norrolix.dts.core.model.compare;

import com.norrolix.dts.core.model.BaseModel;

/**
 * Row filter for the extract query of a data compare. type 1: by ROWID (a single value, or an IN
 * list when in is set); type 2: by the joined key columns.
 */
public class CompareSqlWhere extends BaseModel {
    private int type;
    private boolean in;
    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isIn() {
        return in;
    }

    public void setIn(boolean in) {
        this.in = in;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
