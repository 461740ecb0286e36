package com.norrolix.common.log;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 使用LOG4J2来实现的实例对象。
 */
class Log4j2Log implements Log, Serializable {
    private static final long serialVersionUID = -2882040173654569933L;
    /**
     * Log用来打印各种日志用的LOGGER.
     */
    private transient Logger logger= null;
	/**日志的对象名称*/
    private final String name;
    
    /**日志级别对应的值.*/
	private org.apache.logging.log4j.Level logLevel = null;

    
    /**
     * 构造函数，指定LOG实例对象的名称和级别。
     * @param name String 名字。
     * @param level Level
     */
    public Log4j2Log(String name,Level level) {
		this.name = name;
		this.logLevel= levelConvert( level);
    }
	
	/**
	 * 返回log4j对应的Logger.
	 * @return org.apache.logging.log4j.Logger
	 */
	public final Logger getLogger() {
		if( this.logger==null ){
			// The null check is outside the lock, so two threads may each fetch the logger;
			// LogManager returns the same named logger, so the result is the same.
			synchronized (this) {
				this.logger = LogManager.getLogger( this.name );
				if(this.logLevel!=null){
					((org.apache.logging.log4j.core.Logger)this.logger).setLevel(this.logLevel);
				 }
			}
		}
		return this.logger;
	}

	/**
	 * 设置新的日志Level
	 * @param level Level
	 */
	public final void setLevel(Level level){
		this.logLevel= levelConvert( level);
		((org.apache.logging.log4j.core.Logger)getLogger()).setLevel(this.logLevel);
	}

	/**
	 * 利用 log4j logger打印不重要信息
	 * 
	 * @param message 要打印的信息
	 */
	public final void trace(Object message) {
		getLogger().log( org.apache.logging.log4j.Level.TRACE, message, null);
	}

	/**
	 * 利用 log4j logger打印不重要信息
	 * 
	 * @param message 要打印的信息
	 * @param t 要打印的异常情况
	 */
	public final void trace(Object message, Throwable t) {
		getLogger().log( org.apache.logging.log4j.Level.TRACE, message, t);
	}

	/**
	 * 利用 log4j logger打印调试信息
	 * 
	 * @param message 要打印的信息
	 */
	public final void debug(Object message) {
		getLogger().log( org.apache.logging.log4j.Level.DEBUG, message, null);
	}

	/**
	 * 利用 log4j logger打印调试信息
	 * 
	 * @param message 要打印的信息
	 * @param t 要打印的异常情况
	 */
	public final void debug(Object message, Throwable t) {
		getLogger().log( org.apache.logging.log4j.Level.DEBUG, message, t);
	}

	/**
	 * 利用 log4j logger打印普通信息
	 * 
	 * @param message 要打印的信息
	 */
	public final void info(Object message) {
		getLogger().log( org.apache.logging.log4j.Level.INFO, message, null);
	}

	/**
	 * 利用 log4j logger打印普通信息
	 * 
	 * @param message 要打印的信息
	 * @param t 要打印的异常情况
	 */
	public final void info(Object message, Throwable t) {
		getLogger().log( org.apache.logging.log4j.Level.INFO, message, t);
	}

	/**
	 * 利用 log4j logger打印警告信息
	 * 
	 * @param message 要打印的信息
	 */
	public final void warn(Object message) {
		getLogger().log( org.apache.logging.log4j.Level.WARN, message, null);
	}

	/**
	 * 利用 log4j logger打印警告信息
	 * 
	 * @param message 要打印的信息
	 * @param t 要打印的异常情况
	 */
	public final void warn(Object message, Throwable t) {
		getLogger().log( org.apache.logging.log4j.Level.WARN, message, t);
	}

	/**
	 * 利用 log4j logger打印错误信息
	 * 
	 * @param message 要打印的信息
	 */
	public final void error(Object message) {
		getLogger().log( org.apache.logging.log4j.Level.ERROR, message, null);
	}

	/**
	 * 利用 log4j logger打印错误信息
	 * 
	 * @param message 要打印的信息
	 * @param t 要打印的异常情况
	 */
	public final void error(Object message, Throwable t) {
		getLogger().log( org.apache.logging.log4j.Level.ERROR, message, t);
	}

	/**
	 * 利用 log4j logger打印严重错误信息
	 * 
	 * @param message 要打印的信息
	 */
	public final void fatal(Object message) {
		getLogger().log( org.apache.logging.log4j.Level.FATAL, message, null);
	}

	/**
	 * 利用 log4j logger打印严重错误信息
	 * 
	 * @param message 要打印的信息
	 * @param t 要打印的异常情况
	 */
	public final void fatal(Object message, Throwable t) {
		getLogger().log( org.apache.logging.log4j.Level.FATAL, message, t);
	}

	/**
	 * 如果可以用调试的方式打印日志则返回true，否则返回false
	 * <p>
	 * 注意：是log4j的DEBUG Priority
	 * </p>
	 * 
	 * @return 如果可以用调试的方式打印日志则返回true，否则返回false
	 */
	public final boolean isDebugEnabled() {
		return getLogger().isDebugEnabled();
	}

	/**
	 * 如果可以用错误的信息的方式打印日志则返回true，否则返回false
	 * 
	 * @return 如果可以用错误的信息的方式打印日志则返回true，否则返回false
	 */
	public final boolean isErrorEnabled() {
		return getLogger().isErrorEnabled();
	}

	/**
	 * 如果可以用严重错误的方式打印日志则返回true，否则返回false
	 * 
	 * @return 如果可以用严重错误的方式打印日志则返回true，否则返回false
	 */
	public final boolean isFatalEnabled() {
		return getLogger().isFatalEnabled();
	}

	/**
	 * 如果可以用普通信息的方式打印日志则返回true，否则返回false
	 * <p>
	 * 注意：是log4j的INFO Priority
	 * </p>
	 * @return 如果可以用普通信息的方式打印日志则返回true，否则返回false
	 */
	public final boolean isInfoEnabled() {
		return getLogger().isInfoEnabled();
	}

	/**
	 * 如果可以用跟踪信息的方式打印日志则返回true，否则返回false
	 * <p>
	 * 注意：是log4j的DEBUG Priority
	 * </p>
	 * @return 如果可以用跟踪信息的方式打印日志则返回true，否则返回false
	 */
	public final boolean isTraceEnabled() {
		return getLogger().isDebugEnabled();
	}

	/**
	 * 如果可以用警告的方式打印日志则返回true，否则返回false
	 * 
	 * @return 如果可以用警告的方式打印日志则返回true，否则返回false
	 */
	public final boolean isWarnEnabled() {
		return getLogger().isWarnEnabled();
	}


    /**
     * 本方法兼用打印机制。
     * <p>
     * 注意：如果指定级别未启用，则直接输出到标准输出。
     * </p>
     * @param message Object
     * @param level Level
     */
	public final void logOrSysout(Object message, Level level) {
		logOrSysout( message, null,  level);
	}

    /**
     * 本方法兼用打印机制。
     * <p>
     * 注意：如果指定级别未启用，则直接输出到标准输出。
     * </p>
     * @param message Object
     * @param t Throwable
     * @param level Level
     */
	public final void logOrSysout(Object message, Throwable t, Level level) {
		org.apache.logging.log4j.Level cLevel= levelConvert( level);
		// When the level is not enabled the message is printed to standard output instead of being
		// dropped.
		if(getLogger().isEnabled( cLevel)){
			getLogger().log( cLevel, message, t);
		}else{
			// Only toString of the exception is printed, not its stack trace.
			System.out.println(message+(t!=null?t.toString():""));
		}
	}

    /** 
     * 本方法是相当于针对"INFO"内容类别而进行的方法实现。
     * <p>
     * 注意：如果INFO级别未启用，则直接输出到标准输出。
     * </p>
     * @param message Object
     */
    public  final void infoOrSysout(Object message) {
    	logOrSysout( message,  Level.INFO);
    }
    
    /** 
     * 本方法是相当于针对"INFO"内容类别而进行的方法实现。
     * <p>
     * 注意：如果INFO级别未启用，则直接输出到标准输出。
     * </p>
     * @param message Object
     * @param t Throwable
     */
    public  final void infoOrSysout(Object message, Throwable t) {
    	logOrSysout( message,  t, Level.INFO);
    }

    /**
     * 将Level枚举类型转换为log4j的Level.
     * @param level Level
     * @return org.apache.logging.log4j.Level
     */
    private final static org.apache.logging.log4j.Level levelConvert(Level level){
    	if(level==null) return null;
    	switch(level){
    	case OFF : return org.apache.logging.log4j.Level.OFF;
    	// Unlike the JDK mapping, FATAL and ERROR stay separate levels here.
    	case FATAL : return org.apache.logging.log4j.Level.FATAL;
    	case ERROR : return org.apache.logging.log4j.Level.ERROR;
    	case WARN : return org.apache.logging.log4j.Level.WARN;
    	case INFO : return org.apache.logging.log4j.Level.INFO;
    	case DEBUG : return org.apache.logging.log4j.Level.DEBUG;
    	case TRACE : return org.apache.logging.log4j.Level.TRACE;
    	case ALL : return org.apache.logging.log4j.Level.ALL;
    	}
    	return null;
    }
}
