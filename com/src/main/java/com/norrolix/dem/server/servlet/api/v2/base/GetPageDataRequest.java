/*
 * Reads the optional paging parameters, defaulting pageSize to 10 and pageNum to 1. It rejects a
 * size outside 1 to 2000 or a page number below 1 with PARAM_ILLEGAL.
 */
package com.norrolix.dem.server.servlet.api.v2.base;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import javax.servlet.http.HttpServletRequest;

public class GetPageDataRequest extends BaseRequest {

	public int pageSize = 10;
	public long pageNum = 1;

	@Override
	protected void decode(HttpServletRequest request) throws Exception {

		int tmpPageSize = getRequestParameterIntValue(request, "pageSize", false);
		long tmpPageNum = getRequestParameterLongValue(request, "pageNum", false);

		// Absent parameters come back as NUMBER_VALUE_DEFAULT and are replaced with the defaults
		// before the range checks, so omitting them never fails; pageSize=0 or pageSize=2001 does.
		tmpPageSize = tmpPageSize == NUMBER_VALUE_DEFAULT ? 10 : tmpPageSize;
		tmpPageNum = tmpPageNum == NUMBER_VALUE_DEFAULT ? 1 : tmpPageNum;

		if (tmpPageSize < 1 || tmpPageSize > 2000) {
			ApiException.PARAM_ILLEGAL.throwException("pageSize");
		}
		
		if (tmpPageNum < 1) {
			ApiException.PARAM_ILLEGAL.throwException("pageNum");
		}

		pageSize = tmpPageSize;
		pageNum = tmpPageNum;

	}

}
