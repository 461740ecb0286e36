/*
 * Declares user persistence: creating, modifying, deleting and paging users with a matching count,
 * logging in by login name and password, and reading, incrementing and clearing a count of failed
 * logins kept per login name.
 */
package com.norrolix.dem.server.dao.admin;

import com.norrolix.common.persistence.transaction.TransactionType;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;

import java.util.List;

public interface IUserDao {

	void createUser(final User user);

	void modifyUser(final User oldUser,final User newUser);

	void modifyCurrentUser(User oldUser, User newUser);

	void deleteUser(final User user);

	long getUserCount(List<UserFilter> filters);

	/**
	 * Takes pageSize before pageNum, like the role listing.
	 */
	List<User> getUsers(long pageSize, long pageNum, List<UserFilter> filters);

	/**
	 * Only getUserByID here carries a TransactionType annotation, set to NO_TRANSACTION.
	 */
	@TransactionType("NO_TRANSACTION")
	User getUserByID(long id);

	User login(String loginName, String password);

	int getUserLoginFailedCount(String loginName);

	void clearUserLoginFailedCount(String loginName);

	void addUserLoginFailedCount(String loginName);

	void deleteUsers(List<Long> ulist);
	
}
