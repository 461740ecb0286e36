/*
 * Stores database configuration values as string pairs in one ordered map. Typed accessors for
 * version, charset, page size and case sensitivity sit over fixed keys, and the object may link to
 * a second instance for the target database. putParam writes into the same map, so getParams
 * returns both the extra entries and the typed ones, in insertion order.
 */
package com.norrolix.dem.client.model.dbtool.dts2.estimate;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据库配置参数
 */
public class EstimateDbConfigParam implements Serializable {
	private static final long serialVersionUID = -4832755725988974427L;

	public static final String PARAM_VERSION = "版本";
	public static final String PARAM_CHARSET = "编码信息";
	public static final String PARAM_PAGESIZE = "页大小 (k)";
	public static final String PARAM_CASESENSITIVE = "大小写敏感";

	/**
	 * 记录参数
	 */
	private Map<String, String> params = new LinkedHashMap<>();

	/**
	 * 目标库配置参数
	 */
	private EstimateDbConfigParam destDbConfigParam;

	public String getVersion() {
		return params.get(PARAM_VERSION);
	}

	public void setVersion(String version) {
		params.put(PARAM_VERSION, version);
	}

	public String getCharSet() {
		return params.get(PARAM_CHARSET);
	}

	public void setCharSet(String charSet) {
		params.put(PARAM_CHARSET, charSet);
	}

	public int getPageSize() {
		// Returns -1 when no page size was stored; a value stored through putParam that is not an
		// integer makes parseInt throw NumberFormatException.
		return params.get(PARAM_PAGESIZE) == null ? -1 : Integer.parseInt(params.get(PARAM_PAGESIZE));
	}

	public void setPageSize(int pageSize) {
		params.put(PARAM_PAGESIZE, String.valueOf(pageSize));
	}

	public boolean isCaseSensitive() {
		// An absent key gives false, and Boolean.parseBoolean also yields false for any text other
		// than "true" in any letter case.
		return params.get(PARAM_CASESENSITIVE) == null ? false : Boolean.parseBoolean(params.get(PARAM_CASESENSITIVE));
	}

	public void setCaseSensitive(boolean caseSensitive) {
		params.put(PARAM_CASESENSITIVE, String.valueOf(caseSensitive));
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void putParam(String param, String value) {
		params.put(param, value);
	}

	public EstimateDbConfigParam getDestDbConfigParam() {
		return destDbConfigParam;
	}

	public void setDestDbConfigParam(EstimateDbConfigParam destDbConfigParam) {
		this.destDbConfigParam = destDbConfigParam;
	}

}
