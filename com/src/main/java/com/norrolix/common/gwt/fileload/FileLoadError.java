/*
 * Maps upload error codes 597 to 599 to fixed messages, and extracts such a code from text of the
 * form prefix:code. When no known code is found, it returns the text it was given.
 */
package com.norrolix.common.gwt.fileload;

import com.norrolix.common.cutil.CStringUtil;

/**
 * 文件上传错误信息类
 * 
 */
public class FileLoadError {

	public static final int FILE_MAX_SIZE_ERROR = 599;

	public static final int MD5_ERROR = 598;

	public static final int FILE_UPLOAD_READ_ERROR = 597;

	public static String getErrorMsg(int errorCode, String rawMsg) {
		switch (errorCode) {
		case FILE_UPLOAD_READ_ERROR:
			return "上传文件读取错误!";
		case MD5_ERROR:
			return "文件MD5校验错误!";
		case FILE_MAX_SIZE_ERROR:
			return "文件查过上传文件大小限制!";
		default:
			break;
		}
		return rawMsg;
	}

	/**
	 * Splits at the first colon. For " upload failed: 599 ", the trimmed tail 599 selects the
	 * size-limit message. Text without a colon, or with a non-integer or unknown tail such as
	 * "x:abc", comes back as the trimmed input.
	 */
	public static String getErrorMsg(String msg) {
		msg = CStringUtil.trimToEmpty(msg);
		int index = msg.indexOf(':');
		if (index == -1) {
			return msg;
		}

		String errorCodeStr = CStringUtil.trimToEmpty(msg.substring(index + 1));
		if (!CStringUtil.isInteger(errorCodeStr)) {
			return msg;
		}

		return getErrorMsg(Integer.parseInt(errorCodeStr), msg);
	}

}
