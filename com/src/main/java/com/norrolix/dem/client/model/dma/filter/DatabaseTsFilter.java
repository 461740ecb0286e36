/*
 * Carries tablespace query options. showType picks one of five SHOW_TYPE_* result shapes, and
 * tsId, tsName and showDf narrow or shape that result. The class only holds settable values; the
 * code that consumes the filter reads them.
 */
package com.norrolix.dem.client.model.dma.filter;

/**
 * DM表空间过滤器，所有的表空间相关查询、取数都通过该类
 *
 */
public class DatabaseTsFilter extends BaseDmaDataFilter{
	public static final int SHOW_TYPE_DETAIL = 1;
	public static final int SHOW_TYPE_TS_NAME = 2;
	public static final int SHOW_TYPE_TS_DATA = 3;
	public static final int SHOW_TYPE_TS_RECENT_DATA = 4;
	public static final int SHOW_TYPE_TS_SPECIFIED_DATA = 5;

	/**
	 * Starts at 0, which matches none of the SHOW_TYPE_* constants (1 to 5), so an unset filter
	 * names no show type.
	 */
	private int showType = 0;
	/**
	 * Stays -1 until setTsId is called.
	 */
	private int tsId = -1;
	private boolean showDf = true;
	private String tsName;
	
	public void setTsId(int tsId) {
		this.tsId = tsId;
	}
	public int getTsId() {
		return this.tsId;
	}
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public int getShowType() {
		return showType;
	}
	public void setShowDf(boolean showDf) {
		this.showDf = showDf;
	}
	public boolean isShowDf() {
		return showDf;
	}
	public void setTsName(String tsName) {
		this.tsName = tsName;
	}
	public String getTsName() {
		return tsName;
	}
}
