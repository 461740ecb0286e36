/*
 * Answers an agent with the DatabaseUdSql entries for the databases it names. The database ids
 * from a JSON array of GatherDatabase go into a single DatabaseUdSqlFilter of the database filter
 * type. The DAO result is stored in respData, and a null result fails the request.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;
import com.norrolix.dem.server.dao.dma.IUdSqlDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 自定义sql列表
 * 
 */
public class DatabaseUdSqlProcessor extends AbstractProcessor {
	private IUdSqlDao udSqlDao = DaoFactory.getDao(IUdSqlDao.class);

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String argValue = msg.payload;
		List<GatherDatabase> dbList = JsonUtil.arrayFromJson(argValue, GatherDatabase.class);
		if (dbList == null) {
			return false;
		}
		List<String> dbIdList = new ArrayList<>();
		// Only the id of each GatherDatabase is read. The ids keep their input order, duplicates
		// included.
		for (GatherDatabase db : dbList) {
			dbIdList.add(db.getDbId());
		}
		DatabaseUdSqlFilter filter = new DatabaseUdSqlFilter();
		filter.setFilterType(DatabaseUdSqlFilter.FILTER_TYPE_DB);
		// StringUtil.join turns all the ids into one string, so a single DAO query covers every
		// database.
		filter.setResIds(StringUtil.join(dbIdList.toArray()));
		List<DatabaseUdSql> udSqlList = udSqlDao.getDatabaseUdSqlList(filter);
		if (udSqlList == null)
			return false;
		respData = udSqlList;
		return true;
	}
}
