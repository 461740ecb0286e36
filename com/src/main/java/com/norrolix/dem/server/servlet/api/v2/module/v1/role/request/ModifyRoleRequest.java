/*
 * Reads a required role id from the query and the role data from the JSON body. The body then
 * passes the same field checks used for role creation.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.request;

import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.module.v1.role.data.ReqRoleData;

import javax.servlet.http.HttpServletRequest;

public class ModifyRoleRequest extends BaseRequest {
	public long id;
	public ReqRoleData data;

	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		id=getRequestParameterLongValue(request, "id", true);
		String reqString=getRequestPostBody(request);
		data=AbstractProcessor.fromJson(reqString, ReqRoleData.class);
		// Reusing the creation check keeps the create and modify rules identical.
		CreateRoleRequest.checkRoleData(data);
	}
}
