/*
 * Saves the configuration file contents an agent reports for its databases. Each parsed entry is
 * stored with its resource id, timestamp and file set in one DAO call. A payload that parses to
 * null makes the processor return false; an empty list returns true with nothing saved.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseIniFiles;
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
 * @description DMDatabase的dm.ini etc文件处理类
 */
public class DatabaseIniFileProcessor extends AbstractProcessor {
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String payload = msg.payload;
		List<DatabaseIniFiles> databaseIniFilesList = JsonUtil.arrayFromJson(payload, DatabaseIniFiles.class);

		if (databaseIniFilesList == null) {
			return false;
		}
		
		// The DAO is fetched on each request rather than held in a field.
		IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

		for (DatabaseIniFiles databaseIniFiles : databaseIniFilesList) {
			// Entries are saved one at a time in payload order, so an exception midway leaves the
			// earlier entries stored.
			dbDao.saveDatabaseIniFiles(databaseIniFiles.getResID(), databaseIniFiles.getTs(), databaseIniFiles.getIniFiles());
		}
		return true;
	}
}
