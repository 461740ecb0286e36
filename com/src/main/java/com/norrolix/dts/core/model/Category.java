/*
 * Describes a migration direction by numeric id, display name and export flag. The constants give
 * the ids for each pairing of source and destination kind. toString returns the name, so a
 * Category displays as its name.
 */
package com.norrolix.dts.core.model;

public class Category extends BaseModel{

    public static final int DM_TO_DM = 1;
    public static final int DB_TO_DM = 2;
    public static final int DM_TO_DB = 3;
    public static final int FILE_TO_DM = 4;
    public static final int DM_TO_FILE = 5;
    public static final int DB_TO_FILE = 6;


    private String name;
    private boolean export;
    private int id;

    public Category(){

    }

    /**
     * Takes the id first, then the name and export flag.
     */
    public Category(int id, String name, boolean export) {
        this.name = name;
        this.export = export;
        this.id = id;
    }

    public boolean isExport() {
        return export;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return getName();
    }
}
