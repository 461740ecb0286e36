/*
 * Holds the settings for one server connection: host, port, credentials, save flags, a type code
 * and connection properties. User name and password are kept inside CryptFieldModel wrappers,
 * while the getters and setters exchange plain strings with those wrappers. reset copies every
 * field from another connection after the parent's reset. isDashboardType groups type codes 4
 * through 7.
 */
package com.norrolix.dem.client.model.dbtool;

import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.model.BaseModel;

import java.util.Map;

public class ServerConnection extends BaseModel {
	public static int MANAGER = 1;
	public static int MONITOR = 2;
	public static int PROXY = 3;
	public static int DASHBOARD_DATABASE = 4;
	public static int DASHBOARD_DATABASE_GROUP = 5;
	public static int DASHBOARD_MAINFRAME = 6;
	public static int DASHBOARD_CUSTOM = 7;

	private long id;
	private long userId;
	private String connName;
	private String ip = "LOCALHOST";
	private int port = 5236;
	/**
	 * New connections start with host LOCALHOST, port 5236 and user name SYSDBA until the setters
	 * or reset replace them.
	 */
	private CryptFieldModel userName = new CryptFieldModel("SYSDBA");
	private CryptFieldModel password = new CryptFieldModel();
	private boolean savePwd = false;
	private boolean saveConfig = false;
	/**
	 * Defaults to 0, which matches none of the type constants, so isDashboardType is false until a
	 * type is set.
	 */
	private int type; // 1: Manager 2: Monitor 3: Proxy
	private boolean mpp = false;
	private boolean globalMpp = true;
	private Map<String, String> connProps;
	/**
	 * Kept apart from connProps; nothing in this class converts between the map and this string
	 * form.
	 */
	private String connParams;

	public void reset(ServerConnection conn) {
		super.reset(conn);

		this.id = conn.getId();
		this.userId = conn.getUserId();
		this.connName = conn.getConnName();
		this.ip = conn.getIp();
		this.port = conn.getPort();
		// Fresh wrappers are built from the source's plain strings, so the two connections do not
		// share a credential object.
		this.userName = new CryptFieldModel(conn.getUserName());
		this.password = new CryptFieldModel(conn.getPassword());
		this.savePwd = conn.isSavePwd();
		this.saveConfig = conn.isSaveConfig();
		this.type = conn.getType();
		this.mpp = conn.isMpp();
		this.globalMpp = conn.isGlobalMpp();
		// The map is assigned, not copied, so both connections hold the same map instance
		// afterwards.
		this.connProps = conn.getConnProps();
		this.connParams = conn.getConnParams();

	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return this.userName.getFieldStr();
	}

	public void setUserName(String userName) {
		this.userName = new CryptFieldModel(userName);
	}

	public String getPassword() {
		return this.password.getFieldStr();
	}

	/**
	 * Unlike setUserName, this writes into the existing wrapper instead of replacing it.
	 */
	public void setPassword(String password) {
		this.password.setFieldStr(password);
	}

	public void setConnName(String connName) {
		this.connName = connName;
	}

	public String getConnName() {
		return connName;
	}

	@Override
	public String toString() {
		return this.getConnName();
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getUserId() {
		return userId;
	}

	public void setSavePwd(boolean savePwd) {
		this.savePwd = savePwd;
	}

	public boolean isSavePwd() {
		return savePwd;
	}

	public boolean isSaveConfig() {
		return saveConfig;
	}

	public void setSaveConfig(boolean saveConfig) {
		this.saveConfig = saveConfig;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean isDashboardType() {
		// True only for codes 4 to 7; for example type 5 gives true and type 3, PROXY, gives
		// false.
		if (this.type == DASHBOARD_DATABASE
				|| this.type == DASHBOARD_DATABASE_GROUP
				|| this.type == DASHBOARD_MAINFRAME
				|| this.type == DASHBOARD_CUSTOM) {
			return true;
		}
		return false;
	}

	public boolean isMpp() {
		return mpp;
	}

	public void setMpp(boolean mpp) {
		this.mpp = mpp;
	}

	public boolean isGlobalMpp() {
		return globalMpp;
	}

	public void setGlobalMpp(boolean globalMpp) {
		this.globalMpp = globalMpp;
	}

	public Map<String, String> getConnProps() {
		return connProps;
	}

	public void setConnProps(Map<String, String> connProps) {
		this.connProps = connProps;
	}

	public String getConnParams() {
		return connParams;
	}

	public void setConnParams(String connParams) {
		this.connParams = connParams;
	}
}
