package com.norrolix.manager.model;

/**
 * Raised by the debugger when the server gives no reply to a breakpoint request.
 */
public class DebugSqlException extends Exception {
	private static final long serialVersionUID = 1L;
}
