/*
 * One index recommendation row held as three strings: the table or view name, the index that
 * already exists, and the index being recommended. valueOf narrows an arbitrary object to this
 * type.
 */
package com.norrolix.dem.client.model.dbtool.monitor.performancetuning;

import java.io.Serializable;

/**
 * 索引推荐实体对象
 */
public class IndexRecommend implements Serializable {      
	private static final long serialVersionUID = 7583111552942148415L;
	// 表名或视图名
	  	private String tableOrViewName;
	// 已存在的索引
		private String existIndex;
		// 推荐索引
		private String recommendIndex;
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
		/**
		 * 转换值，非IndexRecommend对象时返回null
		 * 
		 * @param value
		 * @return
		 */
		public static IndexRecommend valueOf(Object value) {
			// instanceof is false for null, so a null value also returns null; a matching object
			// comes back as the same reference, not a copy.
			if (value instanceof IndexRecommend) {
				return (IndexRecommend) value;
			}
			return null;
		} 
}
