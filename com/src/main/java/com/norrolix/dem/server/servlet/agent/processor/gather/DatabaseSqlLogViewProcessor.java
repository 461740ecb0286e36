/*
 * Saves SQL log view records that an agent sends as a JSON array of DatabaseSqlLogViewStat. It
 * makes one DAO call per entry that has records, and it is the parent of the SQL log file
 * processor.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSqlLogViewStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据库SQL日志采集
 * 
 */
public class DatabaseSqlLogViewProcessor extends AbstractProcessor {
	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String payload = msg.payload;
		List<DatabaseSqlLogViewStat> statList = JsonUtil.arrayFromJson(payload, DatabaseSqlLogViewStat.class);
		// Unlike most sibling processors, this treats a null or empty list as success, so the
		// agent sees no failure when nothing was collected.
		if (statList == null || statList.size() == 0) {
			// 未获取到数据正常返回
			return true;
		}

		for (DatabaseSqlLogViewStat stat : statList) {
			if (stat.getDbSqlList() != null && stat.getDbSqlList().size() > 0) {
				dbDao.saveDatabaseSqlLogView(stat.getDbSqlList());
			}
		}

		return true;
	}

}
