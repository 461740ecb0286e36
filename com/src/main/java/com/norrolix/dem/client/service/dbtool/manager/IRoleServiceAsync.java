/*
 * Declares the asynchronous GWT RPC calls for database roles: listing and counting roles,
 * creating, modifying, dropping them and changing their status, granting and revoking privileges,
 * and producing DDL text. Each method returns void and delivers its result or failure to the
 * trailing AsyncCallback. Most action methods have a build...DDL twin that takes the same
 * arguments but yields strings instead of a Role or Void.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Grant;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.User;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.HashMap;
import java.util.List;

public interface IRoleServiceAsync extends IRemoteServiceAsync {
	void getRoles(HttpSession httpSession, AsyncCallback<List<Role>> callback);
	
	void getRoles(HttpSession httpSession, int start, AsyncCallback<List<Role>> callback);

	/**
	 * The count arrives boxed as Integer and applies the search key, the system and user role
	 * flags and the search type.
	 */
	void getRolesCount(HttpSession httpSession, String searchKey,boolean searchSystemRole, boolean searchUserRole, int searchType, AsyncCallback<Integer> callback);

	void dropRole(HttpSession httpSession, Role role, boolean isModifyFromPasswd, AsyncCallback<Void> callback);

	/**
	 * System and role privileges are plain arrays; schema privileges sit in a map keyed by String
	 * and object privileges in one keyed by DatabaseObject, so a second put for an equal
	 * DatabaseObject replaces the first array.
	 */
	void createRole(HttpSession httpSession, Role role,
			Privilege[] selectedSysPriviResult,
			Privilege[] selectedRolePriviResult,
			HashMap<String, Privilege[]> selectedSchemasPriviResult,
			HashMap<DatabaseObject, Privilege[]> authorDBTab,
			AsyncCallback<Role> callback);

	void buildRoleCreateDDL(HttpSession httpSession, Role tmpRole,
			Privilege[] selectedSysPriviResult,
			Privilege[] selectedRolePriviResult,
			HashMap<String, Privilege[]> selectedSchemasPriviResult,
			HashMap<DatabaseObject, Privilege[]> tabAuthor,
			AsyncCallback<List<String>> callback);

	void buildRoleDropDDL(HttpSession httpSession, Role role,
			boolean isModifyFromPasswd, AsyncCallback<String> callback);

	/**
	 * Granted and revoked arrays and maps are split for system, role and schema privileges, but
	 * object privileges come only as a granted map.
	 */
	void modifyRole(HttpSession httpSession, Role modifiedRole,
			Privilege[] grantedSysPriviResult,
			Privilege[] revokedSysPriviResult,
			Privilege[] grantedRolePriviResult,
			Privilege[] revokedRolePriviResult,
			HashMap<String, Privilege[]> grantedSchemaPriviResult,
			HashMap<String, Privilege[]> revokedSchemaPriviResult,
			boolean ispasswdModified,
			HashMap<DatabaseObject, Privilege[]> grantedObjPriviResult,
			AsyncCallback<Role> callback);

	void buildRoleModifyDDL(HttpSession httpSession, Role modifiedRole,
			Privilege[] grantedSysPriviResult,
			Privilege[] revokedSysPriviResult,
			Privilege[] grantedRolePriviResult,
			Privilege[] revokedRolePriviResult,
			HashMap<String, Privilege[]> grantedSchemaPriviResult,
			HashMap<String, Privilege[]> revokedSchemaPriviResult,
			boolean ispasswdModified,
			HashMap<DatabaseObject, Privilege[]> grantedObjectPriviResult,
			AsyncCallback<List<String>> callback);
	
	/**
	 * Unlike buildRoleModifyDDL, names the role by old and new name strings instead of a Role,
	 * followed by the same privilege arguments.
	 */
	void getModifyAuthSqls(HttpSession httpSession, String roleOldName,
			String roleNewName, Privilege[] grantedSysPriviResult,
			Privilege[] revokedSysPriviResult,
			Privilege[] grantedRolePriviResult,
			Privilege[] revokedRolePriviResult,
			HashMap<String, Privilege[]> grantedSchemaPriviResult,
			HashMap<String, Privilege[]> revokedSchemaPriviResult,
			boolean ispasswdModified,
			HashMap<DatabaseObject, Privilege[]> grantedObjectPriviResult,
			AsyncCallback<List<String>> callback);

	/**
	 * isRole marks whether name is handled as a role; builePrivilegeManageDDL below takes
	 * identical arguments and returns strings.
	 */
	void privilegeManage(HttpSession httpSession, String name,
			HashMap<String, Privilege[]> grantedDatas,
			HashMap<String, Privilege[]> revokedDatas,
			boolean isRole, AsyncCallback<Void> callback);

	void builePrivilegeManageDDL(HttpSession httpSession, String name,
			HashMap<String, Privilege[]> grantedDatas,
			HashMap<String, Privilege[]> revokedDatas,
			boolean isRole, AsyncCallback<List<String>> callback);

	void getRolePrivileges(HttpSession httpSession, Role role,
			User u, AsyncCallback<List<Privilege>> callback);

	void getSysPrivileges(HttpSession httpSession, Role role, User u,
			AsyncCallback<List<Privilege>> callback);

	/**
	 * Besides Role and User, narrows the lookup by object name and grant table name.
	 */
	void getObjPrivileges(HttpSession httpSession, Role role, User u,
			String objectName, String grantTableName,
			AsyncCallback<List<Privilege>> callback);

	void setRoleStatus(HttpSession httpSession, Role selectedRole,
			boolean isModifyRoleStatus, AsyncCallback<Void> callback);

	void getGrants(HttpSession httpSession, Role role, User u, int rowCount,
			AsyncCallback<List<Grant>> callback);

	void getObjects(HttpSession httpSession, Role s, AsyncCallback<List<String[]>> callback);

	/**
	 * Takes only system and role privilege arrays, without schema or object maps;
	 * buildRoleDistributeDDL takes the same arrays.
	 */
	void distributeRole(HttpSession httpSession, Role s,
			Privilege[] grantedSysPriviResult,
			Privilege[] grantedRolePriviResult, AsyncCallback<Void> callback);

	void buildRoleDistributeDDL(HttpSession httpSession, Role tmpRole,
			Privilege[] selectedSysPriviResult,
			Privilege[] selectedRolePriviResult,
			AsyncCallback<List<String>> callback);

	/**
	 * Both list DDL calls take just the session and deliver one String.
	 */
	void buildRoleListCreateDDL(HttpSession httpSession,
			AsyncCallback<String> callback);

	void buildRoleListDropDDL(HttpSession httpSession,
			AsyncCallback<String> callback);
}
