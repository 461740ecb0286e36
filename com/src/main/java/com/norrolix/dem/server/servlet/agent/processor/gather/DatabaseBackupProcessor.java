/*
 * Answers an agent's request for backup configuration. The payload lists databases as JSON, and
 * each database is looked up through IBackupDao. All configs found are merged into one list, which
 * is placed in the inherited respData field. Nothing is saved here; the call only reads.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackup;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IBackupDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseBackupProcessor extends AbstractProcessor {
	private IBackupDao backupDao = DaoFactory.getDao(IBackupDao.class);

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String argValue = msg.payload;
		List<GatherDatabase> dbList = JsonUtil.arrayFromJson(argValue, GatherDatabase.class);
		if (dbList == null) {
			return false;
		}
		// Configs from all databases are concatenated in payload order, e.g. two databases with 2
		// and 3 configs give a list of 5.
		List<DatabaseBackup> backupList = new ArrayList<DatabaseBackup>();
		for (GatherDatabase db : dbList) {
			backupList.addAll(backupDao.getBackupConfigs(db));
		}
		// An empty database array still sets respData, to an empty list.
		this.respData = backupList;
		return true;
	}

}
