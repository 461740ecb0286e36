/*
 * Holds a set of mutable public settings with defaults, next to string constants whose names match
 * those fields.
 */
package com.norrolix.agent.plugin.smoke.db.model;

public class DBInfo {

    public static final String PAGE = "page";
    public static final String EXTENT = "extent";
    public static final String CASE = "case";
    public static final String UNICODE = "unicode";
    public static final String BLANK = "blank";
    public static final String BKEY = "bkey";
    public static final String DBO = "dbo";
    public static final String GEO = "geo";
    public static final String DM_VERSION = "dm_version";
    public static final String LANG = "lang";
    public static final String MPP = "mpp";
    public static final String DSC = "dsc";
    public int page = 8;
    public int extent = 16;
    public boolean caseSensitve = true;
    public boolean unicode = false;
    public String blank = "0";
    public boolean bkey = false;
    public boolean dbo = false;
    public boolean geo = false;
    public String dmVersion = "7";
    public String language = "cn";
    public boolean isMpp = false;
    public boolean isDsc = false;
}
