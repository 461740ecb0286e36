package com.norrolix.proxy.ps.msg.dm7;

import com.norrolix.common.util.buffer.Buffer;

public class PREPARE extends MSG {
	
	//Request msg
	public static final int MSG_REQ_PREPARE_EXEC_DIRECT                   = 21;
	public static final int MSG_REQ_PREPARE_EXECTM_LMT                    = 41;

	//Response msg
	public static final int MSG_RES_PREPARE_RET_TYPE                      = 20;
	/**
	 * EXECUTE keeps its status at offset 60; only the return-type offset 20 is shared.
	 */
	public static final int MSG_RES_PREPARE_TRANS_STATUS                  = 34;

	
	/**
	 * Only a byte of exactly 1 means direct execution; any other value gives false.
	 */
	public static boolean getReqDirect(Buffer buffer) {
		if(buffer.getByte(MSG_REQ_PREPARE_EXEC_DIRECT) == 1)
			return true;
		return false;
	}
	public static String getReqSql(Buffer buffer,String encoding) {
		return buffer.getStringWithNTS(HEAD_LENGTH, encoding);
	}

	public static int getRspSqlType(Buffer buffer){
		return buffer.getShort(MSG_RES_PREPARE_RET_TYPE);
	}

	public static int getRspTransStatus(Buffer buffer) {
		return buffer.getInt(MSG_RES_PREPARE_TRANS_STATUS);
	}
}
