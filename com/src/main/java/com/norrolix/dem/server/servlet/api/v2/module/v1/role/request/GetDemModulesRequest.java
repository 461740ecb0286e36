/*
 * Decoding reads nothing from the servlet request, so this call takes no parameters beyond those
 * the base request handles.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.role.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import javax.servlet.http.HttpServletRequest;

public class GetDemModulesRequest extends BaseRequest {
	@Override
	protected void decode(HttpServletRequest request) throws Exception {
	}
}
