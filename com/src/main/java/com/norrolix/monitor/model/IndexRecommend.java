/*
 * Holds one index suggestion for a table or view: its qualified name, its existing indexes and the
 * index recommended to create. The fields have package access, so classes in this package can read
 * them without the getters.
 */
package com.norrolix.monitor.model;

public class IndexRecommend extends MonitorObject {
	/** 表名或视图全限定名 */
	String tableOrViewName;
	/** 表或视图已有索引(以,分割） */
	String existIndex;
	/** 推荐创建索引 */
	String recommendIndex;
	
	public String getTableOrViewName() {
		return tableOrViewName;
	}
	public void setTableOrViewName(String tableOrViewName) {
		this.tableOrViewName = tableOrViewName;
	}
	public String getExistIndex() {
		return existIndex;
	}
	public void setExistIndex(String existIndex) {
		this.existIndex = existIndex;
	}
	public String getRecommendIndex() {
		return recommendIndex;
	}
	public void setRecommendIndex(String recommendIndex) {
		this.recommendIndex = recommendIndex;
	}
}
