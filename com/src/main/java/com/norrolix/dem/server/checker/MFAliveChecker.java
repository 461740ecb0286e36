/*
 * Checks that mainframes are alive, bound to the mainframe connection-error rule through the base
 * AliveChecker. It loads mainframes from the DAO and uses the minimum mainframe info gather
 * frequency as the check interval. Each resource's happen time comes from its info timestamp.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.shared.DEM;

import java.util.List;

public class MFAliveChecker extends AliveChecker {
	public MFAliveChecker() {
		super(DEM.alertRule.mfConnError.id);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<? extends Resource> getResources() {
		IMainframeDao mfDao = DaoFactory.getDao(IMainframeDao.class);
		return mfDao.getMainframes(0L, 0L, null, Mainframe.PROP_NULL);
	}

	@Override
	protected int getCheckInterval() {
		return DEM.config.gather_mf_info_freq.minValue;
	}

	@Override
	protected long getHappenTime(Resource resource) {
		return ((Mainframe) resource).getMfInfo().getTs();
	}
}
