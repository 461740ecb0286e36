/*
 * Asynchronous counterpart of IUserService for GWT client code. Each method keeps the synchronous
 * parameter types in the same order, appends an AsyncCallback and returns void.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IUserServiceAsync extends IRemoteServiceAsync {
    void createUser(User user, AsyncCallback<Void> callback);

    /**
     * Carries no throws clause: a ShowableException from the server reaches the callback's
     * onFailure, and success yields the String that deleteUsers returns.
     */
    void deleteUsers(List<User> userList, AsyncCallback<String> callback);

    void existUserName(String name, AsyncCallback<Boolean> callback);

    void getUserById(long userID, AsyncCallback<User> asyncCallback);

    void getUserCount(List<UserFilter> filter, AsyncCallback<Long> callback);

    void getUsers(long offset, long max, List<UserFilter> filters, AsyncCallback<List<User>> callback);

    void modifyUser(User oidUser, User newUser, AsyncCallback<User> callback);

    void getApiKey(String userName, AsyncCallback<String> asyncCallback);
    
    /**
     * Named start and limit here but offset and max in IUserService; only the position of each
     * long matters for pairing.
     */
    void getRoles(long start, long limit, List<RoleFilter> filters,
			AsyncCallback<List<Role>> callback);

}
