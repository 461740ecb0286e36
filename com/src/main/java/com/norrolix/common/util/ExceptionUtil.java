package com.norrolix.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具。
 */
public class ExceptionUtil {

	/** 异常的堆栈文本 */
	public static String stackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
