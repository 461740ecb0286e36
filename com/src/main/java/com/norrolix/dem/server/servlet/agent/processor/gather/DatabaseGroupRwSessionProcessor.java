/*
 * Stores the read-write mode session records an agent reports. The JSON payload is parsed into a
 * list, and a non-empty list is saved with one batch DAO call. The request reports success even
 * when nothing was parsed.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * @description 集群数据库Read-Write模式统计会话历史数据处理
 */
public class DatabaseGroupRwSessionProcessor extends AbstractProcessor {
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	/**
	 * Replaced by each doProcess call with the newly parsed list.
	 */
	private List<DatabaseGroupRwSession> sessionList;

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String payload = msg.payload;
		sessionList = JsonUtil.arrayFromJson(payload, DatabaseGroupRwSession.class);
		// A null or empty parse result skips the DAO entirely, so no empty batch is sent.
		if (sessionList != null && sessionList.size() > 0) {
			dbDao.saveDatabaseGroupRwSessionList(sessionList);
		}

		return true;
	}
}
