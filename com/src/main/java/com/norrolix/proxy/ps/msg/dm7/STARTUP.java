package com.norrolix.proxy.ps.msg.dm7;

import com.norrolix.common.util.buffer.Buffer;
import com.norrolix.proxy.ps.encrypt.ICipher;
import com.norrolix.proxy.ps.encrypt.MsgSecurity;
import com.norrolix.proxy.ps.encrypt.SymmCipher;

import java.security.PrivateKey;

public class STARTUP extends MSG {
	
	
	//Request msg
	public static final int MSG_REQ_STARTUP_GEN_KEYPAIR_FLAG   = 28;
	public static final int MSG_REQ_STARTUP_COMM_ENC_FLAG      = 29;
	public static final int MSG_REQ_STARTUP_MSGCPR_FUN_ID      = 31;
	
	//Response msg	
	public static final int MSG_RES_STARTUP_UC_FLAG            = 28;
	public static final int MSG_RES_STARTUP_CMP_FLAG           = 32;
    public static final int MSG_RES_STARTUP_GEN_KEYPAIR_FLAG   = 40;
    public static final int MSG_RES_STARTUP_COMM_ENC_FLAG      = 41;
    public static final int MSG_RES_STARTUP_MSGCPR_FUN_ID      = 43;
    
    public static boolean getReqEncrypt(Buffer buffer) {
		if(buffer.getByte(MSG_REQ_STARTUP_GEN_KEYPAIR_FLAG) == 1)
			return true;
		return false;
	}

    public static byte[] getReqPubKey(Buffer buffer) {
		buffer.rewind(HEAD_LENGTH);
		// ODBC 标识
		buffer.skip(buffer.readInt(), false, true);
		// JAVA 标识
		if(buffer.readByte() == (byte)0x01) {
			buffer.skip(buffer.readInt(), false, true);
			buffer.skip(buffer.readInt(), false, true);
		}
		return buffer.readBytesWithLength();
	}

	public static void setReqPubKey(Buffer buffer, byte[] pubKey) {
		buffer.rewind(HEAD_LENGTH);
		buffer.skip(buffer.readInt(), false, true);
		
		if(buffer.readByte() == (byte)0x01) {
			buffer.skip(buffer.readInt(), false, true);
			buffer.skip(buffer.readInt(), false, true);
		}
		int offset = buffer.offset(false);
		int len = 4 + buffer.readInt();
		rewriteBytesWithLength(buffer, offset, len, pubKey);
	}

	public static ICipher[] getRspCiphers(Buffer buffer,boolean[] encrypts,  PrivateKey fprivKey, PrivateKey bprivKey,
							  byte[] userPubKey) throws Exception {
		// 加密标识位
		int commEncryptFlag = buffer.getByte(MSG_RES_STARTUP_COMM_ENC_FLAG);
		int genKeypairFlag  = buffer.getByte(MSG_RES_STARTUP_GEN_KEYPAIR_FLAG);
		buffer.rewind(HEAD_LENGTH);
		buffer.skip(buffer.readInt(), false, true); //Old Msgid
		buffer.skip(buffer.readInt(), false, true); //Old Msgstr
		buffer.skip(buffer.readInt(), false, true); //Sys
		buffer.skip(buffer.readInt(), false, true); //Function Cnt
		buffer.skip(buffer.readInt(), false, true); //Function List
		int encryptType = -1,hashType = -1;
		if(commEncryptFlag > 0) {
			// 加密类型
			encryptType = buffer.readInt();
		}
		byte[] serverPubKey = null;
		//需要加密
		if(genKeypairFlag > 0) {
			if(encryptType == -1) {
				encrypts[0]=true;
			}else {
				encrypts[1]=true;
			}
			//交换密钥
			serverPubKey = buffer.readBytesWithLength();
		}
		if(commEncryptFlag==2) {
			//签名
			hashType = buffer.readInt();
		}
		if(encrypts[0] || encrypts[1]) {
			return new ICipher[] {
					genCiphers((encryptType == -1 ? 132: encryptType),
							(hashType== -1 ? 4352:hashType), fprivKey, userPubKey),
					genCiphers((encryptType == -1 ? 132: encryptType),
							(hashType== -1 ? 4352:hashType),  bprivKey, serverPubKey)
			};
		}else {
			return new ICipher[] {null,null};
		}

		
	}

	private static ICipher genCiphers(int cipherType, int hashType, PrivateKey privKey, byte[] pubKey)
			throws Exception {
		byte[] sessionKey = MsgSecurity.computeSessionKey(privKey, pubKey);
		ICipher cipher = null;
		if(cipherType>0 && cipherType < 5000) {
			if (sessionKey != null) {
				cipher = new SymmCipher(cipherType, sessionKey);
				return cipher;
			}
		}
		throw new RuntimeException("generate msg cipher error");
	}
	public static String getRspEncoding(Buffer buffer) {
		/*
		 *  获取UTF8标识, 默认使用的字符编码为GB18030
		 */
		String encoding = null;
		switch(buffer.getInt(MSG_RES_STARTUP_UC_FLAG)){
		case 1:
			encoding = ENCODING_UTF8;
			break;
		case 2:
			encoding = ENCODING_EUCKR;
			break;
		default:
			encoding = ENCODING_GB18030;
			break;
		}
		return encoding;
	}

	public static void setRspPubKey(Buffer buffer, byte[] pubKey) {
		int genKeypairFlag = buffer.getByte(MSG_RES_STARTUP_GEN_KEYPAIR_FLAG);
		// 加密标识位
		int commEncryptFlag = buffer.getByte(MSG_RES_STARTUP_COMM_ENC_FLAG);
		buffer.rewind(HEAD_LENGTH);
		buffer.skip(buffer.readInt(), false, true); //Old Msgid
		buffer.skip(buffer.readInt(), false, true); //Old Msgstr
		buffer.skip(buffer.readInt(), false, true); //Sys
		buffer.skip(buffer.readInt(), false, true); //Function Cnt
		buffer.skip(buffer.readInt(), false, true); //Function List
		if(commEncryptFlag > 0) {
			// 加密类型
			buffer.skip(4, false, true);
		}
		if(genKeypairFlag>0) {
			int offset = buffer.offset(false);
			int len = 4 + buffer.readInt();
			rewriteBytesWithLength(buffer, offset, len, pubKey);
		}
	}


	//通信加密压缩配置信息
	public byte getReqCompressID(Buffer buffer){
		return buffer.getByte(MSG_REQ_STARTUP_MSGCPR_FUN_ID);
	}
	public void setReqCompressID(Buffer buffer, byte compressID){
		buffer.setByte(MSG_REQ_STARTUP_MSGCPR_FUN_ID, compressID);
	}

	public static byte getRspCompressID(Buffer buffer){
		return buffer.getByte(MSG_RES_STARTUP_MSGCPR_FUN_ID);
	}
	public void setRspCompressID(Buffer buffer, byte compressID){
		buffer.setByte(MSG_RES_STARTUP_MSGCPR_FUN_ID, compressID);
	}

	public static int getRspCompressType(Buffer buffer){
		return buffer.getInt(MSG_RES_STARTUP_CMP_FLAG);
	}


}
