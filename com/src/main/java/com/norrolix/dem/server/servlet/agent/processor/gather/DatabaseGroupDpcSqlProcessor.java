/*
 * Saves DPC group SQL statistics from the agent's JSON payload in one batch call to IDatabaseDao.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSql;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupDpcSqlProcessor extends AbstractProcessor {
	
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	private List<DatabaseGroupDpcSql> sqlList;
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {

		String payload = msg.payload;
		sqlList = JsonUtil.arrayFromJson(payload, DatabaseGroupDpcSql.class);
		// An empty array or a null parse result returns true early, so an empty batch is never
		// sent to the DAO.
		if (sqlList == null || sqlList.size() <= 0) {
			return true;
		}
		
		// The entire parsed list is handed over at once rather than row by row.
		dbDao.saveDatabaseGroupDpcSql(sqlList);
		
		return true;
	}
}
