/*
 * Stores the Mpp statistics records from an agent's JSON payload. Each non-null record is saved
 * with its own DAO call, in payload order, and success is returned after the loop.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupMppStatProcessor extends AbstractProcessor {
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	/**
	 * Replaced by each doProcess call with the newly parsed list.
	 */
	private List<DatabaseGroupMppStat> statList;

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String payload = msg.payload;

		statList = JsonUtil.arrayFromJson(payload, DatabaseGroupMppStat.class);

		for (DatabaseGroupMppStat stat : statList) {
			if (stat == null) {
				continue;
			}

			// Records are saved one by one, so an exception midway leaves the earlier records
			// stored.
			dbDao.saveDatabaseGroupMppStat(stat);
		}

		return true;
	}
}
