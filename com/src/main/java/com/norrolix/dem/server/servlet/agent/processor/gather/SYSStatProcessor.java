/*
 * Reports this server's own runtime statistics to the caller. A new SYSStatService supplies a
 * DemStat, whose counters are copied into a ProcessStat and sent as respData. The payload is not
 * read.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import com.norrolix.agent.plugin.gather.model.gatherData.ProcessStat;
import com.norrolix.agent.util.msg.ReqMsg;
import com.norrolix.dem.server.service.admin.SYSStatService;
import com.norrolix.dem.server.servlet.agent.processor.AbstractProcessor;
import com.norrolix.dem.shared.DemStat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SYSStatProcessor extends AbstractProcessor {

	/**
	 * Returns false from the base class's session-injection hook, which the other processors here
	 * do not override.
	 */
	protected boolean shouldInjectSession() {
		return false;
	}
	protected boolean doProcess(ReqMsg msg, HttpServletRequest request, HttpServletResponse response) throws Exception {
		SYSStatService statService = new SYSStatService();
		DemStat demStat = statService.getStats();
		ProcessStat processStat = new ProcessStat();
		processStat.pid = demStat.pid;
		processStat.startUser = demStat.startUser;
		processStat.startTime = demStat.startTime;
		processStat.cpuPercent = demStat.cpuPercent;
		processStat.memPercent = demStat.memPercent;
		processStat.vsz = demStat.vsz;
		processStat.rss = demStat.rss;
		processStat.fioIps = demStat.fioIps;
		processStat.fioOps = demStat.fioOps;
		processStat.nioIps = demStat.nioIps;
		processStat.nioOps = demStat.nioOps;
		processStat.openFiles = demStat.openFiles;
		processStat.threads = demStat.threads;
		processStat.rps = demStat.rps;
		processStat.rt = demStat.rt;
		// Pool sizes are added onto sessionPoolSize, so two pools of 10 and 5 add 15 to it. With
		// no pool stats the field keeps its initial value.
		for(DemStat.SessionPoolStat poolStat : demStat.sessionPoolStats) {
			processStat.sessionPoolSize += poolStat.poolSize;
		}
		respData = processStat;
		return true;
	}
}
