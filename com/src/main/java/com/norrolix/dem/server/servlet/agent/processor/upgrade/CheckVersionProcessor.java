/*
 * Answers an agent's version check with a VersionInfo holding the server's version, build date and
 * test-mode flag. It adds the agent version, build date and source number from fixed literals, and
 * hands the result back through respData.
 */
package com.norrolix.dem.server.servlet.agent.processor.upgrade;

import com.norrolix.agent.plugin.upgrade.model.VersionInfo;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CheckVersionProcessor extends AbstractProcessor {
	
	@Override
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		VersionInfo versionInfo=new VersionInfo();
		versionInfo.setDemVerionNum(DEM.version);
		versionInfo.setDemBuildDate(DEM.date);
		versionInfo.setDemTest(DEM.RUN_MODE == RunMode.TEST);

		// The agent version values are literals in this method, so they change only when this code
		// is edited.
		String agentVerion = "7.0.3";
		String agentDate = "2023.04.17";
		int agentSrcNum = 16823;
		versionInfo.setAgentVersionNum(agentVerion);
		versionInfo.setAgentBuildDate(agentDate);
		versionInfo.setAgentSrcNum(agentSrcNum);

		// The result is handed back by assigning it to the inherited respData field.
		this.respData=versionInfo;
		return true;
	};
}
