/*
 * Saves redo log history and redo log file lists reported by an agent, then hands each parsed
 * entry to the alert check listener. doProcess parses the payload and writes to the DAO, and
 * afterProcess reads the list it left in a field.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseRLogProcessor extends AbstractProcessor {
	/**
	 * Set by doProcess and read by afterProcess, so it carries the parsed entries between the two
	 * calls.
	 */
	private List<DatabaseRlogStat> dbRlogStatList;
	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String playload = msg.payload;
		dbRlogStatList = JsonUtil.arrayFromJson(playload, DatabaseRlogStat.class);
		if (dbRlogStatList == null) {
			return false;
		}

		for (DatabaseRlogStat dbRlogStat : dbRlogStatList) {
			// Both saves are keyed on the entry's resource id and timestamp.
			dbDao.saveDatabaseRlogHistory(dbRlogStat.getResID(), dbRlogStat.getTs(), dbRlogStat.getDbRlogHistory());
			dbDao.saveDatabaseRlogFiles(dbRlogStat.getResID(), dbRlogStat.getTs(), dbRlogStat.getDbRlogFileList());
		}

		return true;
	}

	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// Entries are passed to the listener whatever the value of success. Only a payload that
		// failed to parse is skipped.
		if (dbRlogStatList != null) {
			for (DatabaseRlogStat dbRlogStat : dbRlogStatList) {
				DMAAlertCheckListener.addGatherData(dbRlogStat);
			}
		}
	}
}
