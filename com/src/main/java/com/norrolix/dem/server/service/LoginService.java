/*
 * Authenticates a login through the user DAO, records the result in the HTTP session and turns
 * database error codes raised during login into user-facing messages. A session attribute keyed by
 * the session id holds the last user logged in on that session. If the same user logs in again
 * there, the auto-login expiry check is skipped. The service also returns system properties and
 * configuration, and builds an AutoLoginModel from an auto-login URL.
 */
package com.norrolix.dem.server.service;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.Dummy;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.service.ILoginService;
import com.norrolix.dem.server.dao.admin.ISYSConfigDao;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.util.AutoLoginUtil;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemConfig;
import com.norrolix.dem.shared.ShowableException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LoginService extends BaseDemService implements ILoginService {

	private ISYSConfigDao configDao = DaoFactory.getDao(ISYSConfigDao.class);
	private IUserDao userDao = DaoFactory.getDao(IUserDao.class);

	@Override
	protected void checkUser(User user) {
		// DON'T NEED CHECK USER
	}

	@Override
	public User login(CryptFieldModel loginNameFieldModel, CryptFieldModel passwordFieldModel, String timestamp,
			long autoLoginTimestamp, int autoLoginValidTime) {
		// Stays true unless the session already holds a user whose id and login name match the
		// user just authenticated.
		boolean checkValidTime = true;
		boolean preLogin = false;
		User preUser = null;
		Throwable preError = null;
		HttpServletRequest request = this.getRequest();
		String jsessionId = StringUtil.trimToEmpty(request.getSession().getId());
		if (StringUtil.isNotEmpty(jsessionId)) {
			Object obj = request.getSession().getAttribute(jsessionId);
			if (obj != null && obj instanceof User) {
				User oldUser = (User) obj;
				preLogin = true;
				try {
					// Credentials are checked early so the expiry check can be skipped for a
					// matching re-login. A failure is kept in preError and rethrown inside the
					// later try, so it gets the same error-code mapping and finally step.
					preUser = userDao.login(loginNameFieldModel.getFieldStr(), passwordFieldModel.getFieldStr());
				} catch (Throwable e) {
					preError = e;
				}
				if (preUser != null && oldUser.getId() == preUser.getId()
						&& oldUser.getLoginName().equals(preUser.getLoginName())) {
					checkValidTime = false;
				}
			}
		}
		if (checkValidTime && autoLoginTimestamp != 0 && autoLoginValidTime != 0) {
			// Elapsed milliseconds are turned into seconds and compared with the valid time in
			// seconds. For example, 600000 ms elapsed gives 600 s, which exceeds 300 and rejects
			// the URL. A zero timestamp or valid time turns the check off.
			if ((System.currentTimeMillis() - autoLoginTimestamp) / 1000L > autoLoginValidTime) {
				if (StringUtil.isNotEmpty(jsessionId)) {
					// Dropping the remembered user means the next attempt on this session also
					// gets the expiry check.
					request.getSession().removeAttribute(jsessionId);
				}
				throw new ShowableException("自动登录URL已超过有效期!");
			}
		}
		try {
			if (preError != null) {
				throw preError;
			}
			// Reuses the earlier DAO result so the credentials are not checked twice. If that
			// earlier check returned null, user is null here.
			User user = preLogin ? preUser
					: userDao.login(loginNameFieldModel.getFieldStr(), passwordFieldModel.getFieldStr());
			if (user != null) {
				LOGIN_USER_MANAGER.afterUserLogin(user);
				HttpSession httpSession = this.getRequest().getSession();
				httpSession.setAttribute("USER-ID", user.getId());
				user.setEncryptLoginTime(CryptFieldModel.encrypt(timestamp));
			}
			if (StringUtil.isNotEmpty(jsessionId)) {
				// A null user is stored too, which under the servlet API removes the attribute.
				request.getSession().setAttribute(jsessionId, user);
			}
			return user;
		} catch (Throwable e) {
			Throwable e1 = e;
			// Walks the cause chain. The first SQLException carrying one of the three known codes
			// picks the message. Any other error is wrapped in a RuntimeException.
			while (e1 != null) {
				if (e1 instanceof SQLException) {
					switch (((SQLException) e1).getErrorCode()) {
					case -20001: {
						// filter types: 2 = login name, 3 = password, 6 = enabled flag
						List<UserFilter> filters = new ArrayList<UserFilter>();
						UserFilter filter = new UserFilter();
						filter.setFilterString(loginNameFieldModel.getFieldStr());
						filter.setFilterType(2);
						filters.add(filter);
						filter = new UserFilter();
						filter.setFilterString(passwordFieldModel.getFieldStr());
						filter.setFilterType(3);
						filters.add(filter);
						filter = new UserFilter();
						filter.setFilterString("0");
						filter.setFilterType(6);
						filters.add(filter);
						// A positive count means the name and password match a user whose enabled
						// flag is 0, so the account is reported as locked rather than as a bad
						// password.
						long userCount = userDao.getUserCount(filters);
						if (userCount > 0) {
							// The lock time is configured in minutes and converted to
							// milliseconds, so 30 becomes 1800000.
							throw new ShowableException("您的账号已被锁定, " + CDateUtil.getIntvTsStr(
									DEM.config.user_login_lock_time.value.intValue() * 60 * 1000)
									+ "后自动解锁!");
						} else {
							throw new ShowableException("您的账号或密码错误, 请检查后重新输入!");
						}
					}
					case -20002:
						throw new ShowableException("您的账号或密码错误, 请检查后重新输入!");
					case -20003:
						throw new ShowableException("您的账号已被禁用!");
					}
				}
				e1 = e1.getCause();
			}
			throw new RuntimeException(e);
		} finally {
			// Runs after success and after every thrown error alike.
			MiscUtil.execute(() -> this.resetJSession(request));
		}
	}

	@Override
	public Dummy dummy(Dummy d) {
		return null;
	}

	@Override
	public Map<String, String> getSysProperties() {
		return DEM.PROPS;
	}

	@Override
	public DemConfig getSysConfigs(SYSConfigFilter filter) {
		return configDao.getConfig(filter);
	}

	@Override
	public AutoLoginModel getAutoLoginModel(String url) {
		try {
			Map<String, String> map = CStringUtil.analyzeUrlParams(url, true);
			String urlParamName = "";
			// If several parameter names are present, the _ex form wins, then the plain form, then
			// login_token.
			if (map.containsKey("auto_login_crypt_params_ex")) {
				urlParamName = "auto_login_crypt_params_ex";
			} else if (map.containsKey("auto_login_crypt_params")) {
				urlParamName = "auto_login_crypt_params";
			} else if (map.containsKey("login_token")) {
				urlParamName = "login_token";
			}
			// A URL with no parameters gives an empty model without any validation.
			if (map.size() == 0) {
				return new AutoLoginModel();
			}
			if (StringUtil.isNotEmpty(urlParamName)) {
				String value = StringUtil.trimToEmpty(map.get(urlParamName));
				map = CStringUtil.analyzeUrlParams(CryptFieldModel.decrypt(value), true);
			} else {
				// Without a wrapping parameter, the plain parameters are used directly and the
				// current time is added as their timestamp.
				map.put("timestamp", String.valueOf(System.currentTimeMillis()));
			}
			AutoLoginUtil.checkAutoLoginParamMap(urlParamName, map);
			AutoLoginModel autoLoginModel = AutoLoginUtil.parseAutoLoginModel(urlParamName, map);
			// Only version 2 models have their parameter values re-encrypted.
			if (autoLoginModel.getVersion() == 2) {
				Map<String, String> demParams = autoLoginModel.getDemParams();
				encryptMapValue(demParams);
				Map<String, String> nodeParams = autoLoginModel.getNodeParams();
				encryptMapValue(nodeParams);
				Map<String, String> panelParams = autoLoginModel.getPanelParams();
				encryptMapValue(panelParams);
			}
			return autoLoginModel;
		} catch (Throwable e) {
			// Any failure, including a failed parameter check, is reported with one message that
			// keeps the cause.
			throw new ShowableException("自动登录信息转换失败!", e);
		}
	}

	private void encryptMapValue(Map<String, String> params) {
		if (params != null && params.size() > 0) {
			for (String key : params.keySet()) {
				if (AutoLoginModel.needEncrypt(key)) {
					// Only keys that AutoLoginModel.needEncrypt selects are replaced, each with
					// its trimmed value in encrypted form.
					params.put(key, new CryptFieldModel(StringUtil.trimToEmpty(params.get(key))).getCryptFieldStr());
				}
			}
		}
	}
}
