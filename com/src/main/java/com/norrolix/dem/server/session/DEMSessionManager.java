/*
 * Builds the DM8 connection-pool settings from db.xml in the WEB-INF directory and lazily creates
 * one shared pool from them. getConnectionPool asks getConnectPoolParam for settings, which on
 * first use calls getParamFromXML; both results are kept in static fields and reused afterwards.
 * Passwords are either plain text or decrypted by an IEncryptEngine class named in the element's
 * engine attribute. The JDBC URL comes from the Url element or is built from host and port, with
 * optional SSL settings appended.
 */
package com.norrolix.dem.server.session;

import com.norrolix.common.pool.ConnectPoolParam;
import com.norrolix.common.pool.ConnectionPoolFactory;
import com.norrolix.common.pool.IConnectionPool;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.dem.server.util.IEncryptEngine;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.tool.Globals;

import java.io.File;

public class DEMSessionManager {

	private static ConnectPoolParam connectPoolParam =null;

	private static IConnectionPool connectionPool=null;

	   
	/**
	 * Returns null only when db.xml is absent; otherwise it returns settings whose URL is marked
	 * custom. Numeric elements whose text fails to parse are skipped silently, so ConnectPoolParam
	 * keeps its own value for them.
	 */
	private static ConnectPoolParam getParamFromXML()
	{
		
		ConnectPoolParam connectPoolParam=new ConnectPoolParam("DEM");
		File configFile=new File(PathUtil.getWebInfPath() ,"db.xml");
		if(!configFile.exists())
			return null;
		XMLReader reader = XMLHandlerFactory.getXMLReader();
		Object doc = reader.parse(configFile);
		Object poolNode = reader.getRootElement(doc);
		String value = null;
		connectPoolParam.setDbType("dm8");

		value = reader.getElementValue(poolNode, "PoolType");
		if (value != null) {
			// The setter runs only after a successful parse, so the local default here never
			// reaches the settings.
			int poolType = 1;
			try {
				poolType = Integer.parseInt(value);
				connectPoolParam.setPoolType(poolType);
			} catch (Exception e) {
			}
		}
		
		value = reader.getElementValue(poolNode, "Server");
		if(value != null)
			connectPoolParam.setDbHost(value);
		
		value = reader.getElementValue(poolNode, "Port");
		if (value != null)
			connectPoolParam.setDbPort(value);
		
		value = reader.getElementValue(poolNode, "User");
		if(value != null)
			connectPoolParam.setDbUserName(value);
		
		// A blank engine attribute means the text is used as is, except when Globals.HW_TEST is
		// set, which rejects it. Otherwise the attribute must be a class name with a no-arg
		// constructor implementing IEncryptEngine; lookup, cast or decrypt failures all become one
		// RuntimeException.
		Object pwdNode = reader.getNode(poolNode, "Password");
		if(pwdNode != null) {
			String engine = StringUtil.trimToEmpty(reader.getAttributeValue(pwdNode, "engine"));
			value = reader.getElementValue(pwdNode);
			if(StringUtil.isEmpty(engine)) {
				if(Globals.HW_TEST) {
					throw new RuntimeException("Password must be set engine attribute in db.xml!");
				}else if(value != null)
					connectPoolParam.setDbPassword(value);
			}else {
				try {
					IEncryptEngine encryptEngine = (IEncryptEngine)Class.forName(engine).newInstance();
					value = encryptEngine.decrypt(value);
					if(value != null)
						connectPoolParam.setDbPassword(value);
				}catch(Exception e) {
					throw new RuntimeException("Failed to decrypt password!", e);
				}
			}
		}
		
		value = reader.getElementValue(poolNode, "InitPoolSize");
		if (value != null) {
			int initPoolSize = 0;
			try {
				initPoolSize = Integer.parseInt(value);
				connectPoolParam.setInitPoolSize(initPoolSize);
			} catch (Exception e) {
			}
		}

		value = reader.getElementValue(poolNode, "CorePoolSize");
		if (value != null) {
			int corePoolSize = 0;
			try {
				corePoolSize = Integer.parseInt(value);
				connectPoolParam.setCorePoolSize(corePoolSize);
			} catch (Exception e) {
			}
		}

		value = reader.getElementValue(poolNode, "MaxPoolSize");
		if (value != null) {
			int maxPoolSize = 0;
			try {
				maxPoolSize = Integer.parseInt(value);
				connectPoolParam.setMaxPoolSize(maxPoolSize);
			} catch (Exception e) {
			}
		}

		value = reader.getElementValue(poolNode, "KeepAliveTime");
		if (value != null) {
			int keepAliveTime = 0;
			try {
				keepAliveTime = Integer.parseInt(value);
				connectPoolParam.setKeepAliveTime(keepAliveTime);
			} catch (Exception e) {
			}
		}

		value = reader.getElementValue(poolNode, "WaitConnectionTime");
		if (value != null) {
			int waitConnectionTime = 0;
			try {
				waitConnectionTime = Integer.parseInt(value);
				connectPoolParam.setWaitConnectionTime(waitConnectionTime);
			} catch (Exception e) {
			}
		}
		// 未配置驱动目录时，默认使用配置文件所在目录下的lib
		value = reader.getElementValue(poolNode, "DbDriver");
		// An empty or missing DbDriver falls back to lib beside db.xml, e.g. WEB-INF/db.xml gives
		// WEB-INF/lib.
		if (StringUtil.isEmpty(value)) {
			value = new File(configFile.getParentFile(), "lib").getPath();
		}
		if (value != null) {
			connectPoolParam.setDbDriver(value);
		}
			
		value = reader.getElementValue(poolNode, "DbTestStatement");
		if (value != null) {
			connectPoolParam.setDbTestStatement(value);
		}
									
		// 直接配置db url, 如果配置了, 后面就不用规则拼接了
		String jdbcUrl = StringUtil.trimToEmpty(reader.getElementValue(poolNode, "Url"));
									
		if(StringUtil.isEmpty(jdbcUrl)) {
									
			// 规则jdbc:dm://host:port
			jdbcUrl = new StringBuilder("jdbc:dm://").append(connectPoolParam.getDbHost()).append(":").
					append(connectPoolParam.getDbPort()).toString();

			// 配置了SSLDir节点时进行SSL连接
			value = StringUtil.trimToEmpty(reader.getElementValue(poolNode, "SSLDir"));
				
			if(StringUtil.isNotEmpty(value)) {
												
				String sslDirPath = value;
				// The directory is tried as given first, then relative to db.xml's folder; if
				// neither is a directory the raw text goes into the URL unchanged. Path errors
				// abort loading.
				try {
					File sslDirFile = new File(value);
					if(sslDirFile.isDirectory()) {
						sslDirPath = sslDirFile.getCanonicalPath();
					}else {
						sslDirFile = new File(configFile.getParentFile(), value).getCanonicalFile();
						if(sslDirFile.isDirectory()) {
							sslDirPath = sslDirFile.getCanonicalPath();
						}
					}
				}catch(Throwable e) {
					throw new RuntimeException("failed to get ssl file path!",e);
				}
				// 加上证书路径
				jdbcUrl = new StringBuilder(jdbcUrl).append("?sslFilesPath=").append(sslDirPath).toString();
				// 允许配置成明文密码
				Object sslPwdObj = reader.getNode(poolNode, "SSLPassword");
				// Follows the same engine rule as Password; the key-store password is appended
				// only when non-empty, and its leading & relies on the ?sslFilesPath parameter
				// added just above.
				if(sslPwdObj != null) {
					String engine = StringUtil.trimToEmpty(reader.getAttributeValue(sslPwdObj, "engine"));
					value = reader.getElementValue(sslPwdObj);
					if(StringUtil.isEmpty(engine)) {
						if(Globals.HW_TEST) {
							throw new RuntimeException("SSLPassword must be set engine attribute in db.xml!");
						}else if(value != null && StringUtil.isNotEmpty(value))
							jdbcUrl = new StringBuilder(jdbcUrl).append("&sslKeystorePass=").append(value).toString();
					}else {
						try {
							IEncryptEngine encryptEngine = (IEncryptEngine)Class.forName(engine).newInstance();
							value = encryptEngine.decrypt(value);
							if(value != null && StringUtil.isNotEmpty(value))
								jdbcUrl = new StringBuilder(jdbcUrl).append("&sslKeystorePass=").append(value).toString();
						}catch(Exception e) {
							throw new RuntimeException("Failed to decrypt ssl password!", e);
						}
					}
				}
			}
		}
								
		// Both a configured Url and a built one are stored as custom URLs.
		connectPoolParam.setCustomUrl(true);
		connectPoolParam.setDbUrl(jdbcUrl);
		return connectPoolParam;
	
	}

	/**
	 * A null result is not cached, so while db.xml is missing every call reads the disk again.
	 */
	public static ConnectPoolParam getConnectPoolParam() {
		if(connectPoolParam==null)
			connectPoolParam=getParamFromXML();
		return connectPoolParam;
	}
	

	/**
	 * The pool is created once from the cached settings and returned on every later call.
	 */
	public static IConnectionPool getConnectionPool() {
		if(connectionPool==null)
		{
			connectionPool=ConnectionPoolFactory.getConnectionPool(getConnectPoolParam());
		}
		return connectionPool;
	}
}
