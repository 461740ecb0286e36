/*
 * Saves DW group statistics parsed from the agent's JSON payload, one IDatabaseDao call per entry.
 * doProcess returns true once every entry has been handled.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupDwStatProcessor extends AbstractProcessor {
	
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	private List<DatabaseGroupDwStat> statList; 
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String payload = msg.payload;
		statList = JsonUtil.arrayFromJson(payload, DatabaseGroupDwStat.class);
		// Null elements in the array are passed over, e.g. [null, stat] saves only the second
		// element.
		for (DatabaseGroupDwStat stat : statList) {
			if(stat == null)
				continue;
			// Each non-null stat is written separately, in payload order.
			dbDao.saveDatabaseGroupDwStat(stat);
		}
		return true;
	}
}
