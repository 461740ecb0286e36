/*
 * Decodes the required ids list for marking alert histories as handled, and caps one call at
 * DEFAULT_MAX_COUNT ids.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.alert.request;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 标记告警已处理接口
 */
public class MarkAlertHistoriesRequest extends BaseRequest {
	public static final int DEFAULT_MAX_COUNT = 100;
	
	public List<Long> ids = new ArrayList<>();
	
	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		List<Long> ids = this.getRequestParameterLongValues(request, "ids", true);
		// With 101 ids, the request is rejected through ApiException.REJECT_REQUEST with a message
		// that names the limit of 100; the field is assigned only after this check.
		if (ids.size() > DEFAULT_MAX_COUNT) {
			ApiException.REJECT_REQUEST.throwException(new String[]{"there is no confirmation, you can mark up to " + DEFAULT_MAX_COUNT + " at a time."});
		}
		this.ids = ids;
	}

}
