/*
 * Answers an agent request with the mainframe cores stored for that agent. A MainframeCoreFilter
 * and msg.agentId go to IMainframeDao, and the returned list is placed in respData. Nothing is
 * read from the payload.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCore;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreFilter;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MainframeCoreProcessor extends AbstractProcessor {

	protected final IMainframeDao mfDao;

	public MainframeCoreProcessor() {
		mfDao = DaoFactory.getDao(IMainframeDao.class);
	}

	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		MainframeCoreFilter filter = new MainframeCoreFilter();
		filter.setFilterType(3);
		List<MainframeCore> mfCoreList = mfDao.getMainframeCores(msg.agentId, filter);
		// The DAO result is returned as it is, whether null or empty, and success is reported in
		// every case.
		respData = mfCoreList;
		return true;

	}
}
