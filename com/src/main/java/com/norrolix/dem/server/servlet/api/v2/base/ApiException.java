/*
 * Defines the API's error type, which pairs an HTTP status code with a message that may hold
 * MessageFormat placeholders. Static constants act as templates: calling throwException on one
 * fills in its pattern and throws a fresh instance carrying the template's status. Static
 * throwException overloads throw directly from a status and text. A handler can then use
 * getApiException or getApiExceptionForce to search a caught throwable's cause chain, so the
 * status and message survive wrapping, with a 500 fallback for anything else.
 */
package com.norrolix.dem.server.servlet.api.v2.base;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletResponse;

/**
 * The static instances are templates. Calling throwException on one throws a new ApiException, so
 * the shared instance itself is never thrown or changed.
 */
public class ApiException extends RuntimeException implements Serializable ,IsSerializable {

	/**
	 * The 401 templates cover login and token checks; {0} takes whatever the caller passes, so
	 * AUTHORIZATION_FAIL.throwException("bob") gives "demUser bob does not exist or demPwd
	 * error!".
	 */
	public static final ApiException AUTHORIZATION_FAIL = new ApiException(HttpServletResponse.SC_UNAUTHORIZED,"demUser {0} does not exist or demPwd error!");

    public static final ApiException TOKEN_INVALID = new ApiException(HttpServletResponse.SC_UNAUTHORIZED,"token is invalid!");

    public static final ApiException TOKEN_EXPIRED = new ApiException(HttpServletResponse.SC_UNAUTHORIZED,"token is expired!");

    public static final ApiException ACTION_INVALID = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"action {0} is invalid!");

    public static final ApiException VERSION_INVALID = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"version {0} is invalid!");

    public static final ApiException URL_INVALID = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"url {0} is invalid!");

    public static final ApiException MODULE_DO_NOT_SUPPORT = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"the module {0} do not support API!");
    
    public static final ApiException PARAM_IS_NULL=new ApiException(HttpServletResponse.SC_BAD_REQUEST,"request parameter {0} is null!");

    public static final ApiException PARAM_ILLEGAL=new ApiException(HttpServletResponse.SC_BAD_REQUEST,"request parameter({0}) value is illegal!");

    /**
     * This has two placeholders, and MessageFormat prints a missing argument as its pattern, so
     * passing only "age" yields "request parameter(age) value is illegal! {1}".
     */
    public static final ApiException PARAM_ILLEGAL_WITH_REASON=new ApiException(HttpServletResponse.SC_BAD_REQUEST,"request parameter({0}) value is illegal! {1}");

    public static final ApiException PARAM_TYPE_ILLEGAL=new ApiException(HttpServletResponse.SC_BAD_REQUEST,"wrong type parameter({0})!");

    public static final ApiException REQUEST_HEAD_PARAM_IS_NULL = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"request header parameter {0} is null!");

    public static final ApiException REQUEST_BODY_INVALID = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"request body is invalid!");

    public static final ApiException REQUEST_BODY_IS_NULL = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"request body is null!");

    public static final ApiException REQUEST_BODY_TYPE_ILLEGAL = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"request content type is illegal.");

    /**
     * There is no placeholder here, so any parameters passed to throwException are formatted in
     * but never appear in the text.
     */
    public static final ApiException REQUEST_BODY_LENGTH_OVER = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"request content length > 1048576");

    public static final ApiException REQUEST_BODY_ILLEGAL = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"request body is illegal. {0}");

    public static final ApiException REQUEST_BODY_PARAM_MISSING = new ApiException(HttpServletResponse.SC_BAD_REQUEST,"request body is illegal, part parameters of request body is missing.");

    /**
     * The 403 group reports refused or failed create, modify and delete operations; those with {1}
     * expect a type and an id, in that order.
     */
    public static final ApiException REJECT_REQUEST = new ApiException(HttpServletResponse.SC_FORBIDDEN,"reject the request. {0}");
    
    public static final ApiException REQUEST_FAIL = new ApiException(HttpServletResponse.SC_FORBIDDEN,"request failed. {0}");
    
    public static final ApiException CREATE_FAIL = new ApiException(HttpServletResponse.SC_FORBIDDEN,"create failed. type:{0}, name:{1}");
    
    public static final ApiException MODIFY_NOT_FOUND_BY_ID = new ApiException(HttpServletResponse.SC_FORBIDDEN,"modify failed, could not find the resource you want to modify from server. resource type:{0}, resource id:{1}");

    public static final ApiException MODIFY_NOT_FOUND = new ApiException(HttpServletResponse.SC_FORBIDDEN,"modify failed, could not find the resource you want to modify from server. resource type:{0}");

    public static final ApiException DELETE_NOT_FOUND_BY_ID = new ApiException(HttpServletResponse.SC_FORBIDDEN,"delete failed, could not find the resource you want to delete from server. resource type:{0}, resource id:{1}");

    public static final ApiException REJECT_DELETE_REQUEST = new ApiException(HttpServletResponse.SC_FORBIDDEN,"reject the delete request. {0}");

    /**
     * The 404 templates are for reads, and the 500 ones below are for duplicated data and general
     * server failures.
     */
    public static final ApiException GET_NOT_FOUND_BY_ID = new ApiException(HttpServletResponse.SC_NOT_FOUND,"404 not found, failed to get the requested resource from server. resource type:{0}, resource id:{1}");

    public static final ApiException GET_NOT_FOUND =  new ApiException(HttpServletResponse.SC_NOT_FOUND,"404 not found, failed to get the requested resource from server. resource type:{0}");
    
    public static final ApiException	DATA_EXCEPTION_DUPLICATED = new ApiException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"data exception, there exist duplicated data. resource type:{0}, resource id:{1}");
	
    public static final ApiException	SERVER_ERROR = new ApiException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"internal Server Error!. {0}");
    
	
	/**
	 * This default is always overwritten by the constructor.
	 */
	public int errCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
	/**
	 * These mirror what is passed to the superclass, and toString and throwException read the
	 * fields rather than getMessage or getCause.
	 */
	public String message;
	public Throwable cause;
		
	/**
	 * No cause is attached, which is why the static templates carry a null cause.
	 */
	public ApiException(int errCode, String message){
		this(errCode, message, null);
	}
	
	/* 例子：
	 * ApiException.PARAM_IS_NULL.throwException("abc");
	 */
	public void throwException(String... params){
		// The message is formatted only when parameters are given. Otherwise the raw template,
		// with any {0} left in it, is used. The template's own cause is passed on, and for every
		// static instance that cause is null.
		throwException(errCode, ( params != null && params.length > 0 ) ? 
							new MessageFormat(message).format(params) : message, cause);
	}
	
	/**
	 * With no params the raw template is still used, but t is kept as the cause, so the chain can
	 * be walked later.
	 */
	public void throwException(Throwable t,String... params){
		// Same as above, but the supplied throwable becomes the cause.
		throwException(errCode, ( params != null && params.length > 0 ) ? 
							new MessageFormat(message).format(params) : message, t);
	}
	
	/**
	 * The three-argument form is the one every other constructor and thrower ends up calling.
	 */
	public ApiException(int errCode, String message, Throwable cause){
		 super(message, cause);
		 this.errCode = errCode;
		 this.message = message;
		 this.cause = cause;
	}

  
    
	
	/**
	 * Declared void though it always throws, so the compiler still needs a return or throw after
	 * the call in methods that return a value.
	 */
	public static void throwException(int errCode,String message){
		throw new ApiException(errCode, message);
	}
	
	/**
	 * Same as the two-argument form, but with a cause attached to the new exception.
	 */
	public static void throwException(int errCode,String message, Throwable cause){
		throw new ApiException(errCode, message, cause);
	}
	
	 /**
	  * A cause whose message is null still adds " null", for example "token is invalid! null".
	  */
	 public String toString() {
		 // This returns the message plus the cause's message. The class name is left out.
		 return message + (cause == null ? "" : (" " + cause.getMessage()));
	 }
	
    /**
     * True when t itself or any exception in its cause chain is an ApiException.
     */
    public static boolean isApiException(Throwable t) {
    	if (getApiException(t) != null) {
    		return true;
    	}
    	return false;
    }
    
    /*
     * 由于有可能把ApiException再封装的情况存在，所以需要从整个异常调用栈里获得ApiException异常
     */
    public static ApiException getApiException(Throwable t) {
    	// t must not be null, because the non-ApiException branch calls t.getCause() right away.
    	Throwable cause;
    	ApiException apiException = null;
    	// 直接转换
    	if ((t instanceof ApiException)) {
    		apiException = (ApiException)t;
    	} else {
    		// 间接转换
    		for (cause = t.getCause(); cause != null; cause = cause.getCause()) {
    			if ((cause instanceof ApiException)) {
    				apiException = (ApiException) cause;
    				break;
    			}
    		}
    	}
    	// This stays null when nothing in the chain is an ApiException.
    	return apiException;
    }
    
    /*
     * 强制返回exception对象
     */
    public static ApiException getApiExceptionForce(Throwable t) {
    	// This shares getApiException's rule that t must not be null.
    	ApiException apiException = getApiException(t);
    	if(apiException == null) {
    		// Anything that is not an ApiException is reported as 500, with the original throwable
    		// kept as the cause.
    		apiException = new ApiException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Internal Server Error!",t);
    	}
    	// Never null, so callers can read errCode directly: an unrelated IOException comes back as
    	// a 500 with that IOException as its cause.
    	return apiException;
    }
}
