package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.manager.model.Schema;

import java.io.Serializable;
import java.util.List;

public class UDOperatorDialogInitParameter implements Serializable {

    private static final long serialVersionUID = 3132098575828097739L;

    private List<Schema> schemaList;
    private List<String> dbTypeList;

    public List<Schema> getSchemaList() {
        return schemaList;
    }

    public void setSchemaList(List<Schema> schemaList) {
        this.schemaList = schemaList;
    }

    public List<String> getDbTypeList() {
        return dbTypeList;
    }

    public void setDbTypeList(List<String> dbTypeList) {
        this.dbTypeList = dbTypeList;
    }
}
