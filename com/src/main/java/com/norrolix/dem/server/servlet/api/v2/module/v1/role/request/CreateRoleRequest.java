/*
 * Decodes a role from the JSON request body and rejects it when the name, description or
 * permission is missing. The static field check is public so that role modification applies the
 * same rules.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.request;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.ReqRoleData;

import javax.servlet.http.HttpServletRequest;

public class CreateRoleRequest extends BaseRequest {
	public ReqRoleData data;

	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		String reqString=getRequestPostBody(request);
		data=AbstractProcessor.fromJson(reqString, ReqRoleData.class);
		checkRoleData(data);
	}
	
	/**
	 * Name and description go through StringUtil.isEmpty, so both must be non-empty. Permission
	 * only has to be non-null. Each missing field gets its own rejection message.
	 */
	public static void checkRoleData(ReqRoleData data){
		if(StringUtil.isEmpty(data.name)){
			ApiException.REJECT_REQUEST.throwException("name is empty");
		}
		if(StringUtil.isEmpty(data.description)){
			ApiException.REJECT_REQUEST.throwException("description is empty");
		}
		if(data.permission==null){
			ApiException.REJECT_REQUEST.throwException("permission is null");
		}
	}
}
