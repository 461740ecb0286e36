/*
 * Carries the figures of a migration comparison report on top of what BaseReportData holds: a list
 * of integer status codes, a double ratio, per-category detail rows and a table of string rows. It
 * is a plain holder, and its setters keep the caller's list references rather than copies.
 */
package com.norrolix.dts.core.model.compare.report;

import com.norrolix.dts.core.model.BaseReportData;

import java.util.List;

/**
 * 迁移比对报告数据
 */
public class CompareReportData extends BaseReportData {
    private static final long serialVersionUID = 1772724540182691361L;
    /**
     * No ordering or uniqueness is enforced on these codes, and the field stays null until the
     * setter is called.
     */
    private List<Integer> compareStatusList;
    /**
     * Stored as given with no range check, so whoever fills it decides whether it holds a fraction
     * or a percentage; it defaults to 0.0.
     */
    private double compareRadio;
    private List<CompareReportStatic> compareDetailList;           // 比对结果大类，完全一致等
    private List<List<String>> compareTypeStatusList;              // 用于结果大类、结果小类的比对结果展示，完全一致中的对象，表，作为一行数据

    public List<Integer> getCompareStatusList() {
        return compareStatusList;
    }

    public void setCompareStatusList(List<Integer> compareStatusList) {
        this.compareStatusList = compareStatusList;
    }

    public double getCompareRadio() {
        return compareRadio;
    }

    public void setCompareRadio(double compareRadio) {
        this.compareRadio = compareRadio;
    }

    public List<CompareReportStatic> getCompareDetailList() {
        return compareDetailList;
    }

    public void setCompareDetailList(List<CompareReportStatic> compareDetailList) {
        this.compareDetailList = compareDetailList;
    }

    public List<List<String>> getCompareTypeStatusList() {
        return compareTypeStatusList;
    }

    /**
     * Each inner list is one display row, and both levels are kept by reference, so later changes
     * to them show through the getter.
     */
    public void setCompareTypeStatusList(List<List<String>> compareTypeStatusList) {
        this.compareTypeStatusList = compareTypeStatusList;
    }
}
