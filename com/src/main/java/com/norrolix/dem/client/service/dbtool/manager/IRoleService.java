/*
 * Declares the GWT RPC calls, served at "role", for listing roles, reading privileges and grants,
 * and changing roles and privileges, each taking the caller's HttpSession first. The changing
 * calls are tagged SET and most come paired with a GET build call that takes the identical
 * remaining arguments and returns text instead: createRole, dropRole, modifyRole, privilegeManage
 * and distributeRole. Privileges travel as arrays split into system and object kinds, plus
 * HashMaps keyed by String name or by DatabaseObject.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Grant;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.User;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.HashMap;
import java.util.List;

/**
 * Every method here carries module MANAGER and session DB_SESSION; only the GET or SET operation
 * differs.
 */
@RemoteServiceRelativePath("role")
public interface IRoleService extends IRemoteService{
	
	/**
	 * Unbounded listing; the overload below adds an int maxRows argument.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<Role> getRoles(HttpSession httpSession);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<Role> getRoles(HttpSession httpSession,int maxRows);
	
	/**
	 * Filters by roleName with the exactMatch and isDelDefaultRole flags, mirroring the profile
	 * count filters, and also takes maxRows.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public int getRolesCount(HttpSession httpSession,String roleName,boolean exactMatch,boolean isDelDefaultRole,int maxRows);
	
	/**
	 * The cascade flag is passed the same way to buildRoleDropDDL, which returns a single String.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void dropRole(HttpSession httpSession, Role role, boolean cascade);
	
	/**
	 * Returns a Role; system and object privileges come as arrays, user privileges as a map keyed
	 * by String and object privileges as a map keyed by DatabaseObject.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public Role createRole(HttpSession httpSession,Role role,Privilege[] sysPrivileges,Privilege[] objPrivileges,HashMap<String, Privilege[]> userPrivileges, HashMap<DatabaseObject, Privilege[]> objectPrivileges);
	
	/**
	 * Same arguments as createRole, but returns a List of strings and is tagged GET.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<String> buildRoleCreateDDL(HttpSession httpSession,Role role, Privilege[] sysPrivileges, Privilege[] objPrivileges, HashMap<String, Privilege[]> userPrivileges, HashMap<DatabaseObject, Privilege[]> objectPrivileges);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public String buildRoleDropDDL(HttpSession httpSession,Role role, boolean isCascade);
	
	/**
	 * Grant and revoke arrays or maps are given for each category, but object privileges keyed by
	 * DatabaseObject have only a revoke map; one isRevokeCascade flag covers the revoke side.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public Role modifyRole(HttpSession httpSession,Role oldRole, Privilege[] grantSysPrivileges, Privilege[] revokeSysPrivileges, Privilege[] grantObjPrivileges, Privilege[] revokeObjPrivileges, HashMap<String, Privilege[]> grantUserPrivileges, HashMap<String, Privilege[]> revokeUserPrivileges, boolean isRevokeCascade, HashMap<DatabaseObject, Privilege[]> revokeObjectPrivileges) ;
	
	/**
	 * Argument list identical to modifyRole, in the same order.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<String> buildRoleModifyDDL(HttpSession httpSession,Role oldRole, Privilege[] grantSysPrivileges, Privilege[] revokeSysPrivileges, Privilege[] grantObjPrivileges, Privilege[] revokeObjPrivileges, HashMap<String, Privilege[]> grantUserPrivileges, HashMap<String, Privilege[]> revokeUserPrivileges, boolean isRevokeCascade, HashMap<DatabaseObject, Privilege[]> revokeObjectPrivileges);
	
	/**
	 * Takes the same grant and revoke parameter set as modifyRole, but names the target by
	 * userName and ownerName strings instead of a Role.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<String>  getModifyAuthSqls(HttpSession httpSession,String userName,String ownerName,Privilege[] grantSysPrivileges, Privilege[] revokeSysPrivileges, Privilege[] grantObjPrivileges, Privilege[] revokeObjPrivileges, 
			HashMap<String, Privilege[]> grantUserPrivileges, HashMap<String, Privilege[]> revokeUserPrivileges, boolean isRevokeCascade, HashMap<DatabaseObject, Privilege[]> revokeObjectPrivileges);

	/**
	 * The String type argument is passed unchanged alongside the grant and revoke maps keyed by
	 * String.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void privilegeManage(HttpSession httpSession,String type,HashMap<String, Privilege[]> grantPrivileges,HashMap<String, Privilege[]> revokePrivileges,boolean cascadeFlag);
		
	/**
	 * Identical arguments to privilegeManage; the name is spelled builePrivilegeManageDDL and
	 * callers must use it as written.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<String> builePrivilegeManageDDL(HttpSession httpSession,String type,HashMap<String, Privilege[]> grantPrivileges,HashMap<String, Privilege[]> revokePrivileges,boolean cascadeFlag);
	
	/**
	 * Both a Role and a User are passed; the three privilege getters share this pair.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<Privilege> getRolePrivileges(HttpSession httpSession,Role selectRole,User selectUser);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<Privilege> getSysPrivileges(HttpSession httpSession,Role selectRole,User selectUser);
	
	/**
	 * Adds schema and object strings to narrow the result to one database object.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<Privilege> getObjPrivileges(HttpSession httpSession,Role selectRole,User selectUser,String schema,String object);
	
	/**
	 * Boolean status set on the given Role, tagged SET.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void setRoleStatus(HttpSession httpSession,Role role,boolean status);
	
	/**
	 * The int operationType is passed alongside the Role and User pair.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<Grant> getGrants(HttpSession httpSession,Role role,User user,int operationType);
	
	/**
	 * Returns rows as String arrays rather than a model type.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<String[]> getObjects(HttpSession httpSession,Role role);
	
	/**
	 * buildRoleDistributeDDL below takes the same Role and privilege arrays.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.SET,session=Session.DB_SESSION)
	public void distributeRole(HttpSession httpSession,Role role, Privilege[] sysPrivileges,Privilege[] objPrivileges);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public List<String> buildRoleDistributeDDL(HttpSession httpSession,Role role, Privilege[] sysPrivileges,Privilege[] objPrivileges);
	
	/**
	 * Needs only the session; this and buildRoleListDropDDL match the profile list create and drop
	 * calls.
	 */
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public String buildRoleListCreateDDL(HttpSession httpSession);
	
	@ServiceAnnotation(module=DemModule.MANAGER,operation=Operation.GET,session=Session.DB_SESSION)
	public String buildRoleListDropDDL(HttpSession httpSession);
}
