/*
 * Takes one MainframeScriptStat from the payload and saves it through IUdScriptDao. After the base
 * response handling, the same stat is passed to DMAAlertCheckListener. The stat field carries the
 * parsed object from doProcess to afterProcess.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IUdScriptDao;
import com.norrolix.dem.server.listener.DMAAlertCheckListener;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MainframeScriptStatProcessor extends AbstractProcessor {

	private MainframeScriptStat stat;
	private IUdScriptDao udScriptDao;

	public MainframeScriptStatProcessor() {
		udScriptDao = DaoFactory.getDao(IUdScriptDao.class);
	}

	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String playload = msg.payload;
		// A null parse returns false before any save, and afterProcess then forwards nothing.
		stat = JsonUtil.fromJson(playload, MainframeScriptStat.class);
		if (stat == null)
			return false;
		udScriptDao.saveMainframeScriptStat(stat);
		return true;
	}

	@Override
	protected void afterProcess(boolean success, HttpServletResponse response) throws IOException {
		super.afterProcess(success, response);
		// Forwarding depends only on the stat having parsed, not on the success flag.
		if (stat != null) {
			DMAAlertCheckListener.addGatherData(stat);
		}
	}
}
