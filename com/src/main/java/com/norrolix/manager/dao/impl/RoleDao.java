package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.dao.IRoleDao;
import com.norrolix.manager.model.Classes;
import com.norrolix.manager.model.Columns;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Domains;
import com.norrolix.manager.model.Functions;
import com.norrolix.manager.model.Grant;
import com.norrolix.manager.model.Packages;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Procedures;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.Sequences;
import com.norrolix.manager.model.Tables;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.Views;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database roles, and the grant/revoke DDL shared by roles, users (UserDao) and user groups
 * (UserGroupDao). Role and system privilege rows match their originals by id, object privilege rows
 * by privilege name.
 */
@Service
public class RoleDao extends ToolJdbcDao implements IRoleDao {
	/** Kinds of the privilege arrays of getCreateAuthSqls: granted roles, system privileges. */
	private static final int PRIV_ROLE = 0;
	private static final int PRIV_SYS = 1;

	@Override
	public List<Role> getRoles() {
		return getRoles(null, false, false, -1);
	}

	@Override
	public List<Role> getRoles(int userType) {
		return getRoles(null, false, false, userType);
	}

	@Override
	public int getRolesCount(String symbol, boolean name, boolean like, int userType) {
		return getRoles(symbol, name, like, userType).size();
	}

	/**
	 * Roles (user groups, INFO2 = 1, left out), by name or id when symbol is given; a negative
	 * userType means every type.
	 */
	private List<Role> getRoles(String symbol, boolean name, boolean like, int userType) {
		ResultSetProcessor<List<Role>> rsp = new ResultSetProcessor<List<Role>>() {
			@Override
			public List<Role> process(ResultSet rs) throws SQLException {
				List<Role> roleList = new ArrayList<>();
				while (rs.next()) {
					Role role = new Role();
					role.setId(rs.getString(1));
					role.setName(rs.getString(2));
					role.setUserType(rs.getInt(3));
					role.setCreateDate(StringUtil.trimToEmpty(rs.getString(4)));
					// A disabled role is stored as not valid.
					boolean valid = StringUtil.equalsIgnoreCase(rs.getString(5), "Y");
					role.setValid(valid);
					role.setEnable(valid);
					roleList.add(role);
				}
				return roleList;
			}
		};
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(128);
		sql.append("select ID, NAME, INFO1, CRTDATE, VALID from SYSOBJECTS where TYPE$='UR' and SUBTYPE$='ROLE'");
		sql.append(" and (INFO2 is null or INFO2 <> 1)");
		if (StringUtil.isNotEmpty(symbol)) {
			sql.append(" and ").append(getSymbolStr(symbol, name, like));
		}
		if (userType >= 0) {
			sql.append(" and INFO1 = ?");
			params.add(userType);
		}
		sql.append(" order by NAME");
		return super.select(sql.toString(), params, rsp);
	}

	@Override
	public void dropRole(Role role, boolean cascade) {
		super.update(buildDropDDL(role, cascade));
	}

	@Override
	public String buildDropDDL(Role role, boolean cascade) {
		return new StringBuilder("drop role ").append(role.getFullName()).append(cascade ? " cascade;" : ";").toString();
	}

	@Override
	public Role createRole(final Role role, Privilege[] priv, Privilege[] sysPriv, HashMap<String, Privilege[]> objPriv,
			HashMap<DatabaseObject, Privilege[]> objTypePriv) {
		List<String> sqlList = buildRoleCreateDDL(role, priv, sysPriv, objPriv, objTypePriv);
		super.update(sqlList.get(0));
		try {
			executes(sqlList.subList(1, sqlList.size()));
		} catch (DataAccessException e) {
			// As UserGroupDao does: a role left half granted is dropped again before rethrowing.
			MiscUtil.execute(() -> dropRole(role, true));
			throw e;
		}
		refresh(role);
		return role;
	}

	@Override
	public List<String> buildRoleCreateDDL(Role role, Privilege[] priv, Privilege[] sysPriv,
			HashMap<String, Privilege[]> objPriv, HashMap<DatabaseObject, Privilege[]> objTypePriv) {
		List<String> sqlList = new ArrayList<>();
		sqlList.add(new StringBuilder("create role ").append(role.getFullName()).append(";").toString());
		sqlList.addAll(getCreateAuthSqls(role.getFullName(), priv, PRIV_ROLE, sysPriv, PRIV_SYS, objPriv, objTypePriv));
		return sqlList;
	}

	@Override
	public Role modifyRole(Role role, Privilege[] priv, Privilege[] oldPriv, Privilege[] sysPriv, Privilege[] oldSysPriv,
			HashMap<String, Privilege[]> objPriv, HashMap<String, Privilege[]> oldObjPriv, boolean cascade,
			HashMap<DatabaseObject, Privilege[]> objTypePriv) {
		executes(buildRoleModifyDDL(role, priv, oldPriv, sysPriv, oldSysPriv, objPriv, oldObjPriv, cascade, objTypePriv));
		refresh(role);
		return role;
	}

	@Override
	public List<String> buildRoleModifyDDL(Role role, Privilege[] priv, Privilege[] originPriv, Privilege[] sysPriv,
			Privilege[] originSysPriv, HashMap<String, Privilege[]> objPriv, HashMap<String, Privilege[]> oldObjPriv,
			boolean cascade, HashMap<DatabaseObject, Privilege[]> objTypePriv) {
		return getModifyAuthSqls(role.getId(), role.getFullName(), priv, originPriv, sysPriv, originSysPriv, objPriv,
				oldObjPriv, cascade, objTypePriv);
	}

	/** Reloads the role by its name after a create or modify. */
	private void refresh(Role role) {
		List<Role> roleList = getRoles(role.getName(), true, false, -1);
		if (roleList.size() > 0) {
			role.reset(roleList.get(0));
			role.setUserType(roleList.get(0).getUserType());
		}
	}

	/**
	 * Grants for a new grantee: the granted rows of two role/system privilege arrays (kind
	 * PRIV_ROLE 0 or PRIV_SYS 1), the object privileges keyed by object full name, and the
	 * privileges on every object of an object folder (Tables, Views, Columns, ...).
	 */
	public List<String> getCreateAuthSqls(String fullName, Privilege[] privs1, int type1, Privilege[] privs2, int type2,
			HashMap<String, Privilege[]> objPrivs, HashMap<DatabaseObject, Privilege[]> objTypePrivs) {
		List<String> sqlList = new ArrayList<>();
		for (Privilege priv : privs1) {
			addGrantSql(fullName, priv, type1, null, sqlList);
		}
		for (Privilege priv : privs2) {
			addGrantSql(fullName, priv, type2, null, sqlList);
		}
		for (Map.Entry<String, Privilege[]> entry : objPrivs.entrySet()) {
			addObjGrantSqls(fullName, entry.getKey(), entry.getValue(), null, false, sqlList);
		}
		addObjTypeSqls(null, fullName, objTypePrivs, false, sqlList);
		return sqlList;
	}

	/**
	 * Grants and revokes that turn the original privileges of grantee id/fullName into the new
	 * ones; cascade applies to object privilege revokes.
	 */
	@Override
	public List<String> getModifyAuthSqls(String id, String fullName, Privilege[] priv, Privilege[] originPriv,
			Privilege[] sysPriv, Privilege[] originSysPriv, HashMap<String, Privilege[]> objPriv,
			HashMap<String, Privilege[]> oldObjPriv, boolean cascade, HashMap<DatabaseObject, Privilege[]> objTypePriv) {
		List<String> sqlList = new ArrayList<>();
		for (Privilege p : priv) {
			addGrantSql(fullName, p, PRIV_ROLE, findById(originPriv, p.getId()), sqlList);
		}
		for (Privilege p : sysPriv) {
			addGrantSql(fullName, p, PRIV_SYS, findById(originSysPriv, p.getId()), sqlList);
		}
		for (Map.Entry<String, Privilege[]> entry : objPriv.entrySet()) {
			addObjGrantSqls(fullName, entry.getKey(), entry.getValue(), oldObjPriv.get(entry.getKey()), cascade, sqlList);
		}
		addObjTypeSqls(id, fullName, objTypePriv, cascade, sqlList);
		return sqlList;
	}

	@Override
	public void privilegeManage(String objectName, HashMap<String, Privilege[]> owns, HashMap<String, Privilege[]> objPriv,
			boolean cascade) {
		executes(builePrivilegeManageDDL(objectName, owns, objPriv, cascade));
	}

	/** owns: new privileges on the object per grantee full name; objPriv: the original ones. */
	@Override
	public List<String> builePrivilegeManageDDL(String objectName, HashMap<String, Privilege[]> owns,
			HashMap<String, Privilege[]> objPriv, boolean cascade) {
		List<String> sqlList = new ArrayList<>();
		for (Map.Entry<String, Privilege[]> entry : owns.entrySet()) {
			addObjGrantSqls(entry.getKey(), objectName, entry.getValue(), objPriv.get(entry.getKey()), cascade, sqlList);
		}
		return sqlList;
	}

	@Override
	public void distributeRole(Role role, Privilege[] orgPrivs, Privilege[] curPrivs) {
		executes(buildRoleDistributeDDL(role, orgPrivs, curPrivs));
	}

	/** The two arrays hold the same users in the same order, before and after the edit. */
	@Override
	public List<String> buildRoleDistributeDDL(Role role, Privilege[] orgPrivs, Privilege[] curPrivs) {
		List<String> sqlList = new ArrayList<>();
		for (int i = 0; i < curPrivs.length; i++) {
			addGrantSql(role.getFullName(), SQLUtil.addDoubleQuoteToName(curPrivs[i].getUserName()), curPrivs[i],
					orgPrivs[i].isBeGrant(), orgPrivs[i].isCanGrant(), sqlList);
		}
		return sqlList;
	}

	@Override
	public void setRoleStatus(Role role, boolean enable) {
		super.update(new StringBuilder("alter role ").append(role.getFullName()).append(enable ? " enable;" : " disable;").toString());
	}

	@Override
	public List<Privilege> getRolePrivileges(Role role, User user) {
		ResultSetProcessor<List<Privilege>> rsp = new ResultSetProcessor<List<Privilege>>() {
			@Override
			public List<Privilege> process(ResultSet rs) throws SQLException {
				List<Privilege> privList = new ArrayList<>();
				while (rs.next()) {
					Privilege priv = new Privilege();
					priv.setId(rs.getString(1));
					priv.setRoleName(rs.getString(2));
					priv.setBeGrant(true);
					priv.setCanGrant(StringUtil.equalsIgnoreCase(rs.getString(3), "Y"));
					privList.add(priv);
				}
				return privList;
			}
		};
		// privid = -1 marks a role grant.
		String sql = "select o.id, o.name, g.grantable from sysobjects o, sysgrants g where o.id = g.objid and g.privid = -1 and g.urid = ? order by o.name;";
		return super.select(sql, Arrays.<Object>asList(granteeId(role, user)), rsp);
	}

	@Override
	public List<Privilege> getSysPrivileges(Role role, User user) {
		ResultSetProcessor<List<Privilege>> rsp = new ResultSetProcessor<List<Privilege>>() {
			@Override
			public List<Privilege> process(ResultSet rs) throws SQLException {
				List<Privilege> privList = new ArrayList<>();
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
		String sql = "select privid, sf_get_sys_priv(privid), grantable from sysgrants where urid = ? and privid != -1 and objid = -1 and colid = -1;";
		return super.select(sql, Arrays.<Object>asList(granteeId(role, user)), rsp);
	}

	/** Privileges of the grantee on one object (colId -1) or one of its columns. */
	@Override
	public List<Privilege> getObjPrivileges(Role role, User user, String objId, String colId) {
		ResultSetProcessor<List<Privilege>> rsp = new ResultSetProcessor<List<Privilege>>() {
			@Override
			public List<Privilege> process(ResultSet rs) throws SQLException {
				List<Privilege> privList = new ArrayList<>();
				while (rs.next()) {
					Privilege priv = new Privilege();
					priv.setId(rs.getString(1));
					priv.setPrivName(rs.getString(2));
					priv.setBeGrant(true);
					priv.setCanGrant(StringUtil.equalsIgnoreCase(rs.getString(3), "Y"));
					priv.setObjectName(rs.getString(4));
					privList.add(priv);
				}
				return privList;
			}
		};
		String sql = "select privid, sf_get_sys_priv(privid), grantable, sf_get_obj_full_name(objid, colid) from sysgrants where urid = ? and privid != -1 and objid = ? and colid = ?;";
		return super.select(sql, Arrays.<Object>asList(granteeId(role, user), objId, colId), rsp);
	}

	/** Everything granted to the role or user: system privileges, roles and object privileges. */
	@Override
	public List<Grant> getGrants(Role role, User user, int type) {
		ResultSetProcessor<List<Grant>> rsp = new ResultSetProcessor<List<Grant>>() {
			@Override
			public List<Grant> process(ResultSet rs) throws SQLException {
				List<Grant> grantList = new ArrayList<>();
				while (rs.next()) {
					Grant grant = new Grant();
					grant.setObjName(StringUtil.trimToEmpty(rs.getString(1)));
					grant.setObjType(rs.getString(2) == null ? "" : SQLUtil.getObjType(rs.getString(2), rs.getString(3)));
					grant.setPrivName(StringUtil.trimToEmpty(rs.getString(4)));
					grant.setGrantor(StringUtil.trimToEmpty(rs.getString(5)));
					grant.setGrantable(StringUtil.equalsIgnoreCase(rs.getString(6), "Y"));
					grantList.add(grant);
				}
				return grantList;
			}
		};
		StringBuilder sql = new StringBuilder(256);
		sql.append("select case when G.OBJID = -1 then null else SF_GET_OBJ_FULL_NAME(G.OBJID, G.COLID) end, O.TYPE$, O.SUBTYPE$,");
		sql.append(" case when G.PRIVID = -1 then null else SF_GET_SYS_PRIV(G.PRIVID) end, U.NAME, G.GRANTABLE");
		sql.append(" from SYSGRANTS G left join SYSOBJECTS O on O.ID = G.OBJID left join SYSOBJECTS U on U.ID = G.GRANTOR");
		sql.append(" where G.URID = ? order by 2, 1, 4");
		return super.select(sql.toString(), Arrays.<Object>asList(granteeId(role, user)), rsp);
	}

	/** The users and roles the role is granted to: id, name, grantable (Y/N), USER or ROLE. */
	@Override
	public List<String[]> getObjects(Role role) {
		ResultSetProcessor<List<String[]>> rsp = new ResultSetProcessor<List<String[]>>() {
			@Override
			public List<String[]> process(ResultSet rs) throws SQLException {
				List<String[]> urList = new ArrayList<>();
				while (rs.next()) {
					urList.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) });
				}
				return urList;
			}
		};
		String sql = "select o.id, o.name, g.grantable, o.subtype$ from sysobjects o, sysgrants g where o.id = g.urid and g.objid = ? and g.privid = -1 order by o.name;";
		return super.select(sql, Arrays.<Object>asList(role.getId()), rsp);
	}

	private String granteeId(Role role, User user) {
		return role != null ? role.getId() : user.getId();
	}

	private Privilege findById(Privilege[] privs, String id) {
		for (Privilege priv : privs) {
			if (StringUtil.equals(priv.getId(), id)) {
				return priv;
			}
		}
		return null;
	}

	/** "ALL" rows only tick every other row; the privileges are granted one by one. */
	private boolean isAll(Privilege priv) {
		return StringUtil.equalsIgnoreCase(priv.getPrivName(), "ALL");
	}

	/** One role or system privilege row of kind type, against its original row (null: not held). */
	private void addGrantSql(String grantee, Privilege priv, int type, Privilege org, List<String> sqlList) {
		if (type == PRIV_SYS && isAll(priv)) {
			return;
		}
		String name = type == PRIV_ROLE ? SQLUtil.addDoubleQuoteToName(priv.getRoleName()) : priv.getPrivName();
		addGrantSql(name, grantee, priv, org != null, org != null && org.isCanGrant(), sqlList);
	}

	private void addGrantSql(String name, String grantee, Privilege priv, boolean orgGrant, boolean orgCanGrant,
			List<String> sqlList) {
		if (priv.isBeGrant()) {
			if (!orgGrant || priv.isCanGrant() && !orgCanGrant) {
				sqlList.add(new StringBuilder("grant ").append(name).append(" to ").append(grantee)
						.append(priv.isCanGrant() ? " with admin option;" : ";").toString());
			} else if (!priv.isCanGrant() && orgCanGrant) {
				sqlList.add(new StringBuilder("revoke admin option for ").append(name).append(" from ").append(grantee).append(";").toString());
			}
		} else if (orgGrant) {
			sqlList.add(new StringBuilder("revoke ").append(name).append(" from ").append(grantee).append(";").toString());
		}
	}

	/** Privilege rows on one object against the original rows (null or missing: not held). */
	private void addObjGrantSqls(String grantee, String objName, Privilege[] privs, Privilege[] orgPrivs, boolean cascade,
			List<String> sqlList) {
		for (Privilege priv : privs) {
			if (isAll(priv)) {
				continue;
			}
			Privilege org = null;
			for (int i = 0; orgPrivs != null && i < orgPrivs.length && org == null; i++) {
				if (StringUtil.equalsIgnoreCase(orgPrivs[i].getPrivName(), priv.getPrivName())) {
					org = orgPrivs[i];
				}
			}
			if (priv.isBeGrant()) {
				if (org == null || priv.isCanGrant() && !org.isCanGrant()) {
					sqlList.add(objPrivSql(true, priv.isCanGrant(), priv.getPrivName(), objName, grantee, cascade));
				} else if (!priv.isCanGrant() && org.isCanGrant()) {
					sqlList.add(objPrivSql(false, true, priv.getPrivName(), objName, grantee, cascade));
				}
			} else if (org != null) {
				sqlList.add(objPrivSql(false, false, priv.getPrivName(), objName, grantee, cascade));
			}
		}
	}

	/**
	 * Grant (with grant option) or revoke (of the grant option only) of one object privilege. A
	 * three-part name "SCH"."TAB"."COL" is a column: the privilege takes the column in brackets.
	 */
	private String objPrivSql(boolean grant, boolean grantOption, String privName, String objName, String grantee,
			boolean cascade) {
		String[] parts = SQLUtil.splitFullName(objName);
		if (parts.length == 3) {
			privName = new StringBuilder(privName).append("(").append(parts[2]).append(")").toString();
			objName = new StringBuilder(parts[0]).append(".").append(parts[1]).toString();
		}
		StringBuilder sql = new StringBuilder(grant ? "grant " : "revoke ");
		if (!grant && grantOption) {
			sql.append("grant option for ");
		}
		sql.append(privName).append(" on ").append(objName).append(grant ? " to " : " from ").append(grantee);
		if (grant) {
			sql.append(grantOption ? " with grant option" : "");
		} else {
			sql.append(cascade ? " cascade" : " restrict");
		}
		return sql.append(";").toString();
	}

	/**
	 * Privileges on every object of an object folder. Rows with privActionType 2 revoke (beGrant:
	 * the privilege, else canGrant: its grant option) from the objects where grantee id holds it;
	 * other rows grant.
	 */
	private void addObjTypeSqls(String id, String grantee, HashMap<DatabaseObject, Privilege[]> objTypePrivs,
			boolean cascade, List<String> sqlList) {
		for (Map.Entry<DatabaseObject, Privilege[]> entry : objTypePrivs.entrySet()) {
			// Grants go to every object of the folder: read once for all its privileges.
			List<String> allObjects = null;
			for (Privilege priv : entry.getValue()) {
				boolean revoke = priv.getPrivActionType() == 2;
				if (isAll(priv) || !priv.isBeGrant() && !(revoke && priv.isCanGrant())) {
					continue;
				}
				boolean grantOption = revoke ? !priv.isBeGrant() : priv.isCanGrant();
				if (!revoke && allObjects == null) {
					allObjects = getTypeObjects(entry.getKey(), null, null, false);
				}
				for (String objName : revoke ? getTypeObjects(entry.getKey(), id, priv.getPrivName(), grantOption) : allObjects) {
					sqlList.add(objPrivSql(!revoke, grantOption, priv.getPrivName(), objName, grantee, cascade));
				}
			}
		}
	}

	/**
	 * Full names of the objects of a folder (columns as "SCH"."TAB"."COL"); with urId, only those
	 * on which that grantee holds privName (with grant option when grantable).
	 */
	private List<String> getTypeObjects(DatabaseObject folder, String urId, String privName, boolean grantable) {
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder(256);
		final String prefix;
		if (folder instanceof Columns) {
			prefix = ((Columns) folder).getTable().getFullName() + ".";
			params.add(((Columns) folder).getTable().getId());
			sql.append("select NAME from SYSCOLUMNS where ID = ?");
			if (urId != null) {
				sql.append(" and COLID in (select COLID from SYSGRANTS where OBJID = SYSCOLUMNS.ID and URID = ?");
			}
		} else {
			DatabaseObject schema;
			String cond;
			if (folder instanceof Tables) {
				schema = ((Tables) folder).getSchema();
				cond = "SUBTYPE$ = 'UTAB'";
			} else if (folder instanceof Views) {
				schema = ((Views) folder).getSchema();
				cond = "SUBTYPE$ = 'VIEW'";
			} else if (folder instanceof Procedures) {
				schema = ((Procedures) folder).getSchema();
				cond = "SUBTYPE$ = 'PROC' and INFO1&0x01 = 0x01";
			} else if (folder instanceof Functions) {
				schema = ((Functions) folder).getSchema();
				cond = "SUBTYPE$ = 'PROC' and INFO1&0x01 = 0";
			} else if (folder instanceof Sequences) {
				schema = ((Sequences) folder).getSchema();
				cond = "SUBTYPE$ = 'SEQ'";
			} else if (folder instanceof Packages) {
				schema = ((Packages) folder).getSchema();
				cond = "SUBTYPE$ = 'PKG'";
			} else if (folder instanceof Classes) {
				schema = ((Classes) folder).getSchema();
				cond = "SUBTYPE$ = 'CLASS'";
			} else {
				schema = ((Domains) folder).getSchema();
				cond = "SUBTYPE$ = 'DOMAIN'";
			}
			prefix = schema.getFullName() + ".";
			params.add(schema.getId());
			sql.append("select NAME from SYSOBJECTS where SCHID = ? and ").append(cond);
			if (urId != null) {
				sql.append(" and ID in (select OBJID from SYSGRANTS where COLID = -1 and URID = ?");
			}
		}
		if (urId != null) {
			params.add(urId);
			params.add(privName);
			sql.append(" and SF_GET_SYS_PRIV(PRIVID) = ?").append(grantable ? " and GRANTABLE = 'Y')" : ")");
		}
		sql.append(" order by NAME");
		ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
			@Override
			public List<String> process(ResultSet rs) throws SQLException {
				List<String> nameList = new ArrayList<>();
				while (rs.next()) {
					nameList.add(prefix + SQLUtil.addDoubleQuoteToName(rs.getString(1)));
				}
				return nameList;
			}
		};
		return super.select(sql.toString(), params, rsp);
	}
}
