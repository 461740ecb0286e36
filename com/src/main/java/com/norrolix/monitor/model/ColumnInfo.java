/*
 * Describes one column of a table view: position, internal name, label, type code, visibility,
 * combo-box choices, version support and width. The static main turns a list of these into
 * brace-enclosed rows, one printed line per column.
 */
package com.norrolix.monitor.model;

import java.util.ArrayList;
import java.util.List;

public class ColumnInfo extends MonitorObject{
	private int colNO;
	private String colName ;
	private String displayName ;
	/**
	 * Codes 0 to 3 stand for number, string, time and boolean, as the switch in main maps them.
	 */
	private int colType ;
	/**
	 * Defaults to true, so columns built with the no-argument constructor are shown.
	 */
	private boolean isDisplay = true;
	private String[] valueList; //for combox
	private boolean versionSupport = true;
	private int colWidth = 0;
	
	public ColumnInfo(){}
	
	/**
	 * Takes colType before displayName, unlike the field order; all eight fields are stored as
	 * given.
	 */
	public ColumnInfo(int colNO, String colName, int colType, String displayName, 
			boolean isDisplay, String[] valueList, boolean versionSupport, int colWidth) {
		this.colNO = colNO;
		this.colName = colName;
		this.displayName = displayName;
		this.colType = colType;
		this.isDisplay = isDisplay;
		this.valueList = valueList;
		this.versionSupport = versionSupport;
		this.colWidth = colWidth;
	}
	public int getColNO() {
		return colNO;
	}
	public void setColNO(int colNO) {
		this.colNO = colNO;
	}
	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public int getColType() {
		return colType;
	}
	public void setColType(int colType) {
		this.colType = colType;
	}
	public boolean isDisplay() {
		return isDisplay;
	}
	public void setDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}
	/**
	 * Returns the array itself, so a caller's edits change this column's choices.
	 */
	public String[] getValueList() {
		return valueList;
	}
	public void setValueList(String[] valueList) {
		this.valueList = valueList;
	}
	public boolean isVersionSupport() {
		return versionSupport;
	}

	public void setVersionSupport(boolean versionSupport) {
		this.versionSupport = versionSupport;
	}
	public int getColWidth() {
		return colWidth;
	}
	public void setColWidth(int colWidth) {
		this.colWidth = colWidth;
	}
	
	/**
	 * 工具函数
	 * @param args
	 */
	public static void main(String[] args){
		List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<columnInfos.size();i++){
			sb.append("{");
			sb.append("\""+columnInfos.get(i).getColName()+"\"").append(",");
			// A type code outside 0 to 3 appends nothing, leaving an empty slot between two
			// commas.
			switch(columnInfos.get(i).getColType()){
				case 0: sb.append("Constant.NUMBER"); break;
				case 1: sb.append("Constant.STRING"); break;
				case 2: sb.append("Constant.TIME"); break;
				case 3: sb.append("Constant.BOOLEAN"); break;
				default: break;
			}
			sb.append(",");
			sb.append(columnInfos.get(i).isDisplay()).append(",");
			sb.append(columnInfos.get(i).getValueList()).append(",");
			sb.append(columnInfos.get(i).isVersionSupport()).append(",");
			sb.append(columnInfos.get(i).getColWidth());
			sb.append("},");
			System.out.println(sb.toString());
			// A fresh buffer per column keeps each printed line to one row.
			sb = new StringBuffer();
		}
	}
	
	
	
	
}
