package com.norrolix.common.util;

/**
 * 任务日志级别（浏览器端也使用），id存入资料库。
 */
public enum LogLevel {
	INFO((byte) 0), WARN((byte) 1), ERROR((byte) 2);

	public final byte id;

	private LogLevel(byte id) {
		this.id = id;
	}

	/** 由id取得级别，未知id返回null */
	public static LogLevel create(byte id) {
		for (LogLevel level : values()) {
			if (level.id == id) {
				return level;
			}
		}
		return null;
	}
}
