/*
 * Saves DW group session rows: the agent's JSON payload is parsed into a list, which goes to
 * IDatabaseDao in a single batch call.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupDwSessionProcessor extends AbstractProcessor {
	
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	private List<DatabaseGroupDwSession> sessionList;
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String payload = msg.payload;
		sessionList = JsonUtil.arrayFromJson(payload, DatabaseGroupDwSession.class);
		// Null or empty input is treated as success with nothing to store, so true is returned
		// before any DAO call.
		if(sessionList == null || sessionList.size() <= 0) {
			return true;
		}
		// One call stores the whole list; sessionList keeps it on the instance afterwards.
		dbDao.saveDatabaseGroupDwSessionList(sessionList);

		return true;
	}
}
