/*
 * Saves DSC group session rows: the agent's JSON payload becomes a list that IDatabaseDao stores
 * in one batch call.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupDscSessionProcessor extends AbstractProcessor {
	
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	private List<DatabaseGroupDscSession> sessionList;
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String payload = msg.payload;
		sessionList = JsonUtil.arrayFromJson(payload, DatabaseGroupDscSession.class);
		// Null or an empty array returns true without a DAO call, e.g. a payload of [] is accepted
		// and nothing is written.
		if(sessionList == null || sessionList.size() <= 0) {
			return true;
		}
		// All sessions are passed together rather than saved one at a time.
		dbDao.saveDatabaseGroupDscSessionList(sessionList);

		return true;
	}
}
