/*
 * Holds one search hit as a DatabaseObject that also carries an integer kind code, a schema name
 * and an image string. The class defines the kind codes as constants and stores the rest through
 * plain getters and setters with no checks.
 */
package com.norrolix.manager.model;

public class SearchObject extends DatabaseObject {
    /**
     * The kind codes run from 1 to 32 with no gaps, so a caller can check a code by range. No code
     * here ties them to the search flags in SearchObjectOption.
     */
    public static final int OBJTYPE_USER_TABLE = 1;
    public static final int OBJTYPE_SYSTEM_TABLE = 2;
    public static final int OBJTYPE_EXTERNAL_TABLE = 3;
    public static final int OBJTYPE_VIEW = 4;
    public static final int OBJTYPE_MATERIALIZED_VIEW = 5;
    public static final int OBJTYPE_PROCEDURE = 6;
    public static final int OBJTYPE_FUNCTION = 7;
    public static final int OBJTYPE_EXTERNAL_FUNCTION = 8;
    public static final int OBJTYPE_SEQUENCE = 9;
    public static final int OBJTYPE_DATABASE_TRIGGER = 10;
    public static final int OBJTYPE_SCHEMA_TRIGGER = 11;
    public static final int OBJTYPE_TABLE_TRIGGER = 12;
    public static final int OBJTYPE_VIEW_TRIGGER = 13;
    public static final int OBJTYPE_PACKAGE = 14;
    public static final int OBJTYPE_CLASS = 15;
    public static final int OBJTYPE_SYNONYM = 16;
    public static final int OBJTYPE_DOMAIN = 17;
    public static final int OBJTYPE_CONTEXT = 18;
    public static final int OBJTYPE_ROLE = 19;
    public static final int OBJTYPE_USER = 20;
    public static final int OBJTYPE_SCHEMA = 21;
    public static final int OBJTYPE_DIRECTORY = 22;
    public static final int OBJTYPE_PUBLIC_SYNONYM = 23;
    public static final int OBJTYPE_DBLINK = 24;
    public static final int OBJTYPE_INDEX = 25;
    public static final int OBJTYPE_CONTEXT_INDEX = 26;
    public static final int OBJTYPE_PRIMARY_KEY = 27;
    public static final int OBJTYPE_FOREIGN_KEY = 28;
    public static final int OBJTYPE_CHECK_CONSTRAINT = 29;
    public static final int OBJTYPE_UNIQUE_CONSTRAINT = 30;
    public static final int OBJTYPE_PARTITION_GROUP = 31;
    public static final int OBJTYPE_PROFILE = 32;
    /**
     * Starts at 0 and no constructor sets it, so it matches none of the OBJTYPE constants until
     * setType is called.
     */
    private int type;
    private String schema;
    private String image;

    public SearchObject() {
        this.schema = null;
        this.image = null;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSchema() {
        return this.schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
