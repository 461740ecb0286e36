package com.norrolix.manager.dao;

import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Grant;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.User;

import java.util.HashMap;
import java.util.List;

public interface IRoleDao {
	String buildDropDDL(Role role, boolean restrict);
	List<String> buildRoleCreateDDL(Role role, Privilege[] priv, Privilege[] sysPriv, HashMap<String,Privilege[]> objPriv, HashMap<DatabaseObject,Privilege[]> updatePn);
	List<String> buildRoleDistributeDDL(Role role, Privilege[] allPrivileges, Privilege[] reservedPrivileges);
	List<String> buildRoleModifyDDL(Role role, Privilege[] priv, Privilege[] originPriv, Privilege[] sysPriv, Privilege[] originSysPriv, HashMap<String,Privilege[]> objPriv, HashMap<String,Privilege[]> oldObjPriv, boolean requirePassword, HashMap<DatabaseObject,Privilege[]> updatePn);
	List<String> builePrivilegeManageDDL(String objectName, HashMap<String,Privilege[]> owns, HashMap<String,Privilege[]> objPriv, boolean toLower);
	Role createRole(Role role, Privilege[] priv, Privilege[] sysPriv, HashMap<String,Privilege[]> objPriv, HashMap<DatabaseObject,Privilege[]> updatePn);
	void distributeRole(Role role, Privilege[] allPrivileges, Privilege[] reservedPrivileges);
	void dropRole(Role role, boolean restrict);
	List<Grant> getGrants(Role role, User user, int type);
	List<String> getModifyAuthSqls(String sysName, String dealName, Privilege[] priv, Privilege[] originPriv, Privilege[] sysPriv, Privilege[] originSysPriv, HashMap<String,Privilege[]> objPriv, HashMap<String,Privilege[]> oldObjPriv, boolean requirePassword, HashMap<DatabaseObject,Privilege[]> updatePn);
	List<Privilege> getObjPrivileges(Role role, User user, String schName, String objName);
	List<String[]> getObjects(Role role);
	List<Privilege> getRolePrivileges(Role role, User user);
	List<Role> getRoles();
	List<Role> getRoles(int userType);
	int getRolesCount(String whereSql, boolean toLower, boolean needFormat, int userType);
	List<Privilege> getSysPrivileges(Role role, User user);
	Role modifyRole(Role role, Privilege[] priv, Privilege[] oldPriv, Privilege[] sysPriv, Privilege[] oldSysPriv, HashMap<String,Privilege[]> objPriv, HashMap<String,Privilege[]> oldObjPriv, boolean toLower, HashMap<DatabaseObject,Privilege[]> updatePn);
	void privilegeManage(String objectName, HashMap<String,Privilege[]> owns, HashMap<String,Privilege[]> objPriv, boolean toLower);
	void setRoleStatus(Role role, boolean unlock);
}
