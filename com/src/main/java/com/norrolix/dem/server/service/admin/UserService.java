/*
 * Manages admin users: creating, changing, deleting, counting and paging them, and checking login
 * names. New passwords must be 6 to 20 characters long and hold at least one ASCII letter and one
 * digit, checked by checkPwdComplexity, whose messages are passed on to the client as
 * ShowableException. After a user is changed or deleted, LOGIN_USER_MANAGER is told so it can
 * react to the change. Role paging goes to a RoleService, and API keys come from an encryption
 * class named in the configuration.
 */
package com.norrolix.dem.server.service.admin;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.client.model.admin.RoleFilter;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.service.admin.IUserService;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.util.IEncryptEngine;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.ShowableException;

import java.util.Arrays;
import java.util.List;

public class UserService extends BaseService implements IUserService {
	private IUserDao userDao = DaoFactory.getDao(IUserDao.class);
	private RoleService roleService = new RoleService();

	public UserService() {
		super();
	}

	@Override
	public void createUser(User newUser) {
		// 检查登录名是否存在
		if (existUserName(newUser.getLoginName())) {
			// A duplicate login name stops creation before the password is checked.
			throw new ShowableException(
					"登录名(" + newUser.getLoginName() + ")已被使用!");
		}
		// 检查密码
		try {
			// Arguments demand any letter and a digit, 6 to 20 long, e.g. "Pass12" passes and
			// "123456" fails with no letter.
			checkPwdComplexity(newUser.getNewPassword(), false, false, true,
					true, new int[] {6, 20});
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		}
		// 创建用户
		this.userDao.createUser(newUser);
	}
	
	public void checkUserPassword(User oldUser,User newUser){
		// The password is checked only when a new one is given; an empty one skips the check.
		if (StringUtil.isNotEmpty(newUser.getNewPassword())) {
			// 检查密码
			try {
				checkPwdComplexity(newUser.getNewPassword(), false, false,
						true, true, new int[] {6, 20});
			} catch (Exception e) {
				throw new ShowableException(e.getMessage());
			}
		}
	}


	@Override
	public User modifyUser(User oldUser, User newUser) {
		checkUserPassword(oldUser,newUser);
		// 修改用户
		this.userDao.modifyUser(oldUser, newUser);
		// The user is read back by id after the update, so the caller and the login manager see
		// the stored values.
		User user = this.userDao.getUserByID(oldUser.getId());
		LOGIN_USER_MANAGER.afterUserModify(user);
		return user;
	}

	@Override
	public String deleteUsers(List<User> users) throws ShowableException {

		// An empty or null list deletes nothing; every path of this method returns null.
		if (null == users || users.size() == 0) {
			return null;
		}
		// 获取请求用户
		User curUser = getRequestUser();
		// Users are deleted one at a time, so those before a refused user in the list are already
		// deleted when the exception is thrown.
		for (User user : users) {
			// Users of type 1 can never be deleted, nor can the user making the request.
			if (user.getType() == 1) {
				throw new ShowableException("不能删除" + user.getTypeName() + "!");
			}
			if (null != curUser && curUser.getId() == user.getId()) {
				throw new ShowableException("不能删除当前用户!");
			}
			this.userDao.deleteUser(user);
			LOGIN_USER_MANAGER.afterUserLogout(user);
		}
		return null;
	}

	public void deleteUser(long userId) throws ShowableException {
		// 获取请求用户
		User curUser = getRequestUser();
		// Loads the user first so the type and identity checks use stored data, not caller input.
		User user = this.userDao.getUserByID(userId);
		if (user == null) {
			throw new ShowableException("用户(" + userId + ")不存在!");
		}
		if (user.getType() == 1) {
			throw new ShowableException("不能删除" + user.getTypeName() + "!");
		}
		if (null != curUser && curUser.getId() == user.getId()) {
			throw new ShowableException("不能删除当前用户!");
		}
		this.userDao.deleteUser(user);
		LOGIN_USER_MANAGER.afterUserLogout(user);
	}

	@Override
	public long getUserCount(List<UserFilter> filters) {
		return this.userDao.getUserCount(filters);
	}

	@Override
	public List<User> getUsers(long pageSize, long pageNum,
			List<UserFilter> filters) {
		return this.userDao.getUsers(pageSize, pageNum, filters);
	}

	@Override
	public boolean existUserName(String loginName) {
		UserFilter filter = new UserFilter();
		// Counts users under a filter of type 2 carrying the login name; any count above zero
		// means the name is taken.
		filter.setFilterType(2);
		filter.setFilterString(loginName);
		if (this.getUserCount(Arrays.asList(filter)) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public User getUserById(long id) {
		return this.userDao.getUserByID(id);
	}

	@Override
	public List<Role> getRoles(long pageSize, long pageNum,
			List<RoleFilter> filters) {
		return this.roleService.getRoles(pageSize, pageNum, filters);
	}

	public static void checkPwdComplexity(String pwd,
			boolean includeUpperCase, boolean includeLowerCase,
			boolean includeLetter, boolean includeNum, int[] minAndMaxLength)
			throws Exception {
		// A null password is checked as the empty string, so it fails any minimum length above
		// zero.
		if (pwd == null) {
			pwd = "";
		}

		if (minAndMaxLength != null) {
			if (minAndMaxLength.length != 2
					&& minAndMaxLength[0] > minAndMaxLength[1]
					&& minAndMaxLength[0] <= 0) {
				throw new Exception("密码长度检查设置错误!");
			}
			// Both length bounds are inclusive: with {6, 20}, lengths 6 and 20 pass, 5 and 21
			// fail.
			if (pwd.length() < minAndMaxLength[0]
					|| minAndMaxLength[1] < pwd.length()) {
				throw new Exception("密码长度应为" + minAndMaxLength[0] + "~"
						+ minAndMaxLength[1] + "!");
			}
		}
		boolean hasUpperCase = false;
		boolean hasLowerCase = false;
		boolean hasNum = false;
		char[] chars = pwd.toCharArray();
		char tmpChar;
		// Only ASCII A-Z, a-z and 0-9 are counted; any other character is allowed but counts
		// toward no class.
		for (int i = 0; i < chars.length; i++) {
			tmpChar = chars[i];
			if (tmpChar >= 'A' && tmpChar <= 'Z') {
				hasUpperCase = true;
			} else if (tmpChar >= 'a' && tmpChar <= 'z') {
				hasLowerCase = true;
			} else if (tmpChar >= '0' && tmpChar <= '9') {
				hasNum = true;
			}
		}
		// Upper and lower case rules apply only when includeLetter is set; if neither case is
		// asked for, one ASCII letter of either case is enough.
		if (includeLetter) {
			if (includeUpperCase) {
				if (includeUpperCase != hasUpperCase) {
					throw new Exception("密码未包含大写字母!");
				}
			}
			if (includeLowerCase) {
				if (includeLowerCase != hasLowerCase) {
					throw new Exception("密码未包含小写字母!");
				}
			}
			// 未限定大小写时，至少需要一个字母
			if (!includeUpperCase && !includeLowerCase
					&& !hasUpperCase && !hasLowerCase) {
				throw new Exception("密码未包含字母!");
			}
		}
		// With includeNum set, at least one ASCII digit is required.
		if (includeNum && includeNum != hasNum) {
			throw new Exception("密码未包含数字!");
		}
	}

	/**
	 * 将用户密码加密为ApiKey
	 * 
	 * @param pwd
	 *            用户密码
	 * @return Api令牌
	 */
	@Override
	public String getApiKey(String pwd) {
		try {
			// The class named in the configuration is trimmed, loaded and instantiated on every
			// call, and must implement IEncryptEngine.
			IEncryptEngine crypt = (IEncryptEngine) Class.forName(
					StringUtil.trimToEmpty(DEM.config.api_crypt_class.value))
					.newInstance();
			return crypt.encrypt(pwd);
		} catch (Throwable e) {
			// Any failure, including one thrown by encrypt itself, is reported as an invalid
			// encryption class named by the configured value.
			throw new ShowableException("无效的加解密类("
					+ DEM.config.api_crypt_class.value + ")!");
		}
	}
}
