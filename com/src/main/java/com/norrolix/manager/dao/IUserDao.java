package com.norrolix.manager.dao;

import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * User management. Each create or modify method has a build...DDL twin that returns the statements
 * without running them.
 */
public interface IUserDao {
	public User getUser(String name);

	public List<User> getUsers();

	public List<User> getUsers(int status);

	public List<User> getUsers(String name, boolean exactName, boolean includeSystem, long fromIndex, long count,
			int status, OrderByObject orderByObject);

	public int getUsersCount(String name, boolean exactName, boolean includeSystem, int status);

	public void dropUser(User user, boolean isCascade);

	public UserInfo getUserInfo(User user);

	/**
	 * Privileges come grouped as system, role, per-schema (keyed by schema name) and per-object
	 * (keyed by DatabaseObject).
	 */
	public void createUser(User user, UserInfo userInfo, Privilege[] sysPrivileges, Privilege[] rolePrivileges,
			HashMap<String, Privilege[]> schemaPrivileges, HashMap<DatabaseObject, Privilege[]> objectPrivileges);

	/**
	 * Old and new values are passed for each privilege group so that only grants and revokes that
	 * changed are issued. objectPrivileges has no old counterpart.
	 */
	public void modifyUser(User oldUser, User newUser, UserInfo oldUserInfo, UserInfo newUserInfo,
			Privilege[] oldSysPrivileges, Privilege[] newSysPrivileges, Privilege[] oldRolePrivileges,
			Privilege[] newRolePrivileges, HashMap<String, Privilege[]> oldSchemaPrivileges,
			HashMap<String, Privilege[]> newSchemaPrivileges, boolean isClearPwd,
			HashMap<DatabaseObject, Privilege[]> objectPrivileges);

	/**
	 * Takes the same arguments as createUser, so the DDL preview and the real create can be kept
	 * in step.
	 */
	public List<String> buildUserCreateDDL(User newUser, UserInfo userInfo, Privilege[] sysPrivileges,
			Privilege[] rolePrivileges, HashMap<String, Privilege[]> schemaPrivileges,
			HashMap<DatabaseObject, Privilege[]> objectPrivileges);

	public String getUserCreateSql(User user, UserInfo userInfo);

	/**
	 * Takes the same arguments as modifyUser, so the preview matches what modifyUser would run.
	 */
	public List<String> buildUserModifyDDL(User oldUser, User newUser, UserInfo oldUserInfo, UserInfo newUserInfo,
			Privilege[] oldSysPrivileges, Privilege[] newSysPrivileges, Privilege[] oldRolePrivileges,
			Privilege[] newRolePrivileges, HashMap<String, Privilege[]> oldSchemaPrivileges,
			HashMap<String, Privilege[]> newSchemaPrivileges, boolean isClearPwd,
			HashMap<DatabaseObject, Privilege[]> objectPrivileges);

	public List<Privilege> getAllSysPrivileges(User user);

	public void unlockUser(User user);

	public void lockUser(User user);

	public String buildDropDDL(User user, boolean isCascade);

	public String getUserDDL(User user);

	public String getProfileName(User user);
}
