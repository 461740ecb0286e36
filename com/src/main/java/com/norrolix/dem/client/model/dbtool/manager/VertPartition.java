/*
 * Describes one partition or sub-partition as edited in the create or modify dialog. Every value
 * starts with a default: the name "PART_0", the expression "0", a "<--DEFAULT-->" tablespace and
 * the extent and fill-factor settings. The exist flag, original name and sub flag sit alongside
 * these. Storage sizes are kept as strings rather than numbers, so a caller must parse them before
 * doing arithmetic. Range partitions also record whether the bound is less-than, less-or-equal or
 * equal.
 */
package com.norrolix.dem.client.model.dbtool.manager;

import com.norrolix.manager.model.DatabaseObject;

/**
 * 子分区表 <br>
 * 创建修改子分区对话框中的分区信息
 */
public class VertPartition extends DatabaseObject {

    /**
     * Partition kind codes. This class only declares them and keeps no field of this kind.
     */
    public static final int TYPE_RANGE = 1;
    public static final int TYPE_HASH = 2;
    public static final int TYPE_LIST = 3;
    public static final int TYPE_VERT = 4;
    public static final int TYPE_INTERVAL = 5;

    /**
     * Boxed, so setExist accepts null and getExist then returns null. Unboxing that result would
     * throw.
     */
    private Boolean exist = false;
    /**
     * Starts empty and changes only when setOrgName is called.
     */
    private String orgName = "";
    private boolean isSub = false;

    private String name = "PART_0";
    private String exp = "0";
    private String columnList = "";
    /**
     * A literal marker string rather than a real tablespace name; callers comparing against it
     * must use this exact text.
     */
    private String tableSpace = "<--DEFAULT-->";

    /** 初始段大小，用<b>KB</b>做单位的整型值， 默认值为1。 */
    private String initExtents = "1";
    /** 下一个扩展段大小，用KB做单位的整型值， 默认值为1。 */
    private String nextExtents = "1";
    /** 最小扩展段大小，用KB做单位的整型值，默认值为1。 */
    private String minExtents = "1";

    /** 当表上发生插入操作时，采用旧块还是新块的标识， 取值范围为0~1，默认值为0。 */
    private String fillFactor = "0";

    private String subStr = "";

    // 区间分区：边界条件
    public static final int LESS = 0;
    public static final int LESS_OR_EQU = 1;
    public static final int EQU = 2;
    /**
     * Holds one of LESS, LESS_OR_EQU or EQU. The setter accepts any int without checking.
     */
    private int borderType = LESS;

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean isSub) {
        this.isSub = isSub;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public Boolean getExist() {
        return exist;
    }

    public void setExist(Boolean exist) {
        this.exist = exist;
    }

    /**
     * Returns this class's own name field, which starts as "PART_0", rather than delegating to
     * DatabaseObject.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    public String getColumnList() {
        return columnList;
    }

    public void setColumnList(String columnList) {
        this.columnList = columnList;
    }

    public String getInitExtents() {
        return initExtents;
    }

    public void setInitExtents(String initExtents) {
        this.initExtents = initExtents;
    }

    public String getNextExtents() {
        return nextExtents;
    }

    public void setNextExtents(String nextExtents) {
        this.nextExtents = nextExtents;
    }

    public String getMinExtents() {
        return minExtents;
    }

    public void setMinExtents(String minExtents) {
        this.minExtents = minExtents;
    }

    public String getFillFactor() {
        return fillFactor;
    }

    public void setFillFactor(String fillFactor) {
        this.fillFactor = fillFactor;
    }

    public int getBorderType() {
        return borderType;
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
    }

    public String getSubStr() {
        return subStr;
    }

    public void setSubStr(String subStr) {
        this.subStr = subStr;
    }

}
