/*
 * Describes one database connection used by the migration client: host, port, user, password,
 * driver and JDBC URL settings, MPP and SSL options, and the server's name and version. Both
 * secrets sit in CryptFieldModel holders and are read and written as strings through getFieldStr
 * and setFieldStr. The auth type and login name go together: setDbSessionUserName with an auth
 * type stores a prefixed name, while the one-argument setter stores the name unchanged.
 * getDriverDir gives the relative driver folder for either side.
 */
package com.norrolix.dem.client.model.dbtool.dts2;

import com.norrolix.common.util.CryptFieldModel;

import java.io.Serializable;

/**
 * 迁移客户端的数据库会话
 * 
 * 
 */
public class DtsHttpSession implements Serializable {
	/**
	 * 个人版
	 */
	public static final int SERVER_SERIES_PERSONAL = 1;

	/**
	 * 标准版
	 */
	public static final int SERVER_SERIES_STANDARD = 2;

	/**
	 * 企业版
	 */
	public static final int SERVER_SERIES_ENTERPRISE = 3;

	/**
	 * 云计算版
	 */
	public static final int SERVER_SERIES_CLOUD = 4;

	/**
	 * 安全版
	 */
	public static final int SERVER_SERIES_SECURITY = 5;

	/**
	 * 开发版
	 */
	public static final int SERVER_SERIES_DEVELOP = 6;

	/**
	 * Auth type codes 0 to 3, default 0; setDbSessionUserName(String, int) adds a prefix only for
	 * codes 1 and 2.
	 */
	public static final int AUTH_TYPE_SERVER = 0;

	public static final int AUTH_TYPE_KERBEROS = 1;

	public static final int AUTH_TYPE_LDAP = 2;

	public static final int AUTH_TYPE_OS = 3;

	/**
	 * 认证方式类型
	 */

	private int authType = AUTH_TYPE_SERVER;

	/**
	 * 连接名称
	 */
	private String dbSessionConnName;

	/**
	 * ip
	 */
	private String dbSessionHost;

	/**
	 * port
	 */
	private String dbSessionPort;

	/**
	 * user
	 */
	private String dbSessionUserName;

	/**
	 * password
	 */
	private CryptFieldModel dbSessionPassword = new CryptFieldModel();

	/**
	 * 字符编码
	 */
	private String charSet;

	/**
	 * 默认值
	 */
	public final static String DEFAULT_DRIVER_CLASS = "默认";

	/**
	 * 驱动类
	 */
	private String driverClass;

	/**
	 * JDBC URL
	 */
	private String jdbcURL;

	/**
	 * 自定义驱动包路径
	 */
	private String customDriverPath;

	/**
	 * 是否使用默认JDBCURL
	 */
	private boolean useDefaultURL;

	/**
	 * 数据库名称
	 */
	private String databaseName;

	/**
	 * 是否启用压缩
	 */
	private boolean compress;

	/**
	 * 是否设置MPP
	 */
	private boolean setMpp;

	/**
	 * 配置是否使用全局MPP设置
	 */
	private boolean globalMpp = true;

	/**
	 * 数据库类型
	 */
	private int dbType;
	/**
	 * 当前模式
	 */
	private String currentSchema;
	/**
	 * 当前目录
	 */
	private String currentCatalog;
	/**
	 * 是否MPP(用于唯一确定当前MPP环境)
	 */
	private boolean isMpp;
	/**
	 * 角色(用于唯一确定当前搜索条件的可见性)
	 */
	private String role;

	/**
	 * 连接数据库的时候传入的host，用以存储错误信息
	 */
	private String realDbSessionHost;

	/**
	 * 是否使用ssl安全加密方式
	 */
	private boolean security = false;
	/***
	 * ssl证书的放置位置
	 */
	private String sslDir;
	/***
	 * ssl加密密码
	 */
	private CryptFieldModel sslPwd = new CryptFieldModel();

	/**
	 * 管理的数据库主版本号
	 */
	private int databaseMajorVersion;

	/**
	 * 系统名称
	 */
	private String serviceName;

	/**
	 * 系统版本
	 */
	private String version;

	/**
	 * Runs init so host, port, user and SSL settings start empty and both secret holders are new
	 * objects.
	 */
	public DtsHttpSession() {
		init();
	}

	/**
	 * Clears host, port, user name and SSL settings and gives both secrets fresh holders;
	 * connection name, URL, driver and realDbSessionHost are left untouched. Being private, it
	 * runs only from the constructor.
	 */
	private void init() {
		dbSessionHost = null;
		dbSessionPort = null;
		dbSessionUserName = null;
		dbSessionPassword = new CryptFieldModel();

		security = false;
		sslDir = null;
		sslPwd = new CryptFieldModel();
	}

	/**
	 * Kerberos adds three slashes and LDAP one, e.g. user "alice" is stored as "///alice" or
	 * "/alice", while server, OS and unknown codes keep "alice". The switch runs in every case, so
	 * its result is the value kept. A null user stays null for the plain codes but becomes
	 * "///null" or "/null" for Kerberos and LDAP, since string concatenation writes null as text.
	 * The authType field is not changed here; call setAuthType separately.
	 */
	public void setDbSessionUserName(String user, int authType) {
		if (null != user && user.length() > 0) {
			setDbSessionUserName(user);
		}
		switch (authType) {
		case AUTH_TYPE_SERVER:
			setDbSessionUserName(user);
			break;
		case AUTH_TYPE_KERBEROS:
			setDbSessionUserName("///" + user);
			break;
		case AUTH_TYPE_LDAP:
			setDbSessionUserName("/" + user);
			break;
		case AUTH_TYPE_OS:
			setDbSessionUserName(user);
			break;
		default:
			setDbSessionUserName(user);
			break;
		}
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public int getAuthType() {
		return authType;
	}

	public String getCharSet() {
		return charSet;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getJdbcURL() {
		return jdbcURL;
	}

	public void setJdbcURL(String jdbcURL) {
		this.jdbcURL = jdbcURL;
	}

	public String getCustomDriverPath() {
		return customDriverPath;
	}

	public void setCustomDriverPath(String customDriverPath) {
		this.customDriverPath = customDriverPath;
	}

	public boolean isUseDefaultURL() {
		return useDefaultURL;
	}

	public void setUseDefaultURL(boolean useDefaultURL) {
		this.useDefaultURL = useDefaultURL;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public boolean isSetMpp() {
		return setMpp;
	}

	public void setSetMpp(boolean setMpp) {
		this.setMpp = setMpp;
	}

	public boolean isGlobalMpp() {
		return globalMpp;
	}

	public void setGlobalMpp(boolean globalMpp) {
		this.globalMpp = globalMpp;
	}

	public int getDbType() {
		return dbType;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	public String getCurrentSchema() {
		return currentSchema;
	}

	public void setCurrentSchema(String currentSchema) {
		this.currentSchema = currentSchema;
	}

	public String getCurrentCatalog() {
		return currentCatalog;
	}

	public void setCurrentCatalog(String currentCatalog) {
		this.currentCatalog = currentCatalog;
	}

	/**
	 * isMpp and setMpp work on the isMpp field, whereas isSetMpp and setSetMpp work on setMpp; the
	 * two flags are separate.
	 */
	public boolean isMpp() {
		return isMpp;
	}

	public void setMpp(boolean isMpp) {
		this.isMpp = isMpp;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * 驱动包路径： 源端 :source/driver 目标端:destination/driver
	 */
	public static String getDriverDir(boolean isSource) {
		// True gives "source/driver" and false gives "destination/driver"; the path is relative
		// and uses a forward slash on every platform.
		return new StringBuilder(isSource ? "source" : "destination").append("/driver").toString();
	}

	public String getRealDbSessionHost() {
		return realDbSessionHost;
	}

	/**
	 * Kept apart from dbSessionHost and not cleared by init.
	 */
	public void setRealDbSessionHost(String realDbSessionHost) {
		this.realDbSessionHost = realDbSessionHost;
	}

	public String getDbSessionUserName() {
		return dbSessionUserName;
	}

	public void setDbSessionUserName(String dbSessionUserName) {
		this.dbSessionUserName = dbSessionUserName;
	}

	public String getDbSessionHost() {
		return dbSessionHost;
	}

	public void setDbSessionHost(String dbSessionHost) {
		this.dbSessionHost = dbSessionHost;
	}

	public String getDbSessionPort() {
		return dbSessionPort;
	}

	public void setDbSessionPort(String dbSessionPort) {
		this.dbSessionPort = dbSessionPort;
	}

	public boolean isSecurity() {
		return security;
	}

	public void setSecurity(boolean security) {
		this.security = security;
	}

	public String getDbSessionConnName() {
		return dbSessionConnName;
	}

	public void setDbSessionConnName(String dbSessionConnName) {
		this.dbSessionConnName = dbSessionConnName;
	}

	/**
	 * Reads through the CryptFieldModel holder, which is never null because the initializer and
	 * init both create one and the setter only changes the string inside, not the holder itself.
	 */
	public String getDbSessionPassword() {
		return dbSessionPassword.getFieldStr();
	}

	public void setDbSessionPassword(String dbSessionPassword) {
		this.dbSessionPassword.setFieldStr(dbSessionPassword);
	}

	public String getSslDir() {
		return sslDir;
	}

	public void setSslDir(String sslDir) {
		this.sslDir = sslDir;
	}

	/**
	 * Same holder pattern as the database password, applied to the SSL password.
	 */
	public String getSslPwd() {
		return sslPwd.getFieldStr();
	}

	public void setSslPwd(String sslPwd) {
		this.sslPwd.setFieldStr(sslPwd);
	}

	/**
	 * Stays 0 until set; the full version text is kept separately in version, which the
	 * DtsCMetaData summaries print.
	 */
	public int getDatabaseMajorVersion() {
		return databaseMajorVersion;
	}

	public void setDatabaseMajorVersion(int databaseMajorVersion) {
		this.databaseMajorVersion = databaseMajorVersion;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
