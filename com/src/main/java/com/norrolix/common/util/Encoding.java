package com.norrolix.common.util;

/**
 * {@link EncodingDetector}能判别的文本编码：各编码的序号及其Java字符集名{@link #javaname}。
 */
public class Encoding {

	public static final int GBK = 0;
	public static final int UTF8 = 1;
	public static final int UNICODE_LE = 2;
	public static final int UNICODE_BE = 3;
	public static final int ASCII = 4;
	public static final int OTHER = 5;

	/** 按序号排列的Java字符集名 */
	public static final String[] javaname = { "GBK", "UTF-8", "UTF-16LE", "UTF-16BE", "US-ASCII", "ISO-8859-1" };
}
