/*
 * Server-side service for replication data with one query, getMal, which returns the list from an
 * IReplicationDao obtained from DaoFactory unchanged.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IReplicationService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IReplicationDao;
import com.norrolix.manager.model.Mal;

import java.util.List;

public class ReplicationService extends BaseToolService implements IReplicationService{
	
	private IReplicationDao repDao = DaoFactory.getDao(IReplicationDao.class);
	
	@Override
	public List<Mal> getMal(HttpSession httpSession) {
		return repDao.getMal();
	}

}
