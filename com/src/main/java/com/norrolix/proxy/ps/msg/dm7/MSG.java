package com.norrolix.proxy.ps.msg.dm7;

import com.norrolix.common.util.buffer.Buffer;
import com.norrolix.proxy.ProxyException;
import com.norrolix.proxy.ps.encrypt.ICipher;
import com.norrolix.proxy.util.JZipUtil;

public class MSG {
	
	/*
	 * 网络包中 字段最大长度
	 */
	public static final int MAX_NAME_LEN                  = 128;
	/*
	 * 单个网络包的大小
	 */
	public static final int NET_PACKET_SIZE               = 8192;
	/*
	 * 网络消息头的尺寸
	 */
	public static final int HEAD_LENGTH                   = 64;
	public static final int HEAD_COMMON_LENGTH            = 20;
	public static final int OFFSET_STMTID                 = 0;
	public static final int OFFSET_CMD                    = 4;
	public static final int OFFSET_BODY_LEN               = 6;
	public static final int OFFSET_SQLCODE                = 10;
	public static final int OFFSET_SVR_MODE               = 14;
	public static final int OFFSET_COMPRESS               = 18;
	public static final int OFFSET_CRC                    = 19;
	
	/*
	 * 命令定义
	 */
	public static final short CMD_LOGIN                   = 1;
	public static final short CMD_LOGOUT                  = 2;
	public static final short CMD_STMT_ALLOCATE           = 3;
	public static final short CMD_STMT_FREE               = 4;
	public static final short CMD_PREPARE                 = 5;
	public static final short CMD_EXECUTE                 = 6;
	public static final short CMD_FETCH                   = 7;
	public static final short CMD_COMMIT                  = 8;
	public static final short CMD_ROLLBACK                = 9;
	public static final short CMD_EXECUTE2                = 13;
	public static final short CMD_PUT_DATA                = 14;
	public static final short CMD_GET_DATA                = 15;
	public static final short CMD_STMT_CLOSE              = 17;
	public static final short CMD_EXPLAIN                 = 21;
	public static final short CMD_GET_DATA_ARR            = 24;
	public static final short CMD_CURSOR_SET_NAME         = 27;
	public static final short CMD_GET_LOB_LEN             = 29;
	public static final short CMD_SET_LOB_DATA            = 30;
	public static final short CMD_LOB_TRUNCATE            = 31;
	public static final short CMD_GET_LOB_DATA            = 32;
	public static final short CMD_MORE_RESULT             = 44;
	public static final short CMD_PREPARE_EX              = 46;
	public static final short CMD_SESS_ISO                = 52;
	public static final short CMD_XA                      = 60;
	public static final short CMD_TABLE_TS                = 71;
	public static final short CMD_PRE_EXEC                = 90;
	public static final short CMD_EXEC_DIRECT             = 91;
	public static final short CMD_STARTUP                 = 200;

	/*
	 * 字符编码
	 */

	public static final String ENCODING_UTF8      = "UTF-8";
	public static final String ENCODING_EUCKR     = "EUC-KR";
	public static final String ENCODING_GB18030   = "GB18030";

	public static final int BYTE_SIZE                     = 1;
	public static final int USINT_SIZE                    = 2;
	public static final int ULINT_SIZE                    = 4;
	public static final int DDWORD_SIZE                   = 8;
	public static final int LINT64_SIZE                   = 8;
	public static final int ULINT_UNDEFINED               = -1;
	/*
	 * SQL语句类型
	 */
	public static final int SQL_TYPE_BASE          = 0x7F;
	public static final int SQL_TYPE_COMMIT        = SQL_TYPE_BASE + 20;
	public static final int SQL_TYPE_ROLLBACK      = SQL_TYPE_BASE + 21;
	public static final int SQL_TYPE_LOCK_TAB      = SQL_TYPE_BASE + 27;
	public static final int SQL_TYPE_DML_INSERT    = SQL_TYPE_BASE + 30;
	public static final int SQL_TYPE_DML_DELETE    = SQL_TYPE_BASE + 31;
	public static final int SQL_TYPE_DML_UPDATE    = SQL_TYPE_BASE + 32;
	public static final int SQL_TYPE_DML_SELECT    = SQL_TYPE_BASE + 33;
	public static final int SQL_TYPE_DML_SELECT_INTO= SQL_TYPE_BASE + 34;
	public static final int SQL_TYPE_DML_CALL      = SQL_TYPE_BASE + 35;
	public static final int SQL_TYPE_SET_CURSCH    = SQL_TYPE_BASE + 26;

	/*
	 * 事务状态
	 */
	public static final int TRX4_NOT_START         = 0x0000;
	public static final int TRX4_COMMITTED         = 0x0020;
	public static final int TRX4_ROLLBACKED        = 0x0040;
	public static final int TRX4_STATE_MASK        = 0x0FFF;

	public static final int USINT_MAX              = 65534;
	public static final int DATA_LOB_CTL_LEN       = 65531;
	public static final int DATA_NULL_LEN          = 65534;
	public static final int DATA_FULL_LEN          = 65535;
	
	protected MSG() {}

	public static int getStmtID(Buffer buffer) {
		return buffer.getInt(OFFSET_STMTID);
	}

	public static short getCmd(Buffer buffer) {
		return buffer.getShort(OFFSET_CMD);
	}

	public static boolean getCompress(Buffer buffer) {
		if(buffer.getByte(OFFSET_COMPRESS) == 1)
			return true;
		return false;
	}


	public static void setCompress(Buffer buffer) {
		buffer.setByte(OFFSET_COMPRESS, (byte)1);
	}

	public static int getLength(Buffer buffer) {
		return buffer.getInt(OFFSET_BODY_LEN);
	}

	public static void setLength(Buffer buffer,int length){
		buffer.setInt(OFFSET_BODY_LEN, length);
	}

	public static void setCRC(Buffer buffer) {
		buffer.setByte(OFFSET_CRC, calcCRC(buffer));
	}

	public static byte calcCRC(Buffer buffer) {
		int crc = buffer.getByte(OFFSET_STMTID);
	    for (int i = 1; i < 19; i++) {
	        crc ^= buffer.getByte(i);
	    }
	    return (byte)crc;
	}

	public static boolean checkError(Buffer buffer) {
		int sqlCode = buffer.getInt(OFFSET_SQLCODE);
		if(sqlCode <0)
			return true;
		return false;
	}

	public static String getError(Buffer buffer, String encoding) {
		buffer.rewind(HEAD_LENGTH);
		//数据库代码
		buffer.skip(buffer.readInt(), false, true);
		//移动返回类型
		buffer.skip(buffer.readInt(), false, true);
		//事物状态
		buffer.skip(buffer.readInt(), false, true);

		return buffer.readStringWithLength(encoding);
	}

	public static int getSqlCode(Buffer buffer) {
		return buffer.getInt(OFFSET_SQLCODE);
	}

	public static int setSqlCode(Buffer buffer, int sqlCode) {
		return buffer.setInt(OFFSET_SQLCODE, sqlCode);
	}

	/*
	 * offset之后len长度的字节被新内容替换, 新内容为srcBytes自带长度
	 */
	protected static void rewriteBytesWithLength(Buffer buffer, int offset, int len, byte[] srcBytes) {
		int reliveLength = buffer.length() - (offset + len);
		byte[] orgBytes = reliveLength > 0 ?
				buffer.getBytes(offset + len, reliveLength) : new byte[0];
		buffer.clear(offset);
		buffer.writeBytesWithLength(srcBytes, 0, srcBytes.length);
		buffer.writeBytes(orgBytes);
	}

	/*
	 * offset之后len长度的字节被新内容替换, 新内容为srcBytes, 不带长度
	 */
	protected static void rewriteBytes(Buffer buffer, int offset, int len, byte[] srcBytes) {
		byte[] orgBytes = buffer.getBytes(offset + len, buffer.length() - (offset + len));
		buffer.clear(offset);
		buffer.writeBytes(srcBytes);
		buffer.writeBytes(orgBytes);
	}
	public static void encodeResponseWithError(Buffer buffer, ProxyException e, String encoding) {
		buffer.clear(HEAD_COMMON_LENGTH);
		//skip控制帧
		buffer.skip(HEAD_LENGTH - HEAD_COMMON_LENGTH, true, true);
		buffer.writeInt(0);
		buffer.writeInt(0);
		buffer.writeInt(0);
		buffer.writeStringWithLength(e.getMessage(),encoding);
		MSG.setSqlCode(buffer,e.errCode);
		MSG.setLength(buffer,buffer.length()-HEAD_LENGTH);
		MSG.setCRC(buffer);
	}

	public static void encrypt(Buffer buffer, ICipher cipher) throws Exception {
		int msgLen = getLength(buffer);
		if(msgLen == 0)
			return;
		byte[] retBytes = cipher.encrypt(buffer.getBytes(HEAD_LENGTH, msgLen),0,msgLen,true);
		buffer.clear(HEAD_LENGTH);
		buffer.writeBytes(retBytes);
		setLength(buffer,retBytes.length);
		setCRC(buffer);
	}

	public static void decrypt(Buffer buffer, ICipher cipher) throws Exception {
		int msgLen = getLength(buffer);
		if(msgLen == 0)
			return;
		byte[] retBytes = cipher.decrypt(buffer.getBytes(HEAD_LENGTH, msgLen),0,msgLen,true);
		buffer.clear(HEAD_LENGTH);
		buffer.writeBytes(retBytes);
		setLength(buffer,retBytes.length);
		setCRC(buffer);
	}

	/*
	 * 判断事务是否结束
	 */
	public static boolean isTrxFinish(int trxStatus)
	{
		switch(trxStatus & 0x0FFF) {
		case 0x0000:
		case 0x0020:
		case 0x0040:
			return true;
		}
		return false;
	}

	public static void compress(Buffer buffer, int compressID){
		int msgLen = getLength(buffer);
		if(msgLen == 0)
			return;
		byte[] retBytes = JZipUtil.compress(buffer.getBytes(HEAD_LENGTH, msgLen), compressID);
		buffer.clear(HEAD_LENGTH);
		buffer.writeInt(msgLen);
		buffer.writeBytes(retBytes);
		setLength(buffer,retBytes.length+4);
		setCompress(buffer);
		setCRC(buffer);
	}

	public static void uncompress(Buffer buffer, int compressID){
		int msgLen = getLength(buffer);
		if(msgLen == 0)
			return;
		byte[] compBytes = buffer.getBytes(HEAD_LENGTH+4, msgLen-4);
		byte[] orgBytes = JZipUtil.uncompress(compBytes, compressID);
		buffer.clear(HEAD_LENGTH);
		buffer.writeBytes(orgBytes);
		setLength(buffer, orgBytes.length);
		setCRC(buffer);
	}
}
