/*
 * SQL analysis filter for Dpc groups: one analysis code from 1 to 7 plus a start and an end time.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseGroupDpcSqlFilter extends BaseDmaDataFilter {
	private static final long serialVersionUID = -1272957942764835955L;
	
	//分析功能点
	public static final int ANALYSIS_SLOW = 1;
	public static final int ANALYSIS_HIGHFREQ = 2;
	public static final int ANALYSIS_ERROR = 3;
	public static final int ANALYSIS_AFFECTEDROWS  = 4;
	public static final int ANALYSIS_PHYREAD  = 5;
	public static final int ANALYSIS_LOGICREAD  = 6;
	public static final int ANALYSIS_TYPE  = 7;
	
	/**
	 * Defaults to slow SQL; setAnalysis accepts any int without checking the 1 to 7 range.
	 */
	private int analysis = ANALYSIS_SLOW;

	/**
	 * Both times read 0 until set, and the class does not check that the start comes before the
	 * end.
	 */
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
