/*
 * Adapts a Druid DruidDataSource to BaseConnectionPool. setDataSourceParam copies sizes, timeouts,
 * URL, credentials and validation settings into the data source, optionally loading the JDBC
 * driver from a jar in a configured directory through its own class loader. getConnection borrows
 * from the configured data source and turns failures into DataAccessException. destory closes the
 * data source and then that loader.
 */
package com.norrolix.common.pool.druid;

import com.alibaba.druid.pool.DruidDataSource;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.pool.BaseConnectionPool;
import com.norrolix.common.pool.ConnectPoolParam;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;

public class DruidConnectionPool extends BaseConnectionPool {
	public static final String DRUID_LOG_ABANDONED = "druid_log_abandoned";
	public static final String DRUID_REMOVE_ABANDONED_TIMEOUT = "druid_remove_abandoned_timeout";
	
	public static final int REMOVE_ABANDONED_TIMEOUT = 180000;
	DruidDataSource dataSource = new DruidDataSource();
	/**
	 * Kept so destory can close it; stays null when no driver directory is configured.
	 */
	private URLClassLoader driverClassLoader;

	@Override
	public Connection getConnection() {
		try {
			return dataSource.getConnection();
		} catch (Exception e) {
			// Any failure is rethrown as the unchecked DataAccessException.
			throw new DataAccessException(e); 
		}
	}

	@Override
	public void setDataSourceParam(ConnectPoolParam dataSourceParam) {
		dataSource.setInitialSize(dataSourceParam.getInitPoolSize());
		dataSource.setMaxActive(dataSourceParam.getMaxPoolSize());
		dataSource.setMinIdle(dataSourceParam.getCorePoolSize());
		// Wait time is configured in seconds; 30 becomes a maxWait of 30000 ms.
		dataSource.setMaxWait(dataSourceParam.getWaitConnectionTime() * 1000L);
		dataSource.setUseUnfairLock(true);
		dataSource.setDriverClassName("dm.jdbc.driver.DmDriver");
		
		if(StringUtil.isNotEmpty(dataSourceParam.getDbDriver())){
			try {
				// A dbType of "dm7", in any case, selects the other jar name in the same
				// directory.
				File file = new File(dataSourceParam.getDbDriver(), "DmJdbcDriver.jar");
				if (dataSourceParam.getDbType().equalsIgnoreCase("dm7"))
					file = new File(dataSourceParam.getDbDriver(), "Dm7JdbcDriver.jar");		
				URL url = file.toURI().toURL();
				// The parent is this class's loader, so classes missing from the jar still
				// resolve.
				URLClassLoader classLoader = new URLClassLoader(new URL[]{url},getClass().getClassLoader());
				Class<?> driverClass  = classLoader.loadClass(dataSource.getDriverClassName());
				// The loader stays open while the driver is in use and is closed in destory().
				driverClassLoader = classLoader;
				// Handing over an instance means the driver class comes from the jar's loader.
				dataSource.setDriver((Driver) driverClass.newInstance());
			} catch (Exception e) {
				// Any failure while locating, loading or instantiating the driver surfaces as this
				// one message.
				throw new DataAccessException("load driver error!");
			}
		}
		// An explicit URL wins; otherwise one is built from type, host, port, name and server, and
		// a non-numeric port throws NumberFormatException.
		if(StringUtil.isNotEmpty(dataSourceParam.getDbUrl())){
			dataSource.setUrl(dataSourceParam.getDbUrl());
		}else{
			dataSource.setUrl(getJdbcURL(dataSourceParam.getDbType(),  dataSourceParam.getDbHost(), Integer.parseInt(dataSourceParam.getDbPort()), dataSourceParam.getDbName(), dataSourceParam.getDbServer()));
		}
		dataSource.setUsername(dataSourceParam.getDbUserName());
		dataSource.setPassword(dataSourceParam.getDbPassword());
		dataSource.setValidationQuery(dataSourceParam.getDbTestStatement());
		dataSource.setTestOnBorrow(true);
		
		//解决druid连接泄露问题。 配置： druid_remove_abandoned_timeout为超时时间，默认为180000。执行druid开启日志配置项，druid_log_abandoned=true。
		dataSource.setRemoveAbandoned(true);

		// The system property overrides the default; a non-integer value such as "abc" falls back
		// to 180000.
		String removeAbandonedTimeoutStr = StringUtil.trimToEmpty(System.getProperty(DRUID_REMOVE_ABANDONED_TIMEOUT, String.valueOf(REMOVE_ABANDONED_TIMEOUT)));
		dataSource.setRemoveAbandonedTimeout(StringUtil.isInteger(removeAbandonedTimeoutStr)? Integer.parseInt(removeAbandonedTimeoutStr): REMOVE_ABANDONED_TIMEOUT);

		// Only "true", in any case, turns abandoned-connection logging on.
		dataSource.setLogAbandoned(Boolean.parseBoolean(System.getProperty(DRUID_LOG_ABANDONED, "false")));
		
		//连接池空闲回收
		dataSource.setTestWhileIdle(true);
	}

	@Override
	public void destory() {
		// The data source is closed before the loader, so driver classes stay loadable while
		// connections shut down.
		dataSource.close();
		MiscUtil.close(driverClassLoader);
	}
}
