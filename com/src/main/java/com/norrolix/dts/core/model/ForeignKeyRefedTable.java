package com.norrolix.dts.core.model;

/**
 * A table whose foreign key references a primary key.
 */
public class ForeignKeyRefedTable extends BaseModel {
    private String schemaName;
    private String name;

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
