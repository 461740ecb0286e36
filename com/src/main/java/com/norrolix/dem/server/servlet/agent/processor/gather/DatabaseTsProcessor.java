/*
 * Saves tablespace statistics sent by an agent and forwards each parsed entry to the alert check
 * listener. It extends the database list processor to reuse its dbDao, and it replaces doProcess
 * entirely.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTsStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据库表空间采集
 */
public class DatabaseTsProcessor extends DatabaseListProcessor {
	private List<DatabaseTsStat> dbTsList;

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String payload = msg.payload;
		dbTsList = JsonUtil.arrayFromJson(payload, DatabaseTsStat.class);
		for (DatabaseTsStat dbTs : dbTsList) {
			// Each entry's tablespace list is saved in its own DAO call.
			dbDao.saveDatabaseTs(dbTs.getTsList());
		}
		return true;
	}

	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// super.afterProcess runs first. The list is then forwarded regardless of success.
		if (dbTsList != null) {
            for (DatabaseTsStat dbTsStat : dbTsList) {
               DMAAlertCheckListener.addGatherData(dbTsStat);
            }
        }
	}

}
