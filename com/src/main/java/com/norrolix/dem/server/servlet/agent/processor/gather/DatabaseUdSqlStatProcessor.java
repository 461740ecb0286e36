/*
 * Receives a JSON array of DatabaseUdSqlStat records from an agent, saves them through IUdSqlDao,
 * then hands each record to DMAAlertCheckListener. The parsed list is kept in a field so
 * afterProcess can forward the records that doProcess saved.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IUdSqlDao;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseUdSqlStatProcessor extends AbstractProcessor {

	private IUdSqlDao dbDao;
	/**
	 * Set by doProcess and read by afterProcess. It is null when arrayFromJson returned null.
	 */
	private List<DatabaseUdSqlStat> statList;

	public DatabaseUdSqlStatProcessor() {
		dbDao = DaoFactory.getDao(IUdSqlDao.class);
	}

	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String argValue = msg.payload;
		statList = JsonUtil.arrayFromJson(argValue, DatabaseUdSqlStat.class);
		// A null parse result is reported as failure and nothing is saved.
		if (statList == null)
			return false;

		dbDao.saveDatabaseUdSqlStat(statList);
		return true;
	}

	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// Records are forwarded whenever parsing succeeded, whatever the success flag says.
		if (statList != null) {
			for (DatabaseUdSqlStat stat : statList) {
				DMAAlertCheckListener.addGatherData(stat);
			}
		}
	}

}
