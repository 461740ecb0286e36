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

	/** update时不足3字节、留待下次编码的字节 */
	private byte[] rest = new byte[0];

	public String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}

	public byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}

	/** 分段编码：返回凑满3字节的部分，余下的留到下次update或doFinal */
	public String update(byte[] bytes) {
		byte[] all = new byte[rest.length + bytes.length];
		System.arraycopy(rest, 0, all, 0, rest.length);
		System.arraycopy(bytes, 0, all, rest.length, bytes.length);
		int whole = all.length - all.length % 3;
		rest = java.util.Arrays.copyOfRange(all, whole, all.length);
		return encode(java.util.Arrays.copyOf(all, whole));
	}

	/** 编码余下的字节（带补齐），结束本次分段编码 */
	public String doFinal() {
		String text = encode(rest);
		rest = new byte[0];
		return text;
	}
}
