/*
 * Manages roles through the role DAO. It refuses to modify or delete roles of type 1, and it
 * checks users through the user DAO so that a role still assigned to any user is not deleted.
 */
package com.norrolix.dem.server.service.admin;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.service.admin.IRoleService;
import com.norrolix.dem.server.dao.admin.IRoleDao;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.shared.ShowableException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 角色服务接口实现
 */
public class RoleService extends BaseService implements IRoleService {
	
	private IRoleDao roleDao = DaoFactory.getDao(IRoleDao.class);
	
	private IUserDao userDao = DaoFactory.getDao(IUserDao.class);

	@Override
	public List<Role> getRoles(long pageSize, long pageNum, List<RoleFilter> filterList) {
		return roleDao.getRoles(pageSize, pageNum, filterList);
	}

	@Override
	public long getRoleCount(List<RoleFilter> filterList) {
		return roleDao.getRoleCount(filterList);
	}

	/**
	 * A type-1 oldRole is rejected with a ShowableException before the DAO is reached. newRole is
	 * not checked here.
	 */
	@Override
	public Role modifyRole(Role oldRole, Role newRole) {
		if (oldRole.getType() == 1) {
			throw new ShowableException("不能修改" + oldRole.getTypeName() + "!");
		}
		return roleDao.modifyRole(oldRole, newRole);
	}

	@Override
	public void deleteRoles(List<Role> roles) {
		// A single filter object is reused for every role. filters wraps that same object, so
		// setting its string below changes what each user count queries.
		UserFilter filter = new UserFilter();
		filter.setFilterType(7);
		List<UserFilter> filters = Arrays.asList(filter);
		
		List<Long> roleIdList = new ArrayList<Long>();
		// Every role is checked before any delete. The first type-1 role or the first role with a
		// user count above 0 throws, and then no role in the list is deleted. An empty list
		// reaches deleteRoles with no ids.
		for (Role role : roles) {
			if (role.getType() == 1) {
				throw new ShowableException("不能删除" + role.getTypeName() + "!");
			}
			filter.setFilterString(role.getId() + "");
			long count = userDao.getUserCount(filters);
			if (count > 0) {
				throw new ShowableException("角色被引用不能删除!");
			}
			roleIdList.add(role.getId());
		}
		roleDao.deleteRoles(roleIdList);
	}

	/**
	 * Reads role.getId() after the DAO call and returns the role freshly loaded by that id, not
	 * the object that was passed in.
	 */
	@Override
	public Role createRole(Role role) {
		roleDao.createRole(role);
		return getRoleByID(role.getId());
	}

	/**
	 * Filter type 3 matches on the role name, and any count above 0 means the name is taken.
	 */
	@Override
	public boolean existRoleName(String roleName) {
		RoleFilter filter = new RoleFilter();
		filter.setFilterType(3);
		filter.setFilterStr(roleName);
		if (roleDao.getRoleCount(Arrays.asList(filter)) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Role getRoleByID(long id) {
		return roleDao.getRoleByID(id);
	}
}
