/*
 * Saves deadlock statistics from the agent's JSON payload through the dbDao it inherits from
 * DatabaseListProcessor. It then queues every parsed entry with DMAAlertCheckListener for alert
 * checks. dbDeadlockStatList carries the parsed entries from doProcess to afterProcess.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseDeadlockProcessor extends DatabaseListProcessor {
	// 当前收集到的数据
	List<DatabaseDeadlockStat> dbDeadlockStatList;

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String payload = msg.payload;
		dbDeadlockStatList = JsonUtil.arrayFromJson(payload, DatabaseDeadlockStat.class);
		// Each entry is saved separately, and the method returns true once the loop has finished.
		for (DatabaseDeadlockStat dbDeadlockStat : dbDeadlockStatList) {
			dbDao.saveDatabaseDeadlock(dbDeadlockStat);
		}
		return true;
	}
	
	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// A null list, such as on an instance where doProcess never ran, means no entries are
		// queued for alert checking.
		if (dbDeadlockStatList != null) {
			for (DatabaseDeadlockStat dbDeadlockStat : dbDeadlockStatList) {
				// 数据库死锁监控
				DMAAlertCheckListener.addGatherData(dbDeadlockStat);
			} 
		}
	}
	
}
