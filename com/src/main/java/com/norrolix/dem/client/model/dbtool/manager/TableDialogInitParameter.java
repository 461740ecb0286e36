package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.TableSpace;

import java.io.Serializable;
import java.util.List;

public class TableDialogInitParameter implements Serializable {

    private static final long serialVersionUID = 2314387612444464648L;

    private List<Database> dbList;
    private List<TableSpace> tsList;
    private List<HugeTableSpace> htsList;
    private List<Cipher> cipherList;
    private List<Column> columnList;
    private List<String> dbTypeList;
    private String newTableName;

    public List<Database> getDbList() {
        return dbList;
    }

    public void setDbList(List<Database> dbList) {
        this.dbList = dbList;
    }

    public List<TableSpace> getTsList() {
        return tsList;
    }

    public void setTsList(List<TableSpace> tsList) {
        this.tsList = tsList;
    }

    public List<HugeTableSpace> getHtsList() {
        return htsList;
    }

    public void setHtsList(List<HugeTableSpace> htsList) {
        this.htsList = htsList;
    }

    public List<Cipher> getCipherList() {
        return cipherList;
    }

    public void setCipherList(List<Cipher> cipherList) {
        this.cipherList = cipherList;
    }

    public List<Column> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<Column> columnList) {
        this.columnList = columnList;
    }

    public List<String> getDbTypeList() {
        return dbTypeList;
    }

    public void setDbTypeList(List<String> dbTypeList) {
        this.dbTypeList = dbTypeList;
    }

    public String getNewTableName() {
        return newTableName;
    }

    public void setNewTableName(String newTableName) {
        this.newTableName = newTableName;
    }
}
