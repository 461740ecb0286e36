/*
 * Reads and writes database connection and transfer settings held as XML nodes, using the shared
 * Dom4j reader and writer. fillSession turns a page node into a DTSSession, choosing the JDBC URL
 * by dialect type and by whether a custom driver and default URL are used; at runtime it also adds
 * SSL and compression parameters and connects. writeSession does the reverse for saving: it writes
 * a session's fields back as child elements and attributes, encrypting passwords when saving is
 * allowed. fillModePage and writeModePage carry the database-level strategies and the per-schema
 * items, and the item-count helpers limit very large configs. The descrypt flag, set through
 * setDescrypt, decides whether stored passwords are decrypted on load.
 */
package com.norrolix.dts.core.config;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLWriter;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.plugin.support.dialect.AccessDialect;
import com.norrolix.dts.plugin.support.dialect.DmDialect;
import com.norrolix.dts.plugin.support.dialect.OdbcDialect;
import com.norrolix.dts.plugin.support.dialect.OracleDialect;
import com.norrolix.dts.plugin.support.dialect.SybaseDialect;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 功能描述：  配置文件操作的基类
 */
public abstract class BaseConfiguration implements IConfiguration {
    /**XML读取器*/
	protected XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
	/**XML写入器*/
	protected XMLWriter xmlWriter = XMLHandlerFactory.getDom4jXMLWriter();
	/**配置监听器集合*/
	private List<IConfigurationListener> listeners = new ArrayList<IConfigurationListener>();	
	/**是否解密*/
	private boolean descrypt = true;
	
	/**
	 * 添加监听
	 */
	@Override
	public void addConfigurationListener(IConfigurationListener listener) {
		// The list accepts duplicates, so a listener added twice is notified twice per change.
		listeners.add(listener);
	}

	/**
	 * 删除监听
	 */
	@Override
	public void removeConfigurationListener(IConfigurationListener listener) {
		// List.remove drops only the first entry equal to the listener; a missing listener is
		// ignored.
		listeners.remove(listener);		
	}
	
	/**
	 * 触发监听器改变通知方法
	 */
	protected void fireConfigChanged()
	{
		// Listeners are notified in the order they were added; one that throws stops the rest, and
		// adding or removing listeners from inside configChanged makes the ArrayList iterator
		// throw ConcurrentModificationException.
		for (IConfigurationListener listener : listeners) {
			listener.configChanged();			
		}
	}
	
	/**
	 * 空方法，将输出传递到各个实现类中
	 * @param message 输出信息
	 */
	protected void logInfo(String message) {
		// prepare for sub class 
		
	}
	
	/**
	 * 获取Session
	 * @param pageNode    页面节点
	 * @param dialect     方言
	 * @param runtime     运行标志
	 * @return   Session
	 */
	protected DTSSession fillSession(Object pageNode, Dialect dialect, boolean runtime) {
		// Values are collected into locals first and copied into the session near the end, so
		// dialect-specific changes such as the Oracle catalog swap are what get stored.
		DTSSession session = new DTSSession();
		String host = null;
		String port = null;
		int authType = 0;
		boolean compress = false;
		String user = null;
		String password = null;
		String catalog = null;
		String service = null;
		String jdbcURL = null;
		String jdbcDriver = null;
		String customDriverPath = null;
		String charset = null;
		
		// Boolean.parseBoolean gives false for a missing attribute or any text other than "true"
		// in any case, so a node without these attributes uses the dialect's driver and a
		// non-default URL.
		boolean useCustomDriver = Boolean.parseBoolean(xmlReader.getAttributeValue(pageNode, "useCustomDriver"));
		boolean useDefaultURL = Boolean.parseBoolean(xmlReader.getAttributeValue(pageNode, "useDefaultURL"));
		session.set("UseDefaultURL", String.valueOf(useDefaultURL));
		
		// Host port
		String value = null;
		// The Server text becomes the host; the HttpSession attribute is only looked at when
		// Server has a value.
		if((value = xmlReader.getElementValue(pageNode, "Server")) != null ) {
			host = value;
			Object server = xmlReader.getNode(pageNode, "Server");
			if(server != null && (value = xmlReader.getAttributeValue(server, "HttpSession")) != null ) {
				session.set("HttpHost", value);  
			}
		}
		// Port stays a string here and is parsed with Integer.parseInt in most dialect branches
		// below, so a missing or non-numeric port makes those branches throw
		// NumberFormatException.
		port = xmlReader.getElementValue(pageNode, "Port");		
				
		// AuthType
		 value = xmlReader.getElementValue(pageNode, "AuthType");
		if(value != null) {
			try {
				// AuthType may be a number or a boolean: "2" gives 2, "true" (any case) falls into
				// the catch and gives 3, and "false" or any other text gives 0.
				authType = Integer.parseInt(value);
			} catch (Exception e) {
				if(Boolean.parseBoolean(value)) {
					authType = 3;
				} else {
					authType = 0;			
				}
			}
		}
		
		// Catalog or Service
		catalog = xmlReader.getElementValue(pageNode, "Catalog");
		service = xmlReader.getElementValue(pageNode, "Service");
		
		//compress
		value = xmlReader.getElementValue(pageNode, "Compress");		
		if(value != null) {
			compress = Boolean.parseBoolean(value);
		}
		//字符集
		charset = xmlReader.getElementValue(pageNode, "Charset");
		if(!useCustomDriver)	{//use not custom driver
			jdbcDriver = dialect.getJdbcDriver();	
			if(dialect instanceof OdbcDialect) {
				// ODBC passes -1 as the port and never parses Port, so the element may be absent
				// for it.
				jdbcURL = dialect.getJdbcURL(host, -1, catalog, service);
			} else if(dialect instanceof AccessDialect) {
				if(useDefaultURL)
					jdbcURL = dialect.getJdbcURL(host, -1, catalog, service);
				else
					jdbcURL = xmlReader.getElementValue(pageNode, "URL");
			} else if(dialect instanceof OracleDialect ){
				// For Oracle the catalog is replaced by the service name, so the session's
				// Database key later holds the service.
				catalog = service;
				jdbcURL = dialect.getJdbcURL(host, Integer.parseInt(port), catalog, service);
			}else if(dialect instanceof SybaseDialect ){
				jdbcURL = dialect.getJdbcURL(host, Integer.parseInt(port), catalog, service);
				// The charset is appended only when it is set and differs from the localized
				// default-charset label; for example a URL with no "?" and charset "cp936" gets
				// "?charset=cp936", while a URL that already has a query gets "&charset=cp936".
				if(!StringUtil.isEmpty(charset) && !charset.equalsIgnoreCase(Messages.getMessage("common.combo.defaultcharset"))) {
					if (jdbcURL.contains("?")) {
						jdbcURL += "&";
						jdbcURL += "charset=";
						jdbcURL += charset;
					} else {
						jdbcURL += "?";
						jdbcURL += "charset=";
						jdbcURL += charset;
					}
				}
			} else {
				jdbcURL = dialect.getJdbcURL(host, Integer.parseInt(port), catalog, service);
			}
		} else {//use custom driver
			// With a custom driver the driver class and jar path come straight from the XML
			// instead of from the dialect.
			jdbcDriver = xmlReader.getElementValue(pageNode, "DriverClassName");	
			customDriverPath = xmlReader.getElementValue(pageNode, "DriverPath");			
			// Even with a custom driver, useDefaultURL lets the dialect build the URL; otherwise
			// the URL element is used as written.
			if(useDefaultURL) {				
				if(dialect instanceof OracleDialect ){
					catalog = service;
				}
				if(dialect instanceof SybaseDialect) {   
					jdbcURL = dialect.getJdbcURL(host, Integer.parseInt(port), catalog, service);
					if(!StringUtil.isEmpty(charset) && !charset.equalsIgnoreCase(Messages.getMessage("common.combo.defaultcharset"))) {
						if (jdbcURL.contains("?")) {
							jdbcURL += "&";
							jdbcURL += "charset=";
							jdbcURL += charset;
						} else {
							jdbcURL += "?";
							jdbcURL += "charset=";
							jdbcURL += charset;
						}
					}
				} else {
					jdbcURL = dialect.getJdbcURL(host, Integer.parseInt(port), catalog, service);
				}	
			} else
				jdbcURL = xmlReader.getElementValue(pageNode, "URL");
			
			// DriverPath is put in the session only on the custom-driver branch; writeSession
			// treats a non-empty DriverPath as meaning a custom driver is in use.
			session.set("DriverPath", customDriverPath);
			session.set("UseDefaultURL", String.valueOf(useDefaultURL));
		}
		
		user = xmlReader.getElementValue(pageNode, "User");
		password = xmlReader.getElementValue(pageNode, "Password");
		// Decryption runs only for a non-empty password and while descrypt is true; after
		// setDescrypt(false) the stored text is used unchanged.
		if (StringUtil.isNotEmpty(password) && descrypt) {
			password = StringUtil.decrypt(password);			
		}
		
		//角色
		String role = xmlReader.getElementValue(pageNode, "Role");
		if (StringUtil.isNotEmpty(role)) {
			session.set("Role", role);
		}
		
		//session属性
		String sessionPropertyStr = xmlReader.getElementValue(pageNode, "SessionProperty");
		if (StringUtil.isNotEmpty(sessionPropertyStr)) {
			session.setSessionPropertys(sessionPropertyStr);
		}
		
		//OsAuthUserType
		if(authType == 3) {
		    String osAuthUserType = xmlReader.getElementValue(pageNode, "OsAuthUserType");
		    if(StringUtil.isNotEmpty(osAuthUserType)){
		    	session.setOsAuthUserType(Integer.parseInt(osAuthUserType));
		    }			
		}
		// 到设置值到session
		String dmType = xmlReader.getElementValue(pageNode, "DmType");
		// The session's driver class is always this adapter; the real JDBC driver class is kept
		// under the DriverClassName key.
		session.setDriverClass("com.norrolix.dts.driver.DriverAdapter");
		session.setJdbcURL(jdbcURL);
		// Only the Dm dialect passes the auth type along with the user name.
		if(dialect instanceof DmDialect) {
			session.setUserName(user, authType);
		} else {
			session.setUserName(user);
		}

		session.setPassword(password);
		session.setHost(host);
		session.setPort(port);
		session.set("DriverClassName", jdbcDriver);
		session.set("Database", catalog);
		session.set("Service",  service);
		session.setAuthType(authType);
		
		session.set("Compress", String.valueOf(compress));
		session.set("dmType", String.valueOf(dmType));
		session.set("Charset", charset);

		//是否配置mpp
		String isMpp = xmlReader.getElementValue(pageNode, "IsMpp");
		// GlobalMpp is read only when IsMpp is present.
		if(StringUtil.isNotEmpty(isMpp)){
			session.set("Ismpp", String.valueOf(isMpp));
			String globalMpp = xmlReader.getElementValue(pageNode, "GlobalMpp");
			if(StringUtil.isNotEmpty(globalMpp)){
				session.set("GlobalMpp", String.valueOf(globalMpp));
			}
		}
		
		//支持SSL
		String sslDir = xmlReader.getElementValue(pageNode, "SslDir");
		if(StringUtil.isNotEmpty(sslDir))
		{
			// At runtime the SSL directory is cut at its last SystemUtil.FILE_SEPARATOR and added
			// to the URL as sslFilesPath; for example, with "/" as separator,
			// "/certs/db/client.crt" becomes "/certs/db". At design time the value is kept
			// unchanged in the session instead.
			if(runtime){
				//截取到上一级目录
				if(sslDir.lastIndexOf(SystemUtil.FILE_SEPARATOR) != -1)
				{
					sslDir = sslDir.substring(0, sslDir.lastIndexOf(SystemUtil.FILE_SEPARATOR));
				}
				// The URL is read back from the session so the new parameter is appended to the
				// value set at 226.
				jdbcURL = session.getJdbcURL();
				if(jdbcURL.indexOf("?")==-1)
					jdbcURL +="?sslFilesPath="+sslDir; 
				else
					jdbcURL +="&sslFilesPath="+sslDir;
				session.setJdbcURL(jdbcURL);
			}else{
				session.setSslDir(sslDir);
			}
			
		}
		
		//证书密码
		String sslPwd = xmlReader.getElementValue(pageNode, "SslPwd");
		if(StringUtil.isNotEmpty(sslPwd)){
			// The SSL password follows the same descrypt rule as the database password.
			if (descrypt)
				session.setSslPwd(StringUtil.decrypt(sslPwd));
			else
				session.setSslPwd(sslPwd);
		}
			
		//是否压缩的设置放到session中 ，jdbc链接中设置isCompress=true表示压缩
		if(runtime) {
			// isCompress=true is added only at runtime, when compression is on, and only if the
			// URL does not already contain "isCompress", so a value already in the URL is left as
			// it is.
			if(compress) {
				jdbcURL = session.getJdbcURL();
				if(jdbcURL.indexOf("isCompress")==-1){
					if(jdbcURL.indexOf("?")==-1)
						jdbcURL +="?isCompress=true";
					else
						jdbcURL +="&isCompress=true";	
					session.setJdbcURL(jdbcURL);				
				}
			}
			
			// logInfo does nothing in this class; subclasses decide where the message goes.
			logInfo(Messages.getMessage("dts.config.runtime.connect.database", jdbcURL));
			
			// Only at runtime is the driver loaded, a connection made and the dialect attached;
			// with runtime false the session just holds settings.
			session.loadDriverAndConnect();
			session.setDialect(dialect);
		}
		return session;
	}
	
	/**
	 * 填充试样参数
	 * @param strategyNode    策略节点
	 * @param item   项
	 * @return  字符串
	 */
	protected String fillFldrPara(Object strategyNode, BaseItem item) {
		// The text of the para child is the whole result; the item is not consulted.
		String prop = xmlReader.getElementValue(strategyNode, "para");
		return prop;
	}
	
	/**
	 * 将session写入到pageNode节点
	 * @param pageNode   需要写入的页面节点
	 * @param session    需要写入的session
	 * @param dialect    方言
	 */
	protected void writeSession(Object pageNode, DTSSession session, Dialect dialect) {
		// Whether a custom driver is used is derived from a non-empty DriverPath rather than from
		// a stored flag.
		String customDriverPath = (String) session.get("DriverPath");		
		String useDefaultURL = (String) session.get("UseDefaultURL");		

		boolean useCustomDriver = StringUtil.isNotEmpty(customDriverPath);
		xmlWriter.addAttribute(pageNode, "useCustomDriver", String.valueOf(useCustomDriver));
		xmlWriter.addAttribute(pageNode, "useDefaultURL", useDefaultURL);
		
		// ODBC and Access sessions never get Server or Port elements.
		if( !(dialect instanceof OdbcDialect) && !(dialect instanceof AccessDialect) ) {
			if(!useCustomDriver) {
				Object server = xmlWriter.addChildElement(pageNode, "Server");
				xmlWriter.setElementValue(server, session.getHost());
				if(session.get("HttpHost") != null)
					xmlWriter.addAttribute(server, "HttpSession", (String)session.get("HttpHost"));
				Object port = xmlWriter.addChildElement(pageNode, "Port");
				xmlWriter.setElementValue(port, session.getPort());
			} else {
				Object server = xmlWriter.addChildElement(pageNode, "Server");
				// With a custom driver the Server element is always added, but it gets the host
				// only when the session has a URL; Port is written only when it is non-empty.
				if (StringUtil.isNotEmpty(session.getJdbcURL())) {
					xmlWriter.setElementValue(server, session.getHost());
					if (session.get("HttpHost") != null)
						xmlWriter.addAttribute(server, "HttpSession", (String) session.get("HttpHost"));
				}
				if (!StringUtil.isEmpty(session.getPort())) {
					Object port = xmlWriter.addChildElement(pageNode, "Port");
					xmlWriter.setElementValue(port, session.getPort());
				}

				Object driverPath = xmlWriter.addChildElement(pageNode, "DriverPath");
				xmlWriter.setElementValue(driverPath, customDriverPath);
					
				Object jdbcDriver = xmlWriter.addChildElement(pageNode, "DriverClassName");
				xmlWriter.setElementValue(jdbcDriver, (String)session.get("DriverClassName"));

				Object url = xmlWriter.addChildElement(pageNode, "URL");
				xmlWriter.setElementValue(url, session.getJdbcURL());
			}
		}
		// Access自定义驱动
		if(dialect instanceof AccessDialect && useCustomDriver){
			Object driverPath = xmlWriter.addChildElement(pageNode, "DriverPath");
			xmlWriter.setElementValue(driverPath, customDriverPath);				
			Object jdbcDriver = xmlWriter.addChildElement(pageNode, "DriverClassName");
			xmlWriter.setElementValue(jdbcDriver, (String)session.get("DriverClassName"));
			Object url = xmlWriter.addChildElement(pageNode, "URL");
			xmlWriter.setElementValue(url, session.getJdbcURL());
		}
		//AuthType
		int authType =  session.getAuthType();
		// AuthType is always written as a number, so a boolean "true" read by fillSession is saved
		// back as 3.
		Object osAuthNode = xmlWriter.addChildElement(pageNode, "AuthType");
		xmlWriter.setElementValue(osAuthNode, String.valueOf(authType));
		if(session.getAuthType() == 3) {
			int osAuthUserType =  session.getOsAuthUserType();
			Object osAuthUserTypeNode = xmlWriter.addChildElement(pageNode, "OsAuthUserType");
			xmlWriter.setElementValue(osAuthUserTypeNode, String.valueOf(osAuthUserType));
		}
				
		// Compress is always written, defaulting to "false" when the session has no value.
		String compress = (String) (session.get("Compress"));
		Object compressNode = xmlWriter.addChildElement(pageNode, "Compress");
		if (StringUtil.isNotEmpty(compress)) {
			xmlWriter.setElementValue(compressNode, compress);
		} else {
			xmlWriter.setElementValue(compressNode, "false");
		}		
		//DmType
		String dmType = (String) (session.get("dmType"));
		if(!StringUtil.isEmpty(dmType)) {
		    Object dmTypeNode = xmlWriter.addChildElement(pageNode, "DmType");
		    xmlWriter.setElementValue(dmTypeNode, dmType);
		}
		//角色
		String role = (String) (session.get("Role"));
		if(!StringUtil.isEmpty(role)) {
		    Object roleNode = xmlWriter.addChildElement(pageNode, "Role");
		    xmlWriter.setElementValue(roleNode, role);
		}
		// For auth type 3 neither User nor Password is written.
		if(session.getAuthType() != 3) {
			Object user = xmlWriter.addChildElement(pageNode, "User");
			xmlWriter.setElementValue(user, session.getUserName());
		}
		// The password is saved encrypted, and only while the save_database_password property
		// allows it.
		if(session.getAuthType() != 3 && isSaveDatabasePassword()) {
			Object password = xmlWriter.addChildElement(pageNode, "Password");
			xmlWriter.setElementValue(password, StringUtil.encrypt(session.getPassword()));
		}
		// For Oracle this Database value is the service name set by fillSession, so the Catalog
		// element repeats the service.
		String database = (String) session.get("Database");
		if (StringUtil.isNotEmpty(database)) {
			Object catalogNode = xmlWriter.addChildElement(pageNode, "Catalog");
			xmlWriter.setElementValue(catalogNode, database);
		}
		String service = (String) session.get("Service");
		if (StringUtil.isNotEmpty(service)) {
			Object serviceNode = xmlWriter.addChildElement(pageNode, "Service");
			xmlWriter.setElementValue(serviceNode, service);
		}
		String character = (String) session.get("Charset");
		if (StringUtil.isNotEmpty(character)) {
			Object characterNode = xmlWriter.addChildElement(pageNode, "Charset");
			xmlWriter.setElementValue(characterNode, character);
		}
		
		//session属性
		String sessionPropertyStr = session.getSessionPropertyStr();
		if (StringUtil.isNotEmpty(sessionPropertyStr)) {
		    Object sessionPropertyNode = xmlWriter.addChildElement(pageNode, "SessionProperty");
		    xmlWriter.setElementValue(sessionPropertyNode, sessionPropertyStr);
		}
		
		//mpp相关
		String isMpp = (String) session.get("Ismpp");
		if (StringUtil.isNotEmpty(isMpp)) {
			//是否配置mpp
		    Object isMppNode = xmlWriter.addChildElement(pageNode, "IsMpp");
		    xmlWriter.setElementValue(isMppNode, isMpp);
			//globalMPP
		    String globalMpp = (String) session.get("GlobalMpp");
			if (StringUtil.isNotEmpty(globalMpp)) {
				Object globalNode = xmlWriter.addChildElement(pageNode, "GlobalMpp");
				xmlWriter.setElementValue(globalNode, globalMpp);
			}
		}
		
		//SSL相关
		String sslDir = session.getSslDir();
		if(StringUtil.isNotEmpty(sslDir)){
			Object sslDirNode = xmlWriter.addChildElement(pageNode, "SslDir");
			xmlWriter.setElementValue(sslDirNode, sslDir);
		}
		String sslPwd = session.getSslPwd();
		// The SSL password obeys the same save rule and is encrypted like the database password.
		if(isSaveDatabasePassword() && StringUtil.isNotEmpty(sslPwd)){
			Object sslPwdObj = xmlWriter.addChildElement(pageNode, "SslPwd");
			xmlWriter.setElementValue(sslPwdObj, StringUtil.encrypt(sslPwd));
		}
	}
	
	/**
	 * 写试样到策略节点
	 * @param strategyNode     	   策略节点
	 * @param item    项
	 * @param floaderPara	  试样参数
	 */
	protected void writeFldrPara(Object strategyNode, BaseItem item, String floaderPara) {
		//试样参数
		if (StringUtil.isEmpty(floaderPara)) {
			// A null or empty parameter writes no para element at all.
			return ;
		}
		Object fldrParaNode = xmlWriter.addChildElement(strategyNode, "para");
		xmlWriter.setElementValue(fldrParaNode, floaderPara);
	}
	
	/**
	 * 是否保存密码
	 * @return   boolean
	 */
	protected boolean isSaveDatabasePassword() {
		// The property defaults to "true" when unset; the check is case-sensitive, so "TRUE" or
		// "false" both stop passwords from being saved.
		return "true".equals(System.getProperty("save_database_password", "true"));
	}

	@Override
	public void setDescrypt(boolean descrypt) {
		// The flag is only read by later fillSession calls, so it must be set before loading.
		this.descrypt = descrypt;
	}
	
	/**
	 * 将打包后的数据写入到输出流中
	 * @param transformer   变换器
	 * @param os    输出流
	 */
	@Override
	public void write(IPluginer transformer, OutputStream os) {
		// The config document is always written as UTF-8.
		xmlWriter.write(transformer.getMetaData().getConfigDocument(), os, "UTF-8");
	}
	
	/**
	 * 写模式页
	 * @param pageNode 页面节点
	 * @param dbStrategies    数据库策略集合
	 * @param items 所有项
	 */
	protected void writeModePage(Object pageNode, Set<TransformStrategy> dbStrategies, List<? extends BaseItem> items) {		
		// Each strategy is saved with toString and read back by fillModePage with
		// TransformStrategy.valueOf, so the two must produce and accept the same names.
		Object dbStrategiesNode = xmlWriter.addChildElement(pageNode, "DBStrategies");
		for (TransformStrategy transformDBStrategy : dbStrategies) {
			Object strategyNode =  xmlWriter.addChildElement(dbStrategiesNode, "Strategy");
			xmlWriter.setElementValue(strategyNode, transformDBStrategy.toString());
		}
		// Schema nodes are written only when schema transfer is among the database strategies.
		if (!dbStrategies.contains(TransformStrategy.TRANSFORM_SCHEMAS)) {
			return;
		}
		for (BaseItem item : items) {			
			// Only items of type 3 are written as Schema nodes.
			if(item.getItemType() != 3)
				continue;
			Object schemaNode = xmlWriter.addChildElement(pageNode, "Schema");
			xmlWriter.setAttribute(schemaNode, "source", item.getSourceSchema());
			xmlWriter.setAttribute(schemaNode, "destination", item.getDestSchema());
			Object strategiesNode = xmlWriter.addChildElement(schemaNode, "Strategies");
			Set<TransformStrategy> transformStrategies = item.getTransformStrategies();
			for (TransformStrategy transformStrategy : transformStrategies) {
				Object strategyNode = xmlWriter.addChildElement(strategiesNode, "Strategy");
				xmlWriter.setElementValue(strategyNode, transformStrategy.toString());
			}
		}
	}
	
	/**
	 * 填写模型页
	 * @param pageNode   页面节点
	 * @param metaData   元数据
	 * @param runtime    运行标志
	 * @param destService 目标服务
	 */
	protected void fillModePage(Object pageNode, BaseMetaData metaData, boolean runtime, IDbService destService) {
		// Existing strategies are cleared before loading; an unknown name makes
		// TransformStrategy.valueOf throw IllegalArgumentException.
		List<Object> dbStrategyNodes = xmlReader.getNodeList(pageNode, "DBStrategies/Strategy");
		metaData.getTransformDBStrategies().clear();
		for (Object dbStrategyNode : dbStrategyNodes) {
			String elementValue = xmlReader.getElementValue(dbStrategyNode);
			metaData.getTransformDBStrategies().add(TransformStrategy.valueOf(elementValue));
		}
		//no DB strategy configured: default to TRANSFORM_SCHEMAS
		if (metaData.getTransformDBStrategies().size() == 0) {
			metaData.getTransformDBStrategies().add(TransformStrategy.TRANSFORM_SCHEMAS);
		}
		
		// The list built here replaces the metadata's items entirely at 587.
		List<BaseItem> items = new ArrayList<BaseItem>(3);
		List<Object> schemaNodes = xmlReader.getNodeList(pageNode, "Schema");
		StringBuffer schemaSb = new StringBuffer();
		for (Object schemaNode : schemaNodes) {
			BaseItem transformItem = createItem();
			String sourceSchema = xmlReader.getAttributeValue(schemaNode, "source");
			String destSchema = xmlReader.getAttributeValue(schemaNode, "destination");
			transformItem.setSourceSchema(sourceSchema);
			transformItem.setDestSchema(destSchema);
			List<Object> strategyNodes = xmlReader.getNodeList(schemaNode, "Strategies/Strategy");
			Set<TransformStrategy> transformStrategies = new HashSet<TransformStrategy>();
			for (Object strategyNode : strategyNodes) {
				String elementValue = xmlReader.getElementValue(strategyNode);
				//convert old strategy names to new ones
				transformStrategies.add(TransformStrategy.valueOf(covertOldStrategyToNew(elementValue)));
			}
			transformItem.setTransformStrategies(transformStrategies);
			
			// 由于达梦数据库schema名称大小写不敏感(内部全部转换成大写，但保留为小写)，
			// 管理基础信息时，需要区分大小写，影响了异构数据库迁移，故做如下处理：
			if(runtime)
            {
                // At runtime a destination schema is uppercased only when the item has CREATE, the
                // metadata asks for uppercase names and the schema is not found on the
                // destination; without a destService the check is skipped and the name is always
                // uppercased.
                schemaSb.append(sourceSchema + ",");
                if(destSchema != null && destSchema.trim().length() > 0)
                {
                    if (transformItem.getTransformStrategies().contains(TransformStrategy.CREATE) && metaData.isDestObjectNameToUpperCase()) {
						boolean schemaExist = false;
						if (destService != null) {
							schemaExist = destService.isSchemaExist(metaData.getDestSession(), destSchema);
						}
						if (!schemaExist)
							transformItem.setDestSchema(destSchema.toUpperCase());
					}
                }
            }
			items.add(transformItem);
			// At design time nothing is added to the buffer, so "no schema!" is logged once for
			// each schema node.
			if (schemaSb.length() > 0) {
				logInfo("schema:" + schemaSb.deleteCharAt(schemaSb.length() - 1).toString());
			} else {
				logInfo("no schema!");
			}
		}
		metaData.setItems(items);
		
	}
	
	/**
	 * 创建项目
	 * @return BaseItem
	 */
	protected BaseItem createItem() {
		// Subclasses override this to supply their own item type for fillModePage.
		return new BaseItem();
	}

	/**
	 * 将老的策略转换为新的策略
	 * @param strategyStr  策略信息
	 * @return  策略信息
	 */
	protected String covertOldStrategyToNew(String strategyStr) {
        // The longer prefixes are tested first because they also start with "CREATE_":
        // "CREATE_OR_REPLACE_VIEW" gives "CREATE_OR_REPLACE", "CREATE_TABLE" gives "CREATE", and a
        // value without a known prefix is returned unchanged; a null input throws
        // NullPointerException.
        if (strategyStr.startsWith("CREATE_OR_REPLACE_")) {
            strategyStr = "CREATE_OR_REPLACE";
        } else if (strategyStr.startsWith("DROP_AND_CREATE_")) {
            strategyStr = "DROP_AND_CREATE";
        } else if (strategyStr.startsWith("CREATE_")) {
            strategyStr = "CREATE";
        }
		return strategyStr;
	}

	/**
	 * 填充传送器
	 * @param transformer
	 */
	@Override
	public void fill(IPluginer transformer) {
		// Delegates to the two-argument fill with true.
		fill(transformer, true);

	}

    /**
     * 检查项记录数
     * @param items
     * @return boolean
     */
    protected boolean checkItemCount(List<? extends BaseItem> items) {
        // A limit of zero or less means there is no limit; for example, with a limit of 500, a
        // list of 501 items returns false.
        if (Constant.MAX_SAVE_CONFIG_OBJ_COUNT > 0 && items.size() > Constant.MAX_SAVE_CONFIG_OBJ_COUNT) {
            return false;
        }
        return true;
    }

    /**
     * 写项记录数
     * @param pageNode
     * @param items
     */
    protected void writeItemCount(Object pageNode, List<? extends BaseItem> items) {
        // ItemCount is written only when no save limit is configured.
        if (Constant.MAX_SAVE_CONFIG_OBJ_COUNT > 0) {
            return;
        }
        int itemCount = 0;
        if (items != null) 
        	itemCount = items.size();
        xmlWriter.addAttribute(pageNode, "ItemCount", itemCount);
    }
    
    /**
     * 装载后数据量过大后清除
     * @param pageNode
     * @param runtime
     * @param transformItemNodeList
     */
    protected void fillItemCountAndClear(Object pageNode, boolean runtime, List<Object> transformItemNodeList) {
    	try {
            // The check runs only at design time with no save limit configured.
            if (Constant.MAX_SAVE_CONFIG_OBJ_COUNT > 0 || runtime) {
                return;
            }
    		// A missing or non-numeric ItemCount throws here and is swallowed by the empty catch,
    		// leaving the list unchanged.
    		int itemCount = Integer.valueOf(xmlReader.getAttributeValue(pageNode, "ItemCount"));
    		// More than 100000 saved items empties the caller's node list in place, so nothing is
    		// loaded for them.
    		if (itemCount > 100000)
    			transformItemNodeList.clear();
		} catch (Exception e) {
		}

	}
}
