package com.norrolix.dem.client.model.dbtool.manager;

import java.util.List;

public class CSQLResultSet implements ICSQLResultSet {

    private static final long serialVersionUID = 754525233833686108L;

    private List<String> columnNames;
    private boolean hasNext;
    private String generatorId;
    private long elapsedTime;
    private boolean updatable;
    private List<ICSQLColumn> columns;
    private List<ICSQLRow> resultList;
    private String sql;
    private boolean mpp;

    public List<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getGeneratorId() {
        return generatorId;
    }

    public void setGeneratorId(String generatorId) {
        this.generatorId = generatorId;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public boolean isUpdatable() {
        return updatable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }

    public List<ICSQLColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<ICSQLColumn> columns) {
        this.columns = columns;
    }

    public List<ICSQLRow> getResultList() {
        return resultList;
    }

    public void setResultList(List<ICSQLRow> resultList) {
        this.resultList = resultList;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public boolean isMpp() {
        return mpp;
    }

    public void setMpp(boolean mpp) {
        this.mpp = mpp;
    }
}
