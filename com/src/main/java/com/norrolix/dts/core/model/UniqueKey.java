package com.norrolix.dts.core.model;

import java.util.Arrays;

/**
 * Unique constraint of a table; indexId is -1 until read from the database.
 */
public class UniqueKey extends BaseModel {
    private String schemaName;
    private String tableName;
    private String name;
    private String[] columnNames;
    private int[] columnIndices;
    private int indexId = -1;
    /** null: not known; true: enabled; false: disabled. */
    private Boolean valid;

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public int[] getColumnIndices() {
        return columnIndices;
    }

    public void setColumnIndices(int[] columnIndices) {
        this.columnIndices = columnIndices;
    }

    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    /**
     * Copy with its own column arrays, which the callers then rename in place.
     */
    public UniqueKey copyTO() {
        UniqueKey uk = new UniqueKey();
        uk.schemaName = schemaName;
        uk.tableName = tableName;
        uk.name = name;
        uk.columnNames = columnNames == null ? null : Arrays.copyOf(columnNames, columnNames.length);
        uk.columnIndices = columnIndices == null ? null : Arrays.copyOf(columnIndices, columnIndices.length);
        uk.indexId = indexId;
        uk.valid = valid;
        return uk;
    }
}
