/*
 * Holds the settings for one connection to a database server: host, port, credentials,
 * authentication type, MPP flags, SSL directory and password, extra properties, and display name,
 * description and creator. The field initializers describe a local connection, and name, desc and
 * creator are fetched from Messages and SystemUtil each time an instance is created. The long
 * constructor then overwrites most fields. It leaves sslDirectory, sslPassword, osAuthUserType,
 * tempory and mppLogin at their initial values. getDefaultServerConnection builds the standard
 * local entry, and clone gives a shallow copy.
 */
package com.norrolix.tool.model;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.tool.Globals;

import java.util.Map;

public class ServerConnection implements Cloneable {

	private String host = "LOCALHOST";

	private String port = "5236";

	private String userName = "";

	private String password = "";

	private int authType = 0;

	private int osAuthUserType = 4;

	private boolean savePassword = false;

	private boolean productEnvironment = false;

	private String sslDirectory = "";
	
	private String sslPassword = "";
	
	private boolean isMpp = false;
	
	private boolean isGloablMpp = false;
	
	private Map<String, String> connProps;

	/**
	 * Evaluated for every new instance, even when the long constructor replaces it immediately
	 * afterwards.
	 */
	private String name = Messages.getMessage("tool.model.server_connection.instanceconnection");

	private String desc = Messages.getMessage("tool.model.server_connection.localconnection");

	private String creator = SystemUtil.getCurrentOSUserName();

	/**
	 * Starts true, and no constructor changes it, so only setTempory can clear it.
	 */
	private boolean tempory = true;
	
	private boolean defaultServerConnection = false;
	
	/**
	 * A value that getMppLogin writes; it stays empty until that method runs while isMpp is true.
	 */
	private String mppLogin = "";

	public ServerConnection() {

	}

	/**
	 * Only userName differs from the field defaults.
	 */
	public ServerConnection(String userName) {
		this.userName = userName;
	}

	public ServerConnection(String name, String desc, String creator, String host, String port,
			String userName, String password, boolean isMpp, boolean isGlobalMpp, int authType, boolean savePassword,
			boolean isDefault,  boolean productEnvironment, Map<String, String> connProps){

		this.name = name;

		this.desc = desc;

		this.creator = creator;
		
		this.authType = authType;

		this.host = host;

		this.port = port;

		this.userName = userName;

		this.password = password;

		this.isMpp = isMpp;
		
		this.isGloablMpp = isGlobalMpp;
		
		this.connProps = connProps;

		this.savePassword = savePassword;
		
		this.defaultServerConnection = isDefault;

		this.productEnvironment = productEnvironment;
	}
	
	public boolean isDefaultServerConnection() {
		return defaultServerConnection;
	}

	public void setDefaultServerConnection(boolean defaultServerConnection) {
		this.defaultServerConnection = defaultServerConnection;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * 该方法为使用ssl证书时使用
	 */
	public String getSslDirectory() {
		return sslDirectory;
	}
	
	/**
	 * 该方法为使用ssl证书时使用
	 */
	public void setSslDirectory(String sslDirectory) {
		this.sslDirectory = sslDirectory;
	}
	/**
	 * 该方法为使用ssl证书时使用
	 */
	public String getSslPassword() {
		return sslPassword;
	}
	/**
	 * 该方法为使用ssl证书时使用
	 */
	public void setSslPassword(String sslPassword) {
		this.sslPassword = sslPassword;
	}
	
	public boolean isMpp() {
		return isMpp;
	}
	
	public void setMpp(boolean isMpp) {
		this.isMpp = isMpp;
	}
	
	public boolean isGloablMpp() {
		return isGloablMpp;
	}
	
	public void setGloablMpp(boolean isGloablMpp) {
		this.isGloablMpp = isGloablMpp;
	}
	
	/**
	 * Recomputes the label only when isMpp is true: "Global MPP" if isGloablMpp is true, otherwise
	 * "Local MPP". When isMpp is false the stored value is returned unchanged. That value is ""
	 * unless an earlier call made while isMpp was true stored a label.
	 */
	public String getMppLogin() {
		if (isMpp) {
			
			if (isGloablMpp) {
				mppLogin = "Global MPP";
			} else {
				mppLogin = "Local MPP";
			}
		}
		return mppLogin;
	}

	/**
	 * -1：证书登录  //CERT_AUTH = -1;
	 * 0：密码登录   //PASSWORD_AUTH = 0;
	 * 1: 口令登录
	 */
	public int getAuthType() {
		return authType;
	}
	/**
	 *  0：密码登录   //PASSWORD_AUTH = 0;
	 *  1: 口令登录
	 *  -1：证书登录  //CERT_AUTH = -1;
	 */
	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}


	public boolean isProductEnvironment() {
		return productEnvironment;
	}

	public void setProductEnvironment(boolean productEnvironment) {
		this.productEnvironment = productEnvironment;
	}

	public boolean isTempory() {
		return tempory;
	}

	public void setTempory(boolean tempory) {
		this.tempory = tempory;
	}

	/**
	 * Object.clone copies field references, so the clone and the original share the same connProps
	 * map, and a change to that map through either one is seen by both. If super.clone throws, the
	 * exception is dropped and null is returned.
	 */
	@Override
	public ServerConnection clone() {

		Object obj = null;
		try{
			obj = super.clone();
		}catch (Exception ce){
		}
		return (ServerConnection)obj;
	}

	/*
	 * 得到默认的实例连接
	 */
	public static ServerConnection getDefaultServerConnection() {
		// Both branches use host LOCALHOST, port 5236, an empty password and auth type 0, and set
		// the default flag. savePassword, productEnvironment and both MPP flags are false, and
		// there are no extra properties. The branches differ only in name and user: with BMJ the
		// name is LOCALHOST and the user is empty, otherwise the name is LOCALHOST(SYSDBA) and the
		// user is SYSDBA.
		if (Globals.BMJ)
			return new ServerConnection("LOCALHOST",
					Messages.getMessage("tool.model.server_connection.localconnection"),
					SystemUtil.getCurrentOSUserName(), "LOCALHOST", "5236", "", "", false, false, 0, false, true, false, null);//本地连接，本地连接
		else
			return new ServerConnection("LOCALHOST(SYSDBA)", Messages.getMessage("tool.model.server_connection.localconnection"),
					SystemUtil.getCurrentOSUserName(), "LOCALHOST", "5236",
					"SYSDBA", "", false, false, 0, false, true, false, null);//本地连接，本地连接(SYSDBA)
	}

	public int getOsAuthUserType() {
		return osAuthUserType;
	}

	public void setOsAuthUserType(int osAuthUserType) {
		this.osAuthUserType = osAuthUserType;
	}

	/**
	 * Returns the stored map itself, which may be null, as it is for the default connection.
	 */
	public Map<String, String> getConnProps() {
		return connProps;
	}

	public void setConnProps(Map<String, String> connProps) {
		this.connProps = connProps;
	}

}
