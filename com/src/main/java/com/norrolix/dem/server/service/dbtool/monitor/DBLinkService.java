/*
 * Exposes the database-link monitor view: column set 40 provides the metadata and the headers,
 * while link rows and their count come from the link DAO with the session's site condition
 * appended to the caller's filters. Building both filter lists the same way keeps the count
 * consistent with the paged rows.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.IDBLinkService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IDblinkDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public class DBLinkService extends BaseMonitorService implements IDBLinkService{
	private IDblinkDao dbLinkDao=DaoFactory.getDao(IDblinkDao.class);
	@Override
	public List<String> getDBLinkHeaders(HttpSession httpSession) {
		List<ColumnInfo> columnInfoList=Util.getColumnInfos(40);
		return getHeaders(columnInfoList);
	}

	@Override
	public List<ColumnInfo> getDBLinkColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(40);
	}

	@Override
	public List<CSQLRow> getDBLinks(HttpSession httpSession,
			List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
		List<CSQLRow> cSqlRowList = null;
		List<SQLRow> sqlRowList = null;
		// Paging is applied by the DAO after the site condition is added, and the rows are
		// converted for the client.
		sqlRowList = dbLinkDao.getDblinks(addSiteFilterCond(httpSession, rowFilterCondList), null, pageSize, pageNum);
		cSqlRowList = this.convertSQLRow(sqlRowList);
		return cSqlRowList;
	}

	@Override
	public long getDBLinksCount(HttpSession httpSession,
			List<FilterCond> rowFilterCondList) {
		return dbLinkDao.getDBLinksCount(addSiteFilterCond(httpSession, rowFilterCondList));
	}

	

}
