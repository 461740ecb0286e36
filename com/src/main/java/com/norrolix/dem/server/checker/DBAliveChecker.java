/*
 * Alive check for databases. It ties AliveChecker to the database connection error rule and loads
 * databases together with their db info. It sleeps for the minimum db-info gather frequency and
 * stamps each record with the db info timestamp.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.shared.DEM;

import java.util.List;

public class DBAliveChecker extends AliveChecker{

	public DBAliveChecker() {
		super(DEM.alertRule.dbConnError.id);
	}

	@Override
	protected List<? extends Resource> getResources() {
		IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
		// Database.PROP_DBINFO is requested so that getHappenTime can read the db info of each
		// database.
		return dbDao.getDatabases(0L, 0L, null, Database.PROP_DBINFO);
	}

	@Override
	protected int getCheckInterval() {
		return DEM.config.gather_db_info_freq.minValue;
	}

	@Override
	protected long getHappenTime(Resource resource) {
		// The cast relies on every resource coming from getResources above.
		return ((Database)resource).getDbInfo().getTs();
	}

	
}
