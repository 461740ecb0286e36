package com.norrolix.dem.client.model.dbtool.manager;

public class SqlExeReturn implements ISqlExeReturn {

    private static final long serialVersionUID = -673275091883936126L;

    private String generatorId;
    private int pointX;
    private int pointY;
    private boolean notCommit;
    private int execType;

    public String getGeneratorId() {
        return generatorId;
    }

    public void setGeneratorId(String generatorId) {
        this.generatorId = generatorId;
    }

    public int getPointX() {
        return pointX;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public boolean isNotCommit() {
        return notCommit;
    }

    public void setNotCommit(boolean notCommit) {
        this.notCommit = notCommit;
    }

    public int getExecType() {
        return execType;
    }

    public void setExecType(int execType) {
        this.execType = execType;
    }
}
