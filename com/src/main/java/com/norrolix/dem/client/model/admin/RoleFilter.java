/*
 * Pairs one filter kind with its value as a string. filterType should hold one of the seven codes
 * 1 to 7 declared here, and filterStr carries the matching value.
 */
package com.norrolix.dem.client.model.admin;

import java.io.Serializable;

public class RoleFilter implements Serializable {

    public static final int FILTER_ROLE_ID = 1;
    public static final int FILTER_SEARCH = 2;
    public static final int FILTER_ROLE_NAME = 3;
    public static final int FILTER_ROLE_SEARCH_NAME = 4;
    public static final int FILTER_ROLE_SEARCH_DESC = 5;
    public static final int FILTER_ROLE_ID_ARR = 6;
    public static final int FILTER_TYPE = 7;

    /**
     * Defaults to 0, which matches none of the declared codes, so an unset filter names no kind.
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
