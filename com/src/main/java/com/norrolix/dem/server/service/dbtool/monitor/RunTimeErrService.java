/*
 * Serves the runtime-error monitor view. Column metadata comes from Util.getColumnInfos with one
 * fixed id, and row data and counts come from the error DAO. Each data call first passes the
 * session and the caller's filter list through the inherited addSiteFilterCond and hands the
 * result to the DAO. Returned SQLRow lists are converted with the inherited convertSQLRow.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.IRunTimeErrService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.IErrDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public class RunTimeErrService extends BaseMonitorService implements IRunTimeErrService {
	/**
	 * Obtained once per service instance from DaoFactory and shared by the row and count methods.
	 */
	private IErrDao errDao = DaoFactory.getDao(IErrDao.class);
	
	@Override
	public List<String> getRunTimeErrHeaders(HttpSession httpSession) {
		// Uses the same id as getRunTimeErrColumnInfos, so the header text and the column metadata
		// describe the same columns.
		List<ColumnInfo> columnInfoList = Util.getColumnInfos(2);
		return getHeaders(columnInfoList);
	}

	@Override
	public List<ColumnInfo> getRunTimeErrColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(2);
	}

	@Override
	public List<CSQLRow> getRunTimeErrs(HttpSession httpSession,
			List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
		// pageSize and pageNum go straight to the DAO unchanged, and null is passed as its second
		// argument.
		List<SQLRow> sqlRowList = errDao.getRuntimeErrHistory(addSiteFilterCond(httpSession,rowFilterCondList), null, pageSize, pageNum);
		
		return convertSQLRow(sqlRowList);
	}

	@Override
	public long getRunTimeErrsCount(HttpSession httpSession,
			List<FilterCond> rowFilterCondList) {
		// Applies the same addSiteFilterCond step as getRunTimeErrs, so the count and the paged
		// rows start from the same filter list.
		return errDao.getRunTimeErrsCount(addSiteFilterCond(httpSession,rowFilterCondList));
	}


}
