/*
 * One filter condition: a column picked by number or name, an operator code from the constants
 * below, a comparison value, a description and alias names. opt, value, desc and aliasList are
 * public as well as reachable through accessors.
 */
package com.norrolix.monitor.model;

import java.util.ArrayList;
import java.util.List;

public class FilterCond extends MonitorObject {
	private String colName;
	private int colNo;
	public int opt;
	public String value;
	public String desc;
	public List<String> aliasList = new ArrayList<String>(); //条件别名

	//操作
	public static final int EQUALS = 1; //等于
	public static final int THAN = 2; //大于
	public static final int LESS = 3; //小于
	public static final int CONTAINS = 4; //包含
	public static final int NO_CONTAINS = 5; //不包含
	public static final int EARLY = 6; //早于
	public static final int LATELY = 7;//晚于
	public static final int NO_EQUALS = 8;	//不等于

	/**
	 * Leaves opt at 0, which matches none of the operator codes 1 to 8.
	 */
	public FilterCond(){}
	
	/**
	 * Leaves colName and desc null; for example (2, CONTAINS, "abc") stores column 2, operator 4
	 * and value abc.
	 */
	public FilterCond(int colNo, int opt, String value){
		this.colNo = colNo;
		this.opt = opt;
		this.value = value;
	}

	public FilterCond(int colNo, int opt, String value, String desc){
		this(colNo, opt, value);
		this.desc = desc;
	}

	public List<String> getAliasList() {
		return aliasList;
	}

	public void setAliasList(List<String> aliasList) {
		this.aliasList = aliasList;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getOpt() {
		return opt;
	}

	public void setOpt(int opt) {
		this.opt = opt;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getColNo() {
		return colNo;
	}

	public void setColNo(int colNo) {
		this.colNo = colNo;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	
}
