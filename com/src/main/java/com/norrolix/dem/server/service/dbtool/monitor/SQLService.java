/*
 * Serves the SQL monitor view in the same shape as the other monitor services. Headers and column
 * metadata come from one fixed Util.getColumnInfos id. Paged rows and their count come from the
 * SQL DAO after the caller's filters pass through the inherited addSiteFilterCond. Rows are turned
 * into client rows with the inherited convertSQLRow.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.ISQLService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.ISqlDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public class SQLService extends BaseMonitorService implements ISQLService {
	/**
	 * Fetched once from DaoFactory when the service is created.
	 */
	private ISqlDao sqlDao = DaoFactory.getDao(ISqlDao.class);
	
	@Override
	public List<String> getSqlHeaders(HttpSession httpSession) {
		// Shares its id with getSqlColumnInfos, so header names line up with the column metadata.
		List<ColumnInfo> columnInfoList = Util.getColumnInfos(0);
		return getHeaders(columnInfoList);
	}

	@Override
	public List<ColumnInfo> getSqlColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(0);
	}

	@Override
	public List<CSQLRow> getSqls(HttpSession httpSession,
			List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
		// Two nulls are passed for the DAO's middle arguments, while the paging values are
		// forwarded unchanged.
		List<SQLRow> sqlRowList = sqlDao.getSqlHistory(addSiteFilterCond(httpSession,rowFilterCondList), null, null, pageSize, pageNum);
		return convertSQLRow(sqlRowList);
	}

	@Override
	public long getSqlsCount(HttpSession httpSession, List<FilterCond> rowFilterCondList) {
		// Filters are built the same way as in getSqls, so count and rows use the same conditions.
		return sqlDao.getSqlsCount(addSiteFilterCond(httpSession,rowFilterCondList));
	}


}
