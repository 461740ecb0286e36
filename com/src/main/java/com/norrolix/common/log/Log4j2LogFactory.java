/*
 * Creates Log4j2Log objects on demand and caches each one in the inherited instances table under
 * its Class or name.
 */
package com.norrolix.common.log;

/**
 * 使用LOG4J2的LogFactory
 * <p>
 * 不要随便更改此类中的方法的访问权限。
 * </p>
 * 本类属于LOG实现的一部分。
 * 
 */
class Log4j2LogFactory extends LogFactory {

	@Override
	public final Log getInstance(Class<?> clazz) throws LogConfigurationException {
		// A Class key and its name string are separate keys, so looking up both creates two
		// objects for one logger name.
		Log instance = instances.get(clazz);
        if (instance != null) {
            return instance;
        }
        
		instance = new Log4j2Log(clazz.getName(), runtimeLevel);
        
        instances.put(clazz , instance);
        
        return instance;
	}

	@Override
	public final Log getInstance(String name) throws LogConfigurationException {
		Log instance = instances.get(name);
        if (instance != null) {
            return instance;
        }
        
		instance = new Log4j2Log(name, runtimeLevel);
        
        instances.put(name , instance);
        
        return instance;
	}

	@Override
	public final void release(){
		// After clearing, later level changes no longer reach objects handed out earlier.
		instances.clear();
	}
}
