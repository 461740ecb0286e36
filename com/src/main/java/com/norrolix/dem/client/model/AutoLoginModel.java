/*
 * Holds the parameters for single sign-on into DEM and a database, and defines the key names under
 * which they are passed and stored. The DEM and DB user names and passwords are wrapped in
 * CryptFieldModel by their setters and read back through getFieldStr; the other fields are plain
 * values. Token validity is kept as a start timestamp plus a valid time in minutes, and the
 * version field separates v1 fields from the v2 maps. Static helpers list the key groups for each
 * login kind, pick out the keys that need encrypting, and test bits of a login-type string against
 * the LOGIN_TYPE_* mask.
 */
package com.norrolix.dem.client.model;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.CryptFieldModel;

import java.io.Serializable;
import java.util.Map;

/**
 * 单点登录参数封装类，主要包括dem和db的登录参数，各参数项需统一命名和加密保存
 * 
 */
public class AutoLoginModel implements Serializable {

	private static final long serialVersionUID = 5421425792614063368L;

	public static final String URL_PARAM_CRYPT_PARAMS = "auto_login_crypt_params";
	public static final String URL_PARAM_CRYPT_PARAMS_EX = "auto_login_crypt_params_ex";

	public static final String URL_PARAM_LOGIN_TOKEN = "login_token";

	public static final String AUTO_LOGIN_TYPE = "auto_login_type";

	/**
	 * Values stored under AUTO_LOGIN_TYPE: DEM only, DEM together with a database, or a database
	 * only.
	 */
	public static final String AUTO_LOGIN_TYPE_DEM = "dem";
	public static final String AUTO_LOGIN_TYPE_DEM_DB = "db";
	public static final String AUTO_LOGIN_TYPE_ONLY_DB = "only_db";
	public static final String ERROR_MSG = "error_msg";

	public static final String DEM_USER = "dem_user";
	public static final String DEM_PWD = "dem_pwd";
	public static final String DB_HOST = "db_host";
	public static final String DB_PORT = "db_port";
	public static final String DB_USER = "db_user";
	public static final String DB_PWD = "db_pwd";
	public static final String SCHEMA_NAME = "schema_name";

	public static final String TIMESTAMP = "timestamp";
	public static final String VALID_TIME = "valid_time";
	public static final String VERSION = "version";


	/**
	 * Values for the version field; VERSION_V2 goes with the demParams, nodeParams and panelParams
	 * maps.
	 */
	public static final int VERSION_V1 = 1;
	public static final int VERSION_V2 = 2;


	/**
	 * 0 不可登录
	 * 1 可登录DEM
	 * 2 可登录实例管理
	 * 4 可打开数据面板
	 * 如：
	 * login_type = 5 。即二进制101 可登录DEM和数据面板
	 */
	public static final int LOGIN_TYPE_DEM = 0x0000001;
	public static final int LOGIN_TYPE_NODE = 0x0000002;
	public static final int LOGIN_TYPE_PANEL = 0x0000004;



	/**
	 * 登录参数，v2版本
	 */
	public static final String DEM_PARAMS = "dem_params";

	/**
	 * 目标实例，db的节点
	 */
	public static final String NODE_PARAMS = "node_params";
	/**
	 * 目标面板参数，type：面板类型，每个面板的具体的参数如monitorType
	 */
	public static final String PANEL_PARAMS = "panel_params";

	/**
	 * Key that holds the type inside the node and panel maps, for example PANEL_TYPE_MPP_AWR or
	 * NODE_TYPE_MANAGER.
	 */
	public static final String 	PARAM_KEY_TYPE = "type";
	//面板类型
	public static final String PANEL_TYPE_MPP_AWR = "mpp_awr";
	public static final String PANEL_TYPE_MPP_DASHBOARD = "mpp_dashboard";
	//node 参数
	public static final String NODE_TYPE_MANAGER = "manager";
	//参数key
	public static final String PARAM_KEY_FULL_VIEW = "full_view";
	public static final String PARAM_KEY_DEM_USER = "dem_user";
	public static final String PARAM_KEY_DEM_PWD = "dem_pwd";
	/**
	 * The DB keys serve as prefixes, so numbered keys such as db_pwd1 count as the same parameter;
	 * needEncrypt applies this only to the user and password prefixes.
	 */
	public static final String PARAM_KEY_DB_HOST_PREFIX = "db_host";
	public static final String PARAM_KEY_DB_PORT_PREFIX = "db_port";
	public static final String PARAM_KEY_DB_USER_PREFIX = "db_user";
	public static final String PARAM_KEY_DB_PWD_PREFIX = "db_pwd";
	public static final String PARAM_KEY_SCHEMA_NAME = "schema_name";
	public static final String PARAM_KEY_SERIAL_NUMBER = "serial_number";


	private String auto_login_type;

	/**
	 * Setters wrap the plain string in a new CryptFieldModel and getters unwrap it, so calling a
	 * credential getter before its setter dereferences null and throws NullPointerException.
	 */
	private CryptFieldModel dem_user;
	private CryptFieldModel dem_pwd;

	private String db_host;
	private int db_port;
	private CryptFieldModel db_user;
	private CryptFieldModel db_pwd;
	private String schame_name;

	/** 以下为token的失效校验参数 */
	/**
	 * token时间戳：token生成时间戳
	 */
	private long timestamp;
	/**
	 * token有效时间：单位分钟 【timestamp，timestamp+validTime】
	 */
	private int validTime;
	/**
	 * 版本 v1 / v2
	 */
	private int version;


	/**
	 * v2 的参数
	 */
	private Map<String, String> demParams;

	/**
	 * 目标实例，用于登录实例后自动打开指定的实例Tab
	 */
	private Map<String, String> nodeParams;
	/**
	 * 目标面板预例，用于登录实例后自动打开指定的dashboard
	 */
	private Map<String, String> panelParams;


	public AutoLoginModel() {
		super();
	}

	public String getAuto_login_type() {
		return auto_login_type;
	}

	public void setAuto_login_type(String auto_login_type) {
		this.auto_login_type = auto_login_type;
	}

	public String getDem_user() {
		return dem_user.getFieldStr();
	}

	public void setDem_user(String dem_user) {
		this.dem_user = new CryptFieldModel(dem_user);
	}

	public String getDem_pwd() {
		return dem_pwd.getFieldStr();
	}

	public void setDem_pwd(String dem_pwd) {
		this.dem_pwd = new CryptFieldModel(dem_pwd);
	}

	public String getDb_host() {
		return db_host;
	}

	public void setDb_host(String db_host) {
		this.db_host = db_host;
	}

	public int getDb_port() {
		return db_port;
	}

	public void setDb_port(int db_port) {
		this.db_port = db_port;
	}

	public Map<String, String> getNodeParams() {
		return nodeParams;
	}

	public void setNodeParams(Map<String, String> nodeParams) {
		this.nodeParams = nodeParams;
	}

	public Map<String, String> getPanelParams() {
		return panelParams;
	}

	public void setPanelParams(Map<String, String> panelParams) {
		this.panelParams = panelParams;
	}

	public String getDb_user() {
		return db_user.getFieldStr();
	}

	public void setDb_user(String db_user) {
		this.db_user = new CryptFieldModel(db_user);
	}

	public String getDb_pwd() {
		return db_pwd.getFieldStr();
	}

	public void setDb_pwd(String db_pwd) {
		this.db_pwd = new CryptFieldModel(db_pwd);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getValidTime() {
		return validTime;
	}

	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}

	public String getSchame_name() {
		return schame_name;
	}

	public void setSchame_name(String schame_name) {
		this.schame_name = schame_name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Keys for a DEM-plus-database login: the two DEM credentials, then host, port, user and
	 * password; each call builds a new array.
	 */
	public static String[] getAutoLoginDBParams() {
		return new String[] { DEM_USER, DEM_PWD, DB_HOST, DB_PORT,
				DB_USER, DB_PWD };
	}

	/**
	 * Same database keys without the DEM credentials.
	 */
	public static String[] getAutoLoginOnlyDBParams() {
		return new String[] { DB_HOST, DB_PORT, DB_USER, DB_PWD };
	}

	public static String[] getAutoLoginDEMParams() {
		return new String[] { DEM_USER, DEM_PWD };
	}

	/**
	 * Keys that carry the token's start time and validity window.
	 */
	public static String[] getAutoLoginTimeParams() {
		return new String[] { TIMESTAMP, VALID_TIME };
	}

	/**
	 * 判定是否为需要加密传输的参数项，一般为敏感数据如密码等
	 */
	public static boolean needEncrypt(String paramKey) {
		// User and password keys for the database match by prefix, while DEM keys must match
		// exactly: "db_pwd_2" gives true, "dem_pwd_2" gives false and "db_host" gives false. A
		// null key throws NullPointerException.
		if (paramKey.startsWith(DB_PWD) || paramKey.startsWith(DB_USER)
				|| paramKey.equals(DEM_USER)
				|| paramKey.equals(DEM_PWD)) {
			return true;
		}
		return false;
	}

	public Map<String, String> getDemParams() {
		return demParams;
	}

	public void setDemParams(Map<String, String> demParams) {
		this.demParams = demParams;
	}

	/**
	 * A string that CStringUtil.isInteger rejects gives false; otherwise the DEM bit is tested, so
	 * "5" (binary 101) gives true and "2" (010) gives false.
	 */
	public static boolean canLoginDem(String loginType){
		if(!CStringUtil.isInteger(loginType)){
			return false;
		}
		int type = Integer.parseInt(loginType);
		if((type&LOGIN_TYPE_DEM)==LOGIN_TYPE_DEM){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Tests the NODE bit (2): "6" (110) gives true, "5" (101) gives false.
	 */
	public static boolean canOpenNode(String loginType){
		if(!CStringUtil.isInteger(loginType)){
			return false;
		}
		int type = Integer.parseInt(loginType);
		if((type&LOGIN_TYPE_NODE)==LOGIN_TYPE_NODE){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Tests the PANEL bit (4): "5" (101) gives true, "3" (011) gives false.
	 */
	public static boolean canOpenPanel(String loginType){
		if(!CStringUtil.isInteger(loginType)){
			return false;
		}
		int type = Integer.parseInt(loginType);
		if((type&LOGIN_TYPE_PANEL)==LOGIN_TYPE_PANEL){
			return true;
		}else{
			return false;
		}
	}


}
