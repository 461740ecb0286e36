/*
 * Answers an agent with the tables of the databases it names. The payload is a JSON array of
 * GatherDatabase, and only each entry's database id is used.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 被采集数据库库表列表
 * 
 */
public class DatabaseTableProcessor extends AbstractProcessor{

	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String argValue = msg.payload;
		List<GatherDatabase> dbList = JsonUtil.arrayFromJson(argValue, GatherDatabase.class);
		// A payload that does not parse fails the request. An empty array returns an empty table
		// list.
		if(dbList == null) {
			return false;
		}
		
		List<DatabaseTable>  tabList= new ArrayList<>();
		for(GatherDatabase db:dbList){
			// One DAO query per database, each given a one-element id list. The results are
			// appended in the order of the input databases.
			tabList.addAll(dbDao.getDatabaseTables(Arrays.asList(new String[]{db.getDbId()})));
		}
		this.respData = tabList;
		return true;
	}

}
