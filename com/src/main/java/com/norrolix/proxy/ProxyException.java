/*
 * Defines the proxy's error type, which carries a numeric code alongside its localized message.
 * Shared constants group the codes by range: key errors at -600xx, session close at -50000,
 * statement and table rules at -501xx, and the DEM session at -6000. Callers never throw these
 * constants directly. Instead they call throwException on one, which builds and throws a fresh
 * instance with the same code and a possibly formatted message. The static throwException
 * overloads also let callers raise any code with any text.
 */
package com.norrolix.proxy;

import com.norrolix.proxy.i18n.Messages;

import java.text.MessageFormat;

/**
 * Error codes with localized messages; the shared constants act as templates and are never thrown
 * directly.
 */
public class ProxyException extends RuntimeException {
	
	/**
	 * These messages are resolved when the class loads, so a missing bundle key fails class
	 * initialization.
	 */
	public static final ProxyException NOT_FIND_PROXY_KEY = new ProxyException(-60000, Messages.get("not_find_proxy_key"));
	public static final ProxyException PROXY_KEY_INVALID = new ProxyException(-60001, Messages.get("proxy_key_invalid"));
	/**
	 * The session-close code falls within the -50xxx range used by the statement and table rules
	 * that follow, but sits apart from them.
	 */
	public static final ProxyException SESSION_CLOSE = new ProxyException(-50000, Messages.get("session_close"));
	
	/**
	 * The statement type is formatted in here, so these descriptions hold no further placeholders
	 * for throwException.
	 */
	public static final ProxyException WALL_CREATE_NOT_ALLOW = new ProxyException(-50100, Messages.get("stmt_type_not_allow", "CREATE"));
	public static final ProxyException WALL_DROP_NOT_ALLOW = new ProxyException(-50101, Messages.get("stmt_type_not_allow", "DROP"));
	public static final ProxyException WALL_ALTER_NOT_ALLOW = new ProxyException(-50102, Messages.get("stmt_type_not_allow", "ALTER"));
	
	public static final ProxyException WALL_CALL_NOT_ALLOW = new ProxyException(-50114, Messages.get("stmt_type_not_allow", "CALL"));
	public static final ProxyException WALL_TRUNCATE_NOT_ALLOW = new ProxyException(-50115, Messages.get("stmt_type_not_allow", "TRUNCATE"));
	public static final ProxyException WALL_GRANT_NOT_ALLOW = new ProxyException(-50116, Messages.get("stmt_type_not_allow", "GRANT"));
	public static final ProxyException WALL_REVOKE_NOT_ALLOW = new ProxyException(-50117, Messages.get("stmt_type_not_allow", "REVOKE"));
	public static final ProxyException WALL_BLOCK_NOT_ALLOW = new ProxyException(-50118, Messages.get("stmt_type_not_allow", "BLOCK"));
	
	public static final ProxyException WALL_HINT_NOT_ALLOW = new ProxyException(-50130, Messages.get("hint_not_allow"));
	public static final ProxyException WALL_PARAMETER_LESS_NOT_ALLOW = new ProxyException(-50131, Messages.get("parameter_less_not_allow"));
	public static final ProxyException WALL_WHERE_ALWAY_TRUE_NOT_ALLOW = new ProxyException(-50132, Messages.get("where_alway_true_not_allow"));
	public static final ProxyException WALL_UNPARSED_NOT_ALLOW = new ProxyException(-50133, Messages.get("unparsed_not_allow"));
	public static final ProxyException WALL_SESSION_LOCKED_DUE_TO_TIMEOUT = new ProxyException(-50135, Messages.get("session_locked_due_to_timeout"));
	
	public static final ProxyException WALL_INSERT_TABLE_NOT_PERMIT = new ProxyException(-50136, Messages.get("insert_table_not_permit"));
	public static final ProxyException WALL_DELETE_TABLE_NOT_PERMIT = new ProxyException(-50137, Messages.get("delete_table_not_permit"));
	public static final ProxyException WALL_UPDATE_TABLE_NOT_PERMIT = new ProxyException(-50138, Messages.get("update_table_not_permit"));
	public static final ProxyException WALL_SELECT_TABLE_NOT_PERMIT = new ProxyException(-50139, Messages.get("select_table_not_permit"));

	public static final ProxyException DEM_SESSION_INVALID = new ProxyException(-6000, Messages.get("dem_session_invalid"));
	
	/**
	 * This field is public and mutable, and throwException copies its current value, so changing
	 * it on a shared constant changes every later exception built from that constant.
	 */
	public int errCode;
	/**
	 * This text doubles as the MessageFormat pattern whenever arguments are supplied.
	 */
	public String desc;
	/**
	 * Both constructors are private, so outside code can create instances only through the
	 * constants or the static throwException methods.
	 */
	private ProxyException(int errCode, String desc) {
		super(desc);
		this.errCode = errCode;
		this.desc = desc;
	}
	/**
	 * The cause is handed to RuntimeException, so it appears in stack traces and is returned by
	 * getCause.
	 */
	private ProxyException(int errCode, String desc, Throwable cause) {
		super(desc, cause);
		this.errCode = errCode;
		this.desc = desc;
	}
	
	/**
	 * Always throws a new exception with this code; with arguments, desc is used as a
	 * MessageFormat pattern, e.g. "{0}" with "X" gives "X".
	 */
	public void throwException(String... args) {
		// With null or empty args, desc is used verbatim and is never parsed as a pattern. With
		// args, MessageFormat treats single quotes in desc as quoting, so a literal apostrophe
		// must be doubled.
		throwException(errCode, args != null && args.length > 0 ? new MessageFormat(desc).format(args) : desc);
	}
	public void throwException(Throwable t, String... args) {
		// Formats the message the same way as the overload above, but chains t as the cause of the
		// new exception.
		throwException(errCode, args != null && args.length > 0 ? new MessageFormat(desc).format(args) : desc, t);
	}
	
	/**
	 * Declared void but never returns normally.
	 */
	public static void throwException(int errCode, String desc) {
		throw new ProxyException(errCode, desc);
	}
	/**
	 * Every throwException overload ends here or in the method above, so none of them returns
	 * normally.
	 */
	public static void throwException(int errCode, String desc, Throwable cause) {
		throw new ProxyException(errCode, desc, cause);
	}
}
