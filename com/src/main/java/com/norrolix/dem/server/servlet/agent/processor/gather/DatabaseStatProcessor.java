/*
 * Saves database statistics sent by an agent, then passes each one to the alert check listener. It
 * extends the database list processor only to use its protected dbDao, and it replaces doProcess
 * entirely.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseStatProcessor extends DatabaseListProcessor {
	/**
	 * Filled by doProcess and read by afterProcess after the base response handling.
	 */
	private List<DatabaseStat> dbStatList;

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String payload = msg.payload;
		this.dbStatList = JsonUtil.arrayFromJson(payload, DatabaseStat.class);
		for (DatabaseStat dbStat : this.dbStatList) {
			this.dbDao.saveDatabaseStat(dbStat);
		}
		return true;
	}

	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		// super resolves to AbstractProcessor's afterProcess, since the list processor does not
		// override it.
		super.afterProcess(success, response);
		if (this.dbStatList != null) {
			for (DatabaseStat dbStat : this.dbStatList) {
				DMAAlertCheckListener.addGatherData(dbStat);
			}
		}
	}
}
