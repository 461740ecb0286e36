/*
 * When the context starts, this listener loads system parameters, letting JVM system properties
 * override the defaults. It then picks the log directory. It uses the DEMLogDir property if that
 * names a writable existing directory or one that can be created, and otherwise a log folder under
 * the web application path. Last, it sets the log file name and the log4j.xml path under WEB-INF
 * as system properties, and generates the application id.
 */
package com.norrolix.dem.server.listener;

import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DEM;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 加载DEM系统参数并设置日志目录
 */
public class SYSConfigListener implements ServletContextListener {
	public SYSConfigListener() {
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		loadSysProperties();
		
		//检测日志文件夹是否有效，如果有效，则正常设置日志文件夹；否则将${加载路径}/log作为日志文件夹
		String demLogDir = StringUtil.trimToEmpty(System.getProperty("DEMLogDir"));
		boolean useGetValue = false;
		
		if (StringUtil.isNotEmpty(demLogDir)) {
			File demLogDirFile = new File(demLogDir);
			// An existing but unwritable directory, or a failed mkdirs, only prints a warning and
			// leaves useGetValue false, so the fallback below is used.
			if (demLogDirFile.exists() && demLogDirFile.isDirectory()) {
				if (demLogDirFile.canWrite()) {
					useGetValue = true;
				} else {
					System.err.println(new StringBuilder("Can not write log to dem's log directory(").append(demLogDir).append(")"));
				}
			} else {
				boolean flag = demLogDirFile.mkdirs();
				if (!flag) {
					System.err.println(new StringBuilder("Failed to create dem's log directory(").append(demLogDir).append(")"));
				} else {
					useGetValue = true;
				}
			}
		}
		
		if (!useGetValue) {
			File logDirFile = new File(PathUtil.getWebAppPath(), "log");
			try {
				// The canonical path is stored; if resolving it throws, the stack trace is printed
				// and DEMLogDir keeps whatever value it had before.
				System.setProperty("DEMLogDir", logDirFile.getCanonicalPath()); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// These properties are set after the log directory is chosen, so anything that reads them
		// at logging setup sees the final values.
		System.setProperty("LogFileName", "DEMRunTimeLog");
		
		//指定log4j.xml的路径
		System.setProperty("norrolix.log.file", new File(PathUtil.getWebInfPath(), "log4j.xml").getPath());
		
        IdGenerator.generateAppId(DEM.name);
	}
	
	private static void loadSysProperties() {
		//设置默认参数
		DEM.initSysProperties();
		
		//加载启动参数
		for (String key : DEM.PROPS.keySet()) {
			// Each known key takes the matching system property when one is set and keeps its
			// default otherwise. For example, a -D value for a key overrides it, while keys not in
			// PROPS are never read.
			DEM.PROPS.put(key, System.getProperty(key, DEM.PROPS.get(key)));
	    }
		
		DEM.resetSysProperties(DEM.PROPS);
	}
}
