/*
 * Serves the session monitor view. Header names and column metadata are built from a single fixed
 * Util.getColumnInfos id. Session rows and their total come from the session DAO. Both the row and
 * count calls pass the caller's filters through the inherited addSiteFilterCond with the current
 * session first. The row call then converts the SQLRow results with convertSQLRow.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.ISessionService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.ISessionDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public class SessionService extends BaseMonitorService implements ISessionService {
	/**
	 * Taken from DaoFactory once per service instance.
	 */
	private ISessionDao sessionDao = DaoFactory.getDao(ISessionDao.class);
	
	@Override
	public List<String> getSessionHeaders(HttpSession httpSession) {
		// Same id as getSessionColumnInfos, keeping the headers and the column metadata in step.
		List<ColumnInfo> columnInfoList = Util.getColumnInfos(1);
		return getHeaders(columnInfoList);
	}

	@Override
	public List<ColumnInfo> getSessionColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(1);
	}

	@Override
	public List<CSQLRow> getSessions(HttpSession httpSession,
			List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
		// Paging values go to the DAO as given, and null fills its second argument.
		List<SQLRow> sqlRowList = sessionDao.getSessions(addSiteFilterCond(httpSession,rowFilterCondList), null, pageSize, pageNum);
		return convertSQLRow(sqlRowList);
	}

	@Override
	public long getSessionsCount(HttpSession httpSession, List<FilterCond> rowFilterCondList) {
		// Uses the identical addSiteFilterCond step as getSessions, so both calls apply one filter
		// list.
		return sessionDao.getSessionsCount(addSiteFilterCond(httpSession,rowFilterCondList));
	}


}
