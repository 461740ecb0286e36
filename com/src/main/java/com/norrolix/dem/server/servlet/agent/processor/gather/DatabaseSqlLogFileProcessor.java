/*
 * Saves SQL log file records from an agent. The payload holds a single DatabaseSqlLogFileStat
 * object, not an array. The class inherits from the SQL log view processor but replaces its
 * doProcess, so none of that array parsing runs here.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSqlLogFileStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据库SQL日志采集
 * 
 */
public class DatabaseSqlLogFileProcessor extends DatabaseSqlLogViewProcessor {
	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);


	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String payload = msg.payload;
		DatabaseSqlLogFileStat dbSqlLogStat = JsonUtil.fromJson(payload, DatabaseSqlLogFileStat.class);
		if (dbSqlLogStat == null) {
			// 未获取到数据正常返回
			return true;
		}

		// A null or empty list skips the DAO call, and the request succeeds either way.
		if (dbSqlLogStat.getDbSqlLogList() != null && dbSqlLogStat.getDbSqlLogList().size() > 0) {
			dbDao.saveDatabaseSqlLogFile(dbSqlLogStat.getDbSqlLogList());
		}

		return true;
	}

}
