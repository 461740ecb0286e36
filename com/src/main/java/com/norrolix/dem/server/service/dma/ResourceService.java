/*
 * Returns the resources whose types are given, straight from the resource DAO.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.service.dma.IResourceService;
import com.norrolix.dem.server.dao.dma.IResourceDao;

import java.util.List;

/**
 * 资源管理服务
 *
 */
public class ResourceService extends BaseDmaService implements IResourceService
{
	private IResourceDao resDao = DaoFactory.getDao(IResourceDao.class);

	@Override
	public List<Resource> getResource(String[] type)
	{
		return resDao.getResources(type);
	}
}
