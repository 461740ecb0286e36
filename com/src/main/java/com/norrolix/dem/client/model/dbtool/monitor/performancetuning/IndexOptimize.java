/*
 * Holds one index-optimization setup. Flags choose which workload to analyse: a single SQL text in
 * sql, a script in script, or load data from the server. Two more flags choose whether database
 * and table statistics are refreshed, and a list holds the IndexRecommend results. Apart from
 * plain accessors, reset is the only behaviour; it copies option values from another instance.
 */
package com.norrolix.dem.client.model.dbtool.monitor.performancetuning;

import java.io.Serializable;
import java.util.List;

/**
 * (TYPE_INDEX_OPTIMIZE)索引优化 配置
 */
public class IndexOptimize implements Serializable {
	private static final long serialVersionUID = 895175222962767885L;
	// 索引优化id
	private String id;
	// 选择执行sql
	private boolean sqlQuery;
	// 优化的sql
	private String sql;
	// 选择执行SQL脚本
	private boolean scriptQuery;
	// sql脚本(文件)
	private String script;
	// 选择执行服务端的负载数据
	private boolean serverQuery;
	// 更新数据库统计信息
	private boolean updateDatabaseStatistic;
	// 更新表统计信息
	private boolean updateTableStatistic;
	// 索引推荐
	private List<IndexRecommend> indexRecommendList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSqlQuery() {
		return sqlQuery;
	}

	public void setSqlQuery(boolean sqlQuery) {
		this.sqlQuery = sqlQuery;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public boolean isScriptQuery() {
		return scriptQuery;
	}

	public void setScriptQuery(boolean scriptQuery) {
		this.scriptQuery = scriptQuery;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public boolean isServerQuery() {
		return serverQuery;
	}

	public void setServerQuery(boolean serverQuery) {
		this.serverQuery = serverQuery;
	}

	public boolean isUpdateDatabaseStatistic() {
		return updateDatabaseStatistic;
	}

	public void setUpdateDatabaseStatistic(boolean updateDatabaseStatistic) {
		this.updateDatabaseStatistic = updateDatabaseStatistic;
	}

	public boolean isUpdateTableStatistic() {
		return updateTableStatistic;
	}

	public void setUpdateTableStatistic(boolean updateTableStatistic) {
		this.updateTableStatistic = updateTableStatistic;
	}

	public List<IndexRecommend> getIndexRecommendList() {
		return indexRecommendList;
	}

	public void setIndexRecommendList(List<IndexRecommend> indexRecommendList) {
		this.indexRecommendList = indexRecommendList;
	}

	/**
	 * Copies the seven option fields from indexOptimize but leaves id and indexRecommendList as
	 * they are, so this object keeps its identity and any recommendations already stored. The two
	 * strings become shared references, and a null argument throws NullPointerException.
	 */
	public void reset(IndexOptimize indexOptimize) {
		this.sqlQuery = indexOptimize.isSqlQuery();
		this.sql = indexOptimize.getSql();
		this.scriptQuery = indexOptimize.isScriptQuery();
		this.script = indexOptimize.getScript();
		this.serverQuery = indexOptimize.isServerQuery();
		this.updateDatabaseStatistic = indexOptimize.isUpdateDatabaseStatistic();
		this.updateTableStatistic = indexOptimize.isUpdateTableStatistic();
	}
}
