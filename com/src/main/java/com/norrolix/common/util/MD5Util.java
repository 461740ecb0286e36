package com.norrolix.common.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件的MD5（十六进制小写）。
 */
public class MD5Util {

	public static String getFileMD5String(File file) throws IOException {
		return DigestUtil.getDigest("MD5", file);
	}
}
