/*
 * Carries one data file's figures as plain fields: its path and name, its tablespace, its total,
 * growth and free sizes, its used share and whether it autoextends.
 */
package com.norrolix.agent.plugin.inspect.model;

import java.io.Serializable;

public class InspectDataFile implements Serializable {
    private static final long serialVersionUID = 5663356092557922957L;
    private String filePath;
    private String fileName;
    private String tsName;
    /**
     * Units are not fixed here, because the class stores whatever the caller passes and does no
     * conversion.
     */
    private double totalSize;
    private double totalSizeIncre;
    private double freeSize;
    /**
     * Stored as given and not computed from totalSize and freeSize, so the three can disagree if
     * they are set from different sources.
     */
    private double usedPercent;
    /**
     * Defaults to false, so a file that is never marked reads as not autoextending.
     */
    private boolean autoExtend;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTsName() {
        return tsName;
    }

    public void setTsName(String tsName) {
        this.tsName = tsName;
    }

    public double getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(double totalSize) {
        this.totalSize = totalSize;
    }

    public double getTotalSizeIncre() {
        return totalSizeIncre;
    }

    public void setTotalSizeIncre(double totalSizeIncre) {
        this.totalSizeIncre = totalSizeIncre;
    }

    public double getFreeSize() {
        return freeSize;
    }

    public void setFreeSize(double freeSize) {
        this.freeSize = freeSize;
    }

    public double getUsedPercent() {
        return usedPercent;
    }

    public void setUsedPercent(double usedPercent) {
        this.usedPercent = usedPercent;
    }

    public boolean isAutoExtend() {
        return autoExtend;
    }

    public void setAutoExtend(boolean autoExtend) {
        this.autoExtend = autoExtend;
    }

}
