package com.norrolix.common.util;

/**
 * 任务运行状态（浏览器端也使用），按序号存入资料库，不要调整顺序。
 */
public enum RunStatus {
	WAIT, RUN, SUCC, FAIL, CANCEL, TIMEOUT;

	public static RunStatus newByIndex(int index) {
		return values()[index];
	}
}
