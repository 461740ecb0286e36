/*
 * Declares role persistence: a paged, filtered listing with a matching count, creation,
 * modification, bulk deletion by id and lookup by id.
 */
package com.norrolix.dem.server.dao.admin;

import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;

import java.util.List;

public interface IRoleDao {
	
	/**
	 * Takes pageSize before pageNum, the reverse of the audit listing.
	 */
	List<Role> getRoles(long pageSize,long pageNum, List<RoleFilter> filters);
	
	long getRoleCount(List<RoleFilter> filters);
	
	long createRole(Role role);
	
	Role modifyRole(Role oldRole,Role newRole);
	
	public void deleteRoles(final List<Long> roleIdList);
	
	Role getRoleByID(long roleID);
	
}
