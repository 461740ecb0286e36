package com.norrolix.dem.client.model.dbtool.monitor.performancetuning;

import com.norrolix.manager.model.Index;

import java.io.Serializable;

public class IndexRestructure implements Serializable {

    private static final long serialVersionUID = 1602889960758707032L;

    private String schemaName;
    private String tableName;
    private Index index;

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Index getIndex() {
        return index;
    }

    public void setIndex(Index index) {
        this.index = index;
    }
}
