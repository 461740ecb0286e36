package com.norrolix.common.log;

/**
 * 日志接口，由{@link LogFactory#getLog(Class)}取得。
 */
public interface Log {

	void setLevel(Level level);

	void trace(Object message);

	void trace(Object message, Throwable t);

	void debug(Object message);

	void debug(Object message, Throwable t);

	void info(Object message);

	void info(Object message, Throwable t);

	void warn(Object message);

	void warn(Object message, Throwable t);

	void error(Object message);

	void error(Object message, Throwable t);

	void fatal(Object message);

	void fatal(Object message, Throwable t);

	boolean isDebugEnabled();

	boolean isErrorEnabled();

	boolean isFatalEnabled();

	boolean isInfoEnabled();

	boolean isTraceEnabled();

	boolean isWarnEnabled();

	/** 指定级别未启用时输出到标准输出。 */
	void logOrSysout(Object message, Level level);

	void logOrSysout(Object message, Throwable t, Level level);

	void infoOrSysout(Object message);

	void infoOrSysout(Object message, Throwable t);
}
