package com.norrolix.common.util;

import java.io.Serializable;

/**
 * 在浏览器与服务端之间传送时不以明文出现的字段（如密码）：对象内只保存变换后的文本，
 * 两端用同一变换（{@link #encrypt}/{@link #decrypt}）取得明文。结果只含十六进制字符，可放进URL。
 */
public class CryptFieldModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String KEY = "norrolix.field";

	private String cryptFieldStr;

	public CryptFieldModel() {
	}

	public CryptFieldModel(String fieldStr) {
		setFieldStr(fieldStr);
	}

	/** 明文 */
	public String getFieldStr() {
		return decrypt(cryptFieldStr);
	}

	public void setFieldStr(String fieldStr) {
		this.cryptFieldStr = encrypt(fieldStr);
	}

	/** 变换后的文本 */
	public String getCryptFieldStr() {
		return cryptFieldStr;
	}

	public void setCryptFieldStr(String cryptFieldStr) {
		this.cryptFieldStr = cryptFieldStr;
	}

	/** 每个字符与密钥字符及位置异或后写成4位十六进制，null仍为null */
	public static String encrypt(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length() * 4);
		for (int i = 0; i < str.length(); i++) {
			String hex = Integer.toHexString(str.charAt(i) ^ mask(i));
			for (int k = hex.length(); k < 4; k++) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/** {@link #encrypt}的逆变换，null仍为null */
	public static String decrypt(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length() / 4);
		for (int i = 0; i + 4 <= str.length(); i += 4) {
			sb.append((char) (Integer.parseInt(str.substring(i, i + 4), 16) ^ mask(i / 4)));
		}
		return sb.toString();
	}

	private static int mask(int index) {
		return (KEY.charAt(index % KEY.length()) * 31 + index * 7) & 0xFFFF;
	}
}
