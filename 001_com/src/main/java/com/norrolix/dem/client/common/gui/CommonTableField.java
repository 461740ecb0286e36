package com.norrolix.dem.client.common.gui;

/**
 * A column of a {@link CommonTableDataModel}: its title, type and width (pixels, or "*" for the
 * rest).
 */
public class CommonTableField {
    private final String title;
    private final int type;
    private final String width;

    public CommonTableField(String title, int type, int width) {
        this(title, type, String.valueOf(width));
    }

    public CommonTableField(String title, int type, String width) {
        this.title = title;
        this.type = type;
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getWidth() {
        return width;
    }
}
