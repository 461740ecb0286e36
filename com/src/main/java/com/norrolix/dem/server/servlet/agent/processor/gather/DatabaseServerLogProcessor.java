/*
 * Stores database error log lines sent by an agent and forwards every parsed entry to the alert
 * check listener. The payload is parsed into a list kept in a field. doProcess saves the non-empty
 * log lists under resource id and timestamp, and afterProcess then reads the same field.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLog;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseServerLogStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据库错误日志采集
 * 
 */
public class DatabaseServerLogProcessor extends AbstractProcessor {
	private List<DatabaseServerLogStat> dbLogHistoryStatList;
	private IDatabaseDao databaseDao = DaoFactory.getDao(IDatabaseDao.class);

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String playload = msg.payload;
		dbLogHistoryStatList = JsonUtil.arrayFromJson(playload, DatabaseServerLogStat.class);
		if (dbLogHistoryStatList == null) {
			return false;
		}

		for (DatabaseServerLogStat dbServerLogStat : dbLogHistoryStatList) {
			// Null entries and entries with no log lines are skipped, so one empty entry does not
			// stop the rest from being saved.
			List<DatabaseServerLog> logList = dbServerLogStat == null ? null : dbServerLogStat.getDbServerLogList();
			if (logList == null || logList.size() == 0) {
				continue;
			}

			databaseDao.saveDatabaseServerLog(dbServerLogStat.getResID(), dbServerLogStat.getTs(), logList);
		}

		return true;
	}

	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// Unlike the save loop, this passes on every entry, including the null or empty ones
		// skipped above.
		if (dbLogHistoryStatList != null) {
			for (DatabaseServerLogStat dbLogHistoryStat : dbLogHistoryStatList) {
				DMAAlertCheckListener.addGatherData(dbLogHistoryStat);
			}
		}
	}
}
