/*
 * Exposes the database-event monitor view: column set 41 gives the metadata and the headers, and
 * event rows and their count are queried through the event DAO after the session's site condition
 * is appended to the caller's filters. Both calls build their filters the same way, so the total
 * agrees with the pages returned.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.IDBEventService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDbEventDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public class DBEventService extends BaseMonitorService implements IDBEventService {
	private IDbEventDao eventDao=DaoFactory.getDao(IDbEventDao.class);

	@Override
	public List<String> getDBEventHeaders(HttpSession httpSession) {
		List<ColumnInfo> columnInfoList=Util.getColumnInfos(41);
		return getHeaders(columnInfoList);
	}

	@Override
	public List<ColumnInfo> getDBEventColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(41);
	}

	@Override
	public List<CSQLRow> getDBEvents(HttpSession httpSession,
			List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
		List<CSQLRow> cSqlRowList = null;
		List<SQLRow> sqlRowList = null;
		// The DAO result is converted to client rows; the second DAO argument is passed as null.
		sqlRowList = eventDao.getDbEvents(addSiteFilterCond(httpSession, rowFilterCondList), null, pageSize, pageNum);
		cSqlRowList = this.convertSQLRow(sqlRowList);
		return cSqlRowList;
	}

	@Override
	public long getDBEventsCount(HttpSession httpSession,
			List<FilterCond> rowFilterCondList) {
		return eventDao.getDbEventsCount(addSiteFilterCond(httpSession, rowFilterCondList));
	}

	

}
