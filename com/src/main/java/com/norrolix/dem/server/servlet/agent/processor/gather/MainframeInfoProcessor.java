/*
 * Stores host information reported by an agent. It parses a MainframeInfo, records the request's
 * source IP as the suggested outer IP, and saves through IMainframeDao only when at least one IP
 * is listed. A failed parse or an empty IP list returns false without saving.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MainframeInfoProcessor extends AbstractProcessor {
	private final IMainframeDao mainframeDao;
	MainframeInfo sysInfo;

	public MainframeInfoProcessor() {
		mainframeDao = DaoFactory.getDao(IMainframeDao.class);
	}

	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String argValue = msg.payload;
		sysInfo = JsonUtil.fromJson(argValue, MainframeInfo.class);
		if (sysInfo == null)
			return false;
		// The address is taken from the HTTP request through HttpUtil, not from the payload, and
		// is set on the info in place of any suggested outer IP.
		String sourceIp = HttpUtil.parseClientIp(request);
		sysInfo.setSuggestOuterIp(sourceIp);
		
		List<MainframeIp> ipList = sysInfo.getIpList();
		// A null or empty IP list is refused with a warning that names the mfId and source
		// address. Nothing is saved.
		if(ipList == null || ipList.size() == 0) {
			log.warn(String.format("Ip list is empty,refuse save mf info,mfId:%s,source ip:%s",
					sysInfo.getMfId(),sourceIp));
			return false;
		}
		
		mainframeDao.saveMainframeInfo(sysInfo);
		return true;
	}
}
