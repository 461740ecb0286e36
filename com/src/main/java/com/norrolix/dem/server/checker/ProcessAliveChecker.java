/*
 * Liveness checker for processes. It gives the parent AliveChecker the process connection-error
 * rule id and the process list loaded with its stat property. It also supplies the minimum
 * process-stat gather frequency as the check interval and each process's stat timestamp as the
 * happen time.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.server.dao.dma.IProcessDao;
import com.norrolix.dem.shared.DEM;

import java.util.List;

public class ProcessAliveChecker extends AliveChecker {

	public ProcessAliveChecker() {
		super(DEM.alertRule.processConnError.id);
	}

	@Override
	protected List<? extends Resource> getResources() {
		IProcessDao processDao = DaoFactory.getDao(IProcessDao.class);
		// PROP_STAT asks for the stat to be loaded, which getHappenTime then reads.
		return processDao.getProcesses(null,
				com.norrolix.dem.client.model.dma.Process.PROP_STAT);
	}

	@Override
	protected int getCheckInterval() {
		return DEM.config.gather_process_stat_freq.minValue;
	}

	@Override
	protected long getHappenTime(Resource resource) {
		// Assumes every resource is a Process, as getResources returns.
		return ((com.norrolix.dem.client.model.dma.Process) resource).processStat.ts;
	}
}
