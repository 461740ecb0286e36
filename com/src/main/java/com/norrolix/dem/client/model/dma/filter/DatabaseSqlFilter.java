/*
 * Parameters for one SQL analysis query: a data source (view or file), an analysis kind (slow,
 * high frequency, error), a detail kind, a time window, a key, thresholds and the id of one SQL.
 * Detail codes come in pairs, each even code followed by its error variant, and the two detail
 * checks at the end rely on that numbering. Only the three time setters return this for chaining;
 * every other setter returns void.
 */
package com.norrolix.dem.client.model.dma.filter;

public class DatabaseSqlFilter extends BaseDmaDataFilter {
	public static final int DATA_SOURCE_VIEW = 0;
	public static final int DATA_SOURCE_FILE = 1;

	public static final int ANALYSIS_TYPE_SLOW = 1;
	public static final int ANALYSIS_TYPE_HIGHFREQ = 2;
	public static final int ANALYSIS_TYPE_ERROR = 3;
	
	public static final int DETAIL_TYPE_SINGLE = 0;
	public static final int DETAIL_TYPE_SINGLE_ERROR = 1;
	public static final int DETAIL_TYPE_SLOW = 2;
	public static final int DETAIL_TYPE_SLOW_ERROR = 3;
	public static final int DETAIL_TYPE_HIGHFREQ = 4;	
	public static final int DETAIL_TYPE_HIGHFREQ_ERROR = 5;
	
	public static final String OP_MORE_THAN = ">";
	public static final String OP_MORE_EQUAL_THAN = ">=";
	public static final String OP_LESS_THAN = "<";
	public static final String OP_LESS_EQUAL_THAN = "<=";
	
	public static int FILTER_TYPE_LATEST = 1;

	/**
	 * With these defaults (view source, slow analysis, single detail), a new filter gives true
	 * from isSingleDetailType and false from isErrorDetailType.
	 */
	private int dataSourceType = DATA_SOURCE_VIEW;
	private int analysisType = ANALYSIS_TYPE_SLOW;
	private int detailType = DETAIL_TYPE_SINGLE;
	
	private long lastTime;
	
	private long startTime;
	private long endTime;

	private long dbSqlId;

	private String key;

	private int filterType;

	private long maxPoint;
	
	private long minExecTime;

	private long percent;

	public long getPercent() {
		return percent;
	}

	public void setPercent(long percent) {
		this.percent = percent;
	}


	public long getMinExecTime() {
		return minExecTime;
	}

	public void setMinExecTime(long minExecTime) {
		this.minExecTime = minExecTime;
	}


	public long getMaxPoint() {
		return maxPoint;
	}

	public void setMaxPoint(long maxPoint) {
		this.maxPoint = maxPoint;
	}

	/**
	 * Keeps the value in this class's own field; because both accessors are overridden, calling
	 * either one on this object, even through a parent reference, uses that field.
	 */
	@Override
	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}
	
	@Override
	public int getFilterType() {
		return filterType;
	}
	
	public long getLastTime() {
		return lastTime;
	}

	/**
	 * Returns this so calls can chain, as in new
	 * DatabaseSqlFilter().setStartTime(a).setEndTime(b); a setter that returns void ends the
	 * chain.
	 */
	public DatabaseSqlFilter setLastTime(long lastTime) {
		this.lastTime = lastTime;
		return this;
	}

	public long getStartTime() {
		return startTime;
	}

	public DatabaseSqlFilter setStartTime(long startTime) {
		this.startTime = startTime;
		return this;
	}

	public long getEndTime() {
		return endTime;
	}

	public DatabaseSqlFilter setEndTime(long endTime) {
		this.endTime = endTime;
		return this;
	}

	public long getDbSqlId() {
		return dbSqlId;
	}

	public void setDbSqlId(long dbSqlId) {
		this.dbSqlId = dbSqlId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public int getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(int dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public int getAnalysisType() {
		return analysisType;
	}

	public void setAnalysisType(int analysisType) {
		this.analysisType = analysisType;
	}

	public int getDetailType() {
		return detailType;
	}

	public void setDetailType(int detailType) {
		this.detailType = detailType;
	}
	
	/**
	 * True only for the odd codes 1, 3 and 5; for example, DETAIL_TYPE_SLOW_ERROR (3) gives true
	 * and DETAIL_TYPE_SLOW (2) gives false.
	 */
	public boolean isErrorDetailType() {
		if(detailType == DETAIL_TYPE_SINGLE_ERROR
				|| detailType == DETAIL_TYPE_SLOW_ERROR
				|| detailType == DETAIL_TYPE_HIGHFREQ_ERROR){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * True only for codes 0 and 1, the single detail and its error variant; codes 2 to 5 give
	 * false.
	 */
	public boolean isSingleDetailType() {
		if(detailType == DETAIL_TYPE_SINGLE
				|| detailType == DETAIL_TYPE_SINGLE_ERROR){
			return true;
		}else{
			return false;
		}
	}
}
