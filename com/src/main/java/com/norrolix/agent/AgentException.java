/*
 * Runtime exception that carries a numeric error code, with a catalogue of shared, prebuilt
 * instances grouped by code range. The instance throwException methods never throw the catalogue
 * object itself. They build a new AgentException from its code, its message formatted with the
 * given args, and its stored cause or the Throwable passed in. The static overloads throw a new
 * exception straight from a code and a message, using code 0 when no code is given. errCode,
 * message and cause are public fields kept next to Throwable's own message and cause.
 */
package com.norrolix.agent;

import java.text.MessageFormat;

public class AgentException extends RuntimeException {

	/**
	 * Leaves errCode at 0 and message and cause null, so toString yields "null".
	 */
	public AgentException() {}
	
	private AgentException(int errCode, String message) {
		this(errCode, message, null);
	}
	private AgentException(int errCode, String message, Throwable cause) {
		// Throwable's own message and cause are set here as well, so getMessage and getCause match
		// the public fields at construction.
		super(message, cause);
		this.errCode = errCode;
		this.message = message;
		this.cause = cause;
	}

	private static final long serialVersionUID = 3251305841682648431L;

	// sys: -400*
	public static final AgentException SYSTEM_ERROR = new AgentException(-40001, "system error");
	public static final AgentException JAVA_NOT_FOUND = new AgentException(-40002, "Can't find java!");
	public static final AgentException UNZIP_FILE_FAIL = new AgentException(-40003, "Failed to unzip file: {0}!");
	
	// common-ap: -401*
	public static final AgentException AP_COMM_ERROR = new AgentException(-40101, "communicate error");
	public static final AgentException AP_INVALID_COMMAND = new AgentException(-40102, "invalid command");
	public static final AgentException AP_INVALID_PARAM = new AgentException(-40103, "invalid parameter");
	public static final AgentException AP_EXTERNAL_LIB_LOAD_FAIL = new AgentException(-40104, "lib load fail");
	public static final AgentException AP_EXTERNAL_FUN_LOAD_FAIL = new AgentException(-40105, "fun load fail");
	public static final AgentException AP_EXTERNAL_FAIL = new AgentException(-40106, "execute fail");

	// smoke: -402*
	public static final AgentException SMOKE_CONNECT_FAIL = new AgentException(-40201, "--Connect DB [{0}] failed!");
	public static final AgentException SMOKE_TIMEOUT = new AgentException(-40202, "--Timeout");
	public static final AgentException SMOKE_EXEC_SQL_EXPECT_FAIL_IN_FACT_SUCC = new AgentException(-40203, "--Expect fail, in fact succ");
	public static final AgentException SMOKE_EXEC_SQL_EXPECT_SUCC_IN_FACT_FAIL = new AgentException(-40204, "--Exec fail");
	public static final AgentException SMOKE_EXEC_SQL_WITHOUT_RS = new AgentException(-40205, "");
	public static final AgentException SMOKE_RS_COLUMN_COUNT_NOT_COMPARE = new AgentException(-40206, "--Column count is not expected! expect: {0} **** return: {1}");
	public static final AgentException SMOKE_RS_COLUMN_NAME_NOT_COMPARE = new AgentException(-40207, "--Column name is not expected! expect: {0} **** return: {1}");
	public static final AgentException SMOKE_RS_DATA_NOT_COMPARE = new AgentException(-40208, "--Row {0} is not compared! expect: {1} **** return: {2}");
	public static final AgentException SMOKE_RS_ROW_COUNT_NOT_COMPARE = new AgentException(-40209, "--Row count is not expected! expect: {0} **** return: {1}");
	
	// upgrade: -403*
	public static final AgentException UPGRADE_FAIL = new AgentException(-40301, "Failed to upgrade agent!");
	public static final AgentException UPGRADE_CHECK_VERSION_FAIL = new AgentException(-40302, "Failed to check agent version with HTTP POST!");
	public static final AgentException UPGRADE_DOWNLOAD_FAIL = new AgentException(-40303, "Failed to download file with HTTP POST!");
	public static final AgentException UPGRADE_SCRIPT_FAIL = new AgentException(-40304, "Failed to execute upgrade script file!");
	
	public int errCode;
	public String message;
	public Throwable cause;
	
	/**
	 * Changes the cause on this shared instance, so every later throwException on it that has no
	 * Throwable of its own wraps this cause. It returns this for chaining, e.g.
	 * UNZIP_FILE_FAIL.setCause(e).throwException(new String[]{"a.zip"}).
	 */
	public AgentException setCause(Throwable cause) {
		this.cause = cause;
		return this;
	}
	
	/**
	 * Args fill the {n} slots through MessageFormat, e.g. UNZIP_FILE_FAIL with new String[]{"a.zip"}
	 * gives "Failed to unzip file: a.zip!". With no args the text is used as is, braces included. A
	 * lone String argument must go in an array: on its own it picks the static throwException(String).
	 */
	public void throwException(String... args) {
		throwException(errCode, (args != null && args.length > 0) ? new MessageFormat(message).format(args) : message, cause);
	}
	/**
	 * The given Throwable becomes the cause in place of the stored one; the stored cause is left
	 * unchanged.
	 */
	public void throwException(Throwable t, String... args) {
		throwException(errCode, (args != null && args.length > 0) ? new MessageFormat(message).format(args) : message, t);
	}
	
	/**
	 * Throws with code 0 and no cause.
	 */
	public static void throwException(String message) {
		throwException(0, message, null);
	}
	public static void throwException(int errCode, String message) {
		throw new AgentException(errCode, message);
	}
	public static void throwException(int errCode, String message, Throwable cause) {
		throw new AgentException(errCode, message, cause);
	}
	
	@Override
	public String toString() {
		// Reads the public cause field, which setCause updates, while Throwable's getCause still
		// reports the constructor's cause. For message "invalid parameter" and cause message "x",
		// the result is "invalid parameter x".
		return new StringBuilder(String.valueOf(message)).append((cause == null) ? "" : new StringBuilder(" ").append(cause.getMessage()).toString()).toString();
	}
	
}
