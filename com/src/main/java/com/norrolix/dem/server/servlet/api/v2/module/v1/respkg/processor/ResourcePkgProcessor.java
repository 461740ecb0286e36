/*
 * Common base for the resource package handlers. It tags them with the RESOURCE_PKG module and the
 * resource_pkg documentation chapter. Each instance gets its own DAO from DaoFactory when it is
 * constructed. Subclasses pass their request decoder to the constructor.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.respkg.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.dao.dma.IResourcePkgDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;

@Chapter(name = "resource_pkg", title = "资源包")
public abstract class ResourcePkgProcessor extends AbstractProcessor{
	protected IResourcePkgDao resPkgDao = DaoFactory.getDao(IResourcePkgDao.class);

	public ResourcePkgProcessor(BaseRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	public DemModule getModule() {
		return DemModule.RESOURCE_PKG;
	}
	
}
