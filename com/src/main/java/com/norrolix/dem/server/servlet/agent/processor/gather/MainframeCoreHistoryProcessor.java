/*
 * Accepts a JSON array of MainframeCoreStat from an agent and stores the whole list as core
 * history through IMainframeDao. afterProcess then forwards to DMAAlertCheckListener only the
 * stats that carry history entries. It does this after the base class has handled the response,
 * reading the list that doProcess kept in a field.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCoreStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MainframeCoreHistoryProcessor extends AbstractProcessor {

	private final IMainframeDao mainframeDao;
	List<MainframeCoreStat> mfCoreHistoryStatList;

	public MainframeCoreHistoryProcessor() {
		mainframeDao = DaoFactory.getDao(IMainframeDao.class);
	}

	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String argValue = msg.payload;
		mfCoreHistoryStatList = JsonUtil.arrayFromJson(argValue, MainframeCoreStat.class);
		// A null parse stops before saving and reports failure.
		if (mfCoreHistoryStatList == null)
			return false;

		mainframeDao.saveMainframeCoreHistoryStat(mfCoreHistoryStatList);
		return true;
	}

	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		if (mfCoreHistoryStatList != null && mfCoreHistoryStatList.size() > 0) {
			for (MainframeCoreStat mfCoreHistoryStat : mfCoreHistoryStatList) {
				// Every stat is saved, but only those whose history list is non-null and non-empty
				// go to alert checking. For example, of three stats where one has an empty list,
				// two are forwarded.
				if (mfCoreHistoryStat.getMfCoreHistoryList() != null && mfCoreHistoryStat.getMfCoreHistoryList().size() > 0) {
					DMAAlertCheckListener.addGatherData(mfCoreHistoryStat);
				}
			}
		}
	}
}
