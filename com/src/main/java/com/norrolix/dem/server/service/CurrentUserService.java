/*
 * Serves RPC calls made by the logged-in user about their own account: reading and editing their
 * profile, checking a password change, saving and loading preferences, and logging out. Each
 * method works with the request user taken from the inherited request context. Changes are written
 * through the DAOs and then reported to LOGIN_USER_MANAGER, so the login state follows the stored
 * data.
 */
package com.norrolix.dem.server.service;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.model.dbtool.ai.WuhanAIInfo;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.client.model.dbtool.preference.PreferenceFilter;
import com.norrolix.dem.client.service.ICurrentUserService;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.dao.dbtool.IPreferenceDao;
import com.norrolix.dem.server.service.admin.UserService;
import com.norrolix.dem.shared.ShowableException;

import java.util.ArrayList;
import java.util.List;

public class CurrentUserService extends BaseDemService implements ICurrentUserService {

	private IUserDao userDao = DaoFactory.getDao(IUserDao.class);
	private IPreferenceDao demPreferenceDao = DaoFactory.getDao(IPreferenceDao.class);

	@Override
	public User getCurrentUser(long id) {
		User requestUser = this.getRequestUser();
		// A user may read only their own record, and a missing request user is rejected the same
		// way.
		if (requestUser == null || requestUser.getId() != id) {
			throw new ShowableException("无权访问该用户信息!");
		}
		return userDao.getUserByID(id);
	}

	@Override
	public User modifyCurrentUser(User newUser) {
		User oldUser = this.getRequestUser();
		// The password check runs before any write, so a rejected password change leaves the
		// stored user untouched.
		checkUserPassword(oldUser, newUser);
		userDao.modifyCurrentUser(oldUser, newUser);
		// The user is re-read after the write, so the caller and LOGIN_USER_MANAGER see the stored
		// values rather than the submitted ones.
		User user = userDao.getUserByID(oldUser.getId());
		LOGIN_USER_MANAGER.afterUserModify(user);
		return user;
	}

	private void checkUserPassword(User oldUser, User newUser) {
		long userId = oldUser.getId();
		String loginName = newUser.getLoginName();
		String oldPassword = newUser.getOldPassword();
		String newPassword = newUser.getNewPassword();
		// Password checks apply only when a new password is given, and an empty one skips them
		// while the other fields are still modified.
		if (StringUtil.isNotEmpty(newPassword)) {
			try {
				// The complexity check receives a length range of 6 to 20, and any failure it
				// reports is rethrown with its message as a ShowableException.
				UserService.checkPwdComplexity(newPassword, false, false, true, true, new int[] { 6, 20 });
			} catch (Exception e) {
				throw new ShowableException(e.getMessage());
			}
			if (StringUtil.isEmpty(oldPassword)) {
				throw new ShowableException("旧密码不能为空!");
			}
			// filter types: 2 = login name, 3 = password, 1 = user id
			List<UserFilter> filters = new ArrayList<UserFilter>();
			UserFilter filter = new UserFilter();
			filter.setFilterType(2);
			filter.setFilterString(loginName);
			filters.add(filter);
			filter = new UserFilter();
			filter.setFilterType(3);
			filter.setFilterString(oldPassword);
			filters.add(filter);
			filter = new UserFilter();
			filter.setFilterType(1);
			filter.setFilterString(String.valueOf(userId));
			filters.add(filter);
			// A match requires all three filters at once, so an empty result means either the
			// login name does not fit this user id or the old password is wrong.
			List<User> users = userDao.getUsers(0L, 0L, filters);
			if (users == null || users.size() == 0) {
				throw new ShowableException("用户(" + loginName + ")不存在或旧密码错误!");
			}
		}
	}

	@Override
	public void savePreference(Preference demPreference) {
		demPreferenceDao.savePerference(demPreference);
		// After saving, the manager is told about the change for the current request user.
		LOGIN_USER_MANAGER.afterPreferenceModify(this.getRequestUser());
	}

	@Override
	public Preference getPreference(PreferenceFilter filter) {
		return demPreferenceDao.getPreference(filter);
	}
	
	@Override
	public List<WuhanAIInfo> getWuhanAIInfos() {
		return demPreferenceDao.getWuhanAIInfos();
	}

	@Override
	public void logout() {
		// Logout only reports the request user to LOGIN_USER_MANAGER and does nothing else here.
		LOGIN_USER_MANAGER.afterUserLogout(this.getRequestUser());
	}

}
