package com.norrolix.common.util.dev;

import java.io.File;

/**
 * 数据库源码构建时读取版本文件。版本文件属于数据库厂商的构建环境，其格式在此不可得，
 * 因此两个方法都抛出UnsupportedOperationException，由调用方的错误处理报告失败。
 */
public class DevUtil {

	public static String getDmVersion(File versionFile, boolean withSvn, boolean withDate, boolean withPack,
			boolean withEdition) {
		throw new UnsupportedOperationException("unknown version file format: " + versionFile);
	}

	public static int getPackVersion(File versionFile) {
		throw new UnsupportedOperationException("unknown version file format: " + versionFile);
	}
}
