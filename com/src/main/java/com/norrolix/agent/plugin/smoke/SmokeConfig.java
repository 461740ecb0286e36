/*
 * Holds smoke-test settings read from an XML file in one process-wide instance. loadSmokeConfig
 * builds that instance; its constructor runs the inherited load, decodeConfig fills the fields
 * from the root element, and the agent's online-log flag is copied in afterwards. Other code reads
 * the public fields and static helpers through GLOBAL, so loadSmokeConfig must run before any of
 * them, since GLOBAL is null until then.
 */
package com.norrolix.agent.plugin.smoke;

import com.norrolix.agent.Agent;
import com.norrolix.agent.plugin.AbstractXmlConfig;
import com.norrolix.agent.plugin.smoke.db.model.DB;
import com.norrolix.agent.plugin.smoke.enums.DBType;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

public class SmokeConfig extends AbstractXmlConfig {
	/**
	 * Set only by loadSmokeConfig; a second call replaces the instance for every reader.
	 */
	public static SmokeConfig GLOBAL = null;
	
	public boolean onlineEnable = false;
	
	public String id;
	
	public boolean autoCommit;
	
	public boolean initGeo;
	
	public boolean isLinux;
	
	public int maxConnNum;

	public long maxTimeout;
	
	public boolean newLog;
	
	public String scriptFileDir;
	
	public boolean sqlLog;
	
	public long timeout;
	
	public int timeoutCount;
	
	public boolean isConvertSql;
	
	public int sqlType;
	
	/**
	 * Keyed by the lower-cased DB id, so lookups ignore case.
	 */
	private Map<String, DB> dbMap = new HashMap<String, DB>(2);
	
	/**
	 * Ten fixed slots filled from elements SERVER0 through SERVER9, the label name plus the index.
	 */
	private String[] servers = new String[10];
	
	/**
	 * Ten fixed slots filled from elements PORT0 through PORT9.
	 */
	private int[] ports = new int[10];
	
	private SmokeConfig(String configFile) throws Exception {
		load(configFile);
		
		onlineEnable = (boolean)Agent.config.smoke_online_log.value;
		id = "1";
	}
	
	@Override
	protected void decodeConfig(Element root) {
		//DB
		decodeDB(root);
		//server
		decodeServers(root);
		//port
		decodePorts(root);
		//AUTOCOMMIT
		this.autoCommit = getElementBool(root, "AUTOCOMMIT");
		//INITGEO
		this.initGeo = getElementBool(root, "INITGEO");
		//ISLINUXOS
		this.isLinux = getElementBool(root, "ISLINUXOS");
		//MAXCONNNUM
		this.maxConnNum = getElementInt(root, "MAXCONNNUM");
		//MAXTIMEOUT
		this.maxTimeout = getElementInt(root, "MAXTIMEOUT") * 1000;
		//NEWLOG
		this.newLog = getElementBool(root, "NEWLOG");
		//SCRIPTFILEDIR
		this.scriptFileDir = getElementTrimText(root, "SCRIPTFILEDIR");
		//SQLLOG
		this.sqlLog = getElementBool(root, "SQLLOG");
		//TIMEOUT
		this.timeout = getElementInt(root, "TIMEOUT") * 1000;
		//TIMEOUTCNT
		this.timeoutCount = getElementInt(root, "TIMEOUTCNT");
		//CONVERTSQL
		this.isConvertSql = getElementBool(root, "CONVERTSQL");
		//SQLTYPE
		this.sqlType = getElementInt(root, "SQLTYPE");
	}
	
	public static void loadSmokeConfig(String configFilePath) throws Exception {
		GLOBAL = new SmokeConfig(configFilePath);
	}
	
	/**
	 * Each DB element becomes one DB. Child names are matched ignoring case: id, driver, url,
	 * server, port, uid and pwd go to their setters, and any other child goes into the props map
	 * under its own name. A DB with no id child is stored under an empty id, and a later DB with
	 * the same id replaces the earlier one. A non-numeric port child throws NumberFormatException.
	 */
	private void decodeDB(Element root) {
		if(root == null) {
			return;
		}
		DB db;
		Element dbElement;
		Element ee;
		for(Object obj : root.elements("DB")) {
			dbElement = (Element) obj;
			db = new DB();
			String id = "";
			for(Object innerObj : dbElement.elements()) {
				ee = (Element) innerObj;
				if(StringUtil.equalsIgnoreCase(ee.getName(), "id")) {
					id = ee.getTextTrim();
				} else if (StringUtil.equalsIgnoreCase(ee.getName(), "driver")) {
					db.setDriver(ee.getTextTrim());
				} else if (StringUtil.equalsIgnoreCase(ee.getName(), "url")) {
					db.setUrl(ee.getTextTrim());
				} else if (StringUtil.equalsIgnoreCase(ee.getName(), "server")) {
					db.setServer(ee.getTextTrim());
				} else if (StringUtil.equalsIgnoreCase(ee.getName(), "port")) {
					db.setPort(Integer.valueOf(ee.getTextTrim()));
				} else if (StringUtil.equalsIgnoreCase(ee.getName(), "uid")) {
					db.setUser(ee.getTextTrim());
				} else if (StringUtil.equalsIgnoreCase(ee.getName(), "pwd")) {
					db.setPassword(ee.getTextTrim());
				} else {
					db.getProps().put(ee.getName(), ee.getTextTrim());
				}
			}
			dbMap.put(id.toLowerCase(), db);
		}
	}
	
	private void decodeServers(Element root) {
		String server_i;
		for(int i = 0; i < servers.length; i++) {
			server_i = getElementTrimText(root, LabelType.SERVER.name() + i);
			servers[i] = server_i;
		}
	}
	
	private void decodePorts(Element root) {
		int port_i;
		for(int i = 0; i < ports.length; i++) {
			port_i = getElementInt(root, LabelType.PORT.name() + i);
			ports[i] = port_i;
		}
	}
	
	/**
	 * Looks up the DB whose id matches the TEST constant's name, ignoring case.
	 */
	public static DB getDefaultDB() {
		return GLOBAL.getDB(DBType.TEST.name());
	}
	
	public static String getDefaultUID() {
		return getDefaultDB().getUser();
	}
	
	public static String getDefaultPWD() {
		return getDefaultDB().getPassword();
	}
	
	/**
	 * Returns null for an empty id; otherwise returns a clone of the stored entry.
	 */
	public DB getDB(String id) {
		if(StringUtil.isEmpty(id)) {
			return null;
		}
		return (DB)dbMap.get(id.toLowerCase()).clone();
	}
	
	/**
	 * Returns the internal array itself, so writes by callers change the shared configuration.
	 */
	public String[] getServers() {
		return servers;
	}

	public int[] getPorts() {
		return ports;
	}
}
