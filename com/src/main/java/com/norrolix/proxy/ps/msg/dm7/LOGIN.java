package com.norrolix.proxy.ps.msg.dm7;

import com.norrolix.common.util.ByteUtil;
import com.norrolix.common.util.buffer.Buffer;
import com.norrolix.proxy.ps.encrypt.ICipher;
import com.norrolix.proxy.ps.msg.KeyReader;

public class LOGIN extends MSG {

	/**
	 * Returns {user, password}. Each is a block with a 4-byte length prefix and is decrypted only
	 * when encrypt is set.
	 */
	public static String[] getReqUserPwd(Buffer buffer, String encoding,
										 boolean encrypt, ICipher cipher) throws Exception{
		KeyReader.checkProxyKey();
		String[] up = new String[2];
		byte[] userbuf = buffer.getBytesWithLength(HEAD_LENGTH);
		if (encrypt) {
			userbuf = cipher.decrypt(userbuf, 0,  userbuf.length,false);
		}
		up[0] = ByteUtil.getString(userbuf, 0, userbuf.length, encoding);
		// The password block follows the user block. Its offset uses the user length as sent,
		// which is the encrypted size when encryption is on.
		int offset = HEAD_LENGTH + USINT_SIZE*2+ buffer.getInt(HEAD_LENGTH);
		byte[] pwdbuf = buffer.getBytesWithLength(offset);
		if (encrypt) {
			pwdbuf = cipher.decrypt(pwdbuf, 0,  pwdbuf.length,false);
		}
		up[1] = ByteUtil.getString(pwdbuf, 0, pwdbuf.length, encoding);
		return up;
	}

	public static void setReqUserPwd(Buffer buffer, String user, String password, String encoding,
									 boolean encrypt, ICipher cipher) throws Exception{
		KeyReader.checkProxyKey();
		// The old lengths are read first so the whole old user-and-password span is replaced. For
		// example, a 3-byte user and a 5-byte password give a 16-byte block: length, user, length,
		// password.
		buffer.rewind(HEAD_LENGTH);
		int userLen = buffer.readInt();
		buffer.skip(userLen, false, true);
		int pwdLen = buffer.readInt();

		byte[] userbuf = ByteUtil.fromString(user, encoding);
		byte[] pwdbuf = ByteUtil.fromString(password, encoding);
		if (encrypt) {
			userbuf = cipher.encrypt(userbuf, 0,  userbuf.length,false);
			pwdbuf = cipher.encrypt(pwdbuf, 0,  pwdbuf.length,false);
		}
		byte[] newBytes = new byte[userbuf.length + pwdbuf.length +4 + 4];
		ByteUtil.setInt(newBytes, 0, userbuf.length);
		ByteUtil.setBytes(newBytes, 4, userbuf);
		ByteUtil.setInt(newBytes, 4+userbuf.length, pwdbuf.length);
		ByteUtil.setBytes(newBytes, 4+userbuf.length+4, pwdbuf);
		rewriteBytes(buffer, HEAD_LENGTH, userLen+pwdLen+4+4, newBytes);
	}

	public static String getRspSchema(Buffer buffer, String encoding) throws Exception{
		KeyReader.checkProxyKey();
		// Skips five length-prefixed fields, because the schema is the sixth.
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
		return buffer.readStringWithLength(encoding);
	}
}
