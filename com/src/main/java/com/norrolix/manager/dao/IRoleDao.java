package com.norrolix.manager.dao;

import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Grant;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.User;

import java.util.HashMap;
import java.util.List;

public interface IRoleDao {
	String buildDropDDL(Role role, boolean cascade);
	List<String> buildRoleCreateDDL(Role role, Privilege[] priv, Privilege[] sysPriv, HashMap<String,Privilege[]> objPriv, HashMap<DatabaseObject,Privilege[]> objTypePriv);
	List<String> buildRoleDistributeDDL(Role role, Privilege[] orgPrivs, Privilege[] curPrivs);
	List<String> buildRoleModifyDDL(Role role, Privilege[] priv, Privilege[] originPriv, Privilege[] sysPriv, Privilege[] originSysPriv, HashMap<String,Privilege[]> objPriv, HashMap<String,Privilege[]> oldObjPriv, boolean cascade, HashMap<DatabaseObject,Privilege[]> objTypePriv);
	List<String> builePrivilegeManageDDL(String objectName, HashMap<String,Privilege[]> owns, HashMap<String,Privilege[]> objPriv, boolean cascade);
	Role createRole(Role role, Privilege[] priv, Privilege[] sysPriv, HashMap<String,Privilege[]> objPriv, HashMap<DatabaseObject,Privilege[]> objTypePriv);
	void distributeRole(Role role, Privilege[] orgPrivs, Privilege[] curPrivs);
	void dropRole(Role role, boolean cascade);
	List<Grant> getGrants(Role role, User user, int type);
	List<String> getModifyAuthSqls(String id, String fullName, Privilege[] priv, Privilege[] originPriv, Privilege[] sysPriv, Privilege[] originSysPriv, HashMap<String,Privilege[]> objPriv, HashMap<String,Privilege[]> oldObjPriv, boolean cascade, HashMap<DatabaseObject,Privilege[]> objTypePriv);
	List<Privilege> getObjPrivileges(Role role, User user, String objId, String colId);
	List<String[]> getObjects(Role role);
	List<Privilege> getRolePrivileges(Role role, User user);
	List<Role> getRoles();
	List<Role> getRoles(int userType);
	int getRolesCount(String symbol, boolean name, boolean like, int userType);
	List<Privilege> getSysPrivileges(Role role, User user);
	Role modifyRole(Role role, Privilege[] priv, Privilege[] oldPriv, Privilege[] sysPriv, Privilege[] oldSysPriv, HashMap<String,Privilege[]> objPriv, HashMap<String,Privilege[]> oldObjPriv, boolean cascade, HashMap<DatabaseObject,Privilege[]> objTypePriv);
	void privilegeManage(String objectName, HashMap<String,Privilege[]> owns, HashMap<String,Privilege[]> objPriv, boolean cascade);
	void setRoleStatus(Role role, boolean enable);
}
