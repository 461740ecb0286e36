package com.norrolix.common.gwt.fileload;

/**
 * 服务端异常的错误信息定义
 */
public class ServletExceptionInfo {

	/** 文档大小超过指定限制 */
	public static final String FILE_MAX_SIZE_ERROR = "FILE_MAX_SIZE_ERROR";

	/** 文档已存在 */
	public static final String FILE_EXISTS_ERROR = "FILE_EXISTS_ERROR";

}
