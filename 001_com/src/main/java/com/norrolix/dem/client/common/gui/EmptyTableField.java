package com.norrolix.dem.client.common.gui;

/**
 * A column without a value of its own; its cells are filled by the table's records.
 */
public class EmptyTableField extends CommonTableField {

    public EmptyTableField(String title, int type, int width) {
        super(title, type, width);
    }

    public EmptyTableField(String title, int type, String width) {
        super(title, type, width);
    }
}
