/*
 * Serves the thread-monitoring view by returning column metadata, a filtered and paged list of
 * thread rows converted for the client, a matching row count and a summary statistic. All of these
 * are read through one IPerformanceDao.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IPerformanceDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.norrolix.monitor.model.Statistic;

import java.util.List;

public class PerformanceService extends BaseMonitorService implements IPerformanceService {

	/**
	 * Obtained once per service instance from DaoFactory and shared by every method below.
	 */
	private IPerformanceDao performanceDao = DaoFactory.getDao(IPerformanceDao.class);

	@Override
	public List<String> getThreadHeaders(HttpSession httpSession) {
		// Passes the same argument as getThreadColumnInfos, so the headers line up one-to-one with
		// the column metadata the client receives.
		List<ColumnInfo> colInfoList = Util.getColumnInfos(8);
		return getHeaders(colInfoList);
	}

	@Override
	public List<ColumnInfo> getThreadColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(8);
	}

	@Override
	public List<CSQLRow> getThreads(HttpSession httpSession, List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
		// Both the page query and getThreadsCount pass the filters through addSiteFilterCond, so
		// the count agrees with the rows paged here. The returned list, not the caller's original,
		// goes to the DAO.
		rowFilterCondList = addSiteFilterCond(httpSession, rowFilterCondList);
		List<SQLRow> sqlRowList = performanceDao.getThreads(rowFilterCondList, null, pageSize, pageNum);
		return convertSQLRow(sqlRowList);
	}

	@Override
	public Statistic getSummary(HttpSession httpSession) {
		return performanceDao.getStatistic();
	}

	@Override
	public long getThreadsCount(HttpSession httpSession, List<FilterCond> rowFilterCondList) {
		rowFilterCondList = addSiteFilterCond(httpSession, rowFilterCondList);
		return performanceDao.getThreadsCount(rowFilterCondList);
	}

}
