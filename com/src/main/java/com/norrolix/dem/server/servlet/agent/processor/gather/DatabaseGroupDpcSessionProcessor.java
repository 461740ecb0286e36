/*
 * Saves DPC group session rows sent by an agent: the JSON payload is parsed into a list, and the
 * list is handed to IDatabaseDao in one batch call.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupDpcSessionProcessor extends AbstractProcessor {
	
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	private List<DatabaseGroupDpcSession> sessionList;
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String payload = msg.payload;
		sessionList = JsonUtil.arrayFromJson(payload, DatabaseGroupDpcSession.class);
		// A null or empty list counts as success, e.g. an empty JSON array returns true without
		// touching the DAO, whereas the per-entry processors return false on null.
		if(sessionList == null || sessionList.size() <= 0) {
			return true;
		}
		// The whole list goes to the DAO in one call, not one save per row.
		dbDao.saveDatabaseGroupDpcSessionList(sessionList);

		return true;
	}
}
