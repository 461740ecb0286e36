/*
 * Assigns fixed int codes to the supported source kinds and maps a code back to a display name
 * through getTypeName. The codes run from 1 to 19 without gaps, and every constant has its own
 * case in the switch.
 */
package com.norrolix.dts.core.model;

import com.norrolix.dts.core.util.DmVersionShowUtil;

import java.io.Serializable;

public class DataSourceType implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A new code needs both a constant here and a case in getTypeName; otherwise getTypeName
     * returns an empty string for it.
     */
    public static final int DM7 = 1;

    public static final int DM6 = 2;

    public static final int MYSQL = 3;

    public static final int ORACLE = 4;

    public static final int SQLSERVER = 5;

    public static final int INFORMIX = 6;

    public static final int OSCAR = 7;

    public static final int KINGBASE = 8;

    public static final int ACCESS = 9;

    public static final int DB2 = 10;

    public static final int SYBASE = 11;

    public static final int POSTGRESQL = 12;

    public static final int JDBC = 13;

    public static final int ODBC = 14;

    public static final int EXCEL = 15;

    public static final int XML = 16;

    public static final int TXT = 17;
    
    public static final int WORD = 18;
    
    public static final int SQL = 19;

    /**
     * Most names are string literals and may differ from the constant's identifier: for example,
     * getTypeName(7) (OSCAR) returns "ShenTong". The DM7 name is built on each call by
     * DmVersionShowUtil.getShowDmVersionStr(true), so it is not a compile-time constant.
     */
    public static String getTypeName(int type)
    {
        switch (type)
        {
            case DM7:
                return DmVersionShowUtil.getShowDmVersionStr(true);
            case DM6:
                return "DM6";
            case MYSQL:
                return "MySQL";
            case ORACLE:
                return "Oracle";
            case SQLSERVER:
                return "SQLServer";
            case INFORMIX:
                return "Informix";
            case OSCAR:
                return "ShenTong";
            case KINGBASE:
                return "Kingbase";
            case ACCESS:
                return "Access";
            case DB2:
                return "DB2";
            case SYBASE:
                return "Sybase";
            case POSTGRESQL:
                return "PostgreSQL";
            case JDBC:
                return "JDBC";
            case ODBC:
                return "ODBC";
            case EXCEL:
                return "EXCEL";
            case XML:
                return "XML";
            case TXT:
                return "TXT";
            case WORD:
                return "WORD";
            case SQL:
                return "SQL";
            default:
                // Codes outside 1–19, such as 0 or a negative number, fall through to here and get
                // an empty string rather than null.
                return "";
        }
    }
}
