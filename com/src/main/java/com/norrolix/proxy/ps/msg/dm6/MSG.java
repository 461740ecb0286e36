package com.norrolix.proxy.ps.msg.dm6;

import com.norrolix.common.util.buffer.Buffer;

/**
 * Messages of the older protocol. The 64-byte head (statement id, command, body length, SQL code,
 * compress flag and check byte at the same offsets), compression, encryption and the error
 * response are those of the newer protocol, so they are inherited.
 */
public class MSG extends com.norrolix.proxy.ps.msg.dm7.MSG {

	protected MSG() {}

	/**
	 * The error text of a response whose SQL code is negative (see checkError), laid out as
	 * encodeResponseWithError writes it.
	 */
	public static String getSimpleRsp(Buffer buffer, String encoding) {
		return getError(buffer, encoding);
	}
}
