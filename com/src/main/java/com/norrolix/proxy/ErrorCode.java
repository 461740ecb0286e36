/*
 * Negative process exit codes; MSite passes the MS_ codes to System.exit on bad arguments,
 * configuration load or RMI binding failure.
 */
package com.norrolix.proxy;

public class ErrorCode {
	public static final int MS_LOAD_INI_FAILURE    		= -10001;
	public static final int MS_INVALID_ARGS             = -10002;
	public static final int MS_BIND_RMI_FAILURE         = -10003;
	public static final int PS_CREATE_SOCKET_FAILURE    = -10011;
	public static final int PS_INVALID_ARGS         	= -10012;
	public static final int SERVICE_COMMON_ERR         	= -10031;
}
