/*
 * Parses danger event statistics from the agent's JSON payload and saves each one through
 * IDatabaseDao; a null parse result makes doProcess return false. The parsed list is local, so
 * nothing is kept for afterProcess or passed to a listener.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEventStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseDangerEventProcessor extends AbstractProcessor {
	/**
	 * Created with the processor instance and reused for every request that instance handles.
	 */
	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String argValue = msg.payload;
		List<DatabaseDangerEventStat> statList = JsonUtil.arrayFromJson(argValue, DatabaseDangerEventStat.class);
		if(statList == null) {
			return false;
		}
		for (DatabaseDangerEventStat stat : statList) {
			// One DAO call per event, in the order the payload lists them.
			dbDao.saveDatabaseDangerEvent(stat);
		}
		return true;
	}
}
