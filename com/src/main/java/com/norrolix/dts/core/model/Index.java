/*
 * Describes one index on a table: its catalog, schema, table and name, its columns held as names,
 * Column objects and indices, and flags for unique, clustered, bitmap, function-based, spatial,
 * array, bitmap-join, reverse and generated kinds, plus storage, online, parallel and partition
 * options. supportOnline reads the kind flags to decide whether the online option is supported.
 * Equality and hashing use the index name, table name and schema name only. copyTO copies either
 * the column arrays or the bitmap-join expression, depending on the bitmapJoin flag.
 */
package com.norrolix.dts.core.model;

public class Index extends BaseModel {
    private String catalogName;
    private String schemaName;
    private String tableName;
    private String indexName;
    private String[] columnNames;
    private String[] oldColumnNames;//索引列原始信息
    private Column[] indexColumns;
    private int[] columnIndicies;
    private boolean isUnique;
    private boolean isClustered;
    private boolean bitmap;
    private boolean isFbi;
    private String expression;
    /**
     * Starts at -1 until set; copyTO does not copy it.
     */
    private long id = -1;
    private boolean global = false;
    private boolean spatial = false;//空间索引
    private boolean array = false;//数组索引
    private boolean bitmapJoin = false;//位图连接索引
    /**
     * Starts non-null, so readers get a string even when no join expression was set.
     */
    private String bitmapJoinExp = "";
    private StorageOption indexStorageOption = null;
    private boolean online = false;
    private boolean reverse;//是否是反向索引[默认为否]
    private boolean generated;
    private boolean parallel = false; // is open parallel
    /**
     * No check ties it to the parallel flag or requires it to be positive.
     */
    private int parallelNum;
    private boolean isPart = false;//是否是分区索引
    private String partition;
    private Partition part;

    public Index() {
    }

    public Index(String indexName) {
        this.indexName = indexName;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCatalogName() {
        return this.catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getIndexName() {
        return this.indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String[] getColumnNames() {
        return this.columnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public int[] getColumnIndicies() {
        return this.columnIndicies;
    }

    public void setColumnIndicies(int[] columnIndicies) {
        this.columnIndicies = columnIndicies;
    }

    public boolean isUnique() {
        return this.isUnique;
    }

    public void setUnique(boolean unique) {
        this.isUnique = unique;
    }

    public boolean isClustered() {
        return this.isClustered;
    }

    public void setClustered(boolean clustered) {
        this.isClustered = clustered;
    }

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public boolean isBitmap() {
        return bitmap;
    }

    public void setBitmap(boolean bitmap) {
        this.bitmap = bitmap;
    }

    public Column[] getIndexColumns() {
        return indexColumns;
    }

    /**
     * Also rebuilds columnNames from each Column's name, replacing any array set earlier with
     * setColumnNames; for columns named A and B it becomes {"A", "B"}. indexColumns must be
     * non-null and hold no null entries, or a NullPointerException is thrown.
     */
    public void setIndexColumns(Column[] indexColumns) {
        this.indexColumns = indexColumns;
        this.columnNames = new String[indexColumns.length];
        for (int i = 0; i < columnNames.length; i++) {
            this.columnNames[i] = indexColumns[i].getColumnName();
        }
    }

    public String[] getOldColumnNames() {
        return oldColumnNames;
    }

    public void setOldColumnNames(String[] oldColumnNames) {
        this.oldColumnNames = oldColumnNames;
    }

    public boolean isFbi() {
        return isFbi;
    }

    public void setFbi(boolean fbi) {
        this.isFbi = fbi;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public boolean isSpatial() {
        return spatial;
    }

    public void setSpatial(boolean spatial) {
        this.spatial = spatial;
    }

    public boolean isArray() {
        return array;
    }

    public void setArray(boolean array) {
        this.array = array;
    }

    public boolean isBitmapJoin() {
        return bitmapJoin;
    }

    public void setBitmapJoin(boolean bitmapJoin) {
        this.bitmapJoin = bitmapJoin;
    }

    public String getBitmapJoinExp() {
        return bitmapJoinExp;
    }

    public void setBitmapJoinExp(String bitmapJoinExp) {
        this.bitmapJoinExp = bitmapJoinExp;
    }

    public StorageOption getIndexStorageOption() {
        return indexStorageOption;
    }

    public void setIndexStorageOption(StorageOption indexStorageOption) {
        this.indexStorageOption = indexStorageOption;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * True only when the index is none of clustered, bitmap, bitmap-join, spatial or array; a
     * plain unique or reverse index returns true, a bitmap index false. isFbi, reverse and
     * partitioning are not consulted.
     */
    public boolean supportOnline(){
        if( !isClustered() && !isBitmap()
            && !isBitmapJoin() && !isSpatial() && !isArray()){
            return true;
        }
        return false;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public boolean isGenerated() {
        return generated;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    public boolean isParallel() {
        return parallel;
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
    }

    public int getParallelNum() {
        return parallelNum;
    }

    public void setParallelNum(int parallelNum) {
        this.parallelNum = parallelNum;
    }

    public boolean isPart() {
        return isPart;
    }

    public void setIsPart(boolean isPart) {
        this.isPart = isPart;
    }

    public String getPartition() {
        return partition;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }

    public Partition getPart() {
        return part;
    }

    public void setPart(Partition part) {
        this.part = part;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Uses 31 as the multiplier with null names adding 0, over the same three names that
        // equals compares.
        result = prime * result + (this.indexName == null ? 0 : this.indexName.hashCode());
        result = prime * result + (this.schemaName == null ? 0 : this.schemaName.hashCode());
        result = prime * result + (this.tableName == null ? 0 : this.tableName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument passes this cast and fails on the first field access inside the try,
        // which yields false; an argument of another class throws ClassCastException from this
        // cast.
        Index index = (Index)obj;
        try {
            // A null indexName or tableName on this instance raises NullPointerException here,
            // which is caught below and turned into false.
            if (!indexName.equals(index.indexName)) {
                return false;
            }

            if (!tableName.equals(index.tableName)){
                return false;
            }
            // Two null schemas count as equal once name and table have matched; catalogName is
            // never compared.
            if (schemaName == null && index.schemaName == null) {
                return true;
            }
            if ((schemaName == null && index.schemaName != null)
                || (schemaName != null && index.schemaName == null)) {
                return false;
            }
            if (!schemaName.equals(index.schemaName)) {
                return false;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds a new Index with the identity names and option flags; the Column objects go into a
     * new array, but its elements are the same instances.
     */
    public Index copyTO() {
        Index index = new Index();
        index.catalogName = this.catalogName;
        index.schemaName = this.schemaName;
        index.tableName = this.tableName;
        index.indexName = this.indexName;
        // Non-bitmap-join indexes need columnIndicies, columnNames and indexColumns all non-null,
        // or a NullPointerException is thrown. Bitmap-join indexes skip the column arrays, leaving
        // them null in the copy, and carry the join expression instead.
        if( !this.bitmapJoin ) {
            index.columnIndicies = new int[this.columnIndicies.length];
            for (int i = 0; i < this.columnIndicies.length; i++) {
                index.columnIndicies[i] = this.columnIndicies[i];
            }
            index.columnNames = new String[this.columnNames.length];
            for (int i = 0; i < this.columnNames.length; i++) {
                index.columnNames[i] = this.columnNames[i];
            }
            index.indexColumns = new Column[this.indexColumns.length];
            for (int i = 0; i < this.indexColumns.length; i++) {
                index.indexColumns[i] = this.indexColumns[i];
            }
        }else{
            index.bitmapJoin = this.bitmapJoin;
            index.bitmapJoinExp = this.bitmapJoinExp;
        }
        index.isUnique = this.isUnique;
        index.isClustered = this.isClustered;
        index.isClustered = this.isClustered;
        index.isFbi = this.isFbi;
        index.expression = this.expression;
        index.bitmap = this.bitmap;
        index.online = this.online;
        index.parallel = this.parallel;
        index.parallelNum = this.parallelNum;
        index.reverse = this.reverse;
        index.generated = this.generated;
        index.isPart = this.isPart;
        // The storage option goes through its own copyTO; a null option stays null in the copy.
        if (this.indexStorageOption != null ) {
            index.indexStorageOption = this.indexStorageOption.copyTO();
        }
        // id, global, spatial, array, oldColumnNames, partition and part are not assigned above,
        // so the copy holds their defaults.
        return index;
    }
}
