package com.norrolix.dem.client.common.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table; subclasses add them in {@link #createFields()}.
 */
public abstract class CommonTableDataModel {
    private final int type;
    private final List<CommonTableField> fields = new ArrayList<CommonTableField>();

    public CommonTableDataModel(int type) {
        this.type = type;
    }

    public abstract void createFields();

    public void addField(CommonTableField field) {
        fields.add(field);
    }

    public int getType() {
        return type;
    }

    public CommonTableField[] getFields() {
        return fields.toArray(new CommonTableField[0]);
    }
}
