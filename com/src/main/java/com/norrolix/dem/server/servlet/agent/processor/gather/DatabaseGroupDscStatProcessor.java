/*
 * Saves DSC group statistics from the agent's JSON payload through IDatabaseDao, one call per
 * entry. doProcess returns true once the loop has finished.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupDscStatProcessor extends AbstractProcessor {
	
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	private List<DatabaseGroupDscStat> statList; 
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String payload = msg.payload;
		statList = JsonUtil.arrayFromJson(payload, DatabaseGroupDscStat.class);
		// Null elements are skipped, e.g. an array of three entries with one null leads to two
		// saves.
		for (DatabaseGroupDscStat stat : statList) {
			if(stat == null)
				continue;
			// Entries are saved in payload order.
			dbDao.saveDatabaseGroupDscStat(stat);
		}
		return true;
	}
}
