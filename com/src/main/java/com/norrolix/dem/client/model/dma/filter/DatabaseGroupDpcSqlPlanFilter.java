package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupDpcSqlPlanFilter extends BaseDmaDataFilter {

    private static final long serialVersionUID = -4435054108585592224L;

    private int analysis;
    private long startTime;
    private long endTime;

    public int getAnalysis() {
        return analysis;
    }

    public void setAnalysis(int analysis) {
        this.analysis = analysis;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
