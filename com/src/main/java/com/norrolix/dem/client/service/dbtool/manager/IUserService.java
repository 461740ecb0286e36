/*
 * Declares the synchronous GWT RPC contract for managing database users, served at the "user" path
 * relative to the GWT module's base URL. Every method takes an HttpSession first and carries a
 * ServiceAnnotation naming the MANAGER module and DB_SESSION. dropUser, createUser, modifyUser,
 * lockUser and unlockUser are tagged SET, and all the others GET. Each action method has a GET
 * build method with the same arguments that returns strings instead of a User or nothing.
 * IUserServiceAsync must declare a matching method for each one here so client code can call them.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.HashMap;
import java.util.List;

@RemoteServiceRelativePath("user")
public interface IUserService extends IRemoteService {
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	User getUser(HttpSession session, String userName);

	/**
	 * getUsers has three overloads. GWT RPC tells overloads apart by parameter types, so a new
	 * overload must differ in its types, not just in its parameter names.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<User> getUsers(HttpSession session);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<User> getUsers(HttpSession session, int limit);

	/**
	 * Its sql string and two ignore flags match the paged getUsers overload, but start is an int
	 * here and a long there, and there is no limit, maxRows or orderBy.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	int getUsersCount(HttpSession session, String sql, boolean ignoreSysUser, boolean ignoreDisabledUser, int start);

	/**
	 * buildUserDropDDL takes the same user and cascade arguments but is tagged GET and returns a
	 * String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void dropUser(HttpSession session, User user, boolean cascade);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	UserInfo getUserInfo(HttpSession session, User user);

	/**
	 * Privileges come in four groups: system and role privileges as plain arrays, schema
	 * privileges keyed by a String, and table privileges keyed by a DatabaseObject. The created
	 * User is returned.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	User createUser(HttpSession session, User user, UserInfo extendedInfo, Privilege[] sysPrivs,
			Privilege[] rolePrivs, HashMap<String, Privilege[]> schemaPrivs,
			HashMap<DatabaseObject, Privilege[]> tablePrivs);

	/**
	 * Takes old and new values for the user, info, system, role and schema privileges, but only a
	 * single tablePrivs map plus the unlimited flag. buildUserModifyDDL repeats this list exactly.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	User modifyUser(HttpSession session, User oldUser, User newUser, UserInfo oldInfo, UserInfo newInfo,
			Privilege[] oldSysPrivs, Privilege[] newSysPrivs, Privilege[] oldRolePrivs, Privilege[] newRolePrivs,
			HashMap<String, Privilege[]> oldSchemaPrivs, HashMap<String, Privilege[]> newSchemaPrivs, boolean unlimited,
			HashMap<DatabaseObject, Privilege[]> tablePrivs);

	/**
	 * The parameter list matches createUser, but the method is tagged GET and returns a list of
	 * strings. Any change here also needs the matching change in IUserServiceAsync, because GWT
	 * pairs the two interfaces by method name and parameter types.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> buildUserCreateDDL(HttpSession session, User user, UserInfo extendedInfo, Privilege[] sysPrivs,
			Privilege[] rolePrivs, HashMap<String, Privilege[]> schemaPrivs,
			HashMap<DatabaseObject, Privilege[]> tablePrivs);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String buildUserDropDDL(HttpSession session, User user, boolean cascade);

	/**
	 * This is the first of three getUserCreateSql overloads. They take a User with its UserInfo, a
	 * list of Users, or a single User, and each returns one String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getUserCreateSql(HttpSession session, User user, UserInfo extendedInfo);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<String> buildUserModifyDDL(HttpSession session, User oldUser, User newUser, UserInfo oldInfo,
			UserInfo newInfo, Privilege[] oldSysPrivs, Privilege[] newSysPrivs, Privilege[] oldRolePrivs,
			Privilege[] newRolePrivs, HashMap<String, Privilege[]> oldSchemaPrivs,
			HashMap<String, Privilege[]> newSchemaPrivs, boolean unlimited, HashMap<DatabaseObject, Privilege[]> tablePrivs);

	/**
	 * Returns a List of Privilege, while createUser and modifyUser take system privileges as
	 * Privilege arrays.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<Privilege> getAllSysPrivileges(HttpSession session, User user);

	/**
	 * lockUser and unlockUser both take only the user and are tagged SET.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void lockUser(HttpSession session, User user);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
	void unlockUser(HttpSession session, User user);

	/**
	 * This is the paged overload. start and limit are longs, maxRows is a separate int, and
	 * orderBy carries the sort.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	List<User> getUsers(final HttpSession session, String sqlFilterStr, boolean ignoreSysUser,
			boolean ignoreDisabledUser, long start, long limit, int maxRows, OrderByObject orderBy);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getUserCreateSql(final HttpSession session, List<User> users);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getUserCreateSql(final HttpSession session, User user);

	/**
	 * getUserListCreateSql and getUserListDropSql take the same int selectedUserCategory and each
	 * return a single String.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getUserListCreateSql(final HttpSession session, int selectedUserCategory);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getUserListDropSql(final HttpSession session, int selectedUserCategory);

	@ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
	String getProfileName(final HttpSession session, User user);
}
