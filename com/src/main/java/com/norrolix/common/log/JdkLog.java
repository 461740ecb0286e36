package com.norrolix.common.log;

import java.io.Serializable;
import java.util.logging.Logger;

/**
 * 目前是通过java.util.logging.Logger来实现的
 * 默认<code>handlers</code>的设置由java.util.logging.Logger来负责
 */
class JdkLog implements Log,Serializable{
	private static final long serialVersionUID = 4465587747202983153L;
	/**
	 * 相应的JDK Logger "wrapped" 的实例
	 */
	private transient Logger logger = null;

	/**
	 * 保存JDK Logger实例对应的名字，主要用于序列化使用的。
	 */
	private String name= null;

	/**
	 * 保存日志级别对应的值。
	 */
	private java.util.logging.Level logLevel= null;

	/**
	 * 构造函数。指定相应的JDK Logger的name和级别。
	 * @param name String 名字。
	 * @param level Level。
	 */
	public JdkLog(String name,Level level) {
		this.name = name;
		// The level is only stored here; it is applied when getLogger first creates the logger.
		logLevel=levelConvert(level);
	}

	/**
	 * 设置新的Level
	 * @param level Level
	 */
	public final void setLevel(Level level){
		logLevel=levelConvert(level);
		getLogger().setLevel(logLevel);
	}

	/**
	 * 利用JDK的Logger的log方法打印日志。
	 * 注意：必须按调用关系来处理，不能额外增加一个方法。
	 */
	private void log(java.util.logging.Level level,String msg,Throwable ex){
		// Checking the level first avoids the cost of building the stack trace for records that
		// would be dropped.
		if(getLogger().isLoggable(level)){
			String cname="unknown";
	        String method="unknown";
	        Throwable dummyException= new Throwable();
	        StackTraceElement[] locations = dummyException.getStackTrace();
	        // Some JVMs may leave out stack frames; in that case "unknown" is recorded.
	        if (locations != null && locations.length > 2) {
	            StackTraceElement caller = locations[2];
	            cname = caller.getClassName();
	            method = caller.getMethodName();
	        }
	        if(ex==null){
	        	getLogger().logp(level, cname, method, msg);
	        }else{
	        	getLogger().logp(level, cname, method, msg,ex);
	        }
		}
	}

	/**
	 * 利用JDK的Logger打印不重要信息。
	 * 此方法的级别是java.util.logging.Level.FINEST
	 * @param message Object
	 */
	public void trace(Object message) {
		log(java.util.logging.Level.FINEST, String.valueOf(message), null);
	}

	/**
	 * 利用JDK的Logger打印不重要信息。
	 * 此方法的级别是java.util.logging.Level.FINEST
	 * @param message Object
	 * @param t Throwable
	 */
	public void trace(Object message, Throwable t) {
		log(java.util.logging.Level.FINEST, String.valueOf(message),t);
	}

	/**
	 * 利用JDK的Logger打印调试信息。
	 * 此方法的级别是java.util.logging.Level.FINE
	 * @param message Object
	 */
	public void debug(Object message) {
		log(java.util.logging.Level.FINE, String.valueOf(message), null);
	}

	/**
	 * 利用JDK的Logger打印调试信息。
	 * 此方法的级别是java.util.logging.Level.FINE
	 * @param message Object
	 * @param t Throwable
	 */
	public void debug(Object message, Throwable t) {
		log(java.util.logging.Level.FINE, String.valueOf(message),t);
	}

	/**
	 * 利用JDK的Logger打印普通信息。
	 * 此方法的级别是java.util.logging.Level.INFO
	 * @param message Object
	 */
	public void info(Object message) {
		log(java.util.logging.Level.INFO, String.valueOf(message), null);
	}

	/**
	 * 利用JDK的Logger打印普通信息。
	 * 此方法的级别是java.util.logging.Level.INFO
	 * @param message Object
	 * @param t Throwable
	 */
	public void info(Object message, Throwable t) {
		log(java.util.logging.Level.INFO, String.valueOf(message),t);
	}

	/**
	 * 利用JDK的Logger打印警告信息。
	 * 此方法的级别是java.util.logging.Level.WARNING
	 * @param message Object
	 */
	public void warn(Object message) {
		log(java.util.logging.Level.WARNING, String.valueOf(message), null);
	}

	/**
	 * 利用JDK的Logger打印警告信息。
	 * 此方法的级别是java.util.logging.Level.WARNING
	 * @param message Object
	 * @param t Throwable
	 */
	public void warn(Object message, Throwable t) {
		log(java.util.logging.Level.WARNING, String.valueOf(message),t);
	}

	/**
	 * 利用JDK的Logger打印错误信息。
	 * 此方法的级别是java.util.logging.Level.SEVERE
	 * @param message Object
	 */
	public void error(Object message) {
		log(java.util.logging.Level.SEVERE, String.valueOf(message), null);
	}

	/**
	 * 利用JDK的Logger打印错误信息。
	 * 此方法的级别是java.util.logging.Level.SEVERE
	 * @param message Object
	 * @param t Throwable
	 */
	public void error(Object message, Throwable t) {
		log(java.util.logging.Level.SEVERE, String.valueOf(message),t);
	}

	/**
	 * 利用JDK的Logger打印严重错误信息。
	 * 此方法的级别是java.util.logging.Level.SEVERE
	 * @param message Object
	 */
	public void fatal(Object message) {
		log(java.util.logging.Level.SEVERE, String.valueOf(message), null);
	}

	/**
	 * 利用JDK的Logger打印严重错误信息。
	 * 此方法的级别是java.util.logging.Level.SEVERE
	 * @param message Object
	 * @param t Throwable
	 */
	public void fatal(Object message, Throwable t) {
		log(java.util.logging.Level.SEVERE, String.valueOf(message),t);
	}

	/**
	 * 如果可以用调试的方式打印日志则返回true，否则返回false
	 * 本方法的级别是java.util.logging.Level.FINE
	 * @return boolean
	 */
	public boolean isDebugEnabled() {
		return getLogger().isLoggable(java.util.logging.Level.FINE);
	}

	/**
	 * 如果可以用错误的方式打印日志则返回true，否则返回false
	 * 本方法的级别是java.util.logging.Level.SEVERE
	 * @return boolean
	 */
	public boolean isErrorEnabled() {
		return getLogger().isLoggable(java.util.logging.Level.SEVERE);
	}

	/**
	 * 如果可以用重要的方式打印日志则返回true，否则返回false
	 * 本方法的级别是java.util.logging.Level.SEVERE
	 * @return boolean
	 */
	public boolean isFatalEnabled() {
		return getLogger().isLoggable(java.util.logging.Level.SEVERE);
	}

	/**
	 * 如果可以用普通信息的方式打印日志则返回true，否则返回false
	 * 本方法的级别是java.util.logging.Level.INFO
	 * @return boolean
	 */
	public boolean isInfoEnabled() {
		return getLogger().isLoggable(java.util.logging.Level.INFO);
	}

	/**
	 * 如果可以用跟踪信息的方式打印日志则返回true，否则返回false
	 * 本方法的级别是java.util.logging.Level.FINEST
	 * @return boolean
	 */
	public boolean isTraceEnabled() {
		return getLogger().isLoggable(java.util.logging.Level.FINEST);
	}

	/**
	 * 如果可以用警告的方式打印日志则返回true，否则返回false
	 * 本方法的级别是java.util.logging.Level.WARNING
	 * @return boolean
	 */
	public boolean isWarnEnabled() {
		return getLogger().isLoggable(java.util.logging.Level.WARNING);
	}

	/**
	 * 返回JDK Logger实例对象
	 * @return java.util.logging.Logger
	 */
	public final java.util.logging.Logger getLogger() {
		// The logger is created lazily, so a deserialized instance recovers both its logger and
		// its level.
		if(logger==null){
			logger = java.util.logging.Logger.getLogger(name);
			if(logLevel!=null){
				logger.setLevel(logLevel);
			}
		}
		return logger;
	}

	/**
	 * 实现Log接口的此方法
	 * @param message Object
	 * @param level Level
	 */
	public final void logOrSysout(Object message, Level level) {
		logOrSysout(message, null,  level);
	}

	/**
	 * 实现Log接口的此方法
	 * @param message Object
	 * @param t Throwable
	 * @param level Level
	 */
	public final void logOrSysout(Object message, Throwable t, Level level) {
		java.util.logging.Level cLevel=levelConvert( level);
		// Messages below the enabled level are not dropped; they go to standard output with the
		// exception's toString, without a stack trace.
		if(getLogger().isLoggable( cLevel)){
			getLogger().log( cLevel, String.valueOf(message), t);
		}else{
			System.out.println(message+(t!=null?t.toString():""));
		}
	}

	/**
	 * 实现Log接口的此方法
	 * @param message Object
	 */
	public  final void infoOrSysout(Object message) {
		logOrSysout(message,  Level.INFO);
	}

	/**
	 * 实现Log接口的此方法
	 * @param message Object
	 * @param t Throwable
	 */
	public  final void infoOrSysout(Object message, Throwable t) {
		logOrSysout(message,  t, Level.INFO);
	}

	/**
	 * 将Level枚举类型转换为JDK Logger的Level枚举类型
	 * @param level Level
	 * @return java.util.logging.Level
	 */
	private final static java.util.logging.Level levelConvert(Level level){
		if(level==null) return null;
		// FATAL and ERROR both map to SEVERE, so the JDK cannot tell them apart.
		switch(level){
		case OFF : return java.util.logging.Level.OFF;
		case FATAL : return java.util.logging.Level.SEVERE;
		case ERROR : return java.util.logging.Level.SEVERE;
		case WARN : return java.util.logging.Level.WARNING;
		case INFO : return java.util.logging.Level.INFO;
		case DEBUG : return java.util.logging.Level.FINE;
		case TRACE : return java.util.logging.Level.FINEST;
		case ALL : return java.util.logging.Level.ALL;
	}
		return null;
	}
}
