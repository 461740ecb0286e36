/*
 * Common base for the sysconfig processors. It places them under one documentation chapter,
 * reports the SYSCONFIG module, and gives each instance a configuration DAO. Subclasses hand their
 * request object to the AbstractProcessor constructor.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.sysconfig.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.dao.admin.ISYSConfigDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;

@Chapter(name = "sysconfig", title = "系统配置")
public abstract class SYSConfigProcessor extends AbstractProcessor{	
	
	/**
	 * Fetched from DaoFactory once for each processor instance, when the instance is constructed,
	 * and used by subclasses to load and save the configuration.
	 */
	protected ISYSConfigDao configDao = DaoFactory.getDao(ISYSConfigDao.class);
	
	public SYSConfigProcessor(BaseRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	public DemModule getModule() {
		return DemModule.SYSCONFIG;
	}
}
