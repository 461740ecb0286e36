package com.norrolix.common.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按某一字符集把字符串编码为字节，每个字符集一个实例。
 */
public class StringEncoder {

	private static final Map<String, StringEncoder> INSTANCES = new ConcurrentHashMap<String, StringEncoder>();

	private final Charset charset;

	private StringEncoder(Charset charset) {
		this.charset = charset;
	}

	public static StringEncoder getInstance(String charsetName) {
		return INSTANCES.computeIfAbsent(charsetName, name -> new StringEncoder(Charset.forName(name)));
	}

	public byte[] getBytes(String str) {
		return str.getBytes(charset);
	}

	/** 把字符串的字节追加到buffer，返回字节数 */
	public int getBytes(String str, ByteBuffer buffer) {
		byte[] bytes = getBytes(str);
		buffer.put(bytes);
		return bytes.length;
	}
}
