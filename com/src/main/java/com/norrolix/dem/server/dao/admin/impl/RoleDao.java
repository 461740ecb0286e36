/*
 * Stores roles in dem.admin_role. flag 1 marks a live role, deletion sets the flag to 0, and
 * permissions are held as JSON text of a DemPermission. Listing and counting share
 * appendRoleFilterSql. getRoleByID reuses getRoles with an id filter, and modifyRole reloads the
 * role through getRoleByID. Both the modify and delete updates require type != 1, so they never
 * change rows of type 1.
 */
package com.norrolix.dem.server.dao.admin.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.admin.IRoleDao;
import com.norrolix.dem.shared.DemPermission;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Service
public class RoleDao extends BaseDao implements IRoleDao {

	/**
	 * Pages only when pageSize and pageNum are both positive, with pageSize first: pageSize 10 and
	 * pageNum 2 give "select top 10, 10". No ORDER BY is added. The permission column of each row
	 * is parsed from JSON into a DemPermission.
	 */
	@Override
	public List<Role> getRoles(long pageSize, long pageNum, List<RoleFilter> filters) {
		StringBuffer sql = new StringBuffer(256);
		if (pageSize > 0 && pageNum > 0) {
			sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
		} else {
			sql.append("select");
		}
		// flag=1 excludes soft-deleted roles, and it also lets each filter clause begin with "
		// and".
		sql.append(" id, name, description, type, permission from dem.admin_role where flag=1");
		final List<Object> paramList = new ArrayList<Object>();
		appendRoleFilterSql(sql, filters, paramList);
		ResultSetProcessor<List<Role>> rsp = new ResultSetProcessor<List<Role>>() {
			@Override
			public List<Role> process(ResultSet rs) throws SQLException {
				List<Role> list = new ArrayList<Role>();
				Role role = null;
				while (rs.next()) {
					role = new Role();
					role.setId(rs.getLong(1));
					role.setName(rs.getString(2));
					role.setDesc(rs.getString(3));
					role.setType(rs.getInt(4));
					role.setPermission(JsonUtil.fromJson(rs.getString(5), DemPermission.class));
					list.add(role);
				}
				return list;
			}
		};
		return select(sql.toString(), paramList, rsp);
	}

	/**
	 * Adds one condition and its bind values per filter. Filters whose string StringUtil.isEmpty
	 * reports as empty add nothing, and so do unknown types. Like-style types trim and upper-case
	 * the value and wrap it in %, so " adm " binds as "%ADM%". Types 1, 3 and 7 bind the string
	 * untrimmed.
	 */
	private void appendRoleFilterSql(StringBuffer sql, List<RoleFilter> filters, List<Object> paramList) {
		if (filters == null || filters.size() == 0) {
			return;
		}
		for (RoleFilter filter : filters) {
			if (StringUtil.isEmpty(filter.getFilterStr())) {
				continue;
			}
			if (filter.getFilterType() == 1) {
				// id
				sql.append(" and id = ?");
				paramList.add(filter.getFilterStr());
			}else if (filter.getFilterType() == 3) {
				// name 相等
				sql.append(" and name = ?");
				paramList.add(filter.getFilterStr());
			} else if (filter.getFilterType() == 2) {
				// subject
				sql.append(" and (upper(name) like ? or upper(description) like ?)");
				paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterStr()).toUpperCase())
						.append("%").toString());
				paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterStr()).toUpperCase())
						.append("%").toString());
			} else if (filter.getFilterType() == 4) {
				// name like
				sql.append(" and upper(name) like ?");
				paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterStr()).toUpperCase())
						.append("%").toString());
			} else if (filter.getFilterType() == 5) {
				// description like
				sql.append(" and upper(description) like ?");
				paramList.add(new StringBuilder("%").append(StringUtil.trimToEmpty(filter.getFilterStr()).toUpperCase())
						.append("%").toString());
			} else if (filter.getFilterType() == 6) {
				// comma separated id list
				String value = StringUtil.trimToEmpty(filter.getFilterStr());
				String[] idArr = StringUtil.splitString(value, ",");
				if (idArr.length > 0) {
					sql.append(" and id in (");
					String[] tmpArr = new String[idArr.length];
					Arrays.fill(tmpArr, "?");
					sql.append(StringUtil.join(tmpArr));
					paramList.addAll(Arrays.asList(idArr));
					sql.append(")");
				}
			}else if (filter.getFilterType() == 7) {
				sql.append(" and type = ?");
				paramList.add(filter.getFilterStr());
			}
		}
	}


	/**
	 * Uses the same base condition and filters as getRoles. It then parses the first cell of the
	 * first result row with Long.valueOf, so a cell that is not a number throws
	 * NumberFormatException.
	 */
	@Override
	public long getRoleCount(List<RoleFilter> filters) {
		StringBuffer sql = new StringBuffer();
		sql.append("select count(1) from dem.admin_role where flag=1 ");
		List<Object> paramList = new ArrayList<Object>();
		appendRoleFilterSql(sql, filters, paramList);
		return Long.valueOf(select(sql.toString(), paramList.toArray()).getRow(0).getValue(0).toString());
	}

	/**
	 * Assigns a fresh id from IdGenerator to the passed role, replacing any id it had, and returns
	 * that id. The type column is always written as 2, whatever role.getType() holds.
	 */
	@Override
	public long createRole(Role role) {
		role.setId(IdGenerator.generate());
		String sql = "insert into dem.admin_role(id, name, description, type, permission) values(?, ?, ?, ?, ?)";
		update(sql, new Object[] { role.getId(), role.getName(), role.getDesc(), 2,
				com.norrolix.common.util.JsonUtil.toJson(role.getPermission()) });
		return role.getId();
	}

	/**
	 * Rewrites the name, description, type and permission of oldRole's id from newRole. Returns
	 * the role as read back, or null if getRoleByID does not find exactly one live role with that
	 * id.
	 */
	@Override
	public Role modifyRole(Role oldRole, Role newRole) {
		String sql = "update dem.admin_role set name = ?, description = ?, type = ?, permission = ? where id = ? and type !=1";
		update(sql, new Object[] { newRole.getName(), newRole.getDesc(), newRole.getType(),
				com.norrolix.common.util.JsonUtil.toJson(newRole.getPermission()), oldRole.getId() });
		return getRoleByID(oldRole.getId());
	}

	/**
	 * Lists with a type 1 id filter and page values 0, so no top clause is added. Returns null
	 * unless exactly one live role matches.
	 */
	@Override
	public Role getRoleByID(long roleID) {
		RoleFilter filter = new RoleFilter();
		filter.setFilterType(1);
		filter.setFilterStr(String.valueOf(roleID));
		List<Role> roles = this.getRoles(0, 0, Arrays.asList(filter));
		if (roles != null && roles.size() == 1) {
			return roles.get(0);
		}
		return null;
	}

	/**
	 * Soft-deletes with one batch row per id. A null or empty list does nothing. An id that
	 * matches no row, or matches a type 1 row, updates nothing.
	 */
	@Override
	public void deleteRoles(List<Long> roleIdList) {
		if (roleIdList != null && roleIdList.size() > 0) {
			String sql = "update dem.admin_role set flag = 0 where id = ? and type != 1"; // 系统预定义角色不可删除 
			List<Object[]> params = new ArrayList<Object[]>();
			for (long roleId : roleIdList) {
				params.add(new Object[] { roleId });
			}
			executeBatch(sql, params);
		}
	}

}
