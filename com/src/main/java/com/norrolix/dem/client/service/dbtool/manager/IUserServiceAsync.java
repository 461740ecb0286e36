/*
 * Declares the asynchronous client-side counterpart of IUserService. Each method has the name and
 * parameter types of one IUserService method, followed by an AsyncCallback, and returns void. The
 * call returns at once, and the result or failure arrives later through the callback's onSuccess
 * or onFailure. Primitive and void results are boxed in the callback type, so getUsersCount
 * reports an Integer and dropUser, lockUser and unlockUser report Void.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.HashMap;
import java.util.List;

/**
 * The methods are listed in a different order from IUserService, which is allowed because GWT
 * matches them by signature, not by position.
 */
public interface IUserServiceAsync extends IRemoteServiceAsync {
	void getUsers(HttpSession httpSession, AsyncCallback<List<User>> callback);

	void getUser(HttpSession httpSession, String userName, AsyncCallback<User> callback);

	/**
	 * The parameter is named maxRows here and limit in IUserService. Only the int type and its
	 * position must agree.
	 */
	void getUsers(HttpSession httpSession, int maxRows, AsyncCallback<List<User>> callback);

	/**
	 * The int count from IUserService arrives as an Integer in onSuccess.
	 */
	void getUsersCount(HttpSession httpSession, String sql, boolean ignoreSysUser, boolean ignoreDisabledUser, int start,
			AsyncCallback<Integer> callback);

	/**
	 * With a Void callback, onSuccess receives null on completion, so callers only learn that the
	 * drop finished or failed.
	 */
	void dropUser(HttpSession httpSession, User user, boolean cascade, AsyncCallback<Void> callback);

	void getUserInfo(HttpSession httpSession, User user, AsyncCallback<UserInfo> callback);

	/**
	 * The parameters must stay in step with createUser and buildUserCreateDDL. The callback's User
	 * type matches createUser's return type.
	 */
	void createUser(HttpSession httpSession, User user, UserInfo extendedInfo, Privilege[] sysPrivs,
			Privilege[] rolePrivs, HashMap<String, Privilege[]> schemaPrivs,
			HashMap<DatabaseObject, Privilege[]> tablePrivs, AsyncCallback<User> callback);

	void modifyUser(HttpSession httpSession, User oldUser, User newUser, UserInfo oldInfo, UserInfo newInfo,
			Privilege[] oldSysPrivs, Privilege[] newSysPrivs, Privilege[] oldRolePrivs, Privilege[] newRolePrivs,
			HashMap<String, Privilege[]> oldSchemaPrivs, HashMap<String, Privilege[]> newSchemaPrivs, boolean unlimited,
			HashMap<DatabaseObject, Privilege[]> tablePrivs, AsyncCallback<User> callback);

	void buildUserCreateDDL(HttpSession httpSession, User user, UserInfo extendedInfo, Privilege[] sysPrivs,
			Privilege[] rolePrivs, HashMap<String, Privilege[]> schemaPrivs,
			HashMap<DatabaseObject, Privilege[]> tablePrivs, AsyncCallback<List<String>> callback);

	void buildUserDropDDL(HttpSession httpSession, User user, boolean cascade, AsyncCallback<String> callback);

	void getUserCreateSql(HttpSession httpSession, User user, UserInfo extendedInfo, AsyncCallback<String> callback);

	void buildUserModifyDDL(HttpSession httpSession, User oldUser, User newUser, UserInfo oldInfo, UserInfo newInfo,
			Privilege[] oldSysPrivs, Privilege[] newSysPrivs, Privilege[] oldRolePrivs, Privilege[] newRolePrivs,
			HashMap<String, Privilege[]> oldSchemaPrivs, HashMap<String, Privilege[]> newSchemaPrivs, boolean unlimited,
			HashMap<DatabaseObject, Privilege[]> tablePrivs, AsyncCallback<List<String>> callback);

	void getAllSysPrivileges(HttpSession httpSession, User user, AsyncCallback<List<Privilege>> callback);

	void lockUser(HttpSession httpSession, User user, AsyncCallback<Void> callback);

	void unlockUser(HttpSession httpSession, User user, AsyncCallback<Void> callback);

	/**
	 * from and to stand where IUserService has start and limit. Only the two long types and their
	 * order must match.
	 */
	void getUsers(HttpSession httpSession, String sqlFilterStr, boolean ignoreSysUser, boolean ignoreDisabledUser,
			long from, long to, int maxRows, OrderByObject orderBy, AsyncCallback<List<User>> callback);

	/**
	 * This is one of three getUserCreateSql overloads, and each needs its own callback-suffixed
	 * counterpart.
	 */
	void getUserCreateSql(HttpSession httpSession, List<User> users, AsyncCallback<String> callback);

	void getUserListCreateSql(HttpSession httpSession, int selectedUserCategory, AsyncCallback<String> callback);

	void getUserListDropSql(HttpSession httpSession, int selectedUserCategory, AsyncCallback<String> callback);

	void getUserCreateSql(HttpSession httpSession, User user, AsyncCallback<String> callback);

	/**
	 * Delivers the String result of IUserService.getProfileName.
	 */
	void getProfileName(HttpSession httpSession, User user, AsyncCallback<String> callback);
}
