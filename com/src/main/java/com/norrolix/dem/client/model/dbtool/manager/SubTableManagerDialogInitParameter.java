/*
 * Holds the data used to open the sub-table dialog: ordinary and huge tablespace lists, the
 * partition field names and the table's DDL text. Each getter returns the reference last passed to
 * its setter, and nothing is filled in by default, so every field is null until set.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.TableSpace;

import java.util.List;

public class SubTableManagerDialogInitParameter extends BaseModel {

    /** 表空间列表 */
    private List<TableSpace> tsList;
    /** 巨表空间列表 */
    private List<HugeTableSpace> htsList;
    /** 分区字段列表 */
    private List<String> partList;
    /** 建表ddl */
    private String ddl;

    public List<TableSpace> getTsList() {
        return tsList;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through the
     * getter.
     */
    public void setTsList(List<TableSpace> tsList) {
        this.tsList = tsList;
    }

    public List<HugeTableSpace> getHtsList() {
        return htsList;
    }

    public void setHtsList(List<HugeTableSpace> htsList) {
        this.htsList = htsList;
    }

    public List<String> getPartList() {
        return partList;
    }

    public void setPartList(List<String> partList) {
        this.partList = partList;
    }

    public String getDdl() {
        return ddl;
    }

    public void setDdl(String ddl) {
        this.ddl = ddl;
    }

}
