/*
 * Saves DPC group SQL plan data: the agent's JSON payload is parsed into a list, which is stored
 * with a single IDatabaseDao batch call.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSqlPlan;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupDpcSqlPlanProcessor extends AbstractProcessor {
	
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	private List<DatabaseGroupDpcSqlPlan> sqlPlanList;
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {

		String payload = msg.payload;
		sqlPlanList = JsonUtil.arrayFromJson(payload, DatabaseGroupDpcSqlPlan.class);
		// Null and empty results both count as success with nothing to save, so the caller sees
		// true in either case.
		if (sqlPlanList == null || sqlPlanList.size() <= 0) {
			return true;
		}
		
		// One call stores all plans, and sqlPlanList keeps the parsed list on the instance after
		// the call.
		dbDao.saveDatabaseGroupDpcSqlPlan(sqlPlanList);
		
		return true;
	}
}
