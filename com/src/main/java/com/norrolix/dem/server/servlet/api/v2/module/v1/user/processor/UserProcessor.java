/*
 * Base for the user-management API processors: it binds them to the USER module and gives each
 * subclass, such as ModifyUser, a user DAO obtained from DaoFactory when the processor is
 * constructed.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;

@Chapter(name = "user", title = "用户管理")
public abstract class UserProcessor extends AbstractProcessor {

	protected IUserDao userDao;

	public UserProcessor(BaseRequest baseRequest) {
		super(baseRequest);
		userDao = DaoFactory.getDao(IUserDao.class);
	}
	
	@Override
	public DemModule getModule() {
		return DemModule.USER;
	}
}
