package com.norrolix;

/**
 * 加载本地库（数据库自带的动态库，须在java.library.path中）。库不存在时抛出
 * UnsatisfiedLinkError，由调用方处理。
 */
public class JNIUtil {

	private static final boolean WINDOWS = System.getProperty("os.name", "").toLowerCase().startsWith("windows");

	/** 操作系统：1为Windows，2为其它 */
	public static int getOS() {
		return WINDOWS ? 1 : 2;
	}

	public static boolean isWindows() {
		return WINDOWS;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 按库名（不含前缀lib和扩展名）加载 */
	public static void loadLibrary(String name) {
		System.loadLibrary(name);
	}

	/** 加载数据库的库（在其执行程序目录中，该目录须在java.library.path中） */
	public static void loadDmLibrarys(String name) {
		System.loadLibrary(name);
	}

	/**
	 * 预先加载数据库的库所依赖的SSL库；找不到时不加载，由依赖它的库自行解析。
	 */
	public static void loadSSLLibrary() {
		String[] names = WINDOWS ? new String[] { "libeay32", "ssleay32" } : new String[] { "crypto", "ssl" };
		for (String name : names) {
			try {
				System.loadLibrary(name);
			} catch (UnsatisfiedLinkError e) {
				// 由依赖SSL的库自行解析
			}
		}
	}
}
