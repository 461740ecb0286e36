/*
 * Serves the storage monitor view, which has two tablespace tables and three log tables. Header
 * and column-info methods fill outer lists from fixed Util.getColumnInfos ids in a fixed order. As
 * a result, position i in getTableSpaceHeaders and in getTableSpaceColumnInfos describes the same
 * table. Tablespace data comes from the storage DAO and log data from the log DAO, and SQLRow
 * results are converted with the inherited convertSQLRow.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.monitor.Tablespace;
import com.norrolix.dem.client.service.dbtool.monitor.IStorageService;
import com.norrolix.dem.server.dao.dbtool.IStorageDao;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.ILogDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.ArrayList;
import java.util.List;

public class StorageService extends BaseMonitorService implements IStorageService{
	/**
	 * Both DAOs are fetched once from DaoFactory when the service is created and shared by all
	 * methods.
	 */
	private IStorageDao storageDao = DaoFactory.getDao(IStorageDao.class);
	private ILogDao logDao = DaoFactory.getDao(ILogDao.class);
	
	@Override
	public List<List<String>> getTableSpaceHeaders(HttpSession httpSession) {
		// Index 0 receives the tablespace headers and index 1 the huge-tablespace headers.
		List<List<String>> headers = new ArrayList<List<String>>();
		List<ColumnInfo> tablespaceColumnInfoList = Util.getColumnInfos(11);
		headers.add(getHeaders(tablespaceColumnInfoList));
		
		List<ColumnInfo> hugeTablespaceColumnInfoList = Util.getColumnInfos(42);
		headers.add(getHeaders(hugeTablespaceColumnInfoList));
		
		return headers;
	}

	@Override
	public List<List<ColumnInfo>> getTableSpaceColumnInfos(
			HttpSession httpSession) {
		// Filled in the same order as getTableSpaceHeaders, so index 0 and index 1 match between
		// the two results.
		List<List<ColumnInfo>> columnInfos = new ArrayList<List<ColumnInfo>>();
		
		List<ColumnInfo> tablespaceColumnInfoList = Util.getColumnInfos(11);
		columnInfos.add(tablespaceColumnInfoList);
		
		List<ColumnInfo> hugeTablespaceColumnInfoList = Util.getColumnInfos(42);
		columnInfos.add(hugeTablespaceColumnInfoList);
		
		return columnInfos;
	}

	@Override
	public List<Tablespace> getTableSpaces(HttpSession httpSession,
			List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
		// Returns the DAO's Tablespace objects directly, without any SQLRow conversion.
		return storageDao.getTableSpace();
	}

	@Override
	public List<CSQLRow> getHugeTableSpaces() {
		// The DAO call takes no filter, so this list is not narrowed by addSiteFilterCond.
		List<SQLRow> sqlRowList = storageDao.getHugeTableSpaces();
		return convertSQLRow(sqlRowList);
	}
	
	@Override
	public List<List<String>> getLogHeaders(HttpSession httpSession) {
		// The result has three entries, the same count as the row lists that getLogs returns.
		List<List<String>> headers = new ArrayList<List<String>>();
		headers.add(getHeaders(Util.getColumnInfos(16)));
		headers.add(getHeaders(Util.getColumnInfos(12)));
		headers.add(getHeaders(Util.getColumnInfos(13)));
		
		return headers;
	}

	@Override
	public List<List<CSQLRow>> getLogs(HttpSession httpSession) {
		List<List<CSQLRow>> sqlRowList = new ArrayList<List<CSQLRow>>();
		// Each of the three log queries makes its own addSiteFilterCond call, starting from a null
		// list. The results are appended in the order RLog, log file, log buffer.
		List<SQLRow> rlogSqlRowList = logDao.getRLog(addSiteFilterCond(httpSession,null), null);
		sqlRowList.add(convertSQLRow(rlogSqlRowList));
		sqlRowList.add(convertSQLRow(logDao.getLogFile(addSiteFilterCond(httpSession,null), null)));
		sqlRowList.add(convertSQLRow(logDao.getLogBuffer(addSiteFilterCond(httpSession,null), null)));

		return sqlRowList;
	}

	@Override
	public long getTableSpacesCount(HttpSession httpSession,
			List<FilterCond> rowFilterCondList) {
		// The count passes the caller's filter list through addSiteFilterCond before querying the
		// storage DAO.
		return storageDao.getTableSpacesCount(addSiteFilterCond(httpSession,rowFilterCondList));
	}


}
