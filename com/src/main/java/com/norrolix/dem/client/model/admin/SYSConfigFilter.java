/*
 * Selects configuration entries by one of three int codes, 0 to 2, with an int value alongside.
 */
package com.norrolix.dem.client.model.admin;

import java.io.Serializable;

public class SYSConfigFilter implements Serializable {

    public static int FILTER_TYPE_ALL = 0;
    public static int FILTER_TYPE_CAN_MODIFY = 1;
    public static int FILTER_TYPE_SAFE = 2;

    /**
     * Initialized from FILTER_TYPE_ALL, 0, at construction, so a new filter starts in the all
     * mode.
     */
    private int filterType = FILTER_TYPE_ALL;
    private int filterValue;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(int filterValue) {
        this.filterValue = filterValue;
    }
}
