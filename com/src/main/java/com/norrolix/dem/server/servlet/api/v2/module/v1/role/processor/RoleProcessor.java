/*
 * Shared base of the role API processors. It passes each request object to AbstractProcessor,
 * files the processors under the role chapter of the docs and DemModule.ROLE, and gives each one a
 * roleDao.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.dao.admin.IRoleDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;

/**
 * <p>
 * 角色管理处理器。
 * </p>
 * 
 */

@Chapter(name = "role", title = "角色管理")
public abstract class RoleProcessor extends AbstractProcessor {

	/**
	 * Set per instance, after the superclass constructor returns.
	 */
	protected IRoleDao roleDao = DaoFactory.getDao(IRoleDao.class);

	public RoleProcessor(BaseRequest baseRequest) {
		super(baseRequest);
	}

	@Override
	public DemModule getModule() {
		return DemModule.ROLE;
	}

}
