/*
 * Stores the Mcopy statistics records from an agent's JSON payload. Each record is saved with its
 * own DAO call, skipping null entries in the array, and success is returned after the loop.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseGroupMcopyStatProcessor extends AbstractProcessor {
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	/**
	 * Overwritten on every call with the list parsed from the current payload.
	 */
	private List<DatabaseGroupMcopyStat> statList;

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String payload = msg.payload;

		statList = JsonUtil.arrayFromJson(payload, DatabaseGroupMcopyStat.class);

		for (DatabaseGroupMcopyStat stat : statList) {
			if (stat == null) {
				continue;
			}

			// One save per record, so an exception thrown partway leaves the earlier records
			// stored and the later ones unsaved.
			dbDao.saveDatabaseGroupMcopyStat(stat);
		}

		return true;
	}
}
