package com.norrolix.dem.client.model.dma;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.dem.client.model.BaseModel;

public class GatherDataTable extends BaseModel {

    private static final long serialVersionUID = -1136587492469901472L;

    private String id;
    private String schemaName;
    private String tableName;
    private String columnName;
    private String desc;
    private long saveDateTime;
    private long tableUsedSpace;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getSaveDateTime() {
        return saveDateTime;
    }

    public void setSaveDateTime(long saveDateTime) {
        this.saveDateTime = saveDateTime;
    }

    public long getTableUsedSpace() {
        return tableUsedSpace;
    }

    public void setTableUsedSpace(long tableUsedSpace) {
        this.tableUsedSpace = tableUsedSpace;
    }

    public String getFullTableName() {
        return schemaName + "." + tableName;
    }

    /**
     * How long gathered rows are kept; saveDateTime is in seconds.
     */
    public String getSaveDateTimeStr() {
        return CDateUtil.getIntvTsStr(saveDateTime * 1000);
    }
}
