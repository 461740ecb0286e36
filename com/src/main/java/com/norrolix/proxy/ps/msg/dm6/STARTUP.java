package com.norrolix.proxy.ps.msg.dm6;

import com.norrolix.common.util.buffer.Buffer;
import com.norrolix.proxy.ps.encrypt.ICipher;
import com.norrolix.proxy.ps.encrypt.MsgSecurity;
import com.norrolix.proxy.ps.encrypt.SymmCipher;

import java.security.PrivateKey;

public class STARTUP extends MSG {


	public static byte[] getReqPubKey(Buffer buffer) {
		buffer.rewind(HEAD_LENGTH);
		// ODBC 标识
		buffer.skip(4, false, true);
		// JAVA 标识
		buffer.skip(buffer.readInt(), false, true);
		return buffer.readBytes(64);
	}

	public static void setReqPubKey(Buffer buffer, byte[] pubKey) {
		buffer.rewind(HEAD_LENGTH);
		// ODBC 标识
		buffer.skip(4, false, true);
		// JAVA 标识
		buffer.skip(buffer.readInt(), false, true);
		int offset = buffer.offset(false);
		rewriteBytes(buffer, offset, 64, pubKey);
	}

	public static ICipher[] getRspCiphers(Buffer buffer, boolean[] encrypts, StringBuilder encoding,  PrivateKey fprivKey, PrivateKey bprivKey,
							  byte[] userPubKey) throws Exception {
		buffer.rewind(HEAD_LENGTH);
		// 服务器版本号
		buffer.skip(buffer.readInt(), false, true);
		// 服务器序列号
		buffer.skip(buffer.readInt(), false, true);
		// 服务器MODE
		buffer.skip(buffer.readInt(), false, true);
		// 插件数量
		buffer.skip(buffer.readInt(), false, true);
		// 插件名称
		buffer.skip(buffer.readInt(), false, true);
		// 加密标识位
		int encryptFlag = buffer.readInt();
		// Bseucon key 长度
		buffer.skip(4, false, true);
		// Bseucon key
		buffer.skip(buffer.readInt(), false, true);
		int ciperType = -1;
		byte[] serverPubKey = null;
		// 需要加密
		if (encryptFlag == 1) {
			encrypts[0] = true;
			ciperType = buffer.readInt();
			serverPubKey = buffer.readBytes(64);

			// 签名HASH 和签名ID
			buffer.skip(buffer.readInt(), false, true);
			buffer.skip(buffer.readInt(), false, true);
		}
		if(buffer.offset(false)<getLength(buffer)+HEAD_LENGTH) {
			//UTF8 标识
			if(buffer.readInt()==1) {
				encoding.append("UTF-8");
			}else
				encoding.append("GB18030");
		}

		if(encrypts[0]) {
			return new ICipher[] {
					genCiphers((ciperType == -1 ? 132: ciperType), 4352, fprivKey, userPubKey),
					genCiphers((ciperType == -1 ? 132: ciperType), 4352,  bprivKey, serverPubKey)
			};
		}else {
			return new ICipher[]{null,null};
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

	public static void setRspPubKey(Buffer buffer, byte[] pubKey) {
		buffer.rewind(HEAD_LENGTH);
		// 服务器版本号
		buffer.skip(buffer.readInt(), false, true);
		// 服务器序列号
		buffer.skip(buffer.readInt(), false, true);
		// 服务器MODE
		buffer.skip(buffer.readInt(), false, true);
		// 插件数量
		buffer.skip(buffer.readInt(), false, true);
		// 插件名称
		buffer.skip(buffer.readInt(), false, true);
		// 加密标识位
		int encryptFlag = buffer.readInt();
		// Bseucon key 长度
		buffer.skip(4, false, true);
		// Bseucon key
		buffer.skip(buffer.readInt(), false, true);
		if (encryptFlag == 1) {
			// 公钥长度
			buffer.skip(4, false, true);
			int offset = buffer.offset(false);
			rewriteBytes(buffer, offset, 64, pubKey);
		}
	}
}
