/*
 * Describes one foreign key: the referencing catalog, schema, table and columns, the referenced
 * primary key side with a second pair of source catalog and schema names, the update and delete
 * rule codes, and a link to an index. equals compares the four fk-side names, and hashCode
 * combines those with the pk catalog, schema and table. copyTO builds a separate instance whose
 * name and index arrays are fresh copies, so later edits to one instance's arrays do not reach the
 * other.
 */
package com.norrolix.dts.core.model;

public class ForeignKey extends BaseModel {
    /**
     * Starts at -1 until an id is assigned; copyTO carries it over.
     */
    private long foreignKeyId = -1;
    private String fkName;
    private String pkCatalogName;
    private String pkSchemaName;
    private String pkSourceCatalogName;
    private String pkSourceSchemaName;
    private String pkTableName;
    private String[] pkColumnNames;

    private String fkCatalogName;
    private String fkSchemaName;
    private String fkTableName;
    private String[] fkColumnNames;
    private int[] fkColumnIndicies;

    /**
     * Both rule codes default to 0 as plain shorts; nothing here limits their range.
     */
    private short updateRule;
    private short deleteRule;

    /**
     * Starts at -1; copyTO copies enableIndex but leaves the copy's indexId at -1.
     */
    private long indexId = -1;
    private boolean enableIndex = false;

    private Boolean valid;//为null，为源表关联索引，没有分析过；true外键约束；false不约束
    /**
     * Defaults to false; copyTO does not carry it, so a copy starts unanalysed even when valid is
     * copied.
     */
    private boolean analyed;

    public long getForeignKeyId() {
        return this.foreignKeyId;
    }

    public void setForeignKeyId(long fkId) {
        this.foreignKeyId = fkId;
    }

    public long getIndexId() {
        return this.indexId;
    }

    public void setIndexId(long indexId) {
        this.indexId = indexId;
    }

    public String getFkCatalogName() {
        return this.fkCatalogName;
    }

    public void setFkCatalogName(String fkCatalogName) {
        this.fkCatalogName = fkCatalogName;
    }

    public int[] getFkColumnIndicies() {
        return this.fkColumnIndicies;
    }

    public void setFkColumnIndicies(int[] fkColumnIndicies) {
        this.fkColumnIndicies = fkColumnIndicies;
    }

    public String[] getFkColumnNames() {
        return this.fkColumnNames;
    }

    public void setFkColumnNames(String[] fkColumnNames) {
        this.fkColumnNames = fkColumnNames;
    }

    public String getFkName() {
        return this.fkName;
    }

    public void setFkName(String fkName) {
        this.fkName = fkName;
    }

    public String getFkSchemaName() {
        return this.fkSchemaName;
    }

    public void setFkSchemaName(String fkSchemaName) {
        this.fkSchemaName = fkSchemaName;
    }

    public String getFkTableName() {
        return this.fkTableName;
    }

    public void setFkTableName(String fkTableName) {
        this.fkTableName = fkTableName;
    }

    public String getPkCatalogName() {
        return this.pkCatalogName;
    }

    public void setPkCatalogName(String pkCatalogName) {
        this.pkCatalogName = pkCatalogName;
    }

    public String[] getPkColumnNames() {
        return this.pkColumnNames;
    }

    public void setPkColumnNames(String[] pkColumnNames) {
        this.pkColumnNames = pkColumnNames;
    }

    public String getPkSchemaName() {
        return this.pkSchemaName;
    }

    public void setPkSchemaName(String pkSchemaName) {
        this.pkSchemaName = pkSchemaName;
    }

    public String getPkTableName() {
        return this.pkTableName;
    }

    public void setPkTableName(String pkTableName) {
        this.pkTableName = pkTableName;
    }

    public short getDeleteRule() {
        return this.deleteRule;
    }

    public void setDeleteRule(short deleteRule) {
        this.deleteRule = deleteRule;
    }

    public short getUpdateRule(){
        return this.updateRule;
    }

    public void setUpdateRule(short updateRule) {
        this.updateRule = updateRule;
    }

    public boolean isEnableIndex() {
        return enableIndex;
    }

    public void setEnableIndex(boolean enableIndex) {
        this.enableIndex = enableIndex;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each step multiplies the running value by 31 and adds one name's hash, with null adding
        // 0; when all seven names are null the first step gives 31*1+0 = 31 and every later step
        // only multiplies by 31.
        result = prime * result + (this.fkName == null ? 0 : this.fkName.hashCode());
        result = prime * result + (this.fkCatalogName == null ? 0 : this.fkCatalogName.hashCode());
        result = prime * result + (this.fkSchemaName == null ? 0 : this.fkSchemaName.hashCode());
        result = prime * result + (this.fkTableName == null ? 0 : this.fkTableName.hashCode());
        result = prime * result + (this.pkCatalogName == null ? 0 : this.pkCatalogName.hashCode());
        result = prime * result + (this.pkSchemaName == null ? 0 : this.pkSchemaName.hashCode());
        result = prime * result + (this.pkTableName == null ? 0 : this.pkTableName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null. Each nested test compares one fk-side name
        // null-safely, two nulls counting as equal, in the order catalog, schema, table, name; the
        // pk side, column arrays, rules and ids play no part.
        if ((null != obj) && (obj instanceof ForeignKey)) {
            ForeignKey fk = (ForeignKey)obj;
            if (fk == this) {
                return true;
            } else if (this.fkCatalogName == null ? fk.getFkCatalogName() == null
                : this.fkCatalogName.equals(fk.getFkCatalogName())) {
                if (this.fkSchemaName == null ? fk.getFkSchemaName() == null
                    : this.fkSchemaName.equals(fk.getFkSchemaName())) {
                    if (this.fkTableName == null ? fk.getFkTableName() == null
                        : this.fkTableName.equals(fk.getFkTableName())) {
                        if (this.fkName == null ? fk.getFkName() == null
                            : this.fkName.equals(fk.getFkName())) {
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        } else {
            return false;
        }
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public boolean isAnalyed() {
        return analyed;
    }

    public void setAnalyed(boolean analyed) {
        this.analyed = analyed;
    }

    /**
     * Returns a new ForeignKey whose arrays are rebuilt element by element rather than shared with
     * this one.
     */
    public ForeignKey copyTO() {
        ForeignKey foreignKey = new ForeignKey();
        foreignKey.fkName = this.fkName;
        foreignKey.fkCatalogName = this.fkCatalogName;
        foreignKey.fkSchemaName = this.fkSchemaName;
        foreignKey.fkTableName = this.fkTableName;
        foreignKey.pkCatalogName = this.pkCatalogName;
        foreignKey.pkSchemaName = this.pkSchemaName;
        foreignKey.pkTableName = this.pkTableName;
        // Precondition: fkColumnNames, pkColumnNames and fkColumnIndicies must all be non-null, or
        // the first missing one throws NullPointerException partway through the copy.
        foreignKey.fkColumnNames = new String[this.fkColumnNames.length];
        for (int i = 0; i < this.fkColumnNames.length; i++) {
            foreignKey.fkColumnNames[i] = this.fkColumnNames[i];
        }
        foreignKey.pkColumnNames = new String[this.pkColumnNames.length];
        for (int i = 0; i < this.pkColumnNames.length; i++) {
            foreignKey.pkColumnNames[i] = this.pkColumnNames[i];
        }
        foreignKey.fkColumnIndicies = new int[this.fkColumnIndicies.length];
        for (int i = 0; i < this.fkColumnIndicies.length; i++) {
            foreignKey.fkColumnIndicies[i] = this.fkColumnIndicies[i];
        }
        // indexId, analyed and the pk source catalog and schema names are not assigned here, so
        // the copy keeps its defaults of -1, false and null.
        foreignKey.updateRule = this.updateRule;
        foreignKey.deleteRule = this.deleteRule;
        foreignKey.foreignKeyId = this.foreignKeyId;
        foreignKey.enableIndex = this.enableIndex;
        foreignKey.valid = this.valid;
        return foreignKey;
    }

    public String getPkSourceCatalogName() {
        return pkSourceCatalogName;
    }

    /**
     * Parameter names echo the pk fields, but the value goes to pkSourceCatalogName, leaving
     * pkCatalogName untouched.
     */
    public void setPkSourceCatalogName(String pkCatalogName) {
        this.pkSourceCatalogName = pkCatalogName;
    }

    public String getPkSourceSchemaName() {
        return pkSourceSchemaName;
    }

    public void setPkSourceSchemaName(String pkSchemaName) {
        this.pkSourceSchemaName = pkSchemaName;
    }
}
