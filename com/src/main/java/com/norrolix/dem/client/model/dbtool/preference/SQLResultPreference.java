/*
 * Holds the display settings for SQL query results and converts them to and from a flat string map
 * keyed by the isql.result constants. A new instance first gets its field defaults and then goes
 * through PreferenceUtil.initPreference. getSQLResultPreferenceMap writes every setting as text.
 * setSQLResultPreferenceMap reads text back and applies only the keys it finds, so a map from the
 * getter restores the same field values.
 */
package com.norrolix.dem.client.model.dbtool.preference;

import com.norrolix.dem.client.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class SQLResultPreference extends BaseModel{
	public static final String PREFERENCE_ISQL_RESULT_MAX_LOB_SIZE = "isql.result.maxLobSize";
	public static final String PREFERENCE_ISQL_RESULT_PAGED_RESULTSET = "isql.result.pagedResultSet";
	public static final String PREFERENCE_ISQL_RESULT_PAGE_SIZE = "isql.result.pageSize";
	public static final String PREFERENCE_ISQL_RESULT_LIMIT_RESULTSET = "isql.result.limitResultSet";
	public static final String PREFERENCE_ISQL_RESULT_MAX_ROWS = "isql.result.maxRows";
	public static final String PREFERENCE_ISQL_RESULT_DATETIME_FORMAT_OPTIMATE = "isql.result.datetimeFormatOptimate";
	public static final String PREFERENCE_ISQL_RESULT_SHOW_COLUMN_TYPE = "isql.result.showColumnType";
	
	/**
	 * The field initializers, such as showColumnType=true, run before this body even though they
	 * appear below it. Any value initPreference assigns therefore wins over those defaults.
	 */
	public SQLResultPreference(){	
		PreferenceUtil.initPreference(this);
	}
	private int maxLobSize;
	private boolean pagedResultset; 
	private int pageSize; 
	private boolean limitResultset;
	private int resultMaxrows;
	private boolean datetimeFormatOptimate;
	/**
	 * This is the only setting with a non-zero default; every other field starts at 0 or false.
	 */
	private boolean showColumnType=true;
	
	public int getMaxLobSize() {
		return maxLobSize;
	}

	public void setMaxLobSize(int maxLobSize) {
		this.maxLobSize = maxLobSize;
	}

	public boolean isPagedResultset() {
		return pagedResultset;
	}

	public void setPagedResultset(boolean pagedResultset) {
		this.pagedResultset = pagedResultset;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isLimitResultset() {
		return limitResultset;
	}

	public void setLimitResultset(boolean limitResultset) {
		this.limitResultset = limitResultset;
	}

	public int getResultMaxrows() {
		return resultMaxrows;
	}

	public void setResultMaxrows(int resultMaxrows) {
		this.resultMaxrows = resultMaxrows;
	}

	public boolean isDatetimeFormatOptimate() {
		return datetimeFormatOptimate;
	}

	public void setDatetimeFormatOptimate(boolean datetimeFormatOptimate) {
		this.datetimeFormatOptimate = datetimeFormatOptimate;
	}

	
	public boolean isShowColumnType() {
		return showColumnType;
	}

	public void setShowColumnType(boolean showColumnType) {
		this.showColumnType = showColumnType;
	}

	/**
	 * Always returns a new map with all seven keys. Ints and booleans are written with
	 * String.valueOf, so a pageSize of 50 becomes "50" and a true flag becomes "true".
	 */
	public Map<String, String> getSQLResultPreferenceMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(PREFERENCE_ISQL_RESULT_MAX_LOB_SIZE, String.valueOf(maxLobSize));
		map.put(PREFERENCE_ISQL_RESULT_PAGED_RESULTSET, String.valueOf(pagedResultset));
		map.put(PREFERENCE_ISQL_RESULT_PAGE_SIZE,String.valueOf(pageSize));
		map.put(PREFERENCE_ISQL_RESULT_LIMIT_RESULTSET, String.valueOf(limitResultset));
		map.put(PREFERENCE_ISQL_RESULT_MAX_ROWS, String.valueOf(resultMaxrows));
		map.put(PREFERENCE_ISQL_RESULT_DATETIME_FORMAT_OPTIMATE, String.valueOf(datetimeFormatOptimate));
		map.put(PREFERENCE_ISQL_RESULT_SHOW_COLUMN_TYPE,String.valueOf(showColumnType));
		
		return map;
	}

	/**
	 * Missing keys leave their fields unchanged. Every present value is cast to String, so a
	 * non-String value throws ClassCastException. For int keys, text such as "abc" or a null value
	 * throws NumberFormatException. Fields handled before the failing key stay updated. For
	 * boolean keys, Boolean.valueOf gives false for null and for any text other than "true" in any
	 * case, so "yes" turns the flag off.
	 */
	public void setSQLResultPreferenceMap(Map<String,Object> map) {
		if(map.containsKey(PREFERENCE_ISQL_RESULT_MAX_LOB_SIZE)){
			this.maxLobSize = Integer.valueOf((String) map.get(PREFERENCE_ISQL_RESULT_MAX_LOB_SIZE));
		}
		if(map.containsKey(PREFERENCE_ISQL_RESULT_PAGED_RESULTSET)){
			this.pagedResultset = Boolean.valueOf((String)map.get(PREFERENCE_ISQL_RESULT_PAGED_RESULTSET));
		}
		if(map.containsKey(PREFERENCE_ISQL_RESULT_PAGE_SIZE)){
			this.pageSize =Integer.valueOf((String)map.get(PREFERENCE_ISQL_RESULT_PAGE_SIZE));
		}
		if(map.containsKey(PREFERENCE_ISQL_RESULT_LIMIT_RESULTSET)){
			this.limitResultset =Boolean.valueOf((String)map.get(PREFERENCE_ISQL_RESULT_LIMIT_RESULTSET));
		}
		if(map.containsKey(PREFERENCE_ISQL_RESULT_MAX_ROWS)){
			this.resultMaxrows = Integer.valueOf((String) map.get(PREFERENCE_ISQL_RESULT_MAX_ROWS));
		}
		if(map.containsKey(PREFERENCE_ISQL_RESULT_DATETIME_FORMAT_OPTIMATE)){
			this.datetimeFormatOptimate = Boolean.valueOf((String)map.get(PREFERENCE_ISQL_RESULT_DATETIME_FORMAT_OPTIMATE));
		}
		if(map.containsKey(PREFERENCE_ISQL_RESULT_SHOW_COLUMN_TYPE)){
			this.showColumnType = Boolean.valueOf((String)map.get(PREFERENCE_ISQL_RESULT_SHOW_COLUMN_TYPE));
		}
	}


}
