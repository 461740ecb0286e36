/*
 * Receives archive statistics that an agent reports as a JSON array. It saves each entry through
 * IDatabaseDao, then queues every parsed entry with DMAAlertCheckListener for alert checking.
 * doProcess fills the dbArchStats field and afterProcess reads it, so this per-instance field
 * links the two calls. afterProcess only has entries to queue if doProcess ran first on the same
 * instance.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;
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

public class DatabaseArchStatProcessor extends AbstractProcessor {

	/**
	 * Set by doProcess and read by afterProcess; it stays null when the payload does not parse
	 * into a list.
	 */
	private List<DatabaseArchStat> dbArchStats;

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String payload = msg.payload;
		dbArchStats = JsonUtil.arrayFromJson(payload, DatabaseArchStat.class);
		// A null parse result reports failure and leaves dbArchStats null, so afterProcess queues
		// nothing.
		if (dbArchStats == null) {
			return false;
		}
		IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
		for (DatabaseArchStat archStat : dbArchStats) {
			// Archive file rows are written only when the list has entries, but the stat row is
			// saved on every pass, e.g. an entry with an empty file list still reaches
			// saveDatabaseArchStat.
			if (archStat.getArchFileList() != null && archStat.getArchFileList().size() > 0) {
				dbDao.saveDatabaseArchFiles(archStat.getResID(), archStat.getTs(), archStat.getArchFileList());
			}
			dbDao.saveDatabaseArchStat(archStat);
		}
		return true;
	}

	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// Covers the case where doProcess returned false or never ran, so the loop is not entered
		// on a null list.
		if (dbArchStats != null) {
			for (DatabaseArchStat archStat : dbArchStats) {
				// 数据库归档监控
				DMAAlertCheckListener.addGatherData(archStat);
			} 
		}
	}

}
