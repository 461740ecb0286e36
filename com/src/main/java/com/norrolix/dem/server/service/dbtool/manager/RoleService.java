/*
 * Role-management service that passes each request to an IRoleDao from DaoFactory and drops the
 * HttpSession on the way. Most operations come as a pair, one building DDL text and one applying
 * the change with the same arguments; this holds for create, modify, drop, distribute and
 * privilege management. Plain and system privileges arrive as arrays, and object privileges as
 * maps keyed by String or DatabaseObject. When modifying, old values travel next to the new ones.
 * Only the two list-DDL methods at the end use the session, reading its user type to choose which
 * roles to script.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IRoleService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IRoleDao;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Grant;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.User;

import java.util.HashMap;
import java.util.List;

public class RoleService extends BaseToolService implements IRoleService{
	private IRoleDao roleDao = DaoFactory.getDao(IRoleDao.class);
	@Override
	public List<Role> getRoles(HttpSession httpSession) {
		return roleDao.getRoles();
	}

	@Override
	public List<Role> getRoles(HttpSession httpSession, int userType) {
		// The DAO applies the userType filter. Both role-list script builders call this overload
		// with the session's DB user type.
		return roleDao.getRoles(userType);
	}

	@Override
	public int getRolesCount(HttpSession httpSession, String whereSql, boolean toLower,
			boolean needFormat, int userType) {
		// The where clause and both formatting flags reach the DAO unchanged, together with the
		// user type.
		return roleDao.getRolesCount(whereSql, toLower, needFormat, userType);
	}

	@Override
	public void dropRole(HttpSession httpSession, Role role, boolean restrict) {
		roleDao.dropRole(role, restrict);
	}

	@Override
	public Role createRole(HttpSession httpSession, Role role, Privilege[] priv, Privilege[] sysPriv, HashMap<String, Privilege[]> objPriv, HashMap<DatabaseObject, Privilege[]> updatePn) {
		return roleDao.createRole(role, priv, sysPriv, objPriv, updatePn);
	}

	@Override
	public List<String> buildRoleCreateDDL(HttpSession httpSession, Role role,
			Privilege[] priv, Privilege[] sysPriv,
			HashMap<String, Privilege[]> objPriv,HashMap<DatabaseObject, Privilege[]> updatePn) {
		return roleDao.buildRoleCreateDDL(role, priv, sysPriv, objPriv,updatePn);
	}

	@Override
	public String buildRoleDropDDL(HttpSession httpSession, Role role, boolean restrict) {
		// Delegates to the DAO method named buildDropDDL, so the name differs from this interface
		// method.
		return roleDao.buildDropDDL(role, restrict);
	}

	@Override
	public Role modifyRole(HttpSession httpSession, Role role, Privilege[] priv,
			Privilege[] oldPriv, Privilege[] sysPriv, 
			Privilege[] oldSysPriv, HashMap<String, Privilege[]> objPriv, 
			HashMap<String, Privilege[]> oldObjPriv, boolean toLower,HashMap<DatabaseObject, Privilege[]> updatePn) {
		// Each new value is paired with its old one (priv/oldPriv, sysPriv/oldSysPriv,
		// objPriv/oldObjPriv) and passed in that order, followed by toLower and updatePn.
		return roleDao.modifyRole(role, priv, oldPriv, sysPriv, oldSysPriv, objPriv, oldObjPriv, toLower,updatePn);
	}

	@Override
	public  List<String>  buildRoleModifyDDL(HttpSession httpSession, Role role,
			Privilege[] priv, Privilege[] originPriv, Privilege[] sysPriv,
			Privilege[] originSysPriv, HashMap<String, Privilege[]> objPriv,
			HashMap<String, Privilege[]> oldObjPriv, boolean requirePassword,HashMap<DatabaseObject, Privilege[]> updatePn) {
		// Uses the same argument order as modifyRole, except that the boolean in the eighth
		// position is requirePassword instead of toLower.
		return roleDao.buildRoleModifyDDL(role, priv, originPriv, sysPriv, originSysPriv, objPriv, oldObjPriv, requirePassword,updatePn);
	}

	@Override
	public List<String> getModifyAuthSqls(HttpSession httpSession, String sysName, String dealName,
			Privilege[] priv, Privilege[] originPriv, Privilege[] sysPriv,
			Privilege[] originSysPriv, HashMap<String, Privilege[]> objPriv,
			HashMap<String, Privilege[]> oldObjPriv, boolean requirePassword,HashMap<DatabaseObject, Privilege[]> updatePn) {
		// Names the target with the sysName and dealName strings instead of a Role object. The
		// privilege arguments follow the buildRoleModifyDDL order.
		return roleDao.getModifyAuthSqls(sysName, dealName, priv, originPriv, sysPriv, originSysPriv, objPriv, oldObjPriv, requirePassword,updatePn);
	}
	
	@Override
	public void privilegeManage(HttpSession httpSession, String objectName, HashMap<String, Privilege[]> owns,
			HashMap<String, Privilege[]> objPriv, boolean toLower) {
		roleDao.privilegeManage(objectName,owns,objPriv,toLower);
	}

	@Override
	public List<String> builePrivilegeManageDDL(HttpSession httpSession, String objectName,
			HashMap<String, Privilege[]> owns, HashMap<String, Privilege[]> objPriv, boolean toLower) {
		// Builds the statements for the same owns and objPriv maps that privilegeManage takes,
		// with the same toLower flag.
		return roleDao.builePrivilegeManageDDL(objectName, owns, objPriv, toLower);
	}

	@Override
	public List<Privilege> getRolePrivileges(HttpSession httpSession, Role role, User user) {
		return roleDao.getRolePrivileges(role, user);
	}

	@Override
	public List<Privilege> getSysPrivileges(HttpSession httpSession, Role role, User user) {
		return roleDao.getSysPrivileges(role, user);
	}

	@Override
	public List<Privilege> getObjPrivileges(HttpSession httpSession, Role role, User user, String schName,
			String objName) {
		return roleDao.getObjPrivileges(role, user, schName, objName);
	}

	@Override
	public void setRoleStatus(HttpSession httpSession, Role role, boolean unlock) {
		roleDao.setRoleStatus(role, unlock);
	}

	@Override
	public List<Grant> getGrants(HttpSession httpSession, Role role, User user, int type) {
		return roleDao.getGrants(role, user, type);
	}

	@Override
	public List<String[]> getObjects(HttpSession httpSession, Role role) {
		return roleDao.getObjects(role);
	}

	@Override
	public void distributeRole(HttpSession httpSession, Role role, Privilege[] allPrivileges,
			Privilege[] reservedPrivileges) {
		// allPrivileges and reservedPrivileges are forwarded as given. The DDL counterpart below
		// takes the identical three arguments.
		roleDao.distributeRole(role, allPrivileges, reservedPrivileges);
	}

	@Override
	public List<String> buildRoleDistributeDDL(HttpSession httpSession, Role role, Privilege[] allPrivileges,
			Privilege[] reservedPrivileges) {
		return roleDao.buildRoleDistributeDDL(role, allPrivileges, reservedPrivileges);
	}

	@Override
	public String buildRoleListCreateDDL(HttpSession httpSession) {
		// The output depends on the session's DB user type, which selects the roles. A null
		// session throws NullPointerException.
		List<Role> roleList = this.getRoles(httpSession, httpSession.getDbSessionUserType());
		StringBuilder sql = new StringBuilder();
		for(Role role:roleList) {
			// Each role becomes "create role <fullName>;" followed by two newlines. For example,
			// roles A and B give "create role A;", a blank line, "create role B;" and a blank
			// line. An empty role list yields an empty string.
			sql.append("create role ").append(role.getFullName()).append(";");
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	@Override
	public String buildRoleListDropDDL(HttpSession httpSession) {
		// Uses the same role selection as the create script, so for one session and unchanged
		// roles both scripts cover the same roles.
		List<Role> roleList = this.getRoles(httpSession, httpSession.getDbSessionUserType());
		StringBuilder sql = new StringBuilder();
		for(Role role:roleList) {
			// Emits "drop role <fullName>;" for each role with the same two-newline spacing, in
			// the order getRoles returns them.
			sql.append("drop role ").append(role.getFullName()).append(";");
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
}
