package com.norrolix.proxy.ps.msg.dm6;

import com.norrolix.common.util.buffer.Buffer;

/**
 * Login of the older protocol: user and password travel in the login body as in the newer
 * protocol, but never encrypted on their own (the whole message may be).
 */
public class LOGIN extends com.norrolix.proxy.ps.msg.dm7.LOGIN {

	public static String[] getReqUserPwd(Buffer buffer, String encoding) throws Exception {
		return getReqUserPwd(buffer, encoding, false, null);
	}

	/**
	 * Replaces user and password and sets the new body length and check byte.
	 */
	public static void setReqUserPwd(Buffer buffer, String user, String password, String encoding) throws Exception {
		setReqUserPwd(buffer, user, password, encoding, false, null);
		setLength(buffer, buffer.length() - HEAD_LENGTH);
		setCRC(buffer);
	}

	/**
	 * Reads a successful login response: the database name (with length) at the start of the body,
	 * appended to dbName, and the variable length flag in the byte after it.
	 */
	public static byte getVarLenFlag(Buffer buffer, StringBuilder dbName, String encoding) {
		buffer.rewind(HEAD_LENGTH);
		dbName.append(buffer.readStringWithLength(encoding));
		return buffer.readByte();
	}
}
