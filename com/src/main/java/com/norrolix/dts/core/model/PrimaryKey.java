package com.norrolix.dts.core.model;

import java.util.Arrays;
import java.util.List;

/**
 * Primary key of a table; id and indexId are -1 until read from the database.
 */
public class PrimaryKey extends BaseModel {
    private String primaryKeyName;
    private String[] columnNames;
    private int[] columnIndicies;
    private boolean clustered;
    /** null: not known; true: enabled; false: disabled. */
    private Boolean valid;
    private long id = -1;
    private long indexId = -1;
    private Table table;
    /** Tables whose foreign keys reference this key. */
    private List<ForeignKeyRefedTable> foreignKeyRefedTables;

    public String getPrimaryKeyName() {
        return primaryKeyName;
    }

    public void setPrimaryKeyName(String primaryKeyName) {
        this.primaryKeyName = primaryKeyName;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public int[] getColumnIndicies() {
        return columnIndicies;
    }

    public void setColumnIndicies(int[] columnIndicies) {
        this.columnIndicies = columnIndicies;
    }

    public boolean isClustered() {
        return clustered;
    }

    public void setClustered(boolean clustered) {
        this.clustered = clustered;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIndexId() {
        return indexId;
    }

    public void setIndexId(long indexId) {
        this.indexId = indexId;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public List<ForeignKeyRefedTable> getForeignKeyRefedTables() {
        return foreignKeyRefedTables;
    }

    public void setForeignKeyRefedTables(List<ForeignKeyRefedTable> foreignKeyRefedTables) {
        this.foreignKeyRefedTables = foreignKeyRefedTables;
    }

    /**
     * Copy with its own column arrays; the table and the referencing tables are shared.
     */
    public PrimaryKey copyTo() {
        PrimaryKey pk = new PrimaryKey();
        pk.primaryKeyName = primaryKeyName;
        pk.columnNames = columnNames == null ? null : Arrays.copyOf(columnNames, columnNames.length);
        pk.columnIndicies = columnIndicies == null ? null : Arrays.copyOf(columnIndicies, columnIndicies.length);
        pk.clustered = clustered;
        pk.valid = valid;
        pk.id = id;
        pk.indexId = indexId;
        pk.table = table;
        pk.foreignKeyRefedTables = foreignKeyRefedTables;
        return pk;
    }
}
