/*
 * Stores the Mcopy session records an agent reports. The JSON payload is parsed into a list, and a
 * non-empty list is saved with one batch DAO call. Success is returned even when the payload
 * yields null or an empty list.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopySession;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupMcopySessionProcessor extends AbstractProcessor {
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	/**
	 * Held in a field, so each doProcess call replaces it with the latest parsed list.
	 */
	private List<DatabaseGroupMcopySession> sessionList;

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String payload = msg.payload;
		sessionList = JsonUtil.arrayFromJson(payload, DatabaseGroupMcopySession.class);
		// A null or empty parse result skips the DAO entirely.
		if (sessionList != null && sessionList.size() > 0) {
			dbDao.saveDatabaseGroupMcopySessionList(sessionList);
		}

		return true;
	}
}
