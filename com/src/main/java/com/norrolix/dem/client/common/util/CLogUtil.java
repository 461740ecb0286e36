package com.norrolix.dem.client.common.util;

/**
 * Filters log calls by numeric level, where a higher value is more severe, and forwards the
 * messages that pass to a page-global JavaScript log object.
 */
public class CLogUtil {
	public static final int ALL = 1;
	public static final int DEBUG = 5;
	public static final int INFO = 10;
	public static final int WARN = 15;
	public static final int ERROR = 20;

	//定义打印的最低级别
	public static int LOG_LEVEL = ALL;

	private static native void warn_js(String message)/*-{
		log.warn(message);
	}-*/;

	private static native void info_js(String message)/*-{
		log.info(message);
	}-*/;

	private static native void error_js(String message)/*-{
		log.error(message);
	}-*/;

	private static native void debug_js(String message)/*-{
		log.debug(message);
	}-*/;

	public static void warn(String message) {

		if (LOG_LEVEL > WARN) {
			return;
		}
		warn_js(message);
	}

	public static void debug(String message) {
		if (LOG_LEVEL > DEBUG) {
			return;
		}
		debug_js(message);

	}

	public static void main(String[] args) {

	}
}
