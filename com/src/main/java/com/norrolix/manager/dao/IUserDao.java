/*
 * Declares user account access: looking up and paging users, reading account details, profile and
 * system privileges, and creating, modifying, locking, unlocking and dropping users. Create,
 * modify and drop each pair with a build method that takes the same arguments and returns
 * statement text.
 */
package com.norrolix.manager.dao;

import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;

import java.util.HashMap;
import java.util.List;

public interface IUserDao {
	public User getUser(String name);

	public List<User> getUsers();

	public List<User> getUsers(int userType);

	/**
	 * userType is also a filter in getUsersCount, but ordering and paging appear only here.
	 */
	public List<User> getUsers(String symbol, boolean name, boolean like, long pageSize, long pageNum,
			int userType, OrderByObject obj);

	public int getUsersCount(String symbol, boolean name, boolean like, int userType);

	public void dropUser(User user, boolean cascade);

	public UserInfo getUserInfo(User user);

	/**
	 * Object privileges come in two maps: objPrivsMap is keyed by String and objTypePrivsMap is
	 * keyed by DatabaseObject.
	 */
	public void createUser(User user, UserInfo userInfo, Privilege[] rolePrivs, Privilege[] sysPrivs,
			HashMap<String, Privilege[]> objPrivsMap, HashMap<DatabaseObject, Privilege[]> objTypePrivsMap);

	/**
	 * Old and new values are passed for each privilege group so that only grants and revokes that
	 * changed are issued. objTypePrivsMap has no old counterpart.
	 */
	public void modifyUser(User user, User orgUser, UserInfo userInfo, UserInfo orgUserInfo,
			Privilege[] rolePrivs, Privilege[] orgRolePrivs, Privilege[] sysPrivs,
			Privilege[] orgSysPrivs, HashMap<String, Privilege[]> objPrivsMap,
			HashMap<String, Privilege[]> orgObjPrivsMap, boolean cascade,
			HashMap<DatabaseObject, Privilege[]> objTypePrivsMap);

	public List<String> buildUserCreateDDL(User user, UserInfo userInfo, Privilege[] rolePrivs,
			Privilege[] sysPrivs, HashMap<String, Privilege[]> objPrivsMap,
			HashMap<DatabaseObject, Privilege[]> objTypePrivsMap);

	/**
	 * Takes only the user and UserInfo, none of the privilege arguments that buildUserCreateDDL
	 * needs.
	 */
	public String getUserCreateSql(User user, UserInfo userInfo);

	public List<String> buildUserModifyDDL(User user, User orgUser, UserInfo userInfo, UserInfo orgUserInfo,
			Privilege[] rolePrivs, Privilege[] orgRolePrivs, Privilege[] sysPrivs,
			Privilege[] orgSysPrivs, HashMap<String, Privilege[]> objPrivsMap,
			HashMap<String, Privilege[]> orgObjPrivsMap, boolean cascade,
			HashMap<DatabaseObject, Privilege[]> objTypePrivsMap);

	public List<Privilege> getAllSysPrivileges(User user);

	public void unlockUser(User user);

	public void lockUser(User user);

	public String buildDropDDL(User user, boolean cascade);

	public String getUserDDL(User user);

	public String getProfileName(User user);
}
