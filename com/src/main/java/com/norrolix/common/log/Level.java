package com.norrolix.common.log;

/**
 * 日志级别，由高到低。
 */
public enum Level {
	OFF, FATAL, ERROR, WARN, INFO, DEBUG, TRACE, ALL
}
