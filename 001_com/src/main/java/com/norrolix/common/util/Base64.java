package com.norrolix.common.util;

/**
 * Base64编解码（交给java.util.Base64）。
 */
public class Base64 {

	private Base64() {
	}

	public static Base64 newInstance() {
		return new Base64();
	}

	public String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
