/*
 * Serves the transaction monitor view. Headers and column metadata both derive from one fixed
 * Util.getColumnInfos id. Paged transaction rows and their total come from the transaction DAO.
 * Each data call first routes the caller's filter list through the inherited addSiteFilterCond
 * together with the session. The rows are then converted to client rows with convertSQLRow.
 */
package com.norrolix.dem.server.service.dbtool.monitor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.service.dbtool.monitor.ITransactionService;
import com.norrolix.monitor.Util;
import com.norrolix.monitor.dao.ITransactionDao;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;

import java.util.List;

public class TransactionService extends BaseMonitorService implements ITransactionService{
	/**
	 * Fetched once from DaoFactory and reused by the row and count methods.
	 */
	private ITransactionDao transactionDao = DaoFactory.getDao(ITransactionDao.class);
	
	@Override
	public List<String> getTransactionHeaders(HttpSession httpSession) {
		// Uses the same id as getTransactionColumnInfos, so header names correspond to the column
		// metadata.
		List<ColumnInfo> columnInfoList = Util.getColumnInfos(7);
		return getHeaders(columnInfoList);
	}

	@Override
	public List<ColumnInfo> getTransactionColumnInfos(HttpSession httpSession) {
		return Util.getColumnInfos(7);
	}

	@Override
	public List<CSQLRow> getTransactions(HttpSession httpSession,
			List<FilterCond> rowFilterCondList, long pageSize, long pageNum) {
		// pageSize and pageNum are forwarded unchanged, and null is given as the DAO's second
		// argument.
		List<SQLRow> sqlRowList = transactionDao.getTrxs(addSiteFilterCond(httpSession,rowFilterCondList), null, pageSize, pageNum);
		return convertSQLRow(sqlRowList);
	}

	@Override
	public long getTransactionsCount(HttpSession httpSession,
			List<FilterCond> rowFilterCondList) {
		// Built with the same addSiteFilterCond step as getTransactions, so the count and the rows
		// share one filter list.
		return transactionDao.getTransactionsCount(addSiteFilterCond(httpSession,rowFilterCondList));
	}


}
