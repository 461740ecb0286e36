/*
 * Holds the full setup of one cluster deployment: the chosen hosts and their endpoints, the
 * groups, the login, the parts of service names, SSL settings, the shared MAL and archive ini
 * settings, and the run state. A numeric type, set by the constructor or by createDeployMetaData,
 * picks the defaults, and most later methods branch on it and on dmWatchType. createNewEp places a
 * new endpoint on a host with a free instance name and free ports. groupEpByWatch splits a host's
 * endpoints into watcher lists, and getMppIniKeyValues and getDmMalIniKeyValues turn the settings
 * into ini lines. configDmArchIni rebuilds one endpoint's archive targets from its group, and
 * getUseMainframes adds the monitor and existing-database endpoints to per-host copies.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.db.DeployDbOnDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIniNode;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIniNode;
import com.norrolix.dem.client.model.dbtool.deploy.mcopy.DeployMcopyMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.RunMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializable holder for one deployment; subclasses can replace the endpoint and database
 * parameter objects through the two protected factory methods.
 */
public class DeployMetaData implements Serializable {

	/**
	 * Deployment kind code. The constructor maps 1 to 11 to a default deployName. Types 6 and 7
	 * count as watcher 3.0 or later, and only 7 counts as watcher 4.0.
	 */
	private int type;
	private List<Mainframe> selectMainframes;
	/**
	 * Hosts taking part in the deployment; createNewEp, getDeployEps, getUseMainframes and
	 * getDefaultWorkDirPath all scan this list.
	 */
	private List<DeployMainframe> deployMainframes = new ArrayList<DeployMainframe>();
	private String deployName;
	/**
	 * Source of the instance name prefix, the initial ports and the default work directories read
	 * by createNewEp and getDefaultWorkDirPath.
	 */
	private DeployEpInitParam deployEpInitParams;//默认新建参数
	private List<DeployGroup> deployGroups;
	private DeployDBInitParam deployDbInitParam = null;
	/**
	 * Both the login name and the password default to SYSDBA; the password is kept in a
	 * CryptFieldModel and read and written as a string through getFieldStr and setFieldStr.
	 */
	private String loginUserName = "SYSDBA";
	private CryptFieldModel loginPassword = new CryptFieldModel("SYSDBA");
	/**
	 * When false, getUseMainframes also places the deployExistDb endpoint on its host.
	 */
	private boolean initNewDb = true;
	private DeployExistDb deployExistDb;
	/**
	 * Settings shared by all endpoints: getDmMalIniKeyValues reads the MAL one, and setDmWatchType
	 * and constructor type 3 set the archive wait-apply flag.
	 */
	private DmMalIni commonDmMalIni = new DmMalIni();
	private DmArchIni commonDmArchIni = new DmArchIni();
	/**
	 * Defaults to installing as services except when the program runs in TEST mode.
	 */
	private boolean deployAsService = DEM.RUN_MODE != RunMode.TEST;
	private String dmserverServiceInfixName = "";
	/**
	 * Empty AP and monitor postfixes make the service-name getters fall back to deployName.
	 */
	private String dmapServicePostfixName = "";
	private String dmwatcherServiceInfixName = "";
	private String dmmonitorServicePostfixName = "";
	private String dmDCSServerServiceInfixName = "";//DMDSC
	private String dmDCSServicePostfixName = "";//DMDSC
	private String dmDRSServiceInfixName = "";//DMDSC
	private String dmDRASServiceInfixName = "";//DMDSC
	private String dmDSSServiceInfixName = "";//DMDSC
	/**
	 * Empty MP, SP and BP infixes make their getters return a default built from deployName.
	 */
	private String mpServiceInfixName = "";//DMDPC
	private String spServiceInfixName = "";//DMDPC
	private String bpServiceInfixName = "";//DMDPC

	/**
	 * Set true by the constructor for types 1, 2, 3, 6 and 7; it also seeds configArch.
	 */
	private boolean isPs;
	private String deployId;
	private boolean useSameServerPath = true;
	private Map<String, String> osServerPathMap = new HashMap<String, String>();
	private Map<String, String> osServerZipMap = new HashMap<String, String>();
	private DeployDmMonitor dmmonitor;
	private DeployShowableTask[] tasks;

	/**
	 * A non-empty sslDir turns on the SSL file path and the SSL part of the login URL.
	 */
	private String sslDir;
	private CryptFieldModel sslPwd = new CryptFieldModel();

	public static final String DMSERVER_SERVICE_PREFIX = "DmService";
	public static final String DMAP_SERVICE_PREFIX = "DmAPService";
	public static final String DMWATCHER_SERVICE_PREFIX = "DmWatcherService";
	public static final String DMMONITOR_SERVICE_PREFIX = "DmMonitorService";
	public static final int MAX_NAME_LEN = 16;

	private boolean configArch = false;
	/**
	 * -1 means no watch type has been chosen yet; supportEpTypes then offers all three standby
	 * kinds.
	 */
	private int dmWatchType = -1;//DMDW group for: 1-mpp; 2-raw main-standby; 3-raw read-write split;

	/**
	 * Read through isNeedSaveConfig, which defers to parentMetaData whenever one is set.
	 */
	private boolean needSaveConfig;
	private long deployUserId;

	private String executorId;
	private BaseExecutorMessageEvent lastExecuteResult;
	private boolean running;

	/**
	 * When set, isNeedSaveConfig returns the parent's answer instead of this object's own flag.
	 */
	private DeployMetaData parentMetaData;
	private String clusterName;


	/**
	 * Leaves type at 0, and deployId, deployEpInitParams and deployDbInitParam at null, since none
	 * of them has an initializer.
	 */
	public DeployMetaData() {
	}

	public DeployMetaData(String deployId, int type) {
		this.type = type;
		this.deployId = deployId;
		// These overridable factories run inside this constructor, so a subclass override runs
		// before the subclass's own field initializers.
		this.deployEpInitParams = createDeployEpInitParam();
		this.deployDbInitParam = createDeployDBInitParam();
		switch (type) {
		case 1:
			this.deployName = "dmmpp";
			this.isPs = true;
			break;
		case 2:
			this.deployName = "dmwatch";
			this.isPs = true;
			break;
		case 3:
			// Type 3 waits for apply on archives, the same value setDmWatchType(3) sets.
			this.commonDmArchIni.setArchWaitApply(1);
			this.deployName = "dmrww";
			this.isPs = true;
			break;
		case 4:
			this.deployName = "dmmpp";
			this.isPs = false;
			break;
		case 5:
			this.deployName = "dmdsc";
			this.isPs = false;
			break;
		case 6:
			this.deployName = "dmwatcher3_0";
			this.isPs = true;
			break;
		case 7:
			this.deployName = "dmwatcher4_0";
			this.isPs = true;
			break;
		case 8:
			this.deployName = "ddfs";
			this.isPs = false;
			break;
		case 9:
			this.deployName = "db_on_ddfs";
			this.isPs = false;
			break;
		case 10:
			this.deployName = "dmdpc";
			this.isPs = false;
			break;
		case 11:
			this.deployName = "dmmcopy";
			this.isPs = false;
			break;
		// Any other code keeps deployName null and isPs false.
		default:
			break;
		}
		// Archive configuration is on by default only for the types that set isPs.
		configArch = isPs;
	}

	/**
	 * Hook that subclasses override to supply their own endpoint default parameters.
	 */
	protected DeployEpInitParam createDeployEpInitParam() {
		return new DeployEpInitParam();
	}

	/**
	 * Hook that subclasses override to supply their own database init parameters.
	 */
	protected DeployDBInitParam createDeployDBInitParam() {
		return new DeployDBInitParam();
	}

	public List<Mainframe> getSelectMainframes() {
		return selectMainframes;
	}

	public void setSelectMainframes(List<Mainframe> selectMainframes) {
		this.selectMainframes = selectMainframes;
	}

	public List<DeployMainframe> getDeployMainframes() {
		return deployMainframes;
	}

	public void setDeployMainframes(List<DeployMainframe> deployMainframes) {
		this.deployMainframes = deployMainframes;
	}

	public int getType() {
		return type;
	}

	/**
	 * True for types 6 and 7, the watcher 3.0 and 4.0 deployments.
	 */
	public boolean versionLargedmwatcher3_0() {
		if (this.type == 6 || this.type == 7) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only for type 7.
	 */
	public boolean versionLargedmwatcher4_0() {
		if (this.type == 7) {
			return true;
		} else {
			return false;
		}
	}

	public String getDeployName() {
		return deployName;
	}

	public void setDeployName(String deployName) {
		this.deployName = deployName;
	}

	public DeployEpInitParam getDeployEpInitParams() {
		return deployEpInitParams;
	}

	public List<DeployGroup> getDeployGroups() {
		return deployGroups;
	}

	public void setDeployGroups(List<DeployGroup> deployGroups) {
		this.deployGroups = deployGroups;
	}

	public DeployDBInitParam getDeployDbInitParam() {
		return deployDbInitParam;
	}

	public void setDeployDbInitParam(DeployDBInitParam deployDbInitParam) {
		this.deployDbInitParam = deployDbInitParam;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getLoginPassword() {
		return loginPassword.getFieldStr();
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword.setFieldStr(loginPassword);
	}

	public boolean isInitNewDb() {
		return initNewDb;
	}

	public void setInitNewDb(boolean initNewDb) {
		this.initNewDb = initNewDb;
	}

	public DeployExistDb getDeployExistDb() {
		return deployExistDb;
	}

	public void setDeployExistDb(DeployExistDb deployExistDb) {
		this.deployExistDb = deployExistDb;
	}

	public boolean isDeployAsService() {
		return deployAsService;
	}

	public void setDeployAsService(boolean deployAsService) {
		this.deployAsService = deployAsService;
	}

	public DmMalIni getCommonDmMalIni() {
		return commonDmMalIni;
	}

	public DmArchIni getCommonDmArchIni() {
		return commonDmArchIni;
	}

	public boolean isPs() {
		return isPs;
	}

	public void setPs(boolean isPs) {
		this.isPs = isPs;
	}

	public String getDmserverServiceInfixName() {
		return dmserverServiceInfixName;
	}

	public void setDmserverServiceInfixName(String dmserverServiceInfixName) {
		this.dmserverServiceInfixName = dmserverServiceInfixName;
	}

	public String getDmwatcherServiceInfixName() {
		return dmwatcherServiceInfixName;
	}

	public void setDmwatcherServiceInfixName(String dmwatcherServiceInfixName) {
		this.dmwatcherServiceInfixName = dmwatcherServiceInfixName;
	}

	public String getDmmonitorServicePostfixName() {
		return dmmonitorServicePostfixName;
	}

	public void setDmmonitorServicePostfixName(String dmmonitorServicePostfixName) {
		this.dmmonitorServicePostfixName = dmmonitorServicePostfixName;
	}

	/**
	 * Builds DmMonitorService_ plus the postfix, or plus deployName when the postfix is null or
	 * empty; for example an empty postfix with deployName dmwatch gives DmMonitorService_dmwatch,
	 * and a null deployName gives the text null after the underscore.
	 */
	public String getDmmonitorServiceName() {
		if (this.dmmonitorServicePostfixName != null && dmmonitorServicePostfixName.length() > 0) {
			return new StringBuilder(DMMONITOR_SERVICE_PREFIX).append("_").append(dmmonitorServicePostfixName).toString();
		} else {
			return new StringBuilder(DMMONITOR_SERVICE_PREFIX).append("_").append(deployName).toString();
		}
	}

	/**
	 * Same rule as the monitor name: DmAPService_ plus the postfix, or plus deployName when the
	 * postfix is null or empty.
	 */
	public String getDmApServiceName() {
		if (this.dmapServicePostfixName != null && dmapServicePostfixName.length() > 0) {
			return new StringBuilder(DMAP_SERVICE_PREFIX).append("_").append(dmapServicePostfixName).toString();
		} else {
			return new StringBuilder(DMAP_SERVICE_PREFIX).append("_").append(deployName).toString();
		}
	}

	public String getDeployId() {
		return deployId;
	}

	public boolean isUseSameServerPath() {
		return useSameServerPath;
	}

	public void setUseSameServerPath(boolean useSameServerPath) {
		this.useSameServerPath = useSameServerPath;
	}

	public Map<String, String> getOsServerPathMap() {
		return osServerPathMap;
	}

	public void setOsServerPathMap(Map<String, String> osServerPathMap) {
		this.osServerPathMap = osServerPathMap;
	}

	public Map<String, String> getOsServerZipMap() {
		return osServerZipMap;
	}

	public void setOsServerZipMap(Map<String, String> osServerZipMap) {
		this.osServerZipMap = osServerZipMap;
	}

	public DeployDmMonitor getDmmonitor() {
		return dmmonitor;
	}

	/**
	 * A monitor attached here gets its dm7 flag set to the opposite of the watcher 3.0 test,
	 * matching createDeployDmMonitor.
	 */
	public void setDmmonitor(DeployDmMonitor dmmonitor) {
		this.dmmonitor = dmmonitor;
		if (dmmonitor != null) {
			this.dmmonitor.setDm7(!this.versionLargedmwatcher3_0());
		}
	}

	/**
	 * Types 6 and 7 return a versioned label followed by the dmWatchType label in parentheses; for
	 * example type 7 with dmWatchType 2 gives 数据守护V4.0(实时主备). dmWatchType -1 maps to an empty
	 * label, so no parentheses are added. Every other type uses the plain label from
	 * getToolName(int).
	 */
	public String getToolName() {
		switch (type) {
		case 6:
			String dmWatchToolName = getToolName(dmWatchType);
			return new StringBuilder("数据守护V3.0")
					.append(dmWatchToolName != null && dmWatchToolName.length() > 0 ? new StringBuilder("(").append(dmWatchToolName).append(")").toString() : "")
					.toString();
		case 7:
			String dmWatchToolName1 = getToolName(dmWatchType);
			return new StringBuilder("数据守护V4.0")
					.append(dmWatchToolName1 != null && dmWatchToolName1.length() > 0 ? new StringBuilder("(").append(dmWatchToolName1).append(")").toString() : "")
					.toString();
		default:
			return getToolName(type);
		}
	}

	/**
	 * Maps a code to its display label, shared by deployment types and watch types: 1 and 4 both
	 * give MPP, and 6, 7, 11 and unknown codes give an empty string.
	 */
	protected String getToolName(int type) {
		switch (type) {
		case 1:
		case 4:
			return "MPP";
		case 2:
			return "实时主备";
		case 3:
			return "读写分离";
		case 5:
			return "DMDSC";
		case 8:
			return "DMTDD";
		case 9:
			return "单机";
		case 10:
			return "DMDPC";
		default:
			return "";
		}
	}

	public DeployShowableTask[] getTasks() {
		return tasks;
	}

	public void setTasks(DeployShowableTask[] tasks) {
		this.tasks = tasks;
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

	/**
	 * Returns null when sslDir is empty. Otherwise it returns the file path parameter, plus the
	 * keystore password when one is set. For example, upload path /up, separator /, deployId d1
	 * and password p give sslFilesPath=/up/d1/ssl&sslKeystorePass=p.
	 */
	public String getSslLoginUrl(String deployUploadPath, String fileSeparator) {
		String loginSslUrl = null;
		if (CStringUtil.isNotEmpty(this.sslDir)) {
			loginSslUrl = new StringBuilder("sslFilesPath=").append(this.getSslFilePathOnDem(deployUploadPath, fileSeparator)).toString();
			if (CStringUtil.isNotEmpty(this.getSslPwd())) {
				loginSslUrl = new StringBuilder(loginSslUrl).append("&sslKeystorePass=").append(this.getSslPwd()).toString();
			}
		}
		return loginSslUrl;
	}

	/**
	 * Path is uploadPath, separator, deployId, separator, ssl; null when no sslDir is configured.
	 */
	public String getSslFilePathOnDem(String deployUploadPath, String fileSeparator) {
		if (CStringUtil.isNotEmpty(this.sslDir)) {
			return new StringBuilder().append(deployUploadPath).append(fileSeparator).append(this.getDeployId()).append(fileSeparator).append("ssl").toString();
		}
		return null;
	}

	/**
	 * For each deployed host, takes the object from copy() and appends the original's endpoints to
	 * its list, so later additions go into those result objects.
	 */
	public List<DeployMainframe> getUseMainframes() {
		List<DeployMainframe> mainframes = new ArrayList<>();

		DeployMainframe newMainframe = null;
		for (DeployMainframe mainframe : this.deployMainframes) {
			newMainframe = mainframe.copy();
			newMainframe.getEpList().addAll(mainframe.getEpList());
			mainframes.add(newMainframe);
		}

		// The monitor joins the result host whose mainframe id matches its own; when no host
		// matches, a copy of the monitor's host is appended to the result with the monitor on it.
		if (this.dmmonitor != null && this.dmmonitor.getDeployMainframe() != null) {
			DeployMainframe existedTmpMainframe = null;
			for (DeployMainframe tmpMainframe : mainframes) {
				if (tmpMainframe.getMainframe().getId().equals(this.dmmonitor.getDeployMainframe().getMainframe().getId())) {
					existedTmpMainframe = tmpMainframe;
					break;
				}
			}
			if (existedTmpMainframe == null) {
				newMainframe = this.dmmonitor.getDeployMainframe().copy();
				newMainframe.addEp(dmmonitor);
				mainframes.add(newMainframe);
			} else {
				existedTmpMainframe.addEp(dmmonitor);
			}
		}

		// The existing-database endpoint is placed only when no new database is being initialised,
		// using the same match-or-append rule as the monitor.
		if (!this.initNewDb) {
			if (this.deployExistDb != null) {
				DeployMainframe existedTmpMainframe = null;
				for (DeployMainframe tmpMainframe : mainframes) {
					if (tmpMainframe.getMainframe().getId().equals(this.deployExistDb.getDeployMainframe().getMainframe().getId())) {
						existedTmpMainframe = tmpMainframe;
						break;
					}
				}
				if (existedTmpMainframe == null) {
					newMainframe = this.deployExistDb.getDeployMainframe().copy();
					newMainframe.addEp(deployExistDb);
					mainframes.add(newMainframe);
				} else {
					existedTmpMainframe.addEp(deployExistDb);
				}
			}
		}

		return mainframes;
	}

	/**
	 * Allocates an endpoint of the given type on the given host and adds it to that host. Instance
	 * names must be unique across all hosts, while the four port kinds only need to be unique on
	 * the target host.
	 */
	public DeployEp createNewEp(DeployMainframe mainframe, int type) {
		DeployEp dmEp = new DeployEp();
		dmEp.setEpType(type);

		Set<String> instNameSet = new HashSet<String>();
		Set<Integer> instPortSet = new HashSet<Integer>();
		Set<Integer> malPortSet = new HashSet<Integer>();
		Set<Integer> malDwPortSet = new HashSet<Integer>();
		Set<Integer> dwPortSet = new HashSet<Integer>();

		String primaryEpName = null;
		// Also records the native name of the primary endpoint; when there are several primaries,
		// the last one scanned wins.
		for (DeployMainframe tmpMainframe : deployMainframes) {
			List<DeployEp> epList = tmpMainframe.getEpList();
			for (DeployEp tmpDmEp : epList) {
				if (tmpDmEp.getEpType() == DeployEp.EP_TYPE_PRIMARY) {
					primaryEpName = tmpDmEp.getNativeInstName();
				}
				instNameSet.add(tmpDmEp.getNativeInstName());
			}
		}

		// Ports are collected from the target host only, so the same port may be handed out again
		// on another host.
		List<DeployEp> epList = mainframe.getEpList();
		for (DeployEp tmpDmEp : epList) {
			instPortSet.add(tmpDmEp.getInstPort());
			malPortSet.add(tmpDmEp.getMalPort());
			malDwPortSet.add(tmpDmEp.getMalDwPort());
			dwPortSet.add(tmpDmEp.getDwPort());
		}

		// Counts up from 1 and appends getAlignNumString(i, 99) to the prefix until the name is
		// free; a null prefix becomes the text null through String.valueOf.
		int i = 1;
		String instName = new StringBuilder(String.valueOf(deployEpInitParams.getInstNamePrefix())).append(CStringUtil.getAlignNumString(i, 99)).toString();
		while (instNameSet.contains(instName)) {
			i++;
			instName = new StringBuilder(String.valueOf(deployEpInitParams.getInstNamePrefix())).append(CStringUtil.getAlignNumString(i, 99)).toString();
		}
		dmEp.setInstName(instName);
		dmEp.setNativeInstName(instName);

		// Steps up from the initial port while it is taken. Once the value passes 65534, the
		// direction flips and the search continues downward. For example, initial port 5236 with
		// 5236 and 5237 taken gives 5238, and initial port 65534 taken gives 65533.
		boolean isAscPort = true;
		int instPort = deployEpInitParams.getDbInitPort();
		while (instPortSet.contains(instPort)) {
			instPort += isAscPort ? 1 : -1;
			if (instPort > 65534) {
				isAscPort = false;
				instPort += isAscPort ? 1 : -1;
			}
		}
		dmEp.setInstPort(instPort);

		// The direction resets before each port kind, so every search starts by going upward.
		isAscPort = true;
		int malPort = deployEpInitParams.getMalInitPort();
		while (malPortSet.contains(malPort)) {
			malPort += isAscPort ? 1 : -1;
			if (malPort > 65534) {
				isAscPort = false;
				malPort += isAscPort ? 1 : -1;
			}
		}
		dmEp.setMalPort(malPort);

		isAscPort = true;
		// dwTcpPort is checked against, and stored as, the MAL DW port.
		int dwTcpPort = deployEpInitParams.getMalDwInitPort();
		while (malDwPortSet.contains(dwTcpPort)) {
			dwTcpPort += isAscPort ? 1 : -1;
			if (dwTcpPort > 65534) {
				isAscPort = false;
				dwTcpPort += isAscPort ? 1 : -1;
			}
		}
		dmEp.setMalDwPort(dwTcpPort);

		isAscPort = true;
		// instTcpPort is checked against, and stored as, the DW port.
		int instTcpPort = deployEpInitParams.getDwInitPort();
		while (dwPortSet.contains(instTcpPort)) {
			instTcpPort += isAscPort ? 1 : -1;
			if (instTcpPort > 65534) {
				isAscPort = false;
				instTcpPort += isAscPort ? 1 : -1;
			}
		}
		dmEp.setDwPort(instTcpPort);

		// Only epType 4 outside watcher 4.0 gets a host endpoint, and only when a primary exists;
		// it is tied to the primary found above.
		if (CStringUtil.isNotEmpty(primaryEpName) && type == 4 && !this.versionLargedmwatcher4_0()) {
			dmEp.setHostEpName(primaryEpName);
		}
		// Adding the endpoint to the host makes its name and ports count as taken on the next
		// call.
		mainframe.addEp(dmEp);
		return dmEp;
	}

	/**
	 * Display labels in the same order as the keys of supportEpTypes.
	 */
	public String[] supportEpTypeStrs(boolean containPrimary) {
		return supportEpTypes(containPrimary).values().toArray(new String[0]);
	}

	/**
	 * Keys are endpoint type codes, as text, in display order. Type 4 is always last, and type 1 is
	 * first only when requested. For watcher 3.0 and later with no watch type chosen, 3, 5 and 2
	 * are all offered.
	 */
	public LinkedHashMap<String, String> supportEpTypes(boolean containPrimary) {
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		if (containPrimary) {
			valueMap.put("1", getEpTypeStr(1));
		}
		if (this.type == 1 || this.type == 4) {
			valueMap.put("2", getEpTypeStr(2));
		} else if (this.type == 2) {
			valueMap.put("3", getEpTypeStr(3));
		} else if (this.type == 3) {
			valueMap.put("5", getEpTypeStr(5));
		} else if (versionLargedmwatcher3_0()) {
			if (this.dmWatchType == -1) {
				valueMap.put("3", getEpTypeStr(3));
				valueMap.put("5", getEpTypeStr(5));
				valueMap.put("2", getEpTypeStr(2));
			} else if (this.dmWatchType == 2) {
				valueMap.put("3", getEpTypeStr(3));
			} else if (this.dmWatchType == 3) {
				valueMap.put("5", getEpTypeStr(5));
				valueMap.put("3", getEpTypeStr(3));
			} else if (this.dmWatchType == 1) {
				valueMap.put("2", getEpTypeStr(2));
			}
		}
		valueMap.put("4", getEpTypeStr(4));

		return valueMap;
	}

	/**
	 * Builds a throwaway DeployEp only to reuse its label lookup.
	 */
	public String getEpTypeStr(int epType) {
		return new DeployEp().getEpTypeStr(epType);
	}

	/**
	 * Splits the host's endpoints into lists, one list per watcher. Each endpoint gets a reference
	 * to the list it joined, and the host receives all the lists. Which rule applies depends on
	 * type and dmWatchType.
	 */
	public void groupEpByWatch(DeployMainframe mainframe) {
		List<DeployEp> epList = mainframe.getEpList();
		List<List<DeployEp>> watcherPsEps = new ArrayList<>();
		// MPP layout. Each watcher takes at most one endpoint per group, because an endpoint joins
		// the first watcher whose joined names do not yet contain its group name plus a comma, or
		// starts a new one. For example, A(g1), B(g1) and C(g2) give watcher 0 [A, C] and watcher
		// 1 [B].
		if (this.type == 1 || (versionLargedmwatcher3_0() && this.dmWatchType == 1)) {
			List<String> watcherNames = new ArrayList<>();
			String groupName = "";
			List<DeployEp> psEps = null;
			for (DeployEp mppEp : epList) {
				groupName = new StringBuilder(String.valueOf(mppEp.getDeployGroup().getGroupName())).append(",").toString();
				boolean contain = true;
				int noContainIndex = -1;
				for (int i = 0; i < watcherNames.size(); i++) {
					String watcherName =  watcherNames.get(i);
					if (!watcherName.contains(groupName)) {
						contain = false;
						noContainIndex = i;
						break;
					}
				}
				if (contain) {
					watcherNames.add(groupName);
					psEps = new ArrayList<DeployEp>();
					psEps.add(mppEp);
					watcherPsEps.add(psEps);
					mppEp.setEpsBySameDmwather(psEps);
				} else {
					String name = watcherNames.get(noContainIndex);
					watcherNames.set(noContainIndex, new StringBuilder(name).append(groupName).toString());
					watcherPsEps.get(noContainIndex).add(mppEp);
					mppEp.setEpsBySameDmwather(watcherPsEps.get(noContainIndex));
				}
			}
		} else if (!versionLargedmwatcher3_0()) {
			List<DeployEp> psEps = null;
			for (DeployEp ep : epList) {
				psEps = new ArrayList<DeployEp>();
				psEps.add(ep);
				watcherPsEps.add(psEps);
				ep.setEpsBySameDmwather(psEps);
			}
		} else {
			List<DeployEp> psEps = null;
			for (DeployGroup group : deployGroups) {
				for (DeployEp ep : group.getAllEpList()) {
					if (ep.getEpMode() == DeployEp.EP_MODE_RAC) {
						List<DeployEp> racEps = ((DeployRacEps)ep).getEps();
						for (DeployEp racEp: racEps) {
							if (racEp.getDeployMainframe().getHost().equals(mainframe.getHost())) {
								psEps = new ArrayList<DeployEp>();
								psEps.add(racEp);
								watcherPsEps.add(psEps);
								racEp.setEpsBySameDmwather(psEps);
							}
						}
					} else if (ep.getDeployMainframe().getHost().equals(mainframe.getHost())) {
						psEps = new ArrayList<DeployEp>();
						psEps.add(ep);
						watcherPsEps.add(psEps);
						ep.setEpsBySameDmwather(psEps);
					}
				}
			}
		}
		mainframe.setWatcherPsEps(watcherPsEps);
		// RAC members on this host can belong to a different host object, so that object is
		// pointed at the same list of watcher lists.
		if (versionLargedmwatcher3_0()) {
			for (DeployGroup group : deployGroups) {
				for (DeployEp ep : group.getAllEpList()) {
					if (ep.getEpMode() == DeployEp.EP_MODE_RAC) {
						List<DeployEp> racEps = ((DeployRacEps)ep).getEps();
						for (DeployEp racEp: racEps) {
							if (racEp.getDeployMainframe().getHost().equals(mainframe.getHost())) {
								racEp.getDeployMainframe().setWatcherPsEps(mainframe.getWatcherPsEps());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one section per group. A one-element array is a section header, and a two-element
	 * array is a key and value. With two groups it gives [service_name1], mpp_seq_no 0 and the
	 * first primary's instance name, then [service_name2] and mpp_seq_no 1, so section numbers
	 * start at 1 and sequence numbers at 0.
	 */
	public List<String[]> getMppIniKeyValues() {
		int i = 0;
		List<String[]> dmMppIniValues = new ArrayList<String[]>();
		for (DeployGroup group : this.deployGroups) {
			dmMppIniValues.add(new String[] { new StringBuilder("[service_name").append(i + 1).append("]").toString() });
			dmMppIniValues.add(new String[] { "mpp_seq_no", new StringBuilder().append(i).toString() });
			dmMppIniValues.add(new String[] { "mpp_inst_name", group.getPrimaryEp().getInstName() });
			i++;
		}
		return dmMppIniValues;
	}

	/**
	 * Endpoints of all deployed hosts in host order; the monitor and existing-database endpoints
	 * added by getUseMainframes are not included.
	 */
	public List<DeployEp> getDeployEps() {
		List<DeployEp> allEps = new ArrayList<DeployEp>();
		for (DeployMainframe deployMainframe : this.deployMainframes) {
			allEps.addAll(deployMainframe.getEpList());
		}
		return allEps;
	}

	/**
	 * Produces the MAL ini lines. The common keys come first, then temp-path keys, then one
	 * [MAL_INSTn] section per node numbered from 1.
	 */
	public List<String[]> getDmMalIniKeyValues(DeployEp ep) {
        List<String[]> dmMalIniValues = new ArrayList<>();
        dmMalIniValues.add(new String[] { "MAL_CHECK_INTERVAL", new StringBuilder().append(this.commonDmMalIni.getMalCheckInterval()).toString() });
        dmMalIniValues.add(new String[] { "MAL_CONN_FAIL_INTERVAL", new StringBuilder().append(this.commonDmMalIni.getMalConnFailInterval()).toString() });
        dmMalIniValues.add(new String[] { "MAL_LOGIN_TIMEOUT", new StringBuilder().append(this.commonDmMalIni.getMalLoginTimeout()).toString() });
        dmMalIniValues.add(new String[] { "MAL_BUF_SIZE", new StringBuilder().append(this.commonDmMalIni.getMalBufSize()).toString() });
        dmMalIniValues.add(new String[] { "MAL_SYS_BUF_SIZE", new StringBuilder().append(this.commonDmMalIni.getMalSysBufSize()).toString() });
        dmMalIniValues.add(new String[] { "MAL_VPOOL_SIZE", new StringBuilder().append(this.commonDmMalIni.getMalVpoolSize()).toString() });
        dmMalIniValues.add(new String[] { "MAL_COMPRESS_LEVEL", new StringBuilder().append(this.commonDmMalIni.getMalCompressLevel()).toString() });
        List<DmMalIniNode> malNodeList = this.commonDmMalIni.getMalNodeList();

        // With no endpoint, every node that has a temp path gets a key of the form
        // MAL_TEMP_PATH(instName). With an endpoint, only the first node whose instance name
        // matches it is written, under the plain MAL_TEMP_PATH key.
        if (ep == null) {
            for (DmMalIniNode malIniNode : malNodeList) {
                if (CStringUtil.isNotEmpty(malIniNode.getMalTempPath())) {
                    dmMalIniValues.add(new String[] { new StringBuilder().append("MAL_TEMP_PATH").append("(").append(malIniNode.getMalInstName()).append(")").toString(), malIniNode.getMalTempPath() });
                }
            }
        } else {
            for (DmMalIniNode malIniNode : malNodeList) {
                if (CStringUtil.equals(malIniNode.getMalInstName(), ep.getInstName()) && CStringUtil.isNotEmpty(malIniNode.getMalTempPath())) {
                    dmMalIniValues.add(new String[] { "MAL_TEMP_PATH", malIniNode.getMalTempPath() });
                    break;
                }
            }
        }

        int i = 1;
        for (DmMalIniNode malIniNode : malNodeList) {
            dmMalIniValues.add(new String[] { new StringBuilder().append("[MAL_INST").append(i).append("]").toString() });
            dmMalIniValues.add(new String[] { "MAL_INST_NAME", malIniNode.getMalInstName() });
            dmMalIniValues.add(new String[] { "MAL_HOST", malIniNode.getMalHost() });
            dmMalIniValues.add(new String[] { "MAL_PORT", malIniNode.getMalPort() });
            dmMalIniValues.add(new String[] { "MAL_INST_HOST", malIniNode.getMalInstHost() });
            dmMalIniValues.add(new String[] { "MAL_INST_PORT", malIniNode.getMalInstPort() });
            // The two DW port keys are written only when their values are non-null and non-empty.
            if (malIniNode.getMalDwPort() != null && malIniNode.getMalDwPort().length() != 0) {
                dmMalIniValues.add(new String[] { "MAL_DW_PORT", malIniNode.getMalDwPort() });
            }
            if (malIniNode.getMalInstDwPort() != null && malIniNode.getMalInstDwPort().length() != 0) {
                dmMalIniValues.add(new String[] { "MAL_INST_DW_PORT", malIniNode.getMalInstDwPort() });
            }
            i++;
        }
        return dmMalIniValues;
    }

	public boolean isConfigArch() {
		return configArch;
	}

	public void setConfigArch(boolean configArch) {
		this.configArch = configArch;
	}

	public int getDmWatchType() {
		return dmWatchType;
	}

	/**
	 * Watch type 3 turns on archive wait-apply and 2 turns it off; any other value leaves the flag
	 * as it was.
	 */
	public void setDmWatchType(int dmWatchType) {
		this.dmWatchType = dmWatchType;
		if (dmWatchType == 3) {
			this.commonDmArchIni.setArchWaitApply(1);
		} else if (dmWatchType == 2) {
			this.commonDmArchIni.setArchWaitApply(0);
		}
	}

	/**
	 * RAC member endpoints from every group, flattened into one list; empty when there are no
	 * groups.
	 */
	public List<DeployEp> getDeployRacEps() {
		List<DeployEp> racEpList = new ArrayList<>();
		List<DeployGroup> groups = getDeployGroups();
		if (groups != null && groups.size() > 0) {
			for (DeployGroup deployGroup : groups) {
				List<DeployEp> epList = deployGroup.getAllEpList();
				for (DeployEp deployEp : epList) {
					if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
						racEpList.addAll(((DeployRacEps)deployEp).getEps());
					}
				}
			}
		} else {
			return racEpList;
		}

		return racEpList;
	}

	/**
	 * The RAC container endpoints themselves, not their members; empty when there are no groups.
	 */
	public List<DeployRacEps> getDeployRacEpsList() {
		List<DeployRacEps> racEpList = new ArrayList<>();
		List<DeployGroup> groups = getDeployGroups();
		if (groups != null && groups.size() > 0) {
			for (DeployGroup deployGroup : groups) {
				List<DeployEp> epList = deployGroup.getAllEpList();
				for (DeployEp deployEp : epList) {
					if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
						racEpList.add((DeployRacEps)deployEp);
					}
				}
			}
		} else {
			return racEpList;
		}

		return racEpList;
	}

	public String getDmDCSServerServiceInfixName() {
		return dmDCSServerServiceInfixName;
	}

	public void setDmDCSServerServiceInfixName(String dmDCSServerServiceInfixName) {
		this.dmDCSServerServiceInfixName = dmDCSServerServiceInfixName;
	}

	public String getDmDCSServicePostfixName() {
		return dmDCSServicePostfixName;
	}

	public void setDmDCSServicePostfixName(String dmDCSServicePostfixName) {
		this.dmDCSServicePostfixName = dmDCSServicePostfixName;
	}

	public String getDmDRSServiceInfixName() {
		return dmDRSServiceInfixName;
	}

	public void setDmDRSServiceInfixName(String dmDRSServiceInfixName) {
		this.dmDRSServiceInfixName = dmDRSServiceInfixName;
	}

	public String getDmDRASServiceInfixName() {
		return dmDRASServiceInfixName;
	}

	public void setDmDRASServiceInfixName(String dmDRASServiceInfixName) {
		this.dmDRASServiceInfixName = dmDRASServiceInfixName;
	}

	public String getDmDSSServiceInfixName() {
		return dmDSSServiceInfixName;
	}

	public void setDmDSSServiceInfixName(String dmDSSServiceInfixName) {
		this.dmDSSServiceInfixName = dmDSSServiceInfixName;
	}

	public String getDmapServicePostfixName() {
		return dmapServicePostfixName;
	}

	public void setDmapServicePostfixName(String dmapServicePostfixName) {
		this.dmapServicePostfixName = dmapServicePostfixName;
	}

	public String getMpServiceInfixName() {
		// Falls back to MP_ plus deployName when no infix is set; the SP and BP getters below
		// follow the same rule.
		return CStringUtil.isNotEmpty(mpServiceInfixName)?mpServiceInfixName:new StringBuilder().append("MP_").append(deployName).toString();
	}

	public void setMpServiceInfixName(String mpServiceInfixName) {
		this.mpServiceInfixName = mpServiceInfixName;
	}

	public String getSpServiceInfixName() {
		return CStringUtil.isNotEmpty(spServiceInfixName)?spServiceInfixName:new StringBuilder().append("SP_").append(deployName).toString();
	}

	public void setSpServiceInfixName(String spServiceInfixName) {
		this.spServiceInfixName = spServiceInfixName;
	}

	public String getBpServiceInfixName() {
		return CStringUtil.isNotEmpty(bpServiceInfixName)?bpServiceInfixName:new StringBuilder().append("BP_").append(deployName).toString();
	}

	public void setBpServiceInfixName(String bpServiceInfixName) {
		this.bpServiceInfixName = bpServiceInfixName;
	}

	/**
	 * The new host entry gets its work directory from getDefaultWorkDirPath, so a host already in
	 * the deployment keeps its directory.
	 */
	public DeployMainframe createDeployMainframe(Mainframe mf) {
		DeployMainframe mainframe = new DeployMainframe();
		mainframe.setMainframe(mf);
		mainframe.setWorkDirPath(getDefaultWorkDirPath(mf));
		return mainframe;
	}

	/**
	 * Reuses the work directory of an already deployed host with the same mainframe id. When that
	 * is missing or empty, OS code 1 takes the Windows default and any other code the Linux
	 * default.
	 */
	public String getDefaultWorkDirPath(Mainframe mf) {
		String workDirPath = "";
		for (DeployMainframe existDeployMf : this.deployMainframes) {
			if (mf.getId().equals(existDeployMf.getMainframe().getId())) {
				workDirPath = existDeployMf.getWorkDirPath();
				break;
			}
		}
		if (CStringUtil.isEmpty(workDirPath)) {
			if (mf.getMfInfo().getOs() == 1) {
				workDirPath = getDeployEpInitParams().getWinWorkDirPath();
			} else {
				workDirPath = getDeployEpInitParams().getLinuxWorkDirPath();
			}
		}
		return workDirPath;
	}

	/**
	 * Maps the external type and category to a metadata class and an internal type code, then
	 * writes that code and deployType back onto deploy.
	 */
	public static DeployMetaData createDeployMetaData(Deploy deploy, DeployType deployType) {
		DeployMetaData metaData = null;
		int type = -1;
		switch (deployType.getType()) {
		case 1:
			if (deployType.getCategory() != null) {
				if (deployType.getCategory().equals(DeployTypeCategory.DDFS)) {
					metaData = new DeployDbOnDDFSMetaData(deploy.getId());
					type = 9;
				}
			}
			break;
		// External type 2 gives internal 4 with no category, 1 for DW_2_1, 7 with watch type 1 for
		// DW_4_0, and 4 on DDFS.
		case 2:
			if (deployType.getCategory() == null) {
				metaData = new DeployMetaData(deploy.getId(), 4);
				type = 4;
				break;
			}
			if (deployType.getCategory().equals(DeployTypeCategory.DW_2_1)) {
				metaData = new DeployMetaData(deploy.getId(), 1);
				metaData.setPs(true);
				type = 1;
			} else if (deployType.getCategory().equals(DeployTypeCategory.DW_4_0)) {
				metaData = new DeployMetaData(deploy.getId(), 7);
				metaData.setDmWatchType(1);
				type = 7;
			} else if (deployType.getCategory().equals(DeployTypeCategory.DDFS)) {
				metaData = new BaseDeployDDFSMetaData(deploy.getId(), 4);
				((BaseDeployDDFSMetaData) metaData).setOnDDFS(true);
				type = 4;
			}
			break;
		case 3:
			if (deployType.getCategory() == null) {
				metaData = new DeployRacMetaData(deploy.getId());
				type = 5;
				break;
			}
			// For external type 3, the DW_2_1 and DW_4_0 categories leave metaData null, so they
			// end in the exception below.
			if (deployType.getCategory().equals(DeployTypeCategory.DW_2_1)) {
			} else if (deployType.getCategory().equals(DeployTypeCategory.DW_4_0)) {
			} else if (deployType.getCategory().equals(DeployTypeCategory.DDFS)) {
				metaData = new DeployRacMetaData(deploy.getId());
				((DeployRacMetaData) metaData).setOnDDFS(true);
				type = 5;
			}
			break;
		case 4:
			if (deployType.getCategory() == null) {
				break;
			}
			if (deployType.getCategory().equals(DeployTypeCategory.DW_2_1)) {
				metaData = new DeployMetaData(deploy.getId(), 2);
				metaData.setPs(true);
				type = 2;
			} else if (deployType.getCategory().equals(DeployTypeCategory.DW_4_0)) {
				metaData = new DeployMetaData(deploy.getId(), 7);
				metaData.setDmWatchType(2);
				type = 7;
			} else if (deployType.getCategory().equals(DeployTypeCategory.DDFS)) {
			}
			break;
		case 5:
			if (deployType.getCategory() == null) {
				break;
			}
			if (deployType.getCategory().equals(DeployTypeCategory.DW_2_1)) {
				metaData = new DeployMetaData(deploy.getId(), 3);
				metaData.setPs(true);
				type = 3;
			} else if (deployType.getCategory().equals(DeployTypeCategory.DW_4_0)) {
				metaData = new DeployMetaData(deploy.getId(), 7);
				metaData.setDmWatchType(3);
				type = 7;
			} else if (deployType.getCategory().equals(DeployTypeCategory.DDFS)) {
			}
			break;
		case 6:
			if (deployType.getCategory() != null) {
				if (deployType.getCategory().equals(DeployTypeCategory.DDFS)) {
					metaData = new DeployDDFSMetaData(deploy.getId());
					type = 8;
				}
			}
			break;
		case 7:
			metaData = new DeployEMppMetaData(deploy.getId());
			type = 10;
			break;
		case 8:
			metaData = new DeployMcopyMetaData(deploy.getId());
			type = 11;
			break;
		default:
			break;
		}
		// Every combination that creates nothing, such as external type 4 without a category, or
		// an unknown type, throws here before deploy is changed.
		if (metaData == null) {
			throw new IllegalArgumentException("Unsupported deploy type " + deployType.getType() + " with category " + deployType.getCategory());
		}
		// The deployment's name becomes the cluster name.
		metaData.setDeployUserId(deploy.getUserId());
		metaData.setClusterName(deploy.getName());
		deploy.setType(type);
		deploy.setDeployType(deployType);
		return metaData;
	}

	/**
	 * dm7 is true only for types below watcher 3.0, the same rule setDmmonitor applies.
	 */
	public DeployDmMonitor createDeployDmMonitor() {
		DeployDmMonitor dmMonitor = new DeployDmMonitor();
		dmMonitor.setDm7(!versionLargedmwatcher3_0());
		return dmMonitor;
	}

	public boolean isNeedSaveConfig() {
		// The parent chain decides; this object's own flag counts only at the top of the chain,
		// although the setter always writes the own flag.
		if (this.getParentMetaData() != null) {
			return this.getParentMetaData().isNeedSaveConfig();
		}
		return needSaveConfig;
	}

	public void setNeedSaveConfig(boolean needSaveConfig) {
		this.needSaveConfig = needSaveConfig;
	}

	public long getDeployUserId() {
		return deployUserId;
	}

	public void setDeployUserId(long deployUserId) {
		this.deployUserId = deployUserId;
	}

	public String getExecutorId() {
		return executorId;
	}

	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	public BaseExecutorMessageEvent getLastExecuteResult() {
		return lastExecuteResult;
	}

	public void setLastExecuteResult(BaseExecutorMessageEvent lastExecuteResult) {
		this.lastExecuteResult = lastExecuteResult;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Rebuilds one endpoint's archive settings: a local node, then one node per target endpoint in
	 * its group. A RAC member takes its lists and the name to match from its RAC container.
	 */
	public void configDmArchIni(DeployEp deployEp) {
		List<DeployEp> asyncStandbyEpList = null;
		List<DeployEp> allEpList = null;
		String parentRacEpsName = "";
		DmArchIni dmArchIni = deployEp.getDmArchIni();
		if (deployEp instanceof DeployRacEp) {
			asyncStandbyEpList = ((DeployRacEp)deployEp).getRacEps().getDeployGroup().getAsyncEpList();
			parentRacEpsName = ((DeployRacEp)deployEp).getRacEps().getInstName();
			allEpList =  ((DeployRacEp)deployEp).getRacEps().getDeployGroup().getAllEpList();
		} else {
			// A plain endpoint with no group is left untouched.
			if (deployEp.getDeployGroup() == null) {
				return;
			}
			asyncStandbyEpList = deployEp.getDeployGroup().getAsyncEpList();
			allEpList = deployEp.getDeployGroup().getAllEpList();
			dmArchIni.setRemoteDmArchInis(null);
		}

		dmArchIni.setArchType(DmArchIni.ARCH_TYPE_LOCAL);
		dmArchIni.setNodeName("ARCHIVE_LOCAL1");
		// Remote archive entries of a RAC member are renumbered ARCHIVE_REMOTE1, 2 and so on, and
		// their node lists emptied.
		if (deployEp instanceof DeployRacEp) {
			DmArchIni[] remoteDmArchInis = deployEp.getDmArchIni().getRemoteDmArchInis();
			int i = 1;
			if (remoteDmArchInis != null) {
				for (DmArchIni remoteDmArchIni: remoteDmArchInis) {
					remoteDmArchIni.setNodeName(new StringBuilder("ARCHIVE_REMOTE").append(i).toString());
					remoteDmArchIni.getArchIniNodeList().clear();
					i++;
				}
			}
		}
		dmArchIni.getArchIniNodeList().clear();
		// An async standby only gets async nodes, one for each async endpoint that names it or its
		// RAC container as host, and then returns.
		if (deployEp.getEpType() == DeployEp.EP_TYPE_STANDBY_ASYNC) {
			DmArchIniNode dmArchIniNode = null;
			int asyncCount = 1;
			for (int i = 0; i < asyncStandbyEpList.size(); i++) {
				if (CStringUtil.isNotEmpty(asyncStandbyEpList.get(i).getHostEpName()) &&
						(asyncStandbyEpList.get(i).getHostEpName().equals(deployEp.getInstName()) ||
								(CStringUtil.isNotEmpty(parentRacEpsName) && asyncStandbyEpList.get(i).getHostEpName().equals(parentRacEpsName)))) {
					dmArchIniNode = new DmArchIniNode();
					dmArchIniNode.setNodeName(new StringBuilder().append("ARCHIVE_ASYNC").append(asyncCount).toString());
					dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_ASYNC);
					dmArchIniNode.setArchDest(getArchDest(asyncStandbyEpList.get(i)));
					// Each async target must carry a timer, because its name is read here.
					dmArchIniNode.setArchTimerName(asyncStandbyEpList.get(i).getTimer().getName());
					dmArchIni.getArchIniNodeList().add(dmArchIniNode);
					asyncCount++;
				}
			}
			return;
		}
		String name = "";
		String archType = "";
		// The naming and archive type come from type or dmWatchType. When none of the branches
		// matches, both stay empty, giving node names such as ARCHIVE_1.
		if (getType() == 1 || getType() == 4 || getDmWatchType() == 1) {
			name = "MPP";
			archType = DmArchIni.ARCH_TYPE_REALTIME;
		} else if (getType() == 2 || getDmWatchType() == 2) {
			name = "REALTIME";
			archType = DmArchIni.ARCH_TYPE_REALTIME;
		} else if (getType() == 3 || getDmWatchType() == 3) {
			name = "TIMELY";
			archType = DmArchIni.ARCH_TYPE_TIMELY;
		}
		int j = 1;
		DmArchIniNode dmArchIniNode = null;
		// Adds a node for every group member that is not async, not the endpoint itself and not
		// its RAC container. For example, with primary P, standby S and type 2, P gets
		// ARCHIVE_REALTIME1 pointing at S.
		for (DeployEp tempEp : allEpList) {
			if (tempEp.getEpType() != DeployEp.EP_TYPE_STANDBY_ASYNC && (!tempEp.equals(deployEp)) &&
					(!(deployEp instanceof DeployRacEp) || !tempEp.equals(((DeployRacEp)deployEp).getRacEps()))) {
				dmArchIniNode = new DmArchIniNode();
				dmArchIniNode.setNodeName(new StringBuilder().append("ARCHIVE_").append(name).append(j).toString());
				dmArchIniNode.setArchType(archType);
				dmArchIniNode.setArchDest(getArchDest(tempEp));
				dmArchIni.getArchIniNodeList().add(dmArchIniNode);
				j++;
			}
		}
		int asyncCount = 1;
		// Async endpoints with no host name, or whose host name equals this instance name, get
		// async nodes. Unlike the async-standby branch above, this match does not consider the RAC
		// container's name. For example, async A hosted on P is added for P but not for S.
		for (int i = 0; i < asyncStandbyEpList.size(); i++) {
			if (CStringUtil.isEmpty(asyncStandbyEpList.get(i).getHostEpName()) ||
					asyncStandbyEpList.get(i).getHostEpName().equals(deployEp.getInstName())) {
				dmArchIniNode = new DmArchIniNode();
				dmArchIniNode.setNodeName(new StringBuilder().append("ARCHIVE_ASYNC").append(asyncCount).toString());
				dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_ASYNC);
				dmArchIniNode.setArchDest(getArchDest(asyncStandbyEpList.get(i)));
				dmArchIniNode.setArchTimerName(asyncStandbyEpList.get(i).getTimer().getName());
				dmArchIni.getArchIniNodeList().add(dmArchIniNode);
				asyncCount++;
			}
		}
	}

	/**
	 * A RAC container gives its members' instance names joined by slashes, such as R0/R1; any
	 * other endpoint gives its own instance name.
	 */
	protected String getArchDest(DeployEp destEp) {
		if (destEp instanceof DeployRacEps) {
			List<DeployEp> deployEps = ((DeployRacEps)destEp).getEps();
			StringBuffer destStr = new StringBuffer();
			for (int i = 0; i < deployEps.size(); i++) {
				destStr.append(deployEps.get(i).getInstName());
				if (i != deployEps.size() - 1) {
					destStr.append("/");
				}
			}
			return destStr.toString();
		}
		return destEp.getInstName();
	}

	/**
	 * @return the parentMetaData
	 */
	public DeployMetaData getParentMetaData() {
		return parentMetaData;
	}

	/**
	 * @param parentMetaData the parentMetaData to set
	 */
	public void setParentMetaData(DeployMetaData parentMetaData) {
		this.parentMetaData = parentMetaData;
	}

	/**
	 * @return the clusterName
	 */
	public String getClusterName() {
		return clusterName;
	}

	/**
	 * @param clusterName the clusterName to set
	 */
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
}
