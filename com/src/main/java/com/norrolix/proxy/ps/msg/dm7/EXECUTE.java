package com.norrolix.proxy.ps.msg.dm7;

import com.norrolix.common.util.buffer.Buffer;

/**
 * Offsets are absolute byte positions in the whole message, header included. Body fields begin at
 * HEAD_LENGTH.
 */
public class EXECUTE extends MSG {
	//Request msg
	public static final int MSG_REQ_EXECUTE_EXECTM_LMT = 52;

	//Response msg
	public static final int MSG_RES_EXECUTE_RET_TYPE = 20;
	public static final int MSG_RES_EXECUTE_TRANS_STATUS = 60;


	public static int getRspSqlType(Buffer buffer) {
		return buffer.getShort(MSG_RES_EXECUTE_RET_TYPE);
	}

	public static String getReqSql(Buffer buffer, String encoding) {
		return buffer.getStringWithNTS(HEAD_LENGTH, encoding);
	}

	public static int getRspTransStatus(Buffer buffer) {
		return buffer.getInt(MSG_RES_EXECUTE_TRANS_STATUS);
	}

	/**
	 * Reads at the same offset as the request SQL, but as a length-prefixed string rather than a
	 * NUL-terminated one.
	 */
	public static String getRspSchema(Buffer buffer, String encoding) {
		return buffer.getStringWithLength(HEAD_LENGTH, encoding);
	}
}
