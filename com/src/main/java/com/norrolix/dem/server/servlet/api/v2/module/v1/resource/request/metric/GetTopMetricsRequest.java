/*
 * Decodes a top-metrics query and then checks the type. It takes the id from the parent request, a
 * required type, optional metric keys, the compress flag, and the host name that
 * getRequestLocalhost derives from the servlet request.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.request.metric;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetTopMetricsRequest extends GetByIdRequest {
	public String type;
	public List<String> metricKeyList = new ArrayList<>();
	public String requestLocalhost;
	public boolean compress = false;

	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		super.decode(request);
		this.type = getRequestParameterStringValue(request, "type", true);
		this.metricKeyList = getRequestParameterStringValues(request, "metricKeys", false);
		String compress = getRequestParameterBooleanValue(request, "compress", false);
    	if (StringUtil.isNotEmpty(compress)) {
			this.compress = Boolean.parseBoolean(compress);
		}
		this.requestLocalhost = this.getRequestLocalhost(request);
		check();
	}

	private void check() {
		// This compares type ignoring case, so mf or Db pass here. The stored value keeps the
		// caller's casing.
		if (!StringUtil.equalsIgnoreCase(this.type, "MF")
				&& !StringUtil.equalsIgnoreCase(this.type, "DB")
				&& !StringUtil.equalsIgnoreCase(this.type, "CLUSTER")) {
			ApiException.PARAM_ILLEGAL.throwException(new String[]{"type"});
		}

	}
}
