/*
 * Client-side holder for one database login. It carries connection settings, credentials kept in
 * CryptFieldModel wrappers, server traits such as cluster flags, and login-audit strings, and it
 * drives the connect, test, reconnect and disconnect calls to the server through a GWT RPC proxy.
 * A session is usually built by generateHttpSession, then connect sends it to the server. On
 * success the server's copy is merged back into this object by resetHttpSession, and the object is
 * registered in the static httpSessionMap under its own id. disconnect zeroes the session id and
 * login time and unregisters the object, so hasConnect turns false.
 */
package com.norrolix.dem.client.model;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.service.dbtool.IDBConnectionService;
import com.norrolix.dem.client.service.dbtool.IDBConnectionServiceAsync;
import com.norrolix.manager.model.Database;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HttpSession implements Serializable {
	private static final long serialVersionUID = 5791251119909843685L;
	
	/**
	 * Client-side key under which the session is stored in httpSessionMap. The constructor sets it
	 * and resetHttpSession never copies it, so a merged server copy leaves the caller's key in
	 * place.
	 */
	private String id;
	
	/**
	 * Server-assigned session number, positive only while connected; together with loginTime it
	 * decides hasConnect. init, disconnect and the copying factory reset it to 0.
	 */
	private long dbSessionId;
	private String dbSessionConnName;
	private String dbSessionJdbcUrl;
	private String dbSessionHost;
	private String dbSessionPort;
	/**
	 * Credentials are kept in CryptFieldModel wrappers and are read and written as plain strings
	 * through the getters and setters below.
	 */
	private CryptFieldModel dbSessionUserName = new CryptFieldModel();
	private CryptFieldModel dbSessionPassword = new CryptFieldModel();
	/**
	 * Defaults to true, and init does not touch it, so it survives a reset to the empty state.
	 */
	private boolean dbSessionSavePwd = true;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 用户类型
	 * </SWITCH>
	 */
	private int dbSessionUserType = 0;

	/**
	 * Passed through from ServerConnection; resetHttpSession copies the map by reference, so two
	 * sessions can share one map object.
	 */
	private Map<String, String> dbSessionProps;
	private String dbSessionParams;
	
	/**
	 * Server-reported database description; resetHttpSession builds a fresh Database with a fixed
	 * set of properties instead of sharing the server's object.
	 */
	private Database database;
	
	/**
	 * Written by both setDbSessionPrivFlag and setPrivFlag.
	 */
	private boolean privFlag = false; // 表示权限是否初始化完成
	
	/**
	 * <SWITCH IF="lang.value=='zh'">是否是 MPP 集群</SWITCH>
	 */
	private boolean isMpp = false;
	/**
	 * <SWITCH IF="lang.value=='zh'">是否是 DPC 集群</SWITCH>
	 */
	private boolean isDpc = false;
	/**
	 * <SWITCH IF="lang.value=='zh'">是否是 DSC 集群</SWITCH>
	 */
	private boolean isDsc = false;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	   0 代表非集群
	   1 代表主库，2 代表备库
		 3 既是主库也是备库</SWITCH>
	 */
	private int dpcMode = 0;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">非 DPC 集群</SWITCH>
	 */
	public static final int DPC_NONE = 0;
	/**
	 * <SWITCH IF="lang.value=='zh'">DPC 中的主库</SWITCH>
	 */
	public static final int DPC_MP = 1;
	/**
	 * <SWITCH IF="lang.value=='zh'">DPC 中的备库</SWITCH>
	 */
	public static final int DPC_BP = 2;
	/**
	 * <SWITCH IF="lang.value=='zh'">DPC 中的单机</SWITCH>
	 */
	public static final int DPC_SP = 3;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 登录时间，在登录创建成功后重置为创建时刻(毫秒数)，
	             在注销后重置为 0，可以用这种方式检查当前连接是否有效。
	 * </SWITCH>
	 */
	private long loginTime = 0;
	/**
	 * <SWITCH IF="lang.value=='zh'">是否为 DDFS</SWITCH>
	 */
	private boolean ddfs = false; // 是否为 DDFS
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * license 信息
	 * </SWITCH>
	 */
	private String licenseInfo;	//license 信息
	
	/**
	 * <SWITCH IF="lang.value=='zh'">是否启用了通讯加密</SWITCH>
	 */
	private boolean isCommEncrypt = false;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">是否进入安全模式</SWITCH>
	 */
	private boolean security = false;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 最近1次成功登录 IP
	 * </SWITCH>
	 */
	private String lastSuccessIp;  //最近1次成功登录 IP
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 最近1次成功登录的时间
	 * </SWITCH>
	 */
	private String lastSuccessTime;  //最近1次成功登录的时间
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 最近 1 次失败登录 IP
	 * </SWITCH>
	 */
	private String lastFailedIp; //最近1次失败登录 IP
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 最近 1 次失败登录时间
	 * </SWITCH>
	 */
	private String lastFailedTime;  //最近1次失败登录时间
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 上次登录失败尝试的次数
	 * </SWITCH>
	 */
	private String failAttemps; //上次登录失败尝试的次数
	
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 密码有效期
	 * </SWITCH>
	 */
	private String pwdLifeTime;  //密码有效期
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 密码过期后，仍可以登录的时间
	 * </SWITCH>
	 */
	private String pwdGraceTime; //密码过期后，仍可以登录的时间
	
	
	/**
	 * <SWITCH IF="lang.value=='zh'">个人版</SWITCH>
	 */
	public static final int SERVER_SERIES_PERSONAL = 1;
	/**
	 * <SWITCH IF="lang.value=='zh'">标准版</SWITCH>
	 */
	public static final int SERVER_SERIES_STANDARD = 2;
	/**
	 * <SWITCH IF="lang.value=='zh'">企业版</SWITCH>
	 */
	public static final int SERVER_SERIES_ENTERPRISE = 3;
	/**
	 * <SWITCH IF="lang.value=='zh'">大数据版</SWITCH>
	 */
	public static final int SERVER_SERIES_CLOUD = 4;
	/**
	 * <SWITCH IF="lang.value=='zh'">安全版</SWITCH>
	 */
	public static final int SERVER_SERIES_SECURITY = 5;
	/**
	 * <SWITCH IF="lang.value=='zh'">开发版</SWITCH>
	 */
	public static final int SERVER_SERIES_DEVELOP = 6;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 *  SSL dir
	 * </SWITCH>
	 */
	private String sslDir;
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * Real SSL dir
	 * </SWITCH>
	 */
	private CryptFieldModel realSslDir = new CryptFieldModel();

	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * SSL密码
	 * </SWITCH>
	 */
	private CryptFieldModel sslPwd = new CryptFieldModel();
	
	private boolean globalMpp;
	
	/**
	 * Each new session gets a generated id, then init puts it in the disconnected state:
	 * dbSessionId and loginTime are 0, so hasConnect is false.
	 */
	public HttpSession() {
		super();
		this.id = CIDGenerator.generate();
	
		init();
	}

	/**
	 * Resets connection identity, credentials, SSL settings, user type, privFlag, security, ddfs,
	 * login time and database to empty values. Fields not named here keep their current values,
	 * such as the connection name, props, params, savePwd, the MPP/DPC/DSC flags, license and
	 * login-audit strings. Called by the constructor, and by resetHttpSession when it is given
	 * null.
	 */
	private void init(){
		dbSessionId = 0;
		dbSessionJdbcUrl = null;
		dbSessionHost = null;
		dbSessionPort = null;
		dbSessionUserName = new CryptFieldModel();
		dbSessionPassword = new CryptFieldModel();
		dbSessionUserType = 0;
		privFlag = false;
		security = false;
		loginTime = 0;
		ddfs = false;
		database = null;
		sslDir = null;
		realSslDir = new CryptFieldModel();
		sslPwd = new CryptFieldModel();
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public long getDbSessionId() {
		return dbSessionId;
	}

	public void setDbSessionId(long dbSessionId) {
		this.dbSessionId = dbSessionId;
	}

	public String getDbSessionUserName() {
		return this.dbSessionUserName.getFieldStr();
	}

	/**
	 * Replaces the whole wrapper with a new CryptFieldModel, while the password and SSL setters
	 * write into their existing wrappers.
	 */
	public void setDbSessionUserName(String dbSessionUserName) {
		this.dbSessionUserName = new CryptFieldModel(dbSessionUserName);
	}

	public String getDbSessionPassword() {
		return dbSessionPassword.getFieldStr();
	}

	public void setDbSessionPassword(String dbSessionPassword) {
		this.dbSessionPassword.setFieldStr(dbSessionPassword);
	}

	public String getDbSessionJdbcUrl() {
		return dbSessionJdbcUrl;
	}

	public void setDbSessionJdbcUrl(String dbSessionJdbcUrl) {
		this.dbSessionJdbcUrl = dbSessionJdbcUrl;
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
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getDbSessionUserType() {
		return dbSessionUserType;
	}

	public void setDbSessionUserType(int dbSessionUserType) {
		this.dbSessionUserType = dbSessionUserType;
	}
	

	public void setDatabase(Database database) {
		this.database = database;
	}

	public Database getDatabase() {
		return database;
	}
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 设置数据库会话中权限标识
	 * @param privFlag
	 * </SWITCH>
	 */
	public void setDbSessionPrivFlag(boolean privFlag) {
		this.privFlag = privFlag;
	}

	public void setPrivFlag(boolean privFlag) {
		this.privFlag = privFlag;
	}

	public boolean isMpp() {
		return isMpp;
	}

	public void setDbSessionIsMpp(boolean isMpp) {
		this.isMpp = isMpp;
	}
	
	public boolean isDpc() {
		return isDpc;
	}

	public void setDpc(boolean isDpc) {
		this.isDpc = isDpc;
	}

	public boolean isDsc() {
		return isDsc;
	}

	public void setDsc(boolean isDsc) {
		this.isDsc = isDsc;
	}

	public int getDpcMode() {
		return dpcMode;
	}

	public void setDpcMode(int dpcMode) {
		this.dpcMode = dpcMode;
	}

	public boolean isPrivFlag() {
		return privFlag;
	}
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 判断是否进入安全模式
	 * @return 是否进入安全模式
	 * </SWITCH>
	 */
	public boolean isSecurity() {
		return security;
	}

	public void setSecurity(boolean security) {
		this.security = security;
	}

	/**
	 * Always returns false, whatever the session state.
	 */
	public boolean canModifyBakupPath() {
		return false;
	}

	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 获取登录时间
	 * @return 登录时间，在登录创建成功后重置为创建时刻(毫秒数)，在注销后重置为 0，可以用这种方式检查当前连接是否有效。
	 * </SWITCH>
	 */
	public long getLoginTime() {
		return loginTime;
	}

	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 设置登录时间
	 * @param loginTime 登录时间
	 * </SWITCH>
	 */
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 判断是否是 DDFS 集群
	 * @return 是否是 DDFS 集群
	 * </SWITCH>
	 */
	public boolean isDdfs() {
		return ddfs;
	}

	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 设置是否是 DDFS 集群
	 * </SWITCH>
	 * @param ddfs
	 */
	public void setDdfs(boolean ddfs) {
		this.ddfs = ddfs;
	}

	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 获取 license 信息
	 * @return license 信息
	 * </SWITCH>
	 */
	public String getLicenseInfo() {
		return licenseInfo;
	}

	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 设置 license 信息
	 * </SWITCH>
	 * @param licenseInfo license 信息
	 */
	public void setLicenseInfo(String licenseInfo) {
		this.licenseInfo = licenseInfo;
	}
	
	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 当前的连接是否启用了通讯加密
	 * </SWITCH>
	 * @return 是否启用了通讯加密
	 */
	public boolean isCommEncrypt() {
		return isCommEncrypt;
	}

	/**
	 * <SWITCH IF="lang.value=='zh'">
	 * 设置是否启用了通讯加密
	 * </SWITCH>
	 * @param isCommEncrypt
	 */
	public void setCommEncrypt(boolean isCommEncrypt) {
		this.isCommEncrypt = isCommEncrypt;
	}
	
	//===================安全增强属性================
	public String getLastSuccessIp() {
		return lastSuccessIp;
	}

	public void setLastSuccessIp(String lastSuccessIp) {
		this.lastSuccessIp = lastSuccessIp;
	}

	public String getLastSuccessTime() {
		return lastSuccessTime;
	}

	public void setLastSuccessTime(String lastSuccessTime) {
		this.lastSuccessTime = lastSuccessTime;
	}

	public String getLastFailedIp() {
		return lastFailedIp;
	}

	public void setLastFailedIp(String lastFailedIp) {
		this.lastFailedIp = lastFailedIp;
	}

	public String getLastFailedTime() {
		return lastFailedTime;
	}

	public void setLastFailedTime(String lastFaliedTime) {
		this.lastFailedTime = lastFaliedTime;
	}

	public String getFailAttemps() {
		return failAttemps;
	}

	public void setFailAttemps(String failAttemps) {
		this.failAttemps = failAttemps;
	}

	public String getPwdLifeTime() {
		return pwdLifeTime;
	}

	public void setPwdLifeTime(String pwdLifeTime) {
		this.pwdLifeTime = pwdLifeTime;
	}

	public String getPwdGraceTime() {
		return pwdGraceTime;
	}

	public void setPwdGraceTime(String pwdGraceTime) {
		this.pwdGraceTime = pwdGraceTime;
	}
	//===================安全增强属性================

	public String getHttpSessionInfoStr(){
		// Builds host:port/user; for example host db1, port "1234" and user "sa" give
		// "db1:1234/sa". An unset host or port appears as "null" through string concatenation.
		return this.dbSessionHost + ":" + this.dbSessionPort + "/" + getDbSessionUserName();
	}
	
	public boolean hasConnect(){
		// Both values must be positive. A copy from generateHttpSession(HttpSession) keeps
		// loginTime but has dbSessionId 0, so it reports false, as does a session after
		// disconnect.
		if(this.dbSessionId > 0 && this.loginTime > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public void connect(final AsyncCallback<HttpSession> callback){
	    // Shows the error dialog on failure by default.
	    connect(callback, true);
	}
	
	public void connect(final AsyncCallback<HttpSession> callback, final boolean showErrorDialog){
		// GWT.create yields the async RPC proxy for IDBConnectionService, and a new proxy is made
		// on each call.
		final IDBConnectionServiceAsync dbConnectionService = GWT.create(IDBConnectionService.class);

		// This session object is serialized to the server. The callbacks run later on the client,
		// so this method returns before any connection exists.
		dbConnectionService.connect(HttpSession.this, new AsyncCallback<HttpSession>() {
			@Override
			public void onSuccess(HttpSession result) {
				// Merges the result into this object rather than adopting it, so callers keep
				// their reference and id; a null result goes through init and clears the session.
				// Only then is this object registered in httpSessionMap and handed to the caller.
				resetHttpSession(result);
				put(HttpSession.this);
				if(callback != null){
					callback.onSuccess(HttpSession.this);
				}
			}
			
			@Override
			public void onFailure(Throwable caught) {
			    // The caller is told before the dialog opens. With showErrorDialog false, the
			    // callback is the only sign of failure.
			    if(callback != null){
					callback.onFailure(caught);
				}
			    if(showErrorDialog){
			        SimpleMessageDialog.openError("数据库连接创建失败!", caught, false);
			    }
			}
		});
	}

	public void testConnect(final AsyncCallback<String> asyncCallback){
		 final IDBConnectionServiceAsync dbConnectionService = GWT.create(IDBConnectionService.class);
		 // Passes the caller's callback straight through, so a test never updates this session's
		 // fields.
		 dbConnectionService.testConnect(HttpSession.this, asyncCallback);
						
	}
	
	public void reconnect(final AsyncCallback<HttpSession> callback){
		// Defaults errorNotify to false, which still opens an error dialog, using the variant with
		// the extra false argument.
		reconnect(callback,false);
	}
	
	public void reconnect(final AsyncCallback<HttpSession> callback, final Boolean errorNotify){
		final IDBConnectionServiceAsync dbConnectionService = GWT.create(IDBConnectionService.class);

		dbConnectionService.reconnect(this, new AsyncCallback<HttpSession>() {
			@Override
			public void onSuccess(HttpSession result) {
				// The success message is shown before the null check, so it appears even when the
				// server returns nothing. A null result leaves the fields as they were and skips
				// registration, yet the callback still receives this object.
				SimpleMessageDialog.openInformation("重连成功.");
				if(result != null){
					resetHttpSession(result);
					put(HttpSession.this);
				}
				if(callback != null){
					callback.onSuccess(HttpSession.this);
				}
			}
			
			@Override
			public void onFailure(Throwable caught) {
				if(callback != null){
					callback.onFailure(caught);
				}
				// errorNotify has three outcomes: null shows no dialog, true uses the two-argument
				// openError, and false uses the three-argument form with false.
				if(errorNotify == null){
					return;
				}else if(errorNotify){
					SimpleMessageDialog.openError("数据库连接创建失败!", caught);
				}else{
					SimpleMessageDialog.openError("数据库连接创建失败!", caught, false);
				}
			}
		});
	}
	
	public void disconnect(final AsyncCallback<HttpSession> callback){
		final IDBConnectionServiceAsync dbConnectionService = GWT.create(IDBConnectionService.class);

		dbConnectionService.disconnect(this, new AsyncCallback<Void>() {
		
			@Override
			public void onFailure(Throwable caught) {
				if(callback != null){
					callback.onFailure(caught);
				}
			}
		
			@Override
			public void onSuccess(Void result) {
				// The id and login time are zeroed and the map entry dropped only on server
				// success. On failure the object keeps its connected state and its registration.
				HttpSession.this.dbSessionId = 0;
				HttpSession.this.loginTime = 0;
				remove(HttpSession.this);
				if(callback != null){
					callback.onSuccess(HttpSession.this);
				}
			}
		});
	}
	
	public void resetHttpSession(HttpSession httpSession){
		// A null source clears this session via init instead of copying.
		if(httpSession == null){
			init();
		}else{
			// Copies field by field through the setters. id is not copied, so this object keeps
			// its own key in httpSessionMap.
			this.setDbSessionConnName(httpSession.getDbSessionConnName());
			this.setDbSessionHost(httpSession.getDbSessionHost());
			this.setDbSessionId(httpSession.getDbSessionId());
			this.setDbSessionPassword(httpSession.getDbSessionPassword());
			this.setDbSessionSavePwd(httpSession.isDbSessionSavePwd());
			this.setDbSessionPort(httpSession.getDbSessionPort());
			this.setDbSessionPrivFlag(httpSession.isPrivFlag());
			this.setDbSessionIsMpp(httpSession.isMpp());
			this.setSslDir(httpSession.getSslDir());
			this.setRealSslDir(httpSession.getRealSslDir());
			this.setSslPwd(httpSession.getSslPwd());
			this.setGlobalMpp(httpSession.isGlobalMpp());
			this.setDbSessionProps(httpSession.getDbSessionProps());
			this.setDbSessionParams(httpSession.getDbSessionParams());
			this.setDbSessionUserName(httpSession.getDbSessionUserName());
			this.setDbSessionUserType(httpSession.getDbSessionUserType());
			this.setLoginTime(httpSession.getLoginTime());
			this.setDdfs(httpSession.isDdfs());
			this.setDpc(httpSession.isDpc());
			this.setDsc(httpSession.isDsc());
			this.setDpcMode(httpSession.getDpcMode());
			this.setLicenseInfo(httpSession.getLicenseInfo());
			this.setCommEncrypt(httpSession.isCommEncrypt());
			this.setSecurity(httpSession.isSecurity());
			
			this.setLastSuccessIp(httpSession.getLastSuccessIp());
			this.setLastSuccessTime(httpSession.getLastSuccessTime());
			this.setLastFailedIp(httpSession.getLastFailedIp());
			this.setLastFailedTime(httpSession.getLastFailedTime());
			this.setFailAttemps(httpSession.getFailAttemps());
			this.setPwdLifeTime(httpSession.getPwdLifeTime());
			this.setPwdGraceTime(httpSession.getPwdGraceTime());
			
			// When the source has no Database, this object's current database stays as it was
			// rather than becoming null.
			if(httpSession.getDatabase() != null){
				// The new Database gets only the properties set below; every other property keeps
				// the value a freshly constructed Database has.
				Database database =  new Database();
				database.setArchiveMode(httpSession.getDatabase().isArchiveMode());
				database.setCaseSensitive(httpSession.getDatabase().isCaseSensitive());
				
				database.setCheckPointRate(httpSession.getDatabase().getCheckPointRate());
				database.setCreateDate(httpSession.getDatabase().getCreateDate());
				database.setDatabaseVersion(httpSession.getDatabase().getDatabaseVersion());
				database.setDefaultPath(httpSession.getDatabase().getDefaultPath());
				database.setExtentSize(httpSession.getDatabase().getExtentSize());
				database.setHostName(httpSession.getDatabase().getHostName());
				database.setId(httpSession.getDatabase().getId());
				database.setInstanceMode(httpSession.getDatabase().getInstanceMode());
				database.setInstanceName(httpSession.getDatabase().getInstanceName());
				database.setInstanceStartTime(httpSession.getDatabase().getInstanceStartTime());
				database.setInstanceStatus(httpSession.getDatabase().getInstanceStatus());
				database.setLastCheckPointTime(httpSession.getDatabase().getLastCheckPointTime());
				database.setName(httpSession.getDatabase().getName());
				database.setPageSize(httpSession.getDatabase().getPageSize());
				database.setSeqno(httpSession.getDatabase().getSeqno());
				database.setServerVersion(httpSession.getDatabase().getServerVersion());
				database.setTotalSize(httpSession.getDatabase().getTotalSize());
				database.setCharset(httpSession.getDatabase().getCharset());

				this.setDatabase(database);
			}
		}
	}

	/**
	 * Starts from a fresh session (new id, dbSessionId 0) and fills in the settings a login needs;
	 * the int port becomes its decimal string, e.g. 1234 gives "1234". No server call is made, so
	 * connect must follow before hasConnect can be true.
	 */
	public static HttpSession generateHttpSession(ServerConnection connection){
		HttpSession httpSession = new HttpSession();
		httpSession.setDbSessionConnName(connection.getConnName());
		httpSession.setDbSessionHost(connection.getIp());
		httpSession.setDbSessionPort(String.valueOf(connection.getPort()));
		httpSession.setDbSessionUserName(connection.getUserName());
		httpSession.setDbSessionPassword(connection.getPassword());
		httpSession.setDbSessionSavePwd(connection.isSavePwd());
		httpSession.setDbSessionIsMpp(connection.isMpp());
		httpSession.setGlobalMpp(connection.isGlobalMpp());
		httpSession.setDbSessionProps(connection.getConnProps());
		httpSession.setDbSessionParams(connection.getConnParams());
		return httpSession;
	}

	/**
	 * Makes an independent session with a new id and the source's settings. dbSessionId is forced
	 * to 0 after the copy, so the clone never counts as connected even if a positive loginTime was
	 * copied. A null source yields an empty session via init.
	 */
	public static HttpSession generateHttpSession(HttpSession httpSession){
		HttpSession newHttpSession = new HttpSession();
		newHttpSession.resetHttpSession(httpSession);
		newHttpSession.setDbSessionId(0);
		return newHttpSession;
	}
	
	/**
	 * Registry of connected sessions keyed by getId: connect and a non-null reconnect add entries,
	 * and disconnect removes them. Putting a session whose id is already present replaces the
	 * earlier entry.
	 */
	public static Map<String, HttpSession> httpSessionMap = new HashMap<String, HttpSession>();
	/**
	 * These accessors synchronize on the HttpSession class; looking up an unknown id returns null.
	 */
	public synchronized static HttpSession get(String id){
		return httpSessionMap.get(id);
	}
	
	public synchronized static void put(HttpSession httpSession){
		httpSessionMap.put(httpSession.getId(), httpSession);
	}

	public synchronized static void remove(HttpSession httpSession){
		httpSessionMap.remove(httpSession.getId());
	}

	public void setDbSessionConnName(String dbSessionConnName) {
		this.dbSessionConnName = dbSessionConnName;
	}

	public String getDbSessionConnName() {
		return dbSessionConnName;
	}

	public void setDbSessionSavePwd(boolean dbSessionSavePwd) {
		this.dbSessionSavePwd = dbSessionSavePwd;
	}

	public boolean isDbSessionSavePwd() {
		return dbSessionSavePwd;
	}

	public String getSslDir() {
		return sslDir;
	}

	public void setSslDir(String sslDir) {
		this.sslDir = sslDir;
	}

	public String getSslPwd() {
		return sslPwd.getFieldStr();
	}

	public void setSslPwd(String sslPwd) {
		this.sslPwd.setFieldStr(sslPwd);
	}

	public String getRealSslDir() {
		return realSslDir.getFieldStr();
	}

	public void setRealSslDir(String realSslDir) {
		this.realSslDir.setFieldStr(realSslDir);
	}

	public boolean isGlobalMpp() {
		return globalMpp;
	}

	public void setGlobalMpp(boolean globalMpp) {
		this.globalMpp = globalMpp;
	}

	public Map<String, String> getDbSessionProps() {
		return dbSessionProps;
	}

	public void setDbSessionProps(Map<String, String> dbSessionProps) {
		this.dbSessionProps = dbSessionProps;
	}

	public String getDbSessionParams() {
		return dbSessionParams;
	}

	public void setDbSessionParams(String dbSessionParams) {
		this.dbSessionParams = dbSessionParams;
	}
}
