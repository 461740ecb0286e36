package com.norrolix.proxy.ps.msg.dm6;

import com.norrolix.common.util.buffer.Buffer;

/**
 * The request (command 210) that switches message compression; 1 turns it on.
 */
public class COMPRESS extends MSG {

	public static int getReqCompressFlag(Buffer buffer) {
		return buffer.getInt(HEAD_LENGTH);
	}
}
