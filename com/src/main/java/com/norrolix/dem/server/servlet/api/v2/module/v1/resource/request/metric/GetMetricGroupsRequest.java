/*
 * Validates a metric group query. type must be exactly MF, DB or CLUSTER, and the comparison is
 * case-sensitive. For DB and CLUSTER a required subType is read and checked against the matching
 * constant list. For MF no subType is read, so subType stays null.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.request.metric;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric.MetricConstant;

import javax.servlet.http.HttpServletRequest;

public class GetMetricGroupsRequest extends BaseRequest {
	public String type;
	public String subType;

	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		this.type = getRequestParameterStringValue(request, "type", true);
		if (!StringUtil.equals(this.type, "MF") &&
				!StringUtil.equals(this.type, "DB") &&
				!StringUtil.equals(this.type, "CLUSTER")) {
			ApiException.PARAM_ILLEGAL.throwException(new String[]{"type"});
		}
		if (StringUtil.equals(this.type, "DB")
				|| StringUtil.equals(this.type, "CLUSTER")) {
			this.subType = getRequestParameterStringValue(request, "subType", true);
			checkType(this.type, this.subType);
		}
	}

	/**
	 * hasType becomes true only when subType equals an entry of DB_TYPES for DB, or of GROUP_TYPES
	 * for CLUSTER. Any other type, MF included, matches nothing and is rejected with a message
	 * naming both values.
	 */
	public static void checkType(String type, String subType) {
		boolean hasType = false;
		if (StringUtil.equals(type, "DB")) {
			for (String t : MetricConstant.DB_TYPES) {
				if (StringUtil.equals(subType, t)) {
					hasType = true;
					break;
				}
			}
		}
		if (StringUtil.equals(type, "CLUSTER")) {
			for (String t : MetricConstant.GROUP_TYPES) {
				if (StringUtil.equals(subType, t)) {
					hasType = true;
					break;
				}
			}
		}
		if (!hasType) {
			ApiException.REJECT_REQUEST
					.throwException(new String[]{"type " + type + " has no subType " + subType});
		}

	}

}
