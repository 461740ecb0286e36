/*
 * Stores backup status reports, sent as a JSON array, through IBackupDao. It then passes each
 * parsed report to DMAAlertCheckListener for alert checks and to NotifyListener as a backup notice
 * keyed by its backup ID. The statList field holds the parsed reports from doProcess until
 * afterProcess reads them.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IBackupDao;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.listener.NotifyListener;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DatabaseBackupStatProcess extends AbstractProcessor {
	private IBackupDao backupDao = DaoFactory.getDao(IBackupDao.class);
	/**
	 * Null until doProcess parses a payload, and also null when parsing yields null; in both cases
	 * the listener steps are skipped.
	 */
	private List<DatabaseBackupStat> statList;

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String argValue = msg.payload;
		statList = JsonUtil.arrayFromJson(argValue, DatabaseBackupStat.class);
		if (statList == null) {
			return false;
		}
		for (DatabaseBackupStat stat : statList) {
			// Each report is saved in its own DAO call, in payload order.
			backupDao.saveDatabaseBackupStat(stat);
		}
		return true;
	}
	
	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// Both listeners receive the same report object, first for the alert check and then for
		// the notification.
		if (statList != null) {
			for (DatabaseBackupStat stat : statList) {
				// 数据库备份监控
				DMAAlertCheckListener.addGatherData(stat);
				// 备份通知
				NotifyListener.addBackupNotify(stat.getBackupID(), stat);
			} 
		}
	}
}
