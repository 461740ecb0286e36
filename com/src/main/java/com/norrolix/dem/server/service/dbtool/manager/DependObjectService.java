/*
 * Answers object-dependency lookups for a given object id by delegating to an IDependObjectDao
 * fetched once in the constructor.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IDependObjectService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IDependObjectDao;
import com.norrolix.manager.model.DependObject;

import java.util.List;

public class DependObjectService extends BaseToolService implements IDependObjectService
{
    private IDependObjectDao dependObjectDao;

    public DependObjectService() 
    {
        dependObjectDao = DaoFactory.getDao(IDependObjectDao.class);
    }

	@Override
	public List<DependObject> getDependToObjectList(HttpSession httpSession,
			String objId) {
		  // Both lookups pass the id straight through, and the DAO decides which direction of
		  // dependency each list covers.
		  return  dependObjectDao.getDependToObjectList(objId);
	}

	@Override
	public List<DependObject> getDependOnObjectList(HttpSession httpSession,
			String objId) {
		 return  dependObjectDao.getDependOnObjectList(objId);
	}
}
