/*
 * Reads and changes user groups in the database catalog. Queries on sysobjects and sysgrants load
 * groups, member users, granted roles, system privileges and object privileges into UserGroup and
 * Privilege objects. The build methods turn those objects back into create, modify and drop DDL
 * strings. createUserGroup, modifyUserGroup and dropUserGroup then run those strings through the
 * inherited update and executes. Grants beyond group membership are produced by a new RoleDao,
 * which receives the group's full name as grantee. In these queries a group is a sysobjects row of
 * type 'UR', subtype 'ROLE' and info2 = 1.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IUserGroupDao;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.UserGroup;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Inherits select, update and executes from ToolJdbcDao and declares no fields, so each method
 * depends only on its arguments and the database.
 */
@Service
public class UserGroupDao extends ToolJdbcDao implements IUserGroupDao {
	/**
	 * 获取可授予给用户组的用户
	 * @param userGroup
	 * @return
	 */
	public List<Privilege> getCanSetUserPrivs(UserGroup userGroup) {
		// Each user row is marked grantable with admin option off, since these are candidates to
		// add, not existing members.
		final ResultSetProcessor<List<Privilege>> rsp = new ResultSetProcessor<List<Privilege>>() {
			public List<Privilege> process(ResultSet rs) throws SQLException {
				List<Privilege> privList = new ArrayList<Privilege>();
				while (rs.next()) {
					Privilege priv = new Privilege();
					priv.setId(rs.getString(1));
					priv.setUserName(rs.getString(2));
					priv.setBeGrant(true);
					priv.setCanGrant(false);
					privList.add(priv);
				}
				return privList;
			}
		};
		final StringBuilder sql = new StringBuilder(128);
		sql.append("select id, name from sysobjects where type$='UR' and subtype$='USER'");
		// With a null group every user is returned; otherwise users that already appear as urid in
		// a sysgrants row whose objid is the group's id are left out.
		if (userGroup == null)
			return super.select(sql.toString(), rsp);

		sql.append(" and id not in (select urid from sysgrants where objid = ?)");
		return super.select(sql.toString(), new Object[] { userGroup.getId() }, rsp);
	}

	/**
	 * 获取全部用户组
	 * @return 用户组列表
	 */
	public List<UserGroup> getUserGroups() {
		// A null symbol skips the filter, so the false name flag has no effect here.
		return getUserGroups(null, false);
	}

	/**
	 * 获取用户组，如果symbol为空，则返回所有用户组
	 * @param symbol 可以是name或Id属性
	 * @param name true：symbol代表name属性值；false：symbol代表id属性值
	 * @return 用户组列表
	 */
	public List<UserGroup> getUserGroups(String symbol, boolean name) {
		final ResultSetProcessor<List<UserGroup>> rsp = new ResultSetProcessor<List<UserGroup>>() {

			public List<UserGroup> process(ResultSet rs) throws SQLException {
				List<UserGroup> userGroupList = new ArrayList<>();
				while (rs.next()) {
					UserGroup userGroup = new UserGroup();
					userGroup.setId(rs.getString(1));
					userGroup.setName(rs.getString(2));
					// Only a 'Y' in the valid column, in either case, marks the group as valid.
					userGroup.setValid(StringUtil.equalsIgnoreCase(rs.getString(3), "Y"));
					userGroup.setCreateDate(StringUtil.trimToEmpty(rs.getString(4)));
					userGroupList.add(userGroup);
				}
				return userGroupList;
			}
		};

		// Stays null when no filter is added, and super.select then receives null as its parameter
		// list.
		List<Object> paramList = null;
		final StringBuilder sql = new StringBuilder(128);
		sql.append("select id, name, valid, crtdate from sysobjects where type$='UR' and subtype$='ROLE' and info2 = 1");
		// Example: symbol "G1" with name true appends " and name = ?" bound to "G1"; with name
		// false the same value is compared to id instead.
		if (StringUtil.isNotEmpty(symbol)) {
			paramList = new ArrayList<Object>(8);
			paramList.add(symbol);
			sql.append(name ? " and name = ?" : " and id = ?");
		}
		// Ordering is appended after the optional filter so that the where clause is complete
		// first.
		sql.append(" order by name");

		return super.select(sql.toString(), paramList, rsp);
	}

	/**
	 * 创建用户组
	 * @param userGroup 用户组信息
	 * @param userPrivs 用户
	 * @param rolePrivs 角色
	 * @param sysPrivs 系统权限
	 * @param objPrivsMap 对象权限
	 * @param objTypePrivsMap 对象类型权限
	 */
	public void createUserGroup(final UserGroup userGroup, final Privilege[] userPrivs, final Privilege[] rolePrivs,
			final Privilege[] sysPrivs, final HashMap<String, Privilege[]> objPrivsMap,
			final HashMap<DatabaseObject, Privilege[]> objTypePrivsMap) {
		// Element 0 is always the create statement, which is why it runs on its own before the
		// grants.
		final List<String> sqls = buildCreateUserGroupDDL(userGroup, userPrivs, rolePrivs, sysPrivs, objPrivsMap,
				objTypePrivsMap);
		// If the create fails, the exception escapes before the try block, so no drop is
		// attempted.
		update(sqls.get(0));
		try {
			// The sublist is empty when no users or privileges were given, and only the create has
			// run.
			executes(sqls.subList(1, sqls.size()));
		} catch (DataAccessException e) {
			// If any DDL after the create fails, a cascading drop of the group is attempted before rethrowing, so a
			// partly built group is not left behind; failures of the drop itself are handled by
			// MiscUtil.execute and the original exception is what the caller sees.
			MiscUtil.execute(() -> dropUserGroup(userGroup, true));
			throw e;
		}

		// After success the groups are reloaded and the entry whose full name matches, ignoring
		// case, is copied into the caller's object through reset.
		final List<UserGroup> userGroupList = getUserGroups();
		for (UserGroup tuserGroup : userGroupList) {
			if (StringUtil.equalsIgnoreCase(userGroup.getFullName(), tuserGroup.getFullName())) {
				userGroup.reset(tuserGroup);
				break;
			}
		}
	}

	/**
	 * 创建用户组，构建DDL语句
	 * @param userGroup 用户组信息
	 * @param userPrivs 用户
	 * @param rolePrivs 角色
	 * @param sysPrivs 系统权限
	 * @param objPrivsMap 对象权限
	 * @param objTypePrivsMap 对象类型权限
	 * @return
	 */
	public List<String> buildCreateUserGroupDDL(final UserGroup userGroup, final Privilege[] userPrivs,
			final Privilege[] rolePrivs, final Privilege[] sysPrivs, final HashMap<String, Privilege[]> objPrivsMap,
			final HashMap<DatabaseObject, Privilege[]> objTypePrivsMap) {
		// Statement order is create, then membership grants, then RoleDao's privilege grants;
		// createUserGroup depends on the create being first.
		final List<String> sqlList = new ArrayList<String>();
		final String fullName = userGroup.getFullName();
		sqlList.add(new StringBuilder("create user group ").append(fullName).append(";").toString());

		// 用户
		String fullUserName;
		// userPrivs must not be null. Each name is escaped with processDoubleQuoteOfName and
		// wrapped in double quotes. Example: user A with canGrant true on group G gives grant G to
		// "A" with admin option; without canGrant, the empty format argument leaves a space before
		// the semicolon.
		for (final Privilege userPriv : userPrivs) {
			fullUserName = new StringBuilder("\"").append(StringUtil.processDoubleQuoteOfName(userPriv.getUserName()))
					.append("\"").toString();
			sqlList.add(String.format("grant %s to %s %s;", fullName, fullUserName,
					userPriv.isCanGrant() ? "with admin option" : ""));
		}

		// 授予权限ddl
		final RoleDao roleDao = new RoleDao();
		// Role, system, object and object-type grant statements come from RoleDao and are appended
		// after the membership grants.
		final List<String> asqlList = roleDao.getCreateAuthSqls(fullName, rolePrivs, 0, sysPrivs, 1, objPrivsMap,
				objTypePrivsMap);
		for (String sql : asqlList) {
			sqlList.add(sql);
		}

		return sqlList;
	}

	/**
	 * 修改用户组
	 * @param userGroup 新用户组信息
	 * @param userPrivs 新用户
	 * @param orgUserPrivs 原用户
	 * @param rolePrivs 新角色
	 * @param orgRolePrivs 原角色
	 * @param sysPrivs 新系统权限
	 * @param orgSysPrivs 原系统权限
	 * @param objPrivs 新对象权限
	 * @param orgObjPrivs 原对象权限
	 * @param cascade 是否级联
	 * @param objTypePrivsMap 对象类型权限
	 */
	public void modifyUserGroup(final UserGroup userGroup, final Privilege[] userPrivs, final Privilege[] orgUserPrivs,
			final Privilege[] rolePrivs, final Privilege[] orgRolePrivs, final Privilege[] sysPrivs,
			final Privilege[] orgSysPrivs, final HashMap<String, Privilege[]> objPrivs,
			final HashMap<String, Privilege[]> orgObjPrivs, final boolean cascade,
			final HashMap<DatabaseObject, Privilege[]> objTypePrivsMap) {
		// All statements go through one executes call, and unlike createUserGroup there is no
		// compensating step when one of them fails.
		final List<String> sqlList = buildModifyUserGroupDDL(userGroup, userPrivs, orgUserPrivs, rolePrivs, orgRolePrivs,
				sysPrivs, orgSysPrivs, objPrivs, orgObjPrivs, cascade, objTypePrivsMap);
		executes(sqlList);
	}

	/**
	 * 修改用户组，构建DDL语句
	 * @param userGroup 新用户组信息
	 * @param userPrivs 新用户
	 * @param orgUserPrivs 原用户
	 * @param rolePrivs 新角色
	 * @param orgRolePrivs 原角色
	 * @param sysPrivs 新系统权限
	 * @param orgSysPrivs 原系统权限
	 * @param objPrivsMap 新对象权限
	 * @param orgObjPrivsMap 原对象权限
	 * @param cascade 是否级联
	 * @param objTypePrivsMap 对象类型权限
	 * @return 构建的DDL语句
	 */
	public List<String> buildModifyUserGroupDDL(final UserGroup userGroup, final Privilege[] userPrivs,
			final Privilege[] orgUserPrivs, final Privilege[] rolePrivs, final Privilege[] orgRolePrivs,
			final Privilege[] sysPrivs, final Privilege[] orgSysPrivs, final HashMap<String, Privilege[]> objPrivsMap,
			final HashMap<String, Privilege[]> orgObjPrivsMap, final boolean cascade,
			final HashMap<DatabaseObject, Privilege[]> objTypePrivsMap) {
		// Membership changes are added first, followed by RoleDao's statements, which compare the
		// old and new role, system and object privileges and take the cascade flag.
		final List<String> sqlList = new ArrayList<String>();
		final String fullUserGroupName = userGroup.getFullName();

		// 用户
		setSqls(fullUserGroupName, userPrivs, orgUserPrivs, sqlList);

		// 授予权限ddl
		final RoleDao roleDao = new RoleDao();
		final List<String> asqlList = roleDao.getModifyAuthSqls(userGroup.getId(), userGroup.getFullName(), rolePrivs,
				orgRolePrivs, sysPrivs, orgSysPrivs, objPrivsMap, orgObjPrivsMap, cascade, objTypePrivsMap);
		for (String sql : asqlList) {
			sqlList.add(sql);
		}

		return sqlList;

	}

	/**
	 * Compares the new and original member lists by id, ignoring case, and appends grant or revoke
	 * statements to sqlList; both arrays must be non-null.
	 */
	private void setSqls(final String fullUserGroupName, final Privilege[] userPrivs, final Privilege[] orgUserPrivs,
			final List<String> sqlList) {
		String fullUserName = null;
		for (int i = 0; i < userPrivs.length; i++) {
			fullUserName = new StringBuilder("\"").append(SQLUtil.processDoubleQuoteOfName(userPrivs[i].getUserName()))
					.append("\"").toString();
			Privilege orgUserPriv = null;
			Privilege userPriv = userPrivs[i];
			for (int j = 0; j < orgUserPrivs.length; j++) {
				if (StringUtil.equalsIgnoreCase(orgUserPrivs[j].getId(), userPriv.getId())) {
					orgUserPriv = orgUserPrivs[j];
					break;
				}
			}

			// A user that is absent from the original list is newly granted the group, with admin
			// option when canGrant is set.
			if (orgUserPriv == null) {
				final StringBuilder sql = new StringBuilder();
				sql.append(new StringBuilder("grant ").append(fullUserGroupName).append(" to ").append(fullUserName).toString());
				if (userPriv.isCanGrant()) {
					sql.append(" with admin option");
				}
				sql.append(";");
				sqlList.add(sql.toString());
			} else {
				// For an existing member, a statement is produced only when canGrant changes.
				// Example: false to true gives grant G to "U" with admin option, and true to false
				// gives revoke admin option for G from "U". An unchanged member produces nothing.
				if (userPriv.isCanGrant() != orgUserPriv.isCanGrant()) {
					final StringBuilder sql = new StringBuilder();
					if (userPriv.isCanGrant()) {
						sql.append(new StringBuilder("grant ").append(fullUserGroupName).append(" to ").append(fullUserName)
								.append(" with admin option").toString());
					} else {
						sql.append(
								new StringBuilder("revoke admin option for ").append(fullUserGroupName).append(" from ").append(fullUserName).toString());
					}
					sql.append(";");
					sqlList.add(sql.toString());
				}
			}
		}

		// j is declared outside the inner loop so that afterwards j == userPrivs.length means no
		// matching id was found.
		int j;
		for (int i = 0; i < orgUserPrivs.length; i++) {
			for (j = 0; j < userPrivs.length; j++) {
				if (StringUtil.equalsIgnoreCase(orgUserPrivs[i].getId(), userPrivs[j].getId()))
					break;
			}

			// An original member with no match in the new list loses membership through a plain
			// revoke.
			if (j == userPrivs.length) {
				fullUserName = new StringBuilder("\"")
						.append(SQLUtil.processDoubleQuoteOfName(orgUserPrivs[i].getUserName())).append("\"").toString();
				sqlList.add(new StringBuilder(
						"revoke ").append(fullUserGroupName).append(" from ").append(fullUserName).append(";").toString());
			}
		}
	}

	/**
	 * 删除用户组
	 * @param userGroup 用户组信息
	 * @param cascade true：级联
	 */
	public void dropUserGroup(final UserGroup userGroup, final boolean cascade) {
		// The statement is built and then run as a single update.
		final String sql = buildDropUserGroupDDL(userGroup, cascade);
		update(sql);
	}

	/**
	 * 删除用户组，构建DDL语句
	 * @param userGroup 用户组信息
	 * @param cascade true：级联
	 * @return 构建的DDL语句
	 */
	public String buildDropUserGroupDDL(final UserGroup userGroup, final boolean cascade) {
		final StringBuilder sql = new StringBuilder();
		sql.append("drop user group ");
		sql.append(userGroup.getFullName());
		// Example: cascade true on group G gives "drop user group G cascade;".
		if (cascade) {
			sql.append(" cascade");
		}
		sql.append(";");

		return sql.toString();
	}

	/**
	 * 获取授予用户组的用户
	 * @param userGroup 用户组
	 * @return 用户列表
	 */
	public List<Privilege> getUserPrivs(final UserGroup userGroup) {
		// canGrant is set from the grantable column, while beGrant is left untouched, unlike in
		// the other loaders.
		final ResultSetProcessor<List<Privilege>> rsp = new ResultSetProcessor<List<Privilege>>() {
			public List<Privilege> process(ResultSet rs) throws SQLException {
				final List<Privilege> userPrivList = new ArrayList<>();
				while (rs.next()) {
					Privilege priv = new Privilege();
					priv.setId(rs.getString(1));
					priv.setUserName(rs.getString(2));
					priv.setCanGrant(StringUtil.equalsIgnoreCase(rs.getString(3), "Y"));
					userPrivList.add(priv);
				}
				return userPrivList;
			}
		};
		final StringBuilder sql = new StringBuilder(128);
		// Members are sysgrants rows whose objid is the group; urid is joined back to sysobjects
		// to get each user's name.
		sql.append("select o.id, o.name, g.grantable from sysobjects o, sysgrants g where o.id = g.urid and g.objid = ? order by o.name;");
		return super.select(sql.toString(), new Object[] { userGroup.getId() }, rsp);
	}

	/**
	 * 获取授予用户组的角色
	 * @param userGroup 用户组
	 * @return 角色列表
	 */
	public List<Privilege> getRolePrivs(final UserGroup userGroup) {
		final ResultSetProcessor<List<Privilege>> rsp = new ResultSetProcessor<List<Privilege>>() {
			public List<Privilege> process(ResultSet rs) throws SQLException {
				final List<Privilege> userPrivList = new ArrayList<>();
				while (rs.next()) {
					Privilege priv = new Privilege();
					priv.setId(rs.getString(1));
					priv.setRoleName(rs.getString(2));
					priv.setCanGrant(StringUtil.equalsIgnoreCase(rs.getString(3), "Y"));
					userPrivList.add(priv);
				}
				return userPrivList;
			}
		};
		final StringBuilder sql = new StringBuilder(128);
		// This query runs the opposite way to getUserPrivs: the group is the urid, objid is joined
		// to sysobjects for the role name, and only rows with privid = -1 are read.
		sql.append("select o.id, o.name, g.grantable from sysobjects o, sysgrants g where o.id = g.objid and g.privid = -1 and g.urid = ? order by o.name;");
		return super.select(sql.toString(), new Object[] { userGroup.getId() }, rsp);
	}

	/**
	 * 获取用户组系统权限
	 * @param userGroup 用户组
	 * @return 系统权限列表
	 */
	public List<Privilege> getSysPrivs(final UserGroup userGroup) {
		final ResultSetProcessor<List<Privilege>> rsp = new ResultSetProcessor<List<Privilege>>() {
			public List<Privilege> process(ResultSet rs) throws SQLException {
				final List<Privilege> privList = new ArrayList<Privilege>();
				while (rs.next()) {
					Privilege priv = new Privilege();
					priv.setId(rs.getString(1));
					priv.setPrivName(rs.getString(2));
					priv.setBeGrant(true);
					priv.setCanGrant(StringUtil.equalsIgnoreCase(rs.getString(3), "Y"));
					privList.add(priv);
				}
				return privList;
			}
		};

		// System privileges are rows with both objid and colid equal to -1 and a privid other than
		// -1; names are resolved by sf_get_sys_priv.
		final String sql = "select privid, sf_get_sys_priv(privid), grantable from sysgrants where urid = ? and privid != -1 and objid = -1 and colid = -1;";
		return select(sql.toString(), new Object[] { userGroup.getId() }, rsp);
	}

	/**
	 * 获取用户组对象权限
	 * @param userGroup 用户组
	 * @return 对象权限列表
	 */
	public List<Privilege> getObjPrivs(final UserGroup userGroup, final String objId, final String colId) {
		final ResultSetProcessor<List<Privilege>> rsp = new ResultSetProcessor<List<Privilege>>() {
			public List<Privilege> process(ResultSet rs) throws SQLException {
				final List<Privilege> list = new ArrayList<Privilege>();
				while (rs.next()) {
					Privilege privilege = new Privilege();
					privilege.setId(rs.getString(1));
					privilege.setPrivName(rs.getString(2));
					privilege.setBeGrant(true);
					privilege.setCanGrant(rs.getString(3).equalsIgnoreCase("Y"));
					privilege.setObjectName(rs.getString(4));
					list.add(privilege);
				}
				return list;
			}
		};
		final StringBuilder sql = new StringBuilder(128);
		// The fourth column gives the object name from sf_get_obj_full_name on objid and colid.
		sql.append("select privid, sf_get_sys_priv(privid), grantable, sf_get_obj_full_name(objid, colid) from sysgrants where urid = ? and privid != -1");

		final Object[] params;
		// When both objId and colId are empty, every object-level grant (objid != -1) is returned.
		// If either one is set, both are bound as given, so the other one is compared as passed.
		if (StringUtil.isEmpty(objId) && StringUtil.isEmpty(colId)) {
			sql.append(" and objid != -1");
			params = new Object[] { userGroup.getId() };
		} else {
			sql.append(" and objid = ?");
			sql.append(" and colid = ?");
			params = new Object[] { userGroup.getId(), objId, colId };
		}

		return super.select(sql.toString(), params, rsp);
	}

}
