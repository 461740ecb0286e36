/*
 * Holds the whole configuration of a one-click deployment and derives per-instance configuration
 * from it. The inputs are the target DeployMainframe hosts with their DeployEp lists, the logical
 * groups, the monitors, the service-name parts, the SSL settings and the ini templates. The
 * constructor sets the default name, the init parameters and the ps flag from the cluster type.
 * Most methods branch on the is* predicates, which read that type's bits or its category.
 * getDeployEps returns every host's instances on a first deployment but only the added ones on a
 * redeploy, so buildMalNodes and setIndependentBin see different sets depending on the redeploy
 * flag. createNewEp, buildMalNodes, groupEpByWatch, configDmArchIni and configDmWatcherIni fill
 * the DeployEp and ini objects in place, and they expect the mainframes and groups to be populated
 * first.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployEp.EpType;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployDpcMetaData;
import com.norrolix.agent.plugin.deploy.model.dpc.DeployRaft;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIniNode;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniGrp;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIniNode;
import com.norrolix.agent.plugin.deploy.model.ini.DmTimerIni;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.CryptFieldModel;

import com.norrolix.dem.client.model.dbtool.deploy.DeployTypeCategory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 一键部署对象基础信息
 */
public class DeployMetaData extends BaseDeployMetaData {

	private static final long serialVersionUID = -7127384869332342133L;

	/**
	 * 部署主机列表对象
	 */
	private List<DeployMainframe> deployMainframes = new ArrayList<DeployMainframe>();
	
	/**
	 * Set in the constructor from getDefaultDeployName. The service-name getters fall back to it
	 * as the suffix whenever their own postfix is empty.
	 */
	private String deployName;
	
	/**
	 * 部署默认参数对象
	 */
	private DeployEpInitParam deployEpInitParams;
	
	/**
	 * 部署逻辑组,										不同数据库类型,含义不同；
	 * 单机和共享存储集群无意义；
	 * MPP集群与备库对应关系；
	 * MPP 4.0集群 备库对应关系；
	 * 各类地域集群，类似集群的分组情况；
	 */
	private List<DeployGroup> deployGroups;

	/**
	 * 全局初始化参数是否相同
	 */
	private boolean sameInitParam = true;
	
	/**
	 * true表示新建数据库，false表示使用已有实例；默认为true
	 */
	private boolean initNewDb = true;
	
	/**
	 * 使用已有实例
	 * initNewDb为true时,为null
	 */
	private DeployExistDb deployExistDb;
	
	/**
	 * 通用dmmal配置；具体对应实例的mal配置需要根据mec的实例和具体结构来设置；
	 */
	private DmMalIni commonDmMalIni = new DmMalIni();
	
	/**
	 * dmtimer.ini设置 通用timer.ini
	 */
	private DmTimerIni timerIni;
	
	/**
	 * 是否采用服务方式部署；false不采用；true采用服务方式
	 */
	private boolean deployAsService = false;
	
	////======服务名设置======///

	/**
	 * 服务名中缀:dmserver,主要用于区分服务名称
	 */
	private String dmserverServiceInfixName = "";
	
	/**
	 * 服务名后缀:dmap,主要用于区分服务名称
	 */
	private String dmapServicePostfixName = "";
	
	/**
	 * 服务名中缀：dmwatcher
	 */
	private String dmwatcherServiceInfixName = "";
	
	
	/**
	 * When empty, getDmmonitorServiceName uses deployName as the suffix instead.
	 */
	private String dmmonitorServicePostfixName = "";
	
	
	/**
	 * 服务名中缀:mp,主要用于区分服务名称
	 */
	private String mpServiceInfixName = "";

	/**
	 * 服务名中缀:sp,主要用于区分服务名称
	 */
	private String spServiceInfixName = "";

	/**
	 * 服务名中缀:bp,主要用于区分服务名称
	 */
	private String bpServiceInfixName = "";
	
	
	/**
	 * 服务名中缀:dmcss
	 */
	private String dmcssServiceInfixName = "";
	
	
	private String dmasmSvrServiceInfixName = "";
	
	
	/**
	 * When empty, getDmcssMonitorServiceName uses deployName as the suffix instead.
	 */
	private String dmcssMonitorServicePostfixName = "";
	
	
	/**
	 * Copied from clusterType.isPs() in the constructor. When true, the constructor turns
	 * configArch on and buildMalNodes copies each instance's mal dw port into its mal node.
	 */
	protected boolean ps;
	
	/**
	 * 上传到前置机的对象地址，1：双机器主备 2：不走计算计群代理 3：走计算计群代理
	 */
	private int uploadServerType = DeployConstant.UPLOAD_TYPE_SAME;
	
	/**
	 * key:osid + "_" + osType
	 */
	private Map<String, String> osServerPathMap = new HashMap<String, String>();
	
	/**
	 * 相应前置机上资源包的id
	 */
	private Map<String, Long> resPkgIdMap = new HashMap<String, Long>();
	
	/**
	 * 每个部署包相应升级zip包
	 */
	private Map<String, String> osServerZipMap = new HashMap<String, String>();
	
	/**
	 * 监控节点信息
	 * 				如果是单机、mpp等不带计算节点的地域集群：
	 * 				mec只负责创建监控，负责将监控程序拷贝到所有主机上进行服务注册；
	 * 				如果是共享存储集群、计算节点扩展的地域集群：
	 * 				mec也只能配置监控，由mec将监控程序拷贝到所有主机上进行服务注册；
	 * 				由监控后台程序根据初始化时候的node_no来分组识别组资源；
	 */
	private List<DeployDmMonitor> dmmonitorList = new ArrayList<DeployDmMonitor>();
	
	////key文件
	private String keyFile;
	
	//windows上是ssl证书目录
	//linux上是key文件所在的目录key文件
	private String sslDir;
	private String sslDirDisplayName;
	
	//key文件的密码
	private CryptFieldModel sslPwd = new CryptFieldModel();
	
	public static final int MAX_NAME_LEN = 16;
	
	/**
	 * 是否配置归档，默认不开启
	 */
	private boolean configArch = false;
	
	/**
	 * 是否独立软件
	 */
	private boolean independentBin = false;
	
	/**
	 * dmwatcher.ini 中的配置 DW_TYPE字段 在 mec中 应该 设置
	 * 目前在共享存储集群和MPP 4.0集群下使用
	 * 共享存储集群仅支持：-1:自动判断、3:全局。
	 * MPP 4.0集群仅支持：-1:自动判断、2:分组、8:实时备库、16:及时备库
	 */
	private int dmWatchType = -1;

	/**
	 * 作用在监控中，判断是那个用户部署的(可能存在内部用户和外部用户)，从而控制用户查询
	 */
	private long deployUserId;
	
	/**
	 * 部署过程中的共享数据
	 */
	protected transient HashMap<Object, Object> dataMap = new HashMap<Object, Object>();
	
	/**
	 * 重部署，如果mainframes中配置了ignore为true的主机，本次部署可以忽略该主机，
	 * 导致此次部署未更新agent配置文件，为防止下次重部署不需要的主机，所以会缓存此次重部署的信息
	 */
	private DeployMetaData parentMetaData;

	/**
	 * 集群数据库文件与自定义的目录名称（开启路径随机）
	 */
	private String[] initParamTemplateList;

	/**
	 * 自定义的再一次初始化dmini参数配置
	 */
	private Map<String, String> iniTemplateMap;
	/**
	 * 自定义的再一次初始化归档配置
	 */
	private Map<String, String> archIniTemplateMap;
	/**
	 * 自定义的再一次初始化dmwatcher参数配置
	 */
	private Map<String, String> watcherIniTemplateMap;
	/**
	 * 自定义的再一次初始化dsc 中dcr_cfg参数配置
	 */
	private Map<String, String> dcrIniTemplateMap;
	
	/**
	 * Leaves clusterType, deployEpInitParams and deployName unset. The is* predicates and the
	 * config builders dereference clusterType, so they must not be called until it is assigned.
	 */
	public DeployMetaData() {}
	
	public DeployMetaData(String clusterId, ClusterType clusterType, boolean redeploy) {
		super(clusterId);
		// clusterType and redeploy must be assigned before getDefaultDeployName runs below,
		// because that method reads both of them.
		this.clusterType = clusterType;
		this.redeploy = redeploy;
		// createDeployEpInitParam is overridable and runs here, during construction. An override
		// therefore executes before the subclass's own field initializers have run.
		this.deployEpInitParams = createDeployEpInitParam();
		this.ps = clusterType.isPs();
		this.deployName = getDefaultDeployName();
		// ps cluster types start with archiving configured. Every other type keeps the configArch
		// default of false.
		if(ps) {
			configArch = true;
		}
	}
	
	/**
	 * On a redeploy the default name is always empty. TYPE_DB is matched exactly, while the other
	 * checks test bits. MPP is checked before realtime, timely, DSC, DPC and mcopy, so a type
	 * carrying several bits takes the first match. An MPP type in the DW 4.0 category yields
	 * dmwatcher4_0 instead of dmmpp, and a type matching nothing yields "unknown".
	 */
	protected String getDefaultDeployName() {
		int typeInt = clusterType.getType();
		if(redeploy) {
			return "";
		}
		if(typeInt == ClusterType.TYPE_DB) {
			return "db";
		} else if(isMpp()) {
			if(isDw()) {
				return "dmwatcher4_0";
			}
			return "dmmpp";
		} else if((typeInt & ClusterType.TYPE_REALTIME) == ClusterType.TYPE_REALTIME) {
			return "dmwatcher4_0";
		} else if((typeInt & ClusterType.TYPE_TIMELY) == ClusterType.TYPE_TIMELY) {
			return "dmwatcher4_0";
		} else if(isDsc()) {
			return "dmdsc";
		} else if(isDpc()) {
			return "dmdpc";
		} else if(isMcopy()) {
			return "dmmcopy";
		}
		return "unknown";
	}
	
	/**
	 * Factory hook for the default parameter object. Subclasses can return their own
	 * DeployEpInitParam type from here.
	 */
	protected DeployEpInitParam createDeployEpInitParam() {
		return new DeployEpInitParam();
	}
	
	
	public List<DeployMainframe> getDeployMainframes() {
		return deployMainframes;
	}

	public void setDeployMainframes(List<DeployMainframe> deployMainframes) {
		this.deployMainframes = deployMainframes;
	}

	/**
	 * Reads scratch values that deployment steps share through the transient dataMap. The key can
	 * be any object, and an absent key gives null.
	 */
	public Object getData(Object key) {
		return dataMap.get(key);
	}
	public void setData(Object key, Object data) {
		dataMap.put(key, data);
	}

	public ClusterType getClusterType() {
		return clusterType;
	}

	public String getDeployName() {
		return deployName;
	}

	@XmlSet("name")
	public void setDeployName(String deployName) {
		this.deployName = deployName;
	}

	protected void setDeployEpInitParams(DeployEpInitParam deployEpInitParams) {
		this.deployEpInitParams = deployEpInitParams;
	}
	
	public DeployEpInitParam getDeployEpInitParams() {
		return this.deployEpInitParams;
	}


	public List<DeployGroup> getDeployGroups() {
		return deployGroups;
	}

	public void setDeployGroups(List<DeployGroup> deployGroups) {
		this.deployGroups = deployGroups;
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
	
	@XmlSet("enable")
	public void setDeployAsService(boolean deployAsService) {
		this.deployAsService = deployAsService;
	}

	public DmMalIni getCommonDmMalIni() {
		return commonDmMalIni;
	}
	
	protected void setCommonDmMalIni(DmMalIni commonDmMalIni) {
		this.commonDmMalIni = commonDmMalIni;
	}
    
	/**
	 * Synchronises the mal node list in commonDmMalIni with the current set of instances. Existing
	 * nodes are matched to a DeployEp by instance name and refreshed from it. Nodes with no
	 * matching DeployEp are removed, and instances without a node get a new one, so the list ends
	 * with one node per instance in getDeployEps.
	 */
	public void buildMalNodes() {
		List <DmMalIniNode> nodeList = commonDmMalIni.getMalNodeList();
		
		// Unmatched nodes are collected here and removed after the loop. Removing them inside the
		// for-each over nodeList would throw ConcurrentModificationException.
		List<DmMalIniNode> removeNodeList = new ArrayList<DmMalIniNode>();
		if(nodeList != null && nodeList.size() > 0) {
			boolean exist = false;
			for(DmMalIniNode node : nodeList) {
				exist = false;
				// On a redeploy this list holds only the added instances. Nodes belonging to
				// instances that are not being added in this run therefore find no match and are
				// dropped.
				List<DeployEp> allEpList = getDeployEps();
				for(DeployEp deployEp : allEpList) {
					// Only the first DeployEp with the same instance name updates the node. A
					// renamed instance leaves its old node unmatched, so that node is removed and
					// the second pass adds a fresh one.
					if(node.getMalInstName().equals(deployEp.getInstName())) {
						node.setMalHost(deployEp.getMalHost());
						node.setMalPort(String.valueOf(deployEp.getMalPort()));
						node.setMalInstHost(deployEp.getMalInstHost());
						node.setMalInstPort(String.valueOf(deployEp.getInstPort()));
						// The instance dw port is filled only in the DW 4.0 category, and the mal
						// dw port only for ps types. In other cases the node keeps whatever values
						// it already had.
						if(isDw()) {
							node.setMalInstDwPort(String.valueOf(deployEp.getMalInstDwPort()));
						}
						if(isPs()) {
							node.setMalDwPort(String.valueOf(deployEp.getMalDwPort()));
						}
						exist = true;
						break;
					}
				}
				if(!exist) {
					removeNodeList.add(node);
				}
			}
		}
		for(DmMalIniNode node : removeNodeList) {
			nodeList.remove(node);
		}
		// Second pass over the list that was just pruned. Each instance whose name has no node yet
		// gets a new node bound to commonDmMalIni with link magic 0, appended in getDeployEps
		// order.
		List<DeployEp> allEpList = getDeployEps();
		boolean exist = false;
		for(DeployEp deployEp : allEpList) {
			exist = false;
			for(DmMalIniNode node : nodeList) {
				if(node.getMalInstName().equals(deployEp.getInstName())) {
					exist = true;
					break;
				}
			}
			if(!exist) {
				DmMalIniNode malNode = new DmMalIniNode();
				malNode.setDmMalIni(commonDmMalIni);
				malNode.setMalInstName(deployEp.getInstName());
				malNode.setEpName(deployEp.getInstName());
				malNode.setMalHost(deployEp.getMalHost());
				malNode.setMalPort(String.valueOf(deployEp.getMalPort()));
				malNode.setMalInstHost(deployEp.getMalInstHost());
				malNode.setMalInstPort(String.valueOf(deployEp.getInstPort()));
				if(isDw()) {
					malNode.setMalInstDwPort(String.valueOf(deployEp.getMalInstDwPort()));
				}
				malNode.setMalLinkMagic(0);
				if(isPs()) {
					malNode.setMalDwPort(String.valueOf(deployEp.getMalDwPort()));
				}
				commonDmMalIni.getMalNodeList().add(malNode);
			}
		}
	}

	public DmTimerIni getTimerIni() {
		return timerIni;
	}
	
	public void setTimerIni(DmTimerIni timerIni) {
		this.timerIni = timerIni;
	}

	public boolean isPs() {
		return ps;
	}

	
	/**
	 * A non-empty postfix wins over deployName. For example, postfix "a" gives "DmAPService_a";
	 * with an empty postfix and deployName "db" it gives "DmAPService_db".
	 */
	public String getDmApServiceName() {
		if(CStringUtil.isNotEmpty(dmapServicePostfixName)) {
			return "DmAPService_"+dmapServicePostfixName;
		}
		return "DmAPService_"+deployName;
	}
	
	/**
	 * Same rule as getDmApServiceName: the monitor postfix is used when non-empty, otherwise
	 * deployName.
	 */
	public String getDmmonitorServiceName() {
		if(CStringUtil.isNotEmpty(dmmonitorServicePostfixName)) {
			return "DmMonitorService_"+dmmonitorServicePostfixName;
		}
		return "DmMonitorService_"+deployName;
	}
	
	/**
	 * Same fallback rule, using the css monitor postfix and the DmCSSMonitorService_ prefix.
	 */
	public String getDmcssMonitorServiceName() {
		if(CStringUtil.isNotEmpty(dmcssMonitorServicePostfixName)) {
			return "DmCSSMonitorService_"+dmcssMonitorServicePostfixName;
		}
		return "DmCSSMonitorService_"+deployName;
	}


	public int getUploadServerType() {
		return uploadServerType;
	}

	public void setUploadServerType(int uploadServerType) {
		this.uploadServerType = uploadServerType;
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
	
	public List<DeployDmMonitor> getDmmonitorList() {
		return dmmonitorList;
	}
	/**
	 * Replaces the monitor list and rebuilds the reverse links from the mainframes. Each non-null
	 * monitor is re-registered on its own mainframe, and its dm7 flag is set to the opposite of
	 * isDw().
	 */
	public void setDmmonitorList(List<DeployDmMonitor> dmmonitorList) {
		this.dmmonitorList = dmmonitorList;
		// Every listed mainframe's monitor list is cleared first, so monitors that are missing
		// from the new list do not stay attached. Mainframes that are reachable only through a
		// monitor, and not through deployMainframes, are not cleared.
		for(DeployMainframe mainframe :  getDeployMainframes()){
			mainframe.getMonitorList().clear();
		}
		for(DeployDmMonitor dmmonitor : dmmonitorList) {
			// Null entries are skipped, but they stay in dmmonitorList.
			if(dmmonitor != null) {
				dmmonitor.getDeployMainframe().addMonitor(dmmonitor);	
				dmmonitor.setDm7(!isDw());
			}
		}
	}
	/**
	 * Null is ignored. Otherwise the monitor is appended both to this object's list and to its
	 * mainframe's list, with its dm7 flag set the same way setDmmonitorList sets it.
	 */
	public void addMonitor(DeployDmMonitor dmmonitor) {
		if(dmmonitor != null) {
			dmmonitor.setDm7(!isDw());
			dmmonitorList.add(dmmonitor);
			dmmonitor.getDeployMainframe().addMonitor(dmmonitor);	
		}
	}
	
	public String getToolName() {
		return clusterType.getName();
	}
	public String getKeyFile() {
		return keyFile;
	}
	public void setKeyFile(String keyFile) {
		this.keyFile = keyFile;
	}
	public String getSslDirDisplayName() {
		return sslDirDisplayName;
	}

	@XmlSet("displayName")
	public void setSslDirDisplayName(String sslDirDisplayName) {
		this.sslDirDisplayName = sslDirDisplayName;
	}
	
	public String getSslDir() {
		return sslDir;
	}
	
	public String getSslFilePathOnDem(String deployUploadPath, String fileSeparator) {
		return sslDir;
	}
	
	@XmlSet("fileDir")
	public void setSslDir(String sslDir) {
		this.sslDir = sslDir;
	}

	public String getSslPwd() {
		return sslPwd.getFieldStr();
	}

	@XmlSet("password")
	public void setSslPwd(String sslPwd) {
		this.sslPwd.setFieldStr(sslPwd);
	}
	
	/**
	 * Returns null when sslDir is empty. Otherwise it returns a query fragment, for example
	 * "sslFilesPath=<dir>", with "&sslKeystorePass=<pwd>" appended only when a password is set.
	 */
	public String getSslLoginUrl() {
		String loginSslUrl = null;
		if(CStringUtil.isNotEmpty(sslDir)) {
			loginSslUrl = "sslFilesPath="+sslDir;
			if(CStringUtil.isNotEmpty(getSslPwd())) {
				loginSslUrl += "&sslKeystorePass="+getSslPwd();
			}
		}
		return loginSslUrl;
	}
	
	
	/**
	 * Collects every distinct host that takes part in the deployment. The sources are the
	 * configured mainframes, the monitor hosts, the DSC css monitor host and the host of an
	 * existing instance. With excludeNoNeedBin, hosts that have nothing to deploy are dropped.
	 */
	public List<DeployMainframe> getUseMainframes(boolean excludeNoNeedBin) {
		List<DeployMainframe> mainframes = new ArrayList<DeployMainframe>();
		DeployMainframe newMainframe = null;
		// Configured mainframes come first, in list order. With excludeNoNeedBin, those whose
		// needBin() is false are left out from the start.
		for(DeployMainframe mainframe : deployMainframes) {
			newMainframe = mainframe;
			if(excludeNoNeedBin && !newMainframe.needBin()) {
				continue;
			}
			mainframes.add(newMainframe);
		}
		// A monitor's host is appended only when no collected mainframe has the same outer IP.
		// This keeps one entry per IP even when a monitor refers to a different DeployMainframe
		// object for the same machine.
		for(DeployDmMonitor dmmonitor : dmmonitorList) {
			if(dmmonitor != null && dmmonitor.getDeployMainframe() != null) {
				DeployMainframe existedTmpMainframe = null;
				for(DeployMainframe tmpMainframe : mainframes) {
					if(tmpMainframe.getOuterIp().equals(dmmonitor.getDeployMainframe().getOuterIp())) {
						existedTmpMainframe = tmpMainframe;
						break;
					}
				}
				if(existedTmpMainframe == null) {
					newMainframe = dmmonitor.getDeployMainframe();
					mainframes.add(newMainframe);
				}
			}
		}
		
		// Outside DW 4.0 the css monitor comes from this object as a DeployDscMetaData. In DW 4.0
		// it comes from the first DeployDscEps found in the groups. Its host is then added by the
		// same outer-IP rule.
		if(isDsc()) {
			DeployDmMonitor cssMonitor = null;
			if(!isDw()) {
				cssMonitor = ((DeployDscMetaData)this).getCssMonitor();
			} else if(isDw()) {
				for(DeployDscEps ep : getDeployDscEpsListFromGroup()) {
					DeployDscMetaData dscMetaData = ep.getDscMetaData();
					cssMonitor = dscMetaData.getCssMonitor();
					break;
				}
			}
			
			
			if(cssMonitor != null && cssMonitor.getDeployMainframe() != null) {
				DeployMainframe existedTmpMainframe = null;
				for(DeployMainframe tmpMainframe : mainframes) {
					if(tmpMainframe.getOuterIp().equals(cssMonitor.getDeployMainframe().getOuterIp())) {
						existedTmpMainframe = tmpMainframe;
						break;
					}
				}
				if(existedTmpMainframe == null) {
					newMainframe = cssMonitor.getDeployMainframe();
					mainframes.add(newMainframe);
				}
			}
		}
		

		// When an existing instance is reused, deployExistDb is attached to the collected
		// mainframe with its outer IP, or its own mainframe is attached and appended. addEp runs
		// on every call of this method.
		if(!initNewDb && deployExistDb != null) {
			DeployMainframe existedTmpMainframe = null;
			for(DeployMainframe tmpMainframe : mainframes) {
				if(tmpMainframe.getOuterIp().equals(deployExistDb.getDeployMainframe().getOuterIp())) {
					existedTmpMainframe = tmpMainframe;
					break;
				}
			}
			if(existedTmpMainframe == null) {
				newMainframe = deployExistDb.getDeployMainframe();
				newMainframe.addEp(deployExistDb);
				mainframes.add(newMainframe);
			} else {
				existedTmpMainframe.addEp(deployExistDb);
			}
		}
		// A host stays when it has any current, added, deleted or rebuilt instance, any monitor,
		// or any watcher group. Whenever this is a DSC deployment with a css monitor, every host
		// stays.
		if(excludeNoNeedBin) {
			ListIterator<DeployMainframe> iterator = mainframes.listIterator();
			while(iterator.hasNext()) {
				DeployMainframe mainframe = iterator.next();
				if(mainframe.getEpList().size() > 0
					|| ((mainframe.getAddEpList().size() > 0)
						|| mainframe.getDelEpList().size() > 0
						|| mainframe.getRebuildEpList().size() > 0)
					|| mainframe.getMonitorList().size() > 0
					|| (mainframe.getWatcherPsEps() != null && mainframe.getWatcherPsEps().size() > 0)
					|| (this instanceof DeployDscMetaData && ((DeployDscMetaData)this).getCssMonitor() != null)) {
					continue;
				}
				// For DPC, a host that has nothing else is kept when it appears among an adjust
				// raft's added instances or a shadow raft's instances. The comparison is by object
				// identity, not by IP.
				if(this instanceof DeployDpcMetaData) {
					DeployDpcMetaData dpcMetaData = (DeployDpcMetaData)this;
					boolean inRaftList = false;
					for(DeployRaft raft : dpcMetaData.getRaftList()) {
						if(raft.getOperation() == DeployRaft.OPERATION_ADJUST) {
							inRaftList = false;
							for(DeployEp ep : raft.getAddEpList()) {
								if(ep.getDeployMainframe() == mainframe) {
									inRaftList = true;
									break;
								}
							}
							if(inRaftList) {
								break;
							}
						} else if(raft.getOperation() == DeployRaft.OPERATION_SHADOW) {
							inRaftList = false;
							for(DeployEp ep : raft.getEpList()) {
								if(ep.getDeployMainframe() == mainframe) {
									inRaftList = true;
									break;
								}
							}
							if(inRaftList) {
								break;
							}						
						}
					}
					if(inRaftList) {
						continue;
					}
				}
				iterator.remove();
			}
			return mainframes;	
		}
		return mainframes;
	}
	
	/**
	 * Walks upward from initPort until it finds a port not in existPorts. For example, 100 with
	 * {100, 101} gives 102. existPorts is only read here, so the caller must record the result
	 * itself before asking for another port.
	 */
	protected int newPort(int initPort, Set<Integer> existPorts) {
		boolean isAscPort = true;
		int newPort = initPort;
		while(existPorts.contains(newPort)) {
			newPort = newPort + (isAscPort?1:-1);
			// Past 65534 the search turns around once and walks downward instead. For example,
			// 65534 with {65534} steps to 65535, turns back to 65534, then returns 65533.
			if(newPort > 65534) {
				isAscPort = false;
				newPort = newPort + (isAscPort?1:-1);
			}
		}
		return newPort;
	}
	/**
	 * A non-empty initName is kept when it is free. Otherwise names are numbered from 1. A taken
	 * initName skips number 1: with prefix "EP" on a DPC deployment and "EP1" taken, the result is
	 * "EP2".
	 */
	protected String newName(String initName, String namePrefix, int maxNum, Set<String> existNames) {
		int i = 1;
		String newName = null;
		if(CStringUtil.isNotEmpty(initName)) {
			newName = initName;
		} else {
			// DPC deployments use plain numbers, such as "EP1" or "EP12". Every other type formats
			// the number through getAlignNumString with maxNum.
			newName = namePrefix + ((this instanceof DeployDpcMetaData) ? String.valueOf(i) : (CStringUtil.getAlignNumString(i, maxNum)));
		}
		while(existNames.contains(newName)) {
			i++;
			newName = namePrefix + ((this instanceof DeployDpcMetaData) ? String.valueOf(i) : (CStringUtil.getAlignNumString(i, maxNum)));
		}
		return newName;
	}
	public DeployEp createNewEp(DeployMainframe mainframe, EpType type, String raftName, boolean shadow) {
		// A monitor gets only its mainframe and type. It is neither given a name or ports nor
		// added to the mainframe's instance list.
		if(type == EpType.MONITOR) {
			DeployDmMonitor dmmonitor = createDeployDmMonitor();
			dmmonitor.setDeployMainframe(mainframe);
			dmmonitor.setEpType(type);
			return dmmonitor;
		}
		DeployEp dmEp = new DeployEp();
		dmEp.setEpType(type);
		dmEp.setIndependentBin(isIndependentBin());
		
		Set<String> instNameSet = new HashSet<String>();
		Set<Integer> instPortSet = new HashSet<Integer>();
		Set<Integer> malPortSet = new HashSet<Integer>();
		Set<Integer> malDwPortSet = new HashSet<Integer>();
		Set<Integer> dwPortSet = new HashSet<Integer>();
		
		List<DeployEp> epList = null;
		DeployEp tmpDmEp = null;
		String primaryEpName = null;
		// Names are gathered from every mainframe, so instance names stay unique across the
		// deployment. primaryEpName ends as the native name of the last PRIMARY instance found.
		for(DeployMainframe tmpMainframe : deployMainframes) {
			epList = tmpMainframe.getEpList();
			for(int i = 0; i < epList.size(); i++) {
				tmpDmEp = epList.get(i);
				if(tmpDmEp.getEpType() == EpType.PRIMARY) {
					primaryEpName = tmpDmEp.getNativeInstName();
				}
				instNameSet.add(tmpDmEp.getNativeInstName());
			}
		}
		// Ports are gathered from the target mainframe only. Instances on different hosts can
		// therefore receive the same port numbers.
		epList = mainframe.getEpList();
		for(int i = 0; i < epList.size(); i++) {
			tmpDmEp = epList.get(i);
			instPortSet.add(tmpDmEp.getInstPort());
			malPortSet.add(tmpDmEp.getMalPort());
			malDwPortSet.add(tmpDmEp.getMalDwPort());
			dwPortSet.add(tmpDmEp.getMalInstDwPort());
		}
		
		String instName = newName(null, deployEpInitParams.getInstNamePrefix(), 99, instNameSet);
		dmEp.setInstName(instName);
		dmEp.setNativeInstName(instName);
		dmEp.setInstPort(newPort(deployEpInitParams.getDbInitPort(), instPortSet));
		//设置MAL网络
		dmEp.setMalHost(mainframe.getInnerIp());
		dmEp.setMalPort(newPort(deployEpInitParams.getMalInitPort(), malPortSet));
		//设置MAL实例代理网络
		dmEp.setMalInstHost(mainframe.getOuterIp());
		dmEp.setMalDwPort(newPort(deployEpInitParams.getInitMalDwPort(), malDwPortSet));
		dmEp.setMalInstDwPort(newPort(deployEpInitParams.getInitMalInstDwPort(), dwPortSet));
		// Outside DW 4.0, an async standby is bound to the primary by name. Otherwise hostEpName
		// stays empty, and configDmArchIni then gives that standby an async archive from every
		// non-async instance in its group.
		if(CStringUtil.isNotEmpty(primaryEpName) && (type == EpType.STANDBY_ASYNC) && !isDw()) {
			dmEp.setHostEpName(primaryEpName);
		}
		// The new instance is attached before returning, so the next createNewEp call counts its
		// name and ports as taken.
		mainframe.addEp(dmEp);
		return dmEp;
	}
	public String[] supportEpTypeStrs(boolean containPrimary) {
		return supportEpTypes(containPrimary).values().toArray(new String[0]);
	}
	/**
	 * Builds an ordered map from each type's toString to its display text, in the order a caller
	 * lists them. For a DW 4.0 MPP cluster with containPrimary, the order is PRIMARY, STANDBY_MPP,
	 * STANDBY_ASYNC. STANDBY_ASYNC is always present and always last.
	 */
	public LinkedHashMap<String, String> supportEpTypes(boolean containPrimary) {
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		if(containPrimary) {
			valueMap.put(EpType.PRIMARY.toString(), getEpTypeStr(EpType.PRIMARY));
		}
		if(clusterType.getCategory() != null && clusterType.getCategory().equals(DeployTypeCategory.DW_4_0)) {
			// MPP is matched exactly here, whereas realtime and timely are tested as bits. A
			// timely cluster offers both timely and realtime standbys.
			if(clusterType.getType() == ClusterType.TYPE_MPP) {
				valueMap.put(EpType.STANDBY_MPP.toString(), getEpTypeStr(EpType.STANDBY_MPP));
			} else if((clusterType.getType() & ClusterType.TYPE_REALTIME) == ClusterType.TYPE_REALTIME) {
				valueMap.put(EpType.STANDBY_REALTIME.toString(), getEpTypeStr(EpType.STANDBY_REALTIME));
			} else if((clusterType.getType() & ClusterType.TYPE_TIMELY) == ClusterType.TYPE_TIMELY) {
				valueMap.put(EpType.STANDBY_TIMELY.toString(), getEpTypeStr(EpType.STANDBY_TIMELY));
				valueMap.put(EpType.STANDBY_REALTIME.toString(), getEpTypeStr(EpType.STANDBY_REALTIME));
			}
		}
		valueMap.put(EpType.STANDBY_ASYNC.toString(), getEpTypeStr(EpType.STANDBY_ASYNC));
		return valueMap;
	}
	public String getEpTypeStr(EpType epType) {
		return DeployEp.getEpTypeStr(epType);
	}
	
	/**
	 * Splits the instances relevant to one mainframe into watcher groups and stores them on the
	 * mainframe. Each instance also gets a reference to its own group list through
	 * setEpsBySameDmwather.
	 */
	public void groupEpByWatch(DeployMainframe mainframe) {
		List<DeployEp> epList = mainframe.getEpList();
		
		List<List<DeployEp>> watcherPsEps = new ArrayList<List<DeployEp>>();
		// ps MPP: watcherNames holds the comma-joined group names of each bucket. An instance
		// joins the first bucket whose names do not contain its group, else it opens a new bucket.
		// For instances in groups A, A, B, the buckets are [A1, B] and [A2], so a bucket holds at
		// most one instance per group.
		if(isPs() && clusterType.getType() == ClusterType.TYPE_MPP) {
			List<String> watcherNames = new ArrayList<String>();
			String groupName = "";
			List<DeployEp> psEps = null;
			for(DeployEp mppEp : epList) {
				groupName = mppEp.getDeployGroup().getGroupName() + ",";
				boolean contain = true;
				String name;
				int noContainIndex = -1;
				for(int i = 0; i < watcherNames.size(); i++) {
					String watcherName = watcherNames.get(i);
					if(!watcherName.contains(groupName)) {
						contain = false;
						noContainIndex = i;
						break;
					}
				}
				if(contain) {
					watcherNames.add(groupName);
					psEps = new ArrayList<DeployEp>();
					psEps.add(mppEp);
					watcherPsEps.add(psEps);
					mppEp.setEpsBySameDmwather(psEps);
				} else {
					name = watcherNames.get(noContainIndex);
					watcherNames.set(noContainIndex, name+groupName);
					watcherPsEps.get(noContainIndex).add(mppEp);
					mppEp.setEpsBySameDmwather(watcherPsEps.get(noContainIndex));
				}
			}	
		} else if(isDw()) {
			List<DeployEp> psEps = null;
			for(DeployGroup group : deployGroups) {
				for(DeployEp ep : group.getAllEpList()) {
					if(ep.getEpMode() == DeployEp.EP_MODE_RAC) {
						List<DeployEp> racEps = ((DeployDscEps)ep).getEps();
						for(DeployEp racEp : racEps) {
							if(racEp.getDeployMainframe().getOuterIp().equals(mainframe.getOuterIp())) {
								psEps = new ArrayList<DeployEp>();
								psEps.add(racEp);
								watcherPsEps.add(psEps);
								racEp.setEpsBySameDmwather(psEps);
							}
						}
					} else {
						if(ep.getDeployMainframe().getOuterIp().equals(mainframe.getOuterIp())) {
							psEps = new ArrayList<DeployEp>();
							psEps.add(ep);
							watcherPsEps.add(psEps);
							ep.setEpsBySameDmwather(psEps);
						}
					}
				}
			}		
		} else {
			// In every other case, each instance on the mainframe gets its own single-instance
			// bucket.
			List<DeployEp> psEps = null;
			for(DeployEp ep : epList) {
				psEps = new ArrayList<DeployEp>();
				psEps.add(ep);
				watcherPsEps.add(psEps);
				ep.setEpsBySameDmwather(psEps);
			}
		}
		mainframe.setWatcherPsEps(watcherPsEps);
		
		// DSC inner instances may refer to a different DeployMainframe object with the same outer
		// IP. That object is given the same bucket list so both views agree.
		if(isDw()) {
			for(DeployGroup group : deployGroups) {
				for(DeployEp ep : group.getAllEpList()) {
					if(ep.getEpMode() == DeployEp.EP_MODE_RAC) {
						List<DeployEp> racEps = ((DeployDscEps)ep).getEps();
						for(DeployEp racEp : racEps) {
							if(racEp.getDeployMainframe().getOuterIp().equals(mainframe.getOuterIp())) {
								racEp.getDeployMainframe().setWatcherPsEps(mainframe.getWatcherPsEps());
							}
						}
					}
				}
			}		
		}
	}

	/**
	 * Emits one section per group, in group order. Section names start at 1 while mpp_seq_no
	 * starts at 0: two groups give "[service_name1]", seq 0, then "[service_name2]", seq 1. Each
	 * group must have a primary instance.
	 */
	public List<String[]> getMppIniKeyValues() {
		int i = 0;
		List<String[]> dmMppIniValues = new ArrayList<String[]>();
		for(DeployGroup group : deployGroups) {
			dmMppIniValues.add(new String[]{"[service_name"+(i+1)+"]"});
			dmMppIniValues.add(new String[]{"mpp_seq_no", i+""});
			dmMppIniValues.add(new String[]{"mpp_inst_name", group.getPrimaryEp().getInstName()});	
			i++;
		}
		return dmMppIniValues;
	}
	/**
	 * Returns a new list on each call. On a first deployment it holds the instances of every
	 * mainframe; on a redeploy it holds only the added ones.
	 */
	public List<DeployEp> getDeployEps() {
		if(!isRedeploy()) {
			List<DeployEp> allEps = new ArrayList<DeployEp>();
			for(DeployMainframe deployMainframe : deployMainframes) {
				allEps.addAll(deployMainframe.getEpList());
			}
			return allEps;
		} else {
			return getRedeployAddEps();
		} 
	}
	
	/**
	 * 内部使用，若redeploy则包括本次重部署新增Ep以及重建Ep
	 */
	public List<DeployEp> getDeployEpsForInit() {
		// getDeployEps returns a fresh list, so adding the rebuilt instances here does not touch
		// any mainframe's own lists.
		List<DeployEp> epList = getDeployEps();
		if(isRedeploy()) {
			epList.addAll(getRedeployRebuildEps());
		}
		return epList;
	}

	public List<DeployEp> getRedeployAddEps() {
		List<DeployEp> allEps = new ArrayList<DeployEp>();
		for(DeployMainframe deployMainframe : deployMainframes) {
			allEps.addAll(deployMainframe.getAddEpList());
		}
		return allEps;
	}
	
	public List<DeployEp> getRedeployDelEps() {
		List<DeployEp> allEps = new ArrayList<DeployEp>();
		for(DeployMainframe deployMainframe : deployMainframes) {
			allEps.addAll(deployMainframe.getDelEpList());
		}
		return allEps;
	}
	
	public List<DeployEp> getRedeployRebuildEps() {
		List<DeployEp> allEps = new ArrayList<DeployEp>();
		for(DeployMainframe deployMainframe : deployMainframes) {
			allEps.addAll(deployMainframe.getRebuildEpList());
		}
		return allEps;
	}
	
	
	
	public boolean isConfigArch() {
		return configArch;
	}
	@XmlSet("archIni")
	public void setConfigArch(boolean configArch) {
		this.configArch = configArch;
	}
	
	public boolean isIndependentBin() {
		return independentBin;
	}
	@XmlSet("independentBin")
	public void setIndependentBin(boolean independentBin) {
		this.independentBin = independentBin;
		// The flag is pushed to the instances from getDeployEpsForInit. On a redeploy that means
		// only added and rebuilt instances; the others keep their value, and createNewEp copies
		// the flag to instances created later.
		for(DeployEp ep : getDeployEpsForInit()) {
			ep.setIndependentBin(independentBin);
		}
	}

	public int getDmWatchType() {
		return dmWatchType;
	}

	public void setDmWatchType(int dmWatchType) {
		this.dmWatchType = dmWatchType;
	}
	
	/**
	 * Flattens the inner instances of every RAC-mode entry in the groups. It returns an empty list
	 * when there are no groups, and it assumes each RAC-mode DeployEp is a DeployDscEps.
	 */
	public List<DeployEp> getDeployDscEpList() {
		List<DeployEp> dscEpList = new ArrayList<DeployEp>();
		List<DeployGroup> groups = getDeployGroups();
		if(groups == null || groups.size() <= 0) {
			return dscEpList;
		}
		
		for(DeployGroup deployGroup : groups) {
			List<DeployEp> epList = deployGroup.getAllEpList();
			for(DeployEp deployEp : epList) {
				if(deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
					dscEpList.addAll(((DeployDscEps)deployEp).getEps());
				}
			}	
		}
		return dscEpList;
	}
	/**
	 * Same traversal as getDeployDscEpList, but it returns the RAC-mode containers themselves
	 * instead of their inner instances.
	 */
	public List<DeployDscEps> getDeployDscEpsListFromGroup() {
		List<DeployDscEps> dscEpsList = new ArrayList<DeployDscEps>();
		List<DeployGroup> groups = getDeployGroups();
		if(groups == null || groups.size() <= 0) {
			return dscEpsList;
		}
		
		for(DeployGroup deployGroup : groups) {
			List<DeployEp> epList = deployGroup.getAllEpList();
			for(DeployEp deployEp : epList) {
				if(deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
					dscEpsList.add((DeployDscEps)deployEp);
				}
			}	
		}
		return dscEpsList;
	}
	/**
	 * Like getDeployDscEpsListFromGroup, but it searches the mainframes' instance lists instead of
	 * the groups.
	 */
	public List<DeployDscEps> getDeployDscEpsListFromMf() {
		List<DeployDscEps> dscEpsList = new ArrayList<DeployDscEps>();
		for(DeployMainframe deployMainframe : getDeployMainframes()) {
			for(DeployEp ep : deployMainframe.getEpList()) {
				if(ep.getEpMode() == DeployEp.EP_MODE_RAC) {
					dscEpsList.add((DeployDscEps)ep);
				}
			}
		}
		return dscEpsList;
	}
	
	public String getDmapServicePostfixName() {
		return dmapServicePostfixName;
	}

	public void setDmapServicePostfixName(String dmapServicePostfixName) {
		this.dmapServicePostfixName = dmapServicePostfixName;
	}

	public DeployMainframe createDeployMainframe(String id, String outIp, String innerIp, int rmiPort, List<MainframeIp> ipList, int os, String hostName, String osName)
	{
		DeployMainframe mainframe = new DeployMainframe();
		mainframe.setId(id);
		mainframe.setOuterIp(outIp);
		mainframe.setInnerIp(innerIp);
		mainframe.setIpList(ipList);
		mainframe.setRmiPort(rmiPort);
		mainframe.setOs(os);
		// The work directory is looked up before the mainframe joins any list. A host that is
		// already configured, here or in parentMetaData, keeps its earlier directory.
		mainframe.setWorkDirPath(getDefaultWorkDirPath(outIp, os));
		mainframe.setHostName(hostName);
		mainframe.setOsName(osName);
		return mainframe;
	}
	
	protected String getExistWorkDirPath(String outip, DeployMetaData metaData) {
		String workDirPath = "";
		for(DeployMainframe existDeployMf : metaData.getDeployMainframes()) {
			if(outip.equals(existDeployMf.getOuterIp())) {
				workDirPath = existDeployMf.getWorkDirPath();
				break;
			}
		}
		return workDirPath;
	}
	
	/**
	 * Lookup order: a mainframe with the same outer IP in this object, then one in parentMetaData,
	 * then the defaults in deployEpInitParams. An existing empty work path counts as not found.
	 */
	public String getDefaultWorkDirPath(String outip, int os) {
		String workDirPath = getExistWorkDirPath(outip, this);
		if(getParentMetaData() != null && CStringUtil.isEmpty(workDirPath)) {
			workDirPath = getExistWorkDirPath(outip, getParentMetaData());
		}
		if(CStringUtil.isEmpty(workDirPath)) {
			// os value 1 takes the path from getWinWorkDirPath; any other value takes the one from
			// getLinuxWorkDirPath.
			if(os == 1) {
				workDirPath = getDeployEpInitParams().getWinWorkDirPath();
			} else {
				workDirPath = getDeployEpInitParams().getLinuxWorkDirPath();
			}
		}
		return workDirPath;
	}
	
	/**
	 * Each of these type predicates is true when every bit of its constant is set in
	 * clusterType.getType(). A combined type can therefore answer true to more than one of them.
	 */
	public boolean isDb() {
		if((clusterType.getType() & ClusterType.TYPE_DB ) == ClusterType.TYPE_DB) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Unlike the other predicates, this tests the category, not the type bits. It is true only for
	 * the DW 4.0 category.
	 */
	public boolean isDw() {
		if(clusterType.getCategory() != null && clusterType.getCategory().equals(DeployTypeCategory.DW_4_0)) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isMpp() {
		if((clusterType.getType() & ClusterType.TYPE_MPP ) == ClusterType.TYPE_MPP) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isDpc() {
		if((clusterType.getType() & ClusterType.TYPE_DPC ) == ClusterType.TYPE_DPC) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isDsc() {
		if((clusterType.getType() & ClusterType.TYPE_DSC ) == ClusterType.TYPE_DSC) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isMcopy() {
		if((clusterType.getType() & ClusterType.TYPE_MCOPY ) == ClusterType.TYPE_MCOPY) {
			return true;
		} else {
			return false;
		}
	}
		
	/**
	 * redeploy为false表示不是重部署
	 */
	protected boolean redeploy;
	
	public boolean isRedeploy() {
		return redeploy;
	}
	
	/**
	 * 集群类型
	 */
	protected ClusterType clusterType;
	
	/**
	 * Monitors created through this factory have their dm7 flag set to the opposite of isDw(),
	 * matching addMonitor and setDmmonitorList.
	 */
	public DeployDmMonitor createDeployDmMonitor() {
		DeployDmMonitor dmmonitor = new DeployDmMonitor();
		dmmonitor.setDm7(!isDw());
		return dmmonitor;
	}
	
	/**
	 * Rewrites one instance's arch ini in place. A single database gets only a local archive. DSC
	 * inner instances outside DW 4.0 get a local archive plus optional remote ones. Every other
	 * instance gets a local archive, realtime or timely archives to its group peers, and async
	 * archives to the async standbys it feeds.
	 */
	public void configDmArchIni(DeployEp deployEp) {
		DmArchIni dmArchIni = deployEp.getDmArchIni();
		// A single database needs no peers. The local archive is named ARCHIVE_LOCAL1, and its
		// destination is reset only while the default path is still in use.
		if(isDb()) {
			dmArchIni.setArchType(DmArchIni.ARCH_TYPE_LOCAL);
			dmArchIni.setNodeName("ARCHIVE_LOCAL1");
			if(dmArchIni.isDefaultArchPath()) {
				dmArchIni.setArchDest(deployEp.getDefaultArchDest());
			}
			return;
		} else {
			List<DeployEp> asyncStandbyEpList = null;
			List<DeployEp> allEpList = null;
			String parentRacEpsName = "";
			if(deployEp instanceof DeployDscEp) {
				if(isDw()) {
					asyncStandbyEpList = ((DeployDscEp)deployEp).getRacEps().getDeployGroup().getStandbyEpList(EpType.STANDBY_ASYNC);
					parentRacEpsName = ((DeployDscEp)deployEp).getRacEps().getInstName();
					allEpList = ((DeployDscEp)deployEp).getRacEps().getDeployGroup().getAllEpList();
				}
			} else {
				// A non-DSC instance without a group is left completely untouched, not even given
				// a local archive.
				if(deployEp.getDeployGroup() == null) {
					return;
				}
				asyncStandbyEpList = deployEp.getDeployGroup().getStandbyEpList(EpType.STANDBY_ASYNC);
				allEpList = deployEp.getDeployGroup().getAllEpList();
				dmArchIni.setRemoteDmArchInis(null);
			}
			
			// A DSC inner instance uses this object's DSC data when this is a DeployDscMetaData,
			// else the DSC data of its RAC container. Its remote archive list is rebuilt from
			// scratch.
			if(deployEp instanceof DeployDscEp) {
				DeployDscMetaData dscMetaData = (this instanceof DeployDscMetaData) ? (DeployDscMetaData)this
						: ((DeployDscEp)deployEp).getRacEps().getDscMetaData();
				dmArchIni.setArchType(DmArchIni.ARCH_TYPE_LOCAL);
				dmArchIni.setNodeName("ARCHIVE_LOCAL1");
				if(dmArchIni.isDefaultArchPath()) {
					// The default destination is the shared one only when the DSC data uses asm
					// and local archive sharing is set to yes.
					dmArchIni.setArchDest(((DeployDscEp)deployEp).getDefaultArchDest(dscMetaData.isAsm() && dmArchIni.getArchLocalShare() == DmArchIni.ARCH_LOCAL_SHARE_YES));
				}
				dmArchIni.getArchIniNodeList().clear();
				if(dscMetaData.isConfigRemoteArch()) {
					dscMetaData.createRemoteDmArchIni(deployEp);
				} else {
					dmArchIni.setRemoteDmArchInis(null);
				}
				// Remote archives are renumbered ARCHIVE_REMOTE1, 2, … in array order, and each
				// has its own node list cleared.
				DmArchIni[] remoteDmArchInis = dmArchIni.getRemoteDmArchInis();
				int i = 1;
				if(remoteDmArchInis != null) {
					for(DmArchIni remoteDmArchIni : remoteDmArchInis) {
						remoteDmArchIni.setNodeName("ARCHIVE_REMOTE" + i);
						remoteDmArchIni.getArchIniNodeList().clear();
						i++;
					}
				}
				// Outside DW 4.0 a DSC inner instance has no group lists. It stops here with only
				// its local and remote archives.
				if(!isDw()) {
					return;
				}
			} else {
				dmArchIni.setArchType(DmArchIni.ARCH_TYPE_LOCAL);
				dmArchIni.setNodeName("ARCHIVE_LOCAL1");
				if(dmArchIni.isDefaultArchPath()) {
					dmArchIni.setArchDest(deployEp.getDefaultArchDest());
				}
			}
			
			// Peer archive nodes are always rebuilt from scratch, so repeated calls do not
			// accumulate duplicates.
			dmArchIni.getArchIniNodeList().clear();
			// An async standby only forwards to the async standbys whose host is its own name or
			// its RAC container's name, numbered ARCHIVE_ASYNC1, 2, …
			if(deployEp.equalsEpType(EpType.STANDBY_ASYNC)) {// 异步备库只配置以其为源的异步归档
				DmArchIniNode dmArchIniNode = null;
				int asyncCount = 1;
				for (int i = 0; i < asyncStandbyEpList.size(); i++) {
					if(CStringUtil.isNotEmpty(asyncStandbyEpList.get(i).getHostEpName())
						&& (asyncStandbyEpList.get(i).getHostEpName().equals(deployEp.getInstName())
							|| (CStringUtil.isNotEmpty(parentRacEpsName) && asyncStandbyEpList.get(i).getHostEpName().equals(parentRacEpsName)))) {
						dmArchIniNode = new DmArchIniNode();
						dmArchIniNode.setNodeName("ARCHIVE_ASYNC"+asyncCount);
						dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_ASYNC);
						dmArchIniNode.setArchDest(getArchDest(asyncStandbyEpList.get(i)));
						dmArchIniNode.setArchTimerName(asyncStandbyEpList.get(i).getTimer().getName());
						dmArchIni.getArchIniNodeList().add(dmArchIniNode);
						asyncCount++;
					}
				}
				return;
			}

			String name = "";
			String archType = "";
			
			// The archive kind comes from the cluster type bits, or from dmWatchType when that
			// equals the same constant. MPP is checked first. When nothing matches, name and
			// archType stay empty and the nodes are named ARCHIVE_1, ARCHIVE_2, …
			if ((getClusterType().getType() & ClusterType.TYPE_MPP) == ClusterType.TYPE_MPP ||
					getDmWatchType() == ClusterType.TYPE_MPP) {
				name = "MPP";
				archType = DmArchIni.ARCH_TYPE_REALTIME;
		    } else if ((getClusterType().getType() & ClusterType.TYPE_REALTIME) == ClusterType.TYPE_REALTIME
		    		|| getDmWatchType() == ClusterType.TYPE_REALTIME) {
				name = "REALTIME";
				archType = DmArchIni.ARCH_TYPE_REALTIME;
		    } else if ((getClusterType().getType() & ClusterType.TYPE_TIMELY) == ClusterType.TYPE_TIMELY
		    		|| getDmWatchType() == ClusterType.TYPE_TIMELY) {
				name = "TIMELY";
				archType = DmArchIni.ARCH_TYPE_TIMELY;
		    }
			
			int j = 1;
			DmArchIniNode dmArchIniNode = null;
			// Every group member except async standbys, the instance itself and its RAC container
			// becomes a target. For example, primary P with realtime standby S gives P the node
			// ARCHIVE_REALTIME1 with destination S.
			for(DeployEp otherEp : allEpList) {
				if(otherEp.equalsEpType(EpType.STANDBY_ASYNC)
				|| otherEp.equals(deployEp)
				|| ((deployEp instanceof DeployDscEp) && (otherEp.equals(((DeployDscEp)deployEp).getRacEps())))) {
					continue;
				}
				dmArchIniNode = new DmArchIniNode();
				dmArchIniNode.setNodeName("ARCHIVE_"+name+j);
				dmArchIniNode.setArchType(archType);
				dmArchIniNode.setArchDest(getArchDest(otherEp));
				// A custom remote arch ini is looked up by the same destination string. Its
				// wait-apply value is copied only when it is above -1.
				DmArchIni customRemoteArchIni = dmArchIni.getCustomRemoteDmArchInis().get(getArchDest(otherEp));
				if(customRemoteArchIni != null && customRemoteArchIni.getWaitApply() > -1) {
					dmArchIniNode.setWaitApply(customRemoteArchIni.getWaitApply());
				}
				dmArchIni.getArchIniNodeList().add(dmArchIniNode);
				j++;
			}
			
			// An async standby with an empty host name is fed by every non-async instance in the
			// group. One with a host name is fed only by the instance of that name.
			int asyncCount = 1;
			for (int i = 0; i < asyncStandbyEpList.size(); i++) {
				if(CStringUtil.isEmpty(asyncStandbyEpList.get(i).getHostEpName())
						|| asyncStandbyEpList.get(i).getHostEpName().equals(deployEp.getInstName())) {
					dmArchIniNode = new DmArchIniNode();
					dmArchIniNode.setNodeName("ARCHIVE_ASYNC"+asyncCount);
					dmArchIniNode.setArchType(DmArchIni.ARCH_TYPE_ASYNC);
					dmArchIniNode.setArchDest(getArchDest(asyncStandbyEpList.get(i)));
					dmArchIniNode.setArchTimerName(asyncStandbyEpList.get(i).getTimer().getName());
					dmArchIni.getArchIniNodeList().add(dmArchIniNode);
					asyncCount++;
				}
			}
		}
	}
	
	/**
	 * A DSC container's destination joins its inner instance names with "/", for example "R1/R2".
	 * Any other instance yields just its own instance name.
	 */
	public String getArchDest(DeployEp destEp) {
		if(destEp instanceof DeployDscEps) {
			List<DeployEp> deployEps = ((DeployDscEps)destEp).getEps();
			StringBuffer destStr = new StringBuffer();
			for(int i = 0; i < deployEps.size(); i++) {
				destStr.append(deployEps.get(i).getInstName());
				if(i != deployEps.size()-1) {
					destStr.append("/");
				}
			}
			return destStr.toString();
		} else {
			return destEp.getInstName();
		}
	}
	
	/**
	 * Assigns every group a distinct OGUID, copies dw type and ini path into each watcher ini,
	 * then sets startup commands. Groups must be non-null and populated. The method throws when a
	 * group that has no OGUID yet holds instances with differing instance OGUIDs.
	 */
	public void configDmWatcherIni() throws Exception {
		List<DeployEp> allEps = new ArrayList<DeployEp>();
		List<DeployGroup> groups = getDeployGroups();
		// The first candidate is a random number moved past any OGUID already held by a group.
		int nextOguid = getNextOguid(groups, getRandomOGUID());
		for(DeployGroup group : groups) {
			List<DeployEp> groupEps = group.getAllEpList();
			// Only groups still at 0 are assigned. They take the instances' common OGUID, or the
			// next free candidate when that common value is also 0.
			if(group.getOguid() == 0) {
				int oguid = 0;
				for(int i = 0; i < groupEps.size(); i++) {
					if(i == 0) {
						oguid = groupEps.get(i).getDmWatcherIni().getInstOguid();
						continue;
					}
					if(oguid != groupEps.get(i).getDmWatcherIni().getInstOguid()) {
						throw new Exception("同一组内的实例INST_OGUID必须相同!");
					}				
				}
				group.setOguid(oguid == 0 ? nextOguid : oguid);
			}
			// The candidate moves past this group's OGUID. For example, OGUID 7 with 8 already
			// taken gives 9, so later groups do not reuse it.
			nextOguid = getNextOguid(groups, group.getOguid()+1);
			for(DeployEp deployEp : groupEps) {
				if(deployEp instanceof DeployDscEps) {
					List<DeployEp> racEps = ((DeployDscEps)deployEp).getEps();
					for(DeployEp racEp : racEps) {
						racEp.getDmWatcherIni().setDwType(deployEp.getDwType());
						racEp.getDmWatcherIni().setInstIni(racEp.getIniPath());
					}
				} else {
					deployEp.getDmWatcherIni().setDwType(deployEp.getDwType());
					deployEp.getDmWatcherIni().setInstIni(deployEp.getIniPath());
				}
			}
			allEps.addAll(groupEps);
		}
		
		//设置启动命令
		for(DeployEp deployEp : allEps) {
			// DSC inner instances take the service infix for their own instance type, while other
			// instances use the plain dmserver infix. The startup command is rewritten only while
			// the default command is still in effect.
			if(deployEp instanceof DeployDscEps) {
				List<DeployEp> racEps = ((DeployDscEps)deployEp).getEps();
				for(DeployEp racEp : racEps) {
					//更新下草稿中的watcher文件的INST_STARTUP_CMD值
					if(racEp.getDmWatcherIni().isDefaultInstStartCmd()) {
						//设置INST_STARTUP_CMD值
						racEp.getDmWatcherIni().setInstStartupCmd(racEp.getDefaultStartupCmd(isDeployAsService(), racEp.getService(getDmserverServiceInfixName(racEp.getEpType()), null, null)));
					}
					
					//设置INST_ERROR_TIME
					List<DmDcrCfgIniGrp> dcrCfgGrps = ((DeployDscEps)deployEp).getDscMetaData().getDmDcrCfgIni().getGroups();
					// The error time is the disk check count of the first DB-type dcr group, or 0
					// when there is none, compared with the mal check interval. The smaller one
					// plus 5 is used: 3 and 10 give 8.
					int dcrGrpDskchkCnt = 0;
					for(DmDcrCfgIniGrp dcrCfgIniGrp : dcrCfgGrps) {
						if(dcrCfgIniGrp.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB) {
							dcrGrpDskchkCnt = dcrCfgIniGrp.getDcrGrpDskchkCnt();
							break;
						}
					}
					racEp.getDmWatcherIni().setInstErrorTime(
							Math.min(dcrGrpDskchkCnt, ((DeployDscEps)deployEp).getDscMetaData().getCommonDmMalIni().getMalCheckInterval())+5);
				
				}
			} else {
				//更新下草稿中的watcher文件的INST_STARTUP_CMD值
				if(deployEp.getDmWatcherIni().isDefaultInstStartCmd()) {
					//设置INST_STARTUP_CMD值
					deployEp.getDmWatcherIni().setInstStartupCmd(deployEp.getDefaultStartupCmd(isDeployAsService(), deployEp.getService(getDmserverServiceInfixName(), null, null)));
				}
			}
		}
	}
	
	/**
	 * Returns curOguid when no group holds it, else recurses upward. With groups at 5 and 6,
	 * asking for 5 yields 7. The recursion depth equals the run of consecutive taken values.
	 */
	private int getNextOguid(List<DeployGroup> groups, int curOguid) {
		// 该oguid是否存在
		boolean existSame = false;

		for(DeployGroup group : groups) {
			if(group.getOguid() == curOguid) {
				existSame = true;
				break;
			}
		}
		
		// 不存在则返回curOguid
		if(!existSame) {
			return curOguid;
		}
		
		// 存在则递归查找
		return getNextOguid(groups, curOguid+1);
	}

	/**
	 * 随机一个整数
	 * */
	private int getRandomOGUID() {
		// Seeded from the clock, the result lies between 1000 and Integer.MAX_VALUE - 1,
		// inclusive.
		Random random=new Random(System.currentTimeMillis());
		return random.nextInt(Integer.MAX_VALUE - 1000) + 1000;
	}

	public String[] getInitParamTemplateList() {
		return initParamTemplateList;
	}

	public void setInitParamTemplateList(String[] initParamTemplateList) {
		this.initParamTemplateList = initParamTemplateList;
	}

	public Map<String, String> getIniTemplateMap() {
		return iniTemplateMap;
	}

	public void setIniTemplateMap(Map<String, String> iniTemplateMap) {
		this.iniTemplateMap = iniTemplateMap;
	}

	/**
	 * Parses "key=value" strings, splitting at the first "=" and trimming both parts. For example,
	 * " a = b=c " stores "a" → "b=c". Entries with no "=" or an empty value are dropped, and a
	 * repeated key keeps its last value.
	 */
	public void setIniTemplateMap(String[] value){
		iniTemplateMap = new HashMap<>(value.length);
		for (String kvStr : value){
			String[] kv = kvStr.trim().split("=", 2);
			if (kv.length >=2 && !CStringUtil.isEmpty(kv[1])) {
				iniTemplateMap.put(kv[0].trim(), kv[1].trim());
			}
		}
	}

	public Map<String, String> getArchIniTemplateMap() {
		return archIniTemplateMap;
	}

	public void setArchIniTemplateMap(Map<String, String> archIniTemplateMap) {
		this.archIniTemplateMap = archIniTemplateMap;
	}

	/**
	 * Same parsing rules as setIniTemplateMap(String[]), filling archIniTemplateMap instead.
	 */
	public void setArchIniTemplateMap(String[] value){
		archIniTemplateMap = new HashMap<>(value.length);
		for (String kvStr : value){
			String[] kv = kvStr.trim().split("=", 2);
			if (kv.length >=2 && !CStringUtil.isEmpty(kv[1])) {
				archIniTemplateMap.put(kv[0].trim(), kv[1].trim());
			}
		}
	}

	public Map<String, String> getWatcherIniTemplateMap() {
		return watcherIniTemplateMap;
	}

	public void setWatcherIniTemplateMap(Map<String, String> watcherIniTemplateMap) {
		this.watcherIniTemplateMap = watcherIniTemplateMap;
	}

	/**
	 * Same parsing rules as setIniTemplateMap(String[]), filling watcherIniTemplateMap instead.
	 */
	public void setWatcherIniTemplateMap(String[] value){
		watcherIniTemplateMap = new HashMap<>(value.length);
		for (String kvStr : value){
			String[] kv = kvStr.trim().split("=", 2);
			if (kv.length >=2 && !CStringUtil.isEmpty(kv[1])) {
				watcherIniTemplateMap.put(kv[0].trim(), kv[1].trim());
			}
		}
	}

	public Map<String, String> getDcrIniTemplateMap() {
		return dcrIniTemplateMap;
	}

	public void setDcrIniTemplateMap(Map<String, String> dcrIniTemplateMap) {
		this.dcrIniTemplateMap = dcrIniTemplateMap;
	}

	/**
	 * Same parsing rules as setIniTemplateMap(String[]), filling dcrIniTemplateMap instead.
	 */
	public void setDcrIniTemplateMap(String[] value){
		dcrIniTemplateMap = new HashMap<>(value.length);
		for (String kvStr : value){
			String[] kv = kvStr.trim().split("=", 2);
			if (kv.length >=2 && !CStringUtil.isEmpty(kv[1])) {
				dcrIniTemplateMap.put(kv[0].trim(), kv[1].trim());
			}
		}
	}

	@Override
	public long getDeployUserId() {
		return deployUserId;
	}

	@Override
	public void setDeployUserId(long deployUserId) {
		this.deployUserId = deployUserId;
	}


	public DeployMetaData getParentMetaData() {
		return parentMetaData;
	}

	public void setParentMetaData(DeployMetaData parentMetaData) {
		this.parentMetaData = parentMetaData;
	}

	/**
	 * MP, SP and BP each have their own infix. Every other instance type falls back to the
	 * dmserver infix.
	 */
	public String getDmserverServiceInfixName(EpType epType) {
		switch (epType) {
			case MP:
				return getMpServiceInfixName();
			case SP:
				return getSpServiceInfixName();
			case BP:
				return getBpServiceInfixName();
			default:
				return getDmserverServiceInfixName();
		}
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

	public String getMpServiceInfixName() {
		return mpServiceInfixName;
	}

	public void setMpServiceInfixName(String mpServiceInfixName) {
		this.mpServiceInfixName = mpServiceInfixName;
	}

	public String getSpServiceInfixName() {
		return spServiceInfixName;
	}

	public void setSpServiceInfixName(String spServiceInfixName) {
		this.spServiceInfixName = spServiceInfixName;
	}

	public String getBpServiceInfixName() {
		return bpServiceInfixName;
	}

	public void setBpServiceInfixName(String bpServiceInfixName) {
		this.bpServiceInfixName = bpServiceInfixName;
	}

	public String getDmcssServiceInfixName() {
		return dmcssServiceInfixName;
	}

	public void setDmcssServiceInfixName(String dmcssServiceInfixName) {
		this.dmcssServiceInfixName = dmcssServiceInfixName;
	}

	public String getDmasmSvrServiceInfixName() {
		return dmasmSvrServiceInfixName;
	}

	public void setDmasmSvrServiceInfixName(String dmasmSvrServiceInfixName) {
		this.dmasmSvrServiceInfixName = dmasmSvrServiceInfixName;
	}

	public String getDmcssMonitorServicePostfixName() {
		return dmcssMonitorServicePostfixName;
	}

	public void setDmcssMonitorServicePostfixName(String dmcssMonitorServicePostfixName) {
		this.dmcssMonitorServicePostfixName = dmcssMonitorServicePostfixName;
	}

	public boolean isSameInitParam() {
		return sameInitParam;
	}

	public void setSameInitParam(boolean sameInitParam) {
		this.sameInitParam = sameInitParam;
	}

	public DeployEp createDeleteEp(DeployMainframe mainframe, EpType type) {
		return null;
	}

	public DeployEp createRebuildEp(DeployMainframe mainframe, EpType type) {
		return null;
	}

	public DeployEp createAddEp(DeployMainframe mainframe, EpType type) {
		return null;
	}

	public Map<String, Long> getResPkgIdMap() {
		return resPkgIdMap;
	}

	public void setResPkgIdMap(Map<String, Long> resPkgIdMap) {
		this.resPkgIdMap = resPkgIdMap;
	}
}
