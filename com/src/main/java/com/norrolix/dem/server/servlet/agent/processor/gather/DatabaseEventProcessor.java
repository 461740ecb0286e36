/*
 * Parses database event statistics from the agent's JSON payload and saves each one through
 * IDatabaseDao. doProcess returns false only when parsing gives null. No state is kept between
 * calls and no listener is involved.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEventStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseEventProcessor extends AbstractProcessor {
	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String argValue = msg.payload;
		List<DatabaseEventStat> statList = JsonUtil.arrayFromJson(argValue, DatabaseEventStat.class);
		if (statList == null) {
			return false;
		}
		for (DatabaseEventStat stat : statList) {
			// Entries reach the DAO in payload order, one call each.
			dbDao.saveDatabaseEvent(stat);
		}
		return true;
	}

}
