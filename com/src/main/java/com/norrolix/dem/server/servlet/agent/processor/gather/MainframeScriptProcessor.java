/*
 * Returns to the requesting agent its mainframe scripts. The filter uses the mainframe filter type
 * with the agent's id as the resource id, IUdScriptDao reads the list, and the list goes into
 * respData. The payload is not used.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptFilter;
import com.norrolix.dem.server.dao.dma.IUdScriptDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MainframeScriptProcessor extends AbstractProcessor {

	private IUdScriptDao udScriptDao;

	public MainframeScriptProcessor() {
		udScriptDao = DaoFactory.getDao(IUdScriptDao.class);
	}

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		MainframeScriptFilter filter = new MainframeScriptFilter();
		filter.setFilterType(MainframeScriptFilter.FILTER_TYPE_MF);
		filter.setResId(msg.agentId);
		List<MainframeScript> udScriptList = udScriptDao.getMainframeScriptList(filter);
		// A null list from the DAO is reported as failure with no respData set. An empty list
		// still succeeds and is sent back empty.
		if (udScriptList == null) {
			return false;
		}
		respData = udScriptList;
		return true;
	}
}
