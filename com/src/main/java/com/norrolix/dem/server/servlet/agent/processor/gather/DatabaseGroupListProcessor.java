/*
 * Answers an agent's request for its database groups. It loads the groups whose resource id is the
 * requesting agent's id and drops null or empty groups. It then keeps only the groups for which
 * the static token center grants a token at the single configured group collection frequency.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.GatherDatabase;
import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupFilter;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;
import com.norrolix.dem.shared.DEM;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * @description DatabaseGroup列表处理类
 */
public class DatabaseGroupListProcessor extends AbstractProcessor {
	/**
	 * Static, so one instance is shared by every instance of this processor, and whatever it
	 * records per gid outlives a single request.
	 */
	private static final TokenCenter TOKEN_CENTER = new TokenCenter();
	
	protected final IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		List<GatherDatabase[]> tokenedGroupList = new ArrayList<GatherDatabase[]>();
		DatabaseGroupFilter filter = new DatabaseGroupFilter();
		
		filter.setResId(msg.agentId);
    	List<GatherDatabase[]> originalGroupList = dbDao.getDatabaseGroupList(filter);
		for (GatherDatabase[] group : originalGroupList) {
			// Empty groups are skipped because the token check below reads the group's first
			// element.
			if(group == null || group.length == 0) {
				continue;
			}
			//所有DeployGroup采集频率设置在同一配置项内
			Freq freq = DEM.config.gather_db_group_dpc_stat_freq.value;
			// The first element supplies the gid; the frequency is multiplied by 1000, so a
			// configured value of 60 is passed as 60000.
			if (TOKEN_CENTER.token(group[0].getGid(), freq.freq * 1000)) {
				tokenedGroupList.add(group);
			}
		}
		
		// The filtered list, possibly empty, is handed over through the inherited respData field.
		respData = tokenedGroupList;
		return true;
	}
}
