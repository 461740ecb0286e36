/*
 * Reads the id handled by the parent request, then the metric type, the time range, optional
 * metric keys and a compress flag. check runs before decode returns, so a request object that
 * decoded without error has a known type and two well-formed times. The times stay as the raw
 * strings and are parsed only to prove they fit the pattern.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.request.metric;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class GetMetricsRequest extends GetByIdRequest {
	public String startTime;
	public String endTime;
	public List<String> metricKeyList = new ArrayList<>();
	public String type;
    public boolean compress = false;

    @Override
	protected void decode(HttpServletRequest request) throws Exception {
    	super.decode(request);
    	this.type = getRequestParameterStringValue(request, "type", true);
		this.startTime = getRequestParameterStringValue(request, "startTime", true);
		this.endTime = getRequestParameterStringValue(request, "endTime", true);
		this.metricKeyList = getRequestParameterStringValues(request, "metricKeys", false);
		// compress keeps its default false when the parameter is absent or empty. Otherwise
		// Boolean.parseBoolean gives true for true in any letter case and false for anything else.
		String compress = getRequestParameterBooleanValue(request, "compress", false);
		if (StringUtil.isNotEmpty(compress)) {
			this.compress = Boolean.parseBoolean(compress);
		}
		check();
	}


	private void check() {
		// Case-sensitive, so mf fails here even though the top-metrics request accepts it.
		if (!StringUtil.equals(this.type, "MF") 
				&& !StringUtil.equals(this.type, "DB")
				&& !StringUtil.equals(this.type, "CLUSTER")) {
			ApiException.PARAM_ILLEGAL.throwException(new String[]{"type"});
		}
		if (StringUtil.isEmpty(this.startTime)) {
			 ApiException.PARAM_IS_NULL.throwException(new String[]{"startTime"});
		}
		if (StringUtil.isEmpty(this.endTime)) {
			ApiException.PARAM_IS_NULL.throwException(new String[]{"endTime"});
		}
		// The parse result is thrown away. A time written with slashes, or one missing the clock
		// part, fails the yyyy-MM-dd HH:mm:ss pattern and is reported as an illegal startTime
		// instead of the underlying exception.
		try {
			DateUtil.getTime(this.startTime, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			ApiException.PARAM_ILLEGAL.throwException(new String[]{"startTime"});
		}
		try {
			DateUtil.getTime(this.endTime, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			ApiException.PARAM_ILLEGAL.throwException(new String[]{"endTime"});
		}
	}
}
