package com.norrolix.common.log;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 日志快速输出的控制管理类
 * 本工具属于LOG实现的一部分，此类对应用程序是可见的。
 * <p>
 * LogFactory可以被用来产生Log实例对象。如果系统属性"norrolix.log.file"指定了名称含log4j的配置文件
 * 且LOG4J2可用，则使用LOG4J2，否则默认使用JDK的Logger（指定的配置文件交给JDK的Logger）。
 * </p>
 * <b>在本类中获取logFactory之后，不要对这个factory对象进行单独缓冲，即只允许通过LogFactory对
 * factory进行缓冲。</b>
 */

public abstract class LogFactory {

    /**
     * FACTORY类的一个缓冲对象，这样，具体的使用类就不必对Factory独立处理。
     */
    private static LogFactory factory;
    
    /** 已创建的Log实例，按Class或名称缓存，以便能够动态的重新设定LOG级别. */
    protected Hashtable<Object,Log> instances=new Hashtable<Object,Log>(); 
    
    /** 运行时期的缺省的运行级别. */
    protected volatile Level runtimeLevel = null;
    
    static {
    	
    	String logConfigFile= System.getProperty("norrolix.log.file");
    	
    	if( logConfigFile !=null){
    		// A path naming log4j selects log4j2 only if its classes can be loaded; any other path,
    		// or that one when they can't, is handed to the JDK logger.
    		if(logConfigFile.contains( "log4j" )){
    			try{
    				LogFactory.class.getClassLoader().loadClass( "org.apache.logging.log4j.Logger" );
    				if(!logConfigFile.startsWith( "file:" )){
    					// log4j2 expects a URI here, so a plain path such as conf/log4j2.xml is
    					// turned into an absolute file: URI.
    					logConfigFile = new File(logConfigFile).toURI().toString();
    				}
    				System.setProperty( "log4j.configurationFile", logConfigFile);
    				factory= new Log4j2LogFactory();
    			}catch(ClassNotFoundException ex){
    				//log4j2不可用时退回到JDK的Logger
    			}
    		}
    	}
    	if(factory == null){
    		if (logConfigFile!=null){
    			File file =new File(logConfigFile);
    			if(!file.isAbsolute()){ 
    				logConfigFile =file.getAbsolutePath(); 
    			}
    			// Made absolute so that the JDK LogManager finds the file whatever the working
    			// directory is.
    			System.setProperty( "java.util.logging.config.file", logConfigFile);
    		}
    		factory= new JdkLogFactory();
    	}
        
    }

    /**
     * 取得{@link Class}对应的系统特定的Logger.
     * instance. 
     *
     * @param clazz  Name of the log channel
     * @return 系统特定的Logger实例，类的名字为CHANNEL.Log的名字。
     */
    public static Log getLog(Class<?> clazz) {
        return factory.getInstance(clazz);
    }

    /**
     * 取得{@link String}CHANNEL对应的系统特定的Logger.
     * instance. 
     *
     * @param channel  Name of the log channel
     * @return 系统特定的Logger实例，类的名字为CHANNEL.Log的名字。
     */
    public static Log getLog(String channel) {
        return factory.getInstance(channel);
    }
    
    /**
     * 为各个Log实例设定运行级别
	 * <p>
	 * 如果设定时出了异常，运行级别恢复为设定前的级别。
	 * 如果level为null或没有等级变化，则直接返回，不做任何的动作。
	 * <p>
     * 由于多线程等情况而引起的LOG乱序有在做频繁LOG显示时出现。
     * 这可能会出现其他线程在初始化第一个LOG的时候使用的Level既不是preRuntimeLevel也不是runtimeLevel。
     * 因此建议前端程序正确设定系统属性，这样问题就会大大消减。
     * @param level Level
     */
    public static void setLevel(Level level) {
    	factory.doSetLevel(level);
    }
    

    public static void releaseAll() {
    	factory.release();
    }
    
    /**
     * 用来创建Log的实例对象，其实功能上等同于{@link #getLog(Class)}方法。
     * 
     * @param clazz Class
     * @return 此实例相应于指定的CHANNEL Name。
     * @throws LogConfigurationException 当装载一个实例对象时出现问题时
     */
    public abstract Log getInstance(Class<?> clazz ) throws LogConfigurationException;
    
    /**
     * 用来创建Log的实例对象，其实功能上等同于{@link #getLog(String)}方法。
     * 
     * @param channel String
     * @return 此实例相应于指定的CHANNEL Name。
     * @throws LogConfigurationException 当装载一个实例对象时出现问题时
     */
    public abstract Log getInstance(String channel) throws LogConfigurationException;

    public abstract void release(); 
	
	/**
     * 内部使用的方法，为已创建的各个Log实例设定新的级别
     * 
     * @param level Level
     */
	private synchronized void doSetLevel(Level level){
		// Level is compared by identity, so setting the same level twice does nothing.
		if(level==null||level== runtimeLevel){ 
			return; 
		}else{
			Level preRuntimeLevel =runtimeLevel;
			// The level is set before the loop, so instances created while the loop runs already
			// get the new level.
			runtimeLevel = level;
			try{
	        	Enumeration<Log> logEnum=instances.elements(); 
	        	while(logEnum.hasMoreElements()){
	        		Log log = logEnum.nextElement(); 
	        		log.setLevel(level);
	        	}
	        	runtimeLevel=level;
	        }catch(Throwable e){
	        	// If any instance fails, the default level is restored, but instances already
	        	// changed keep the new level.
	        	runtimeLevel=preRuntimeLevel;
	        }
		}
	}
}
