/*
 * Holds the criteria that narrow which database objects a transfer picks up: a name pattern, an
 * object type, a table kind, LOB presence, and row-count and storage-size ranges that each pair an
 * operator string with a value. The numeric criteria use -1 to mean "not chosen". isUnFilterd
 * combines all of these to report whether any criterion is actually in effect.
 */
package com.norrolix.dts.core.model;

import com.norrolix.common.cutil.CStringUtil;

public class TransformObjectFilter  extends BaseFilter {

	private static final long serialVersionUID = 414016220051880536L;
	private String nameFilter;
	private String tableType; // 表类型；localTmp/globalTmp/normal；
	private String tableLob; // 有lob，noLob；
	private String rowNumRopt; // 表行数；大于等于；小于；
	private long optRowNum = -1; // 该值，表行数；默认-1，未选择
	private String usedRopt; // 表容量范围；大于等于；小于；
	private String usedUnit; // 表容量范围单位；MB；GB；TB；
	private long optUsed = -1; // 该值，表容量范围；默认-1，未选择
	private int objType = -1; // 对象类型，默认-1，未选择
	public static final int FILTER_TYPE_MATCH = 1; // 匹配
	public static final int FILTER_TYPE_EQUAL = 2; // 相等
	/**
	 * Takes one of the two FILTER_TYPE constants above and starts as pattern matching.
	 */
	private int filterType = FILTER_TYPE_MATCH;

	public String getNameFilter() {
		return nameFilter;
	}

	public void setNameFilter(String nameFilter) {
		this.nameFilter = nameFilter;
	}

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public String getTableLob() {
		return tableLob;
	}

	public void setTableLob(String tableLob) {
		this.tableLob = tableLob;
	}

	public String getRowNumRopt() {
		return rowNumRopt;
	}

	public void setRowNumRopt(String rowNumRopt) {
		this.rowNumRopt = rowNumRopt;
	}

	public long getOptRowNum() {
		return optRowNum;
	}

	public void setOptRowNum(long optRowNum) {
		this.optRowNum = optRowNum;
	}

	public String getUsedRopt() {
		return usedRopt;
	}

	public void setUsedRopt(String usedRopt) {
		this.usedRopt = usedRopt;
	}

	public String getUsedUnit() {
		return usedUnit;
	}

	public void setUsedUnit(String usedUnit) {
		this.usedUnit = usedUnit;
	}

	public long getOptUsed() {
		return optUsed;
	}

	public void setOptUsed(long optUsed) {
		this.optUsed = optUsed;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}
	
	@Override
	public boolean isUnFilterd() {
		// Returns true only when no name, object type, table kind or LOB criterion is set and both
		// ranges are inactive. A range is inactive if either its operator is empty or its value is
		// -1. For example, rowNumRopt set with optRowNum still -1 counts as unfiltered. usedUnit
		// and filterType are not consulted.
		if (CStringUtil.isEmpty(nameFilter) && objType == -1 && CStringUtil.isEmpty(tableType)
				&& CStringUtil.isEmpty(tableLob)
				&& (CStringUtil.isEmpty(rowNumRopt) || optRowNum == -1)
				&& (CStringUtil.isEmpty(usedRopt) || optUsed == -1)) {
			return true;
		}

		return false;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

}
