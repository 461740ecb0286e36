/*
 * Declares the GWT RPC contract for user administration, served under admin_user in the USER
 * module with a DEM session throughout. The reads cover a user count and page, lookup by ID, a
 * name check, an API key lookup by user name, and a page of roles. The writes (create, modify,
 * delete) are SET operations with a name label and auditParameter set.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ShowableException;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("admin_user")
public interface IUserService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.USER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    long getUserCount(List<UserFilter> filter);

    @ServiceAnnotation(module = DemModule.USER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<User> getUsers(long offset, long max, List<UserFilter> filters);

    @ServiceAnnotation(module = DemModule.USER, operation = ServiceAnnotation.Operation.SET, name = "添加用户", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    void createUser(User user);

    @ServiceAnnotation(module = DemModule.USER, operation = ServiceAnnotation.Operation.SET, name = "修改用户", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    User modifyUser(User oldUser, User newUser);

    @ServiceAnnotation(module = DemModule.USER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    boolean existUserName(String name);

    /**
     * This is the only method in these interfaces that declares a checked exception. GWT delivers
     * a thrown ShowableException to the async callback's onFailure, and a normal result arrives as
     * a String.
     */
    @ServiceAnnotation(module = DemModule.USER, operation = ServiceAnnotation.Operation.SET, name = "删除用户", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    String deleteUsers(List<User> userList) throws ShowableException;

    @ServiceAnnotation(module = DemModule.USER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    User getUserById(long userID);

    @ServiceAnnotation(module = DemModule.USER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    String getApiKey(String userName);

    /**
     * Has the same signature as IRoleService.getRoles but is tagged with the USER module rather
     * than ROLE.
     */
    @ServiceAnnotation(module = DemModule.USER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<Role> getRoles(long offset, long max, List<RoleFilter> filters);
}
