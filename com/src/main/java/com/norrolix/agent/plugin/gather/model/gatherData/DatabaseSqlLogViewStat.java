/*
 * Carries a list of DatabaseSql entries as one gathered record under resource type "DB" with its
 * own data type code. The list starts empty, but the setter replaces the reference, so a caller
 * can leave it null.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSqlLogViewStat extends BaseGatherData {

	private static final long serialVersionUID = -7945764847338431767L;

	private List<DatabaseSql> dbSqlList = new ArrayList<>();
	
	public List<DatabaseSql> getDbSqlList() {
		return dbSqlList;
	}

	public void setDbSqlList(List<DatabaseSql> dbSqlList) {
		this.dbSqlList = dbSqlList;
	}

	@Override
	public String getResType() {
		return "DB";
	}

	@Override
	public int getDataType() {
		return 41;
	}
}
