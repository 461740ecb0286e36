/*
 * Saves backup set statistics reported by an agent. The JSON payload is parsed into entries, and
 * each entry's backup set list is written through IDatabaseDao under that entry's resource ID and
 * timestamp. No listener is notified, so the dbBackupsetStats field is used only inside doProcess.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupsetStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseBackupsetStatProcessor extends AbstractProcessor {
	
	private List<DatabaseBackupsetStat> dbBackupsetStats;
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request,HttpServletResponse response) throws Exception {
		
		String payload = msg.payload;
		dbBackupsetStats = JsonUtil.arrayFromJson(payload, DatabaseBackupsetStat.class);
		if(dbBackupsetStats == null){
			return false;
		}
		// The DAO is fetched on each call here rather than held in a field.
		IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
		for (DatabaseBackupsetStat dbBackupsetStat : dbBackupsetStats) {
			// Unlike the archive processor, the backup set list is passed on without a null or
			// size check.
			dbDao.saveDatabaseBackupsets(dbBackupsetStat.getResID(), dbBackupsetStat.getTs(),
					dbBackupsetStat.getBackupsetList());
		}
		return true;
	}

}
