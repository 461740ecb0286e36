/*
 * Parses a create-user JSON body and validates each field, rejecting the request through
 * ApiException.REJECT_REQUEST on the first violation. The static check methods are public and are
 * also reused by ModifyUserRequest, which applies them only to fields the caller supplied.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.request;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.Role;
import com.norrolix.dem.server.dao.admin.IRoleDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.data.CreateUserData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CreateUserRequest extends BaseRequest {
	
	public CreateUserData userData;

	@Override
	protected void decode(HttpServletRequest httpRequest) {
		String reqString = getRequestPostBody(httpRequest);
		userData = AbstractProcessor.fromJson(reqString, CreateUserData.class);
		// Validation runs inside decode, before any processor uses userData; the boolean result is
		// ignored because rejection is signalled through throwException.
		checkUserData(userData);
	}
	
	private static boolean checkUserData(CreateUserData user) {
		checkName(user.realName);
		checkName(user.loginName);
    	checkSex(user.sex);
    	checkEmail(user.email);
    	checkPhone(user.phone);
    	checkRole(user.roleId);
    	// checkPwd decrypts only a local copy, so the field still holds the encrypted form until
    	// the decrypt below replaces it; if that decrypt throws, the field keeps its original
    	// value.
    	checkPwd(user.pwd);
    	try {
    		user.pwd = AbstractProcessor.getCrypt().decrypt(user.pwd);
    	} catch (Throwable t) {}
    	return true;
    }
    
    /**
     * Shared by loginName and realName, which is why both error messages name both fields; a
     * 128-character name passes, and a 129-character one is rejected.
     */
    public static boolean checkName(String name) {
    	if (StringUtil.isEmpty(name)) {
    		ApiException.REJECT_REQUEST.throwException("loginName or realName isEmpty!");
    	}
    	if (name.length() > 128) {
    		ApiException.REJECT_REQUEST.throwException("loginName or realName length > 128!");
    	}
    	return true;
    }
    
    /**
     * Sex is optional; when present, it must equal one of the two accepted literals exactly.
     */
    public static boolean checkSex(String sex) {
    	if (StringUtil.isNotEmpty(sex)) {
    		if (!StringUtil.equals("男", sex)  && !StringUtil.equals("女", sex)) {
    			ApiException.REJECT_REQUEST.throwException("sex invalid! eg: 男 or 女");
    		}
    	}
    	return true;
    }
    
    /**
     * Loads the role list with getRoles(0, 0, null) and scans all of it without stopping at a
     * match. isAll stays true only when no role has the given id.
     */
    public static boolean checkRole(long roleId) {
    	IRoleDao roleDao = DaoFactory.getDao(IRoleDao.class);
		List<Role> roles = roleDao.getRoles(0, 0, null);
		boolean isAll = true;
		for (Role r : roles) {
			if (r.getId() == roleId) {
				isAll = false;
			}
		}
		if (isAll) {
			ApiException.REJECT_REQUEST.throwException("roleId invalid!");
		}
    	return true;
    }
    
    /**
     * Email is optional: an empty value skips the format check.
     */
    public static boolean checkEmail(String email) {
    	if (StringUtil.isNotEmpty(email) && !StringUtil.isValidEmail(email)) {
    		ApiException.REJECT_REQUEST.throwException("email invalid!");
    	}
    	return true;
    }
    
    /**
     * Phone is optional, like email; only non-empty values are format-checked.
     */
    public static boolean checkPhone(String phone) {
    	if (StringUtil.isNotEmpty(phone) && !StringUtil.isValidPhone(phone)) {
    		ApiException.REJECT_REQUEST.throwException("phone invalid!");
    	}
    	return true;
    }
    
    /**
     * The password arrives encrypted and is decrypted here only to check it; a decrypt failure
     * counts as invalid. It must be 6 to 20 characters with at least one ASCII letter and one
     * digit. For example, "abc123" passes, "abcdef" fails for lacking a digit, and "ab1" fails on
     * length.
     */
    public static boolean checkPwd(String pwd) {
    	boolean flag = true;
    	try {
    		pwd = AbstractProcessor.getCrypt().decrypt(pwd);
    		if (StringUtil.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
    			flag = false;
    		}
    	} catch (Exception e) {
    		flag = false;
    	}
    	
    	if (flag) {
    		boolean includeNum = false;
    		boolean includeLatter = false;
    		// pwd is the decrypted value here, since flag stays true only when decryption
    		// succeeded. Other characters are allowed but count toward neither requirement.
    		char[] chars= pwd.toCharArray();
    		for (int i = 0; i < chars.length; i++) {
				char tmpChar = chars[i];
    			if ((tmpChar >= 'A' && tmpChar <= 'Z') || (tmpChar >= 'a' && tmpChar <= 'z')) {
    				includeLatter = true;
    			} else if (tmpChar >= '0' && tmpChar <= '9') {
    				includeNum = true;
    			}
			}
    		if (!includeLatter || !includeNum) {
    			flag = false;
    		}
    	}
    	
    	if (!flag) {
    		ApiException.REJECT_REQUEST.throwException("pwd invalid! pwd requirement: includeLetter, includeNum, minAndMaxLength:[6,20]");
    	}
    	return true;
    }
}
