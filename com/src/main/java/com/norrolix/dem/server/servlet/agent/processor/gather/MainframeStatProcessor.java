/*
 * Handles a single MainframeStat sent by an agent. doProcess parses it and saves it through
 * IMainframeDao. afterProcess runs the base response handling first, then forwards the same object
 * to DMAAlertCheckListener, reading it from the mfStat field.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MainframeStatProcessor extends AbstractProcessor {
	private final IMainframeDao mainframeDao;
	MainframeStat mfStat;

	public MainframeStatProcessor() {
		mainframeDao = DaoFactory.getDao(IMainframeDao.class);
	}

	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String argValue = msg.payload;
		mfStat = JsonUtil.fromJson(argValue, MainframeStat.class);
		// An unparseable payload returns false and skips the save.
		if (mfStat == null)
			return false;
		mainframeDao.saveMainframeStat(mfStat);
		return true;
	}

	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// Skipped when parsing gave null. Otherwise the stat is forwarded whatever the success
		// flag says.
		if (mfStat != null) {
			DMAAlertCheckListener.addGatherData(mfStat);
		}
	}
}
