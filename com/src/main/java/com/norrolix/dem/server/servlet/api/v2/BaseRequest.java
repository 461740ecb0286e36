/*
 * Reads and validates the inputs of a v2 API request: parameters as trimmed strings, decrypted
 * strings, ints, longs, booleans, comma-separated lists and dates, plus headers and the raw body.
 * The helpers report a missing or malformed value through an ApiException constant's
 * throwException, passing the parameter or header name. The numeric and date readers return
 * NUMBER_VALUE_DEFAULT when an optional value is empty. Subclasses implement decode(request),
 * which the two-argument decode calls only after the body's content type and declared length have
 * been checked.
 */
package com.norrolix.dem.server.servlet.api.v2;

import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.HttpUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public abstract class BaseRequest {
	
	/**
	 * Sentinel for an absent or empty value, returned by the int, long and date readers; callers
	 * compare against it, as GetPageDataRequest does. A request that really sends -2147483648
	 * cannot be told apart from one that omits the parameter.
	 */
	public static final int NUMBER_VALUE_DEFAULT= Integer.MIN_VALUE;
	
	
	/**
	 *  解密参数值
	 * @param request
	 * @param parameterName
	 * @param checkNull  是否检查参数的存在性，如果不存在是否抛出异常
	 * @return
	 */
	public static String getRequestParameterDecryptStringValue(HttpServletRequest request,String parameterName,boolean checkNull) {
		// 参数需要先解密
		String val = getRequestParameterStringValue(request, parameterName, checkNull);
		try {
			// Decryption is attempted even on an empty value when checkNull is false; any failure
			// in getting the crypt or decrypting is reported as PARAM_ILLEGAL for this parameter.
			val = AbstractProcessor.getCrypt().decrypt(val);
		} catch (Throwable e) {
			ApiException.PARAM_ILLEGAL.throwException(e,parameterName);
		}
		return val;
	}
	
	/**
	 * 获取请求参数的值
	 * @param request
	 * @param parameterName
	 * @param checkNull  是否检查参数的存在性，如果不存在是否抛出异常
	 * @return 
	 */
	public static String getRequestParameterStringValue(HttpServletRequest request,String parameterName,boolean checkNull) {
		// A missing parameter and a blank one both pass through trimToEmpty, so the emptiness
		// check below treats them alike.
		String val = StringUtil.trimToEmpty(request.getParameter(parameterName));
		if(!checkNull) {
			return val;
		}
		if(StringUtil.isEmpty(val)) {
			ApiException.PARAM_IS_NULL.throwException(parameterName);
		}
		return val;
	}

	
	/**
	 * 获取请求参数的值,其值用“,”分隔
	 * @param request
	 * @param parameterName
	 * @param checkNull
	 * @return
	 */
	public static List<String> getRequestParameterStringValues(HttpServletRequest request,String parameterName,boolean checkNull) {
		String val = StringUtil.trimToEmpty(request.getParameter(parameterName));
		if(checkNull && StringUtil.isEmpty(val)) {
			ApiException.PARAM_IS_NULL.throwException(parameterName);
		}
		String[] vals = StringUtil.splitString(val, ",");
		
		// Second guard for a non-empty raw value whose split still yields no elements.
		if(checkNull && vals.length==0) {
			ApiException.PARAM_IS_NULL.throwException(parameterName);
		}
		// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
		// remove elements.
		return Arrays.asList(vals);
	}
	
	/**
	 * 获取请求参数的值
	 * @param request
	 * @param parameterName
	 * @param checkNull
	 * @return
	 */
	public static int getRequestParameterIntValue(HttpServletRequest request,String parameterName,boolean checkNull) {
		String val = getRequestParameterStringValue(request, parameterName, checkNull);
		// With checkNull false an absent value yields NUMBER_VALUE_DEFAULT, not 0; "42" gives 42,
		// while "abc" or "3.5" fail parseInt and become PARAM_TYPE_ILLEGAL.
		if(StringUtil.isEmpty(val)) {
			return NUMBER_VALUE_DEFAULT;
		}
		
		try {
			return Integer.parseInt(val);
			
		} catch (Throwable e) {
			ApiException.PARAM_TYPE_ILLEGAL.throwException(e,parameterName);
		}
		return 0;
		
	}
	
	/**
	 *   返回字符串形式。 
	 *        如果是true或者false，则返回本身的比如“true”或者“false”。
	 *        如果是其它，则报参数类型错误。
	 *        如果是空，则返回空。
	 *         
	 * @param request
	 * @param parameterName
	 * @param checkNull
	 * @return
	 */
	public static String getRequestParameterBooleanValue(HttpServletRequest request,String parameterName,boolean checkNull) {
		String val = getRequestParameterStringValue(request, parameterName, checkNull);
		if(StringUtil.isNotEmpty(val)) {
			// Matched case-insensitively and normalised, so "TRUE" returns "true" and "yes" is
			// PARAM_TYPE_ILLEGAL; returning a string lets callers tell an absent value ("") from
			// "false".
			if(val.equalsIgnoreCase(Boolean.FALSE.toString())||val.equalsIgnoreCase(Boolean.TRUE.toString())) {
				return val.toLowerCase();
			}else {
				ApiException.PARAM_TYPE_ILLEGAL.throwException(parameterName);
			}
		}
		return "";
	}
	
	
	public static long getRequestParameterLongValue(HttpServletRequest request,String parameterName,boolean checkNull) {
		String val = getRequestParameterStringValue(request, parameterName, checkNull);
		if(StringUtil.isEmpty(val)) {
			// Uses the same int sentinel, widened to long, so long callers also compare with
			// NUMBER_VALUE_DEFAULT; digits beyond the long range fail parseLong and become
			// PARAM_TYPE_ILLEGAL.
			return NUMBER_VALUE_DEFAULT;
		}
		try {
			return Long.parseLong(val);
		} catch (Throwable e) {
			ApiException.PARAM_TYPE_ILLEGAL.throwException(e,parameterName);
		}
		return 0;
	}
	
	public static List<Long> getRequestParameterLongValues(HttpServletRequest request,String parameterName,boolean checkNull) {
		List<Long> values=new ArrayList<Long>();
		String val = getRequestParameterStringValue(request, parameterName,checkNull);
		if(StringUtil.isEmpty(val)) {
			return values;
		}
		try {
			// One bad element rejects the whole parameter: "1,2,x" fails at "x" and is reported as
			// PARAM_ILLEGAL, unlike the PARAM_TYPE_ILLEGAL of the single long reader.
			String[] vas = StringUtil.splitString(val, ",");
			for (int i = 0; i < vas.length; i++) {
				values.add(Long.valueOf(vas[i]));
			}
			return values;
		} catch (Throwable e) {
			ApiException.PARAM_ILLEGAL.throwException(e,parameterName);
		}
		return values ;
	}
	
	
	public static String getRequestHeader(HttpServletRequest request,String header,boolean checkNull) {
		// Same rule as the parameter reader, but an empty header is reported as
		// REQUEST_HEAD_PARAM_IS_NULL.
		String val = StringUtil.trimToEmpty(request.getHeader(header));
		if(!checkNull) {
			return val;
		}
		if(StringUtil.isEmpty(val)) {
			ApiException.REQUEST_HEAD_PARAM_IS_NULL.throwException(header);
		}
		return val;
	}

	// 获取 post body
	public static String getRequestPostBody(HttpServletRequest request) {
		try {
			// Any failure while reading the body becomes REQUEST_BODY_INVALID.
			return HttpUtil.getRequestBodyString(request);
		} catch (Throwable e) {
			ApiException.REQUEST_BODY_INVALID.throwException(e);
		}
		return "";
	}

	/**
	 * Unlike the other readers this is an instance method; it returns epoch milliseconds, and a
	 * value that does not match pattern is reported as PARAM_ILLEGAL.
	 */
	public long getRequestParameterDateValue(HttpServletRequest request, String parameterName, boolean checkNull, String pattern) {
		String val = getRequestParameterStringValue(request, parameterName, checkNull);
		if(StringUtil.isEmpty(val)) {
			return NUMBER_VALUE_DEFAULT;
		}
		
		try {
			Date date = DateUtil.parse(val, pattern);
			return date.getTime();
		} catch (Throwable e) {
			ApiException.PARAM_ILLEGAL.throwException(parameterName);
		}
		
		return 0;
	}

	protected void decode(HttpServletRequest request,String type) throws Exception {
		
		// The type and length checks run before the subclass parses anything, so a non-JSON or
		// oversized body is rejected before decode(request) reads it.
		checkRequestBodyType(request,type);
		checkRequestBodyLength(request);
		
		decode(request);
	};
	
	/**
	 * Subclasses fill their own public fields from the request here.
	 */
	protected abstract void decode(HttpServletRequest request) throws Exception ;
	
	protected  String  getCallbackHttpUrl(HttpServletRequest request) {
		String uri = request.getRequestURI();
		// Removes "/api/v2/" (8 characters) plus the DEPLOY module name from the end of the URI to
		// get the leading prefix; for a URI that is exactly "/api/v2/" followed by that name,
		// index is 0 and no prefix is added.
		int index = uri.length() - "/api/v2/".length()-DemModule.DEPLOY.toString().length();
		String tmpUri = "";
		if(index > 0) {
			tmpUri = uri.substring(0,index);
		}
		// The host comes from the configured callback_ip, while the scheme and port come from the
		// incoming request.
		String httpUrl = request.getScheme() + "://" + DEM.config.callback_ip.value + ":" + request.getServerPort();
		if(tmpUri.length() > 0) {
			httpUrl = httpUrl + "/" + tmpUri;
		}
		httpUrl = httpUrl + "/dem/" + "dma_agent";
		
		return httpUrl;
	}
	
	public static String getRequestLocalhost(HttpServletRequest request) {
		return HttpUtil.parseClientIp(request);
	}
	
	public static void checkRequestBodyType(HttpServletRequest request,String requestType) {
		// A body with declared length 0, or -1 when the servlet container does not know it, skips
		// the content-type check.
		if(request.getContentLengthLong()<=0) {
			return;
		}
		if(request.getContentType()!=null) {
			String conType = request.getContentType().toLowerCase();
			// Lowercased substring match, so "Application/JSON; charset=UTF-8" passes.
			if(conType.contains("application/json")) {
				return;
			}
		}
		ApiException.REQUEST_BODY_TYPE_ILLEGAL.throwException();
	}
	
	public static void checkRequestBodyLength(HttpServletRequest request) {
		// The limit is 1024*1024 = 1048576 bytes, compared against the declared Content-Length.
		if(request.getContentLengthLong()>1024*1024) {
			ApiException.REQUEST_BODY_LENGTH_OVER.throwException();
		}
	}

}
