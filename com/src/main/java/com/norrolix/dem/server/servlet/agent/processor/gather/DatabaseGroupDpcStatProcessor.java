/*
 * Saves DPC group statistics from the agent's JSON payload through IDatabaseDao, one call per
 * entry. doProcess returns true whenever it finishes without an exception.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupDpcStatProcessor extends AbstractProcessor {
	
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	private List<DatabaseGroupDpcStat> statList; 
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String payload = msg.payload;
		statList = JsonUtil.arrayFromJson(payload, DatabaseGroupDpcStat.class);
		// Null elements in the parsed array are skipped, so a payload such as [stat, null] saves
		// only the first element.
		for (DatabaseGroupDpcStat stat : statList) {
			if(stat == null)
				continue;
			// Each non-null entry gets its own DAO call, in payload order.
			dbDao.saveDatabaseGroupDpcStat(stat);
		}
		
		return true;
	}
	
	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		// Only delegates to AbstractProcessor, and statList is not passed to any listener here.
		super.afterProcess(success, response);
	}
}
