/*
 * Saves table statistics sent by an agent in one DAO call for the whole list. After the base
 * response handling, it forwards each entry to the alert check listener.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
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

public class DatabaseTableStatProcessor extends AbstractProcessor {
	/**
	 * Keeps the parsed list from doProcess for use in afterProcess.
	 */
	private List<DatabaseTableStat> statList;
	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String argValue = msg.payload;
		statList = JsonUtil.arrayFromJson(argValue, DatabaseTableStat.class);
		if (statList == null) {
			return false;
		}
		// The whole list goes to the DAO at once, unlike the per-entry saves in sibling
		// processors.
		dbDao.saveDatabaseTableStat(statList);
		
		return true;
	}

	@Override
	protected void afterProcess(boolean success,HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// Null only when parsing failed, in which case nothing is forwarded.
		if (statList != null) {
				for (DatabaseTableStat stat : statList) {
					DMAAlertCheckListener.addGatherData(stat);
				}
		}
	}
}
