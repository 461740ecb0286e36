/*
 * Asynchronous counterpart of IRoleService for GWT client code. The methods are listed in a
 * different order from the synchronous interface, which does not matter because GWT pairs them by
 * name and parameter types. Void, Boolean and Long replace the synchronous void, boolean and long
 * results.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IRoleServiceAsync extends IRemoteServiceAsync {

    void deleteRoles(List<Role> roleList, AsyncCallback<Void> callback);

    void modifyRole(Role oldRole, Role newRole, AsyncCallback<Role> callback);

    void createRole(Role shellRole, AsyncCallback<Role> callback);

    void existRoleName(String name, AsyncCallback<Boolean> callback);

    void getRoles(long offset, long max, List<RoleFilter> filters, AsyncCallback<List<Role>> callback);

    void getRoleCount(List<RoleFilter> filter, AsyncCallback<Long> callback);

    void getRoleByID(long roleID, AsyncCallback<Role> asyncCallback);
}
