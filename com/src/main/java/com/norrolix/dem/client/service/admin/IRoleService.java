/*
 * Declares the GWT RPC contract for managing roles, served under the relative path admin_role. The
 * reads (count, page, lookup by ID, name check) are tagged GET. The writes (create, modify,
 * delete) are tagged SET, each with a name label and auditParameter set. Every method requires a
 * DEM session.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("admin_role")
public interface IRoleService extends IRemoteService {

    /**
     * Takes the same RoleFilter list type that getRoles takes after its offset and max.
     */
    @ServiceAnnotation(module = DemModule.ROLE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    long getRoleCount(List<RoleFilter> filter);

    /**
     * Receives both the previous and the edited role and returns a Role, so the caller gets back
     * the role the server produced rather than its own copy.
     */
    @ServiceAnnotation(module = DemModule.ROLE, operation = ServiceAnnotation.Operation.SET, name = "\u4fee\u6539\u89d2\u8272", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    Role modifyRole(Role oldRole, Role newRole);

    @ServiceAnnotation(module = DemModule.ROLE, operation = ServiceAnnotation.Operation.SET, name = "\u5220\u9664\u89d2\u8272", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    void deleteRoles(List<Role> roleList);

    @ServiceAnnotation(module = DemModule.ROLE, operation = ServiceAnnotation.Operation.SET, name = "\u6dfb\u52a0\u89d2\u8272", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    Role createRole(Role shellRole);

    /**
     * Answers only whether a role with the given name exists; the async form receives this as a
     * boxed Boolean.
     */
    @ServiceAnnotation(module = DemModule.ROLE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    boolean existRoleName(String name);

    @ServiceAnnotation(module = DemModule.ROLE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Role> getRoles(long offset, long max, List<RoleFilter> filters);

    @ServiceAnnotation(module = DemModule.ROLE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Role getRoleByID(long roleID);
}
