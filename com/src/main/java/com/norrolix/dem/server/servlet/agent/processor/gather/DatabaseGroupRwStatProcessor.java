/*
 * Stores read-write mode group statistics. It fetches the group's per-database memory totals,
 * writes them into each record's nested database stats, re-serializes those stats into the record
 * and saves it. A missing or empty list returns success without touching the DAO.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * @description 集群数据库Read-Write模式统计历史数据处理
 */
public class DatabaseGroupRwStatProcessor extends AbstractProcessor {
	private final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	private List<DatabaseGroupRwStat> statList;

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String payload = msg.payload;

		statList = JsonUtil.arrayFromJson(payload, DatabaseGroupRwStat.class);
		if (statList == null || statList.size() == 0) {
			return true;
		}

		// The memory map is fetched once, using only the first record's resource id, and applied
		// to every record in the payload.
		String gid = statList.get(0).getResID();
		Map<String, Long> map =dbDao.getMainframeMemByGId(gid);
		
		for (DatabaseGroupRwStat gstat : statList) {
			if (gstat == null) {
				continue;
			}

			List<DatabaseStat> dbStatList = JsonUtil.arrayFromJson(gstat.dbStatListString,
					DatabaseStat.class);
			for(DatabaseStat dbStat : dbStatList) {
				// The memory total is matched by the nested stat's resId.
				dbStat.setMemTotal(map.get(dbStat.resId));
			}
			
			// The nested stats travel as a JSON string, so the enriched list must be written back
			// before the save or the memory totals would not be stored.
			gstat.dbStatListString = JsonUtil.toJson(dbStatList);

			dbDao.saveDatabaseGroupRwStat(gstat);
		}
		return true;
	}
}
