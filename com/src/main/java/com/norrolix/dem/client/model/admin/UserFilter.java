/*
 * Pairs a filter kind with its value as a string. The thirteen declared codes run from 1 to 14
 * with no code 4, and filterString carries the matching value.
 */
package com.norrolix.dem.client.model.admin;

import java.io.Serializable;

public class UserFilter implements Serializable {

    public static final int FILTER_USER_ID = 1;
    public static final int FILTER_LOGIN_NAME = 2;
    public static final int FILTER_PASSWORD = 3;
    public static final int FILTER_SEARCH = 5;
    public static final int FILTER_UN_FORBIDDEN = 6;
    public static final int FILTER_ROLE_ID = 7;
    public static final int FILTER_USER_ID_ARR = 8;
    public static final int FILTER_SEARCH_LOGIN_NAME = 9;
    public static final int FILTER_SEARCH_EMAIL = 10;
    public static final int FILTER_SEARCH_PHONE = 11;

    public static final int FILTER_ENABLE = 12;

    public static final int FILTER_TYPE = 13;
    public static final int FILTER_SEX = 14;
    /**
     * Defaults to 0, which matches none of the declared codes, so an unset filter names no kind.
     */
    private int filterType;
    private String filterString;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getFilterString() {
        return filterString;
    }

    public void setFilterString(String filterString) {
        this.filterString = filterString;
    }
}
