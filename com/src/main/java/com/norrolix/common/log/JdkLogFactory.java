/*
 * Creates JdkLog objects on demand and caches them in the inherited instances table, so each key
 * yields one shared object that level changes can reach.
 */
package com.norrolix.common.log;

/**
 * java.util.logging 的 LogFactory 实现。
 * <p>
 * 本类属于LOG实现的一部分。<b>此类对应用程序是可见的</b>。
 * </p>
 * 
 */
public class JdkLogFactory extends LogFactory {

	@Override
	public Log getInstance(Class<?> clazz) throws LogConfigurationException {
		Log instance = instances.get(clazz);
		if(instance != null){
			return instance;
		}
		// New loggers take the current runtimeLevel, which is null until a level is set.
		instance = new JdkLog(clazz.getName(), runtimeLevel);

		instances.put(clazz, instance);

		return instance;
	}

	@Override
	public Log getInstance(String name) throws LogConfigurationException {
		Log instance = instances.get(name);
		if(instance != null){
			return instance;
		}

		instance = new JdkLog(name, runtimeLevel);

		instances.put(name, instance);

		return instance;
	}

	@Override
	public void release(){
		instances.clear();
	}
}
