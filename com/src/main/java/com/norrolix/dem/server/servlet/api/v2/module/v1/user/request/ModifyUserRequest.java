/*
 * Parses a modify-user JSON body and validates only the fields the caller filled in, reusing the
 * CreateUserRequest checks. A supplied password is then decrypted before the processor receives
 * it.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.user.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.module.v1.user.data.ModifyUserData;

import javax.servlet.http.HttpServletRequest;

public class ModifyUserRequest extends BaseRequest {
	
    public ModifyUserData userData;
    
	@Override
	protected void decode(HttpServletRequest httpRequest) throws Exception {
		String reqString = getRequestPostBody(httpRequest);
		userData = AbstractProcessor.fromJson(reqString, ModifyUserData.class);
		checkUserData(userData);
	}
	
	private static boolean checkUserData(ModifyUserData user) {
    	// Unlike creation, realName may be omitted here. Sex, email and phone need no guard,
    	// because their checks already skip empty values.
    	if (StringUtil.isNotEmpty(user.realName)) {
    		CreateUserRequest.checkName(user.realName);
    	}
    	CreateUserRequest.checkSex(user.sex);
    	CreateUserRequest.checkEmail(user.email);
    	CreateUserRequest.checkPhone(user.phone);
    	// 0 is treated as "role not given", matching ModifyUser, which keeps the current role in
    	// that case.
    	if (user.roleId != 0) {
    		CreateUserRequest.checkRole(user.roleId);
    	}
    	if (StringUtil.isNotEmpty(user.pwd)) {
    		// checkPwd validates a decrypted copy only; the field is replaced with the decrypted
    		// value below, or left unchanged if decryption throws.
    		CreateUserRequest.checkPwd(user.pwd);
    		try {
        		user.pwd = AbstractProcessor.getCrypt().decrypt(user.pwd);
        	} catch (Throwable t) {}
    	}
    	return true;
    }
}
