/*
 * Takes audit records sent as a JSON array and writes each record's entries through IDatabaseDao,
 * keyed by resource ID and timestamp. It then hands every parsed record to DMAAlertCheckListener.
 * The list field carries the parsed data from doProcess into afterProcess, and the alert step sees
 * records only when doProcess runs first.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseAuditRecord;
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

public class DatabaseAuditRecordProcessor extends AbstractProcessor {
	/**
	 * Shared between doProcess and afterProcess; it is null when parsing gave null.
	 */
	private List<DatabaseAuditRecord> databaseAuditRecordList;
	/**
	 * Looked up once, when the processor instance is created, and reused for every request it
	 * handles.
	 */
	private IDatabaseDao databaseDao = DaoFactory.getDao(IDatabaseDao.class);
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
	
		String playload = msg.payload;
		databaseAuditRecordList = JsonUtil.arrayFromJson(playload, DatabaseAuditRecord.class);
		if(databaseAuditRecordList == null){
			return false;
		}
		for (DatabaseAuditRecord databaseAuditRecord : databaseAuditRecordList) {
			// The record's records field is passed through as is, and resID and ts tag every row
			// saved for that entry.
			databaseDao.saveDatabaseAuditRecords(databaseAuditRecord.getResID(), databaseAuditRecord.getTs(), databaseAuditRecord.records);
		}
		
		
		return true;
	}
	
	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// Skips the alert step when doProcess returned false because parsing yielded null.
		if (databaseAuditRecordList != null) {
			for (DatabaseAuditRecord databaseAuditRecord : databaseAuditRecordList) {
				// 数据库审计监控
				DMAAlertCheckListener.addGatherData(databaseAuditRecord);
			} 
		}
	}
}
