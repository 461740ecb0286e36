/*
 * Pairs a filter kind, one of the five codes 1 to 5 declared here, with its value as a string.
 */
package com.norrolix.dem.client.model.admin;

import java.io.Serializable;

public class SmokeCaseFilter implements Serializable {
    public final static int FILTER_NAME = 1;
    public final static int FILTER_SEARCH = 2;
    public final static int FILTER_STATUS = 3;
    public final static int FILTER_RESULT = 4;
    public final static int FILTER_SEARCH_API = 5;

    /**
     * Defaults to 0, which matches none of the declared codes.
     */
    private int filterType;
    private String filterStr;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getFilterStr() {
        return filterStr;
    }

    public void setFilterStr(String filterStr) {
        this.filterStr = filterStr;
    }
}
