/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: a named
 * logger, handed on to log4j 2. A detail that is a Throwable is logged with its stack trace; any
 * other detail is appended to the message.
 */
package com.isomorphic.log;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class Logger {
	private final org.apache.logging.log4j.Logger logger;

	public Logger(String name) {
		logger = LogManager.getLogger(name);
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public void debug(String message) {
		logger.debug(message);
	}

	public void debug(String message, Object detail) {
		log(Level.DEBUG, message, detail);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void warn(String message) {
		logger.warn(message);
	}

	public void warn(String message, Object detail) {
		log(Level.WARN, message, detail);
	}

	public void error(String message) {
		logger.error(message);
	}

	public void error(String message, Object detail) {
		log(Level.ERROR, message, detail);
	}

	private void log(Level level, String message, Object detail) {
		if (!logger.isEnabled(level)) {
			return;
		}
		if (detail instanceof Throwable) {
			logger.log(level, message, (Throwable) detail);
		} else {
			logger.log(level, message + ": " + detail);
		}
	}
}
