package com.norrolix.common.util;

import java.io.UnsupportedEncodingException;

/**
 * 字节数组与数值、字符串的转换，多字节数值按小端存放。
 */
public class ByteUtil {

	public static byte[] fromInt(int value) {
		byte[] bytes = new byte[4];
		setInt(bytes, 0, value);
		return bytes;
	}

	public static int toInt(byte[] bytes) {
		return getInt(bytes, 0);
	}

	public static int getInt(byte[] bytes, int offset) {
		return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16
				| (bytes[offset + 3] & 0xFF) << 24;
	}

	public static void setInt(byte[] bytes, int offset, int value) {
		bytes[offset] = (byte) value;
		bytes[offset + 1] = (byte) (value >> 8);
		bytes[offset + 2] = (byte) (value >> 16);
		bytes[offset + 3] = (byte) (value >> 24);
	}

	/** 把src复制到dest的offset处 */
	public static void setBytes(byte[] dest, int offset, byte[] src) {
		System.arraycopy(src, 0, dest, offset, src.length);
	}

	public static byte[] getBytes(byte[] bytes, int offset, int length) {
		byte[] result = new byte[length];
		System.arraycopy(bytes, offset, result, 0, length);
		return result;
	}

	public static byte[] fromString(String str, String encoding) throws UnsupportedEncodingException {
		return str.getBytes(encoding);
	}

	public static String getString(byte[] bytes, int offset, int length, String encoding)
			throws UnsupportedEncodingException {
		return new String(bytes, offset, length, encoding);
	}
}
