/*
 * Declares fifteen distinct int codes, 1 to 15, on top of BaseFilter. The class adds no fields or
 * behavior, so each code has meaning only where a caller passes it and a reader switches on it.
 */
package com.norrolix.dem.client.model.admin;

import com.norrolix.dem.client.model.BaseFilter;

public class DemAuditFilter extends BaseFilter {
    public static final int SEARCH = 1;
    public static final int START_DATE = 2;
    public static final int END_DATE = 3;
    public static final int ID = 4;
    public static final int MODULE = 5;
    public static final int SEARCH_OPERATION = 6;
    public static final int STATUS = 7;
    public static final int USER_ID = 8;

    public static final int SEARCH_IP = 9;
    public static final int SEARCH_DB = 10;
    public static final int SEARCH_DB_USER = 11;
    public static final int SEARCH_SQL = 12;
    public static final int SEARCH_INTERFACE = 13;
    public static final int SEARCH_DESC = 14;

    public static final int USER_NAME = 15;
}
