/*
 * Holds one row-count sample for a single table, along with the database host, port and instance
 * it came from. compress merges two samples by keeping the one whose row count matches the MAX
 * aggregation result, instead of writing values back the way DatabaseStat does.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.agent.plugin.gather.model.TimeSeriesData;

public class DatabaseTableStat extends BaseGatherData {
	private static final long serialVersionUID = -8066977862857706245L;

	public final static String HELP_CONTENT_ROW_COUNT = "显示数据库表数据行数的历史数据，数据由查询对应表计算获取";
	public final static String FIELD_ROW_COUNT = "rowCount";

	public static int FILL_DB_INFO = 1;
	public static int FILL_NULL = 0;

	private long tabId;
	private long rowCount;
	
	/**
	 * The full table name is set by the caller and is not derived from tabId.
	 */
	private String tabFullName;  //表全名称


	private String dbHost; // 数据库host
	private String dbPort; // 数据库端口
	private String instName;  //实例名称

	public long getTabId() {
		return tabId;
	}

	public long getRowCount() {
		return rowCount;
	}

	public void setTabId(long tabId) {
		this.tabId = tabId;
	}

	public void setRowCount(long rowCount) {
		this.rowCount = rowCount;
	}

	@Override
	public String getResType() {
		return "DB";
	}

	@Override
	public int getDataType() {
		return 31;
	}

	public void setDbHost(String dbHost) {
		this.dbHost = dbHost;
	}

	public String getDbHost() {
		return dbHost;
	}

	public void setDbPort(String dbPort) {
		this.dbPort = dbPort;
	}

	public String getDbPort() {
		return dbPort;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public String getInstName() {
		return instName;
	}

	public void setTabFullName(String tabFullName) {
		this.tabFullName = tabFullName;
	}

	public String getTabFullName() {
		return tabFullName;
	}

	public String getResName() {
		// Joins host and port with a colon, for example host h and port 1234 give h:1234.
		// String.valueOf turns a null host into the text null.
		return new StringBuilder(String.valueOf(dbHost)).append(":").append(dbPort).toString();
	}

	@Override
	public TimeSeriesData compress(TimeSeriesData data) {
		if (data == null) {
			return this;
		}

		DatabaseTableStat nextData = (DatabaseTableStat) data;

		long max = calc(TimeSeriesData.Aggregation.MAX, getRowCount(), nextData.getRowCount(), FIELD_ROW_COUNT, nextData);
		// incrementPoint acts on this object, which is the one returned only when its row count
		// matches the calc result.
		incrementPoint();

		// For example, with 100 rows here and 150 in nextData, a calc result of 150 returns
		// nextData. With 100 rows in both, this is returned.
		return max == getRowCount() ? this : nextData;
	}
}
