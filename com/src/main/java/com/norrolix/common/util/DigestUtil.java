package com.norrolix.common.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 文件摘要（十六进制小写）。
 */
public class DigestUtil {

	/** @param algorithm 如MD5、SHA-256 */
	public static String getDigest(String algorithm, File file) throws IOException {
		return new DigestUtils(algorithm).digestAsHex(file);
	}

	public static String getDigest(String algorithm, String filePath) throws IOException {
		return getDigest(algorithm, new File(filePath));
	}
}
