/*
 * Models one database instance to be deployed on a host, and derives its file paths, service
 * names, start commands, process parameters and port lists from a few fields. Most paths chain off
 * each other: deploy path, then instance directory (instName), then data directory (dbName), then
 * the ini files, with separators taken from the DeployMainframe. So deployMainframe must be set
 * before any path, display, start or string method is used. Group-level queries (timers, watcher
 * type) read the DeployGroup and the list of instances sharing a dmwatcher, which also must be set
 * before those methods run.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.ini.BaseIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmArchIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMalIniNode;
import com.norrolix.agent.plugin.deploy.model.ini.DmWatcherIni;
import com.norrolix.agent.plugin.deploy.model.ini.Timer;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.CryptFieldModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部署实例对象 
 */
public class DeployEp extends BaseModel implements DeployApplicable {
	private static final long serialVersionUID = -6792562801998838454L;
	/** 实例模式：单实例 */
	public static final int EP_MODE_SINGLE = 1;
	/** 实例模式：共享存储集群*/
	public static final int EP_MODE_RAC = 2;
	/** 部署实例的数据库参数 */
	private DeployDBInitParam deployDbInitParam = new DeployDBInitParam();
	/** 实例的搜索 ID */
	private String id = CIDGenerator.generateId();
	/** 实例运行的主机 */
	private DeployMainframe deployMainframe;
	/** 实例名，即 INSTANCE_NAME */
	private String instName;
	/**进行公用域名解析的主机名称，主要针对DSC主实例的当前db节点对应的实例名称进行域名解析的*/
	private String nativeInstName;
	/** 实例端口号 */
	private int instPort;
	/** 实例的登入用户 */
	private String loginUserName = "SYSDBA";
	/** 实例用户的登入密码 */
	private CryptFieldModel loginPassword = new CryptFieldModel("SYSDBA");

	/** MAL_HOST */
	private String malHost;
	/** MAL_PORT */
	private int malPort;
	/**当前dw实例对应的mal_inst_host*/
	private String malInstHost;
	/** 操作数据守护监听端口 */
	private int malInstDwPort;
	/** MAL_DW_PORT */
	private int malDwPort;
	/** 实例的类型 */
	private EpType epType = null;
	/** dmwatcher.ini 相关 */
	private DmWatcherIni dmWatcherIni = new DmWatcherIni();
	/** dm.ini 相关 */
	private BaseIni ini;
	/** dmarch.ini 相关 */
	private DmArchIni dmArchIni = new DmArchIni();
	/** 部署实例的数据源实例名称 */
	private String hostEpName;
	/** 实例所在部署组 */
	private DeployGroup deployGroup;
	/** 部署实例当前的参数配置 */
	private Map<String,String> iniValueMap = new HashMap<>();
	/** 实例定时任务 */
	private Timer timer;
	/** 可以和当前实例使用同一个dmwatcher监控的实例的列表 */
	private List<DeployEp> epsBySameDmwather;
	/** dem中的服务名 */
	private String serviceName;
	/** dem中的启动命令 */
	private String startCmd;
	/** dem中是否开启自动重启 */
	private boolean autoRestartInDem;
	/** dem中实例是否存活 */
	private boolean aliveInDem;
	/** dem中实例是否为主库 */
	private boolean primaryInDem;
	/** dm.ini文件的路径 */
	private String shadowIniPath;
	/** 工作目录 */
	protected String workDirPath;
	/** 部署路径 */
	protected String deployPath;
	/** 是否启用独用bin目录 */
	protected boolean independentBin;
	/**
	 * 实例(dm.ini)所支持的实例类型
	 */
	public static enum EpType {
		/**
		 * Each constant passes its own name to the constructor, so toString returns the same text
		 * as name(); a constant declared with the no-arg constructor would print null.
		 */
		DB("DB"), PRIMARY("PRIMARY"), STANDBY_MPP("STANDBY_MPP"),STANDBY_REALTIME("STANDBY_REALTIME"),
		STANDBY_ASYNC("STANDBY_ASYNC"),STANDBY_TIMELY("STANDBY_TIMELY"),MONITOR("MONITOR"),
		WATCHER("WATCHER"),SP("SP"),MP("MP"),BP("BP"),MCOPY("MCOPY"),DSC("DSC"),CSSM("CSSM");
		private String name;
		private EpType() {}
		private EpType(String name) {this.name = name;}
		@Override
		public String toString() {return this.name;}
	};

	/**
	 * 获取部署实例所登入的数据库名
	 * @return 数据库名称
	 */
	public String getDbName(){
		// The database name lives in deployDbInitParam, so replacing that object through
		// setDeployDbInitParam changes every path built by getDataFilePath.
		return this.deployDbInitParam.getDbName();
	}

	public DeployEp(){
		// createIni is overridable and runs inside this constructor, so an override executes
		// before any subclass field initializers and must not depend on them.
		this.ini = createIni();
	}
	/**
	 * 获取实例的显示名称
	 * <pre>
	 * 	带有 [] 内容表示实例类型
	 * 	带有 () 内容表示实例的 IP 与端口
	 * </pre>
	 * @param hostEpName 是否带有 hostEpName 内容
	 * @param type 是否带有 [] 内容
	 * @param ipPort 是否带有 () 内容
	 * @param instName 是否带有 实例名 内容
	 * @return 实例的显示名称
	 * @see
	 */
	public String getDisplayName(boolean hostEpName,boolean type,boolean ipPort,boolean instName){
		String instanceName = "";
		if(instName){
			instanceName = this.getInstName();
			if(instanceName == null){
				instanceName = "";
			}
		}
		// The source instance suffix is added only for asynchronous standbys with a non-empty
		// hostEpName, e.g. "DM02(源库:DM01)".
		if(hostEpName && this.epType == EpType.STANDBY_ASYNC && this.hostEpName != null && this.hostEpName.length() > 0){
			instanceName += "(源库:"+this.hostEpName+")";
		}
		if(type && this.getEpTypeStr() != null && this.getEpTypeStr().length() > 0){
			instanceName = "[" + this.getEpTypeStr() +"]"+ instanceName;
		}
		if(ipPort){
			// Needs deployMainframe to be set; the IP and port come last, after the type prefix.
			instanceName += "(" + this.deployMainframe.getOuterIp() + ":" + this.instPort + ")";
		}
		return instanceName;
	}
	/**
	 *  获取实例的全局名称
	 * @return 实例全局名称 (实例名(IP:Port))
	 * @see
	 */
	public String getFullName(){
		// Omits the source instance suffix but keeps type, name and address.
		return this.getDisplayName(false, true, true, true);
	}
	/**
	 * 获取实例的 dm.ini 文件的路径
	 * @return 文件路径
	 * @see
	 */
	public String getIniPath(){
		// Example: deploy path /opt/dm/d1, instName DM01, dbName DAMENG on Linux gives
		// /opt/dm/d1/DM01/DAMENG/dm.ini.
		return this.getDataFilePath()+this.deployMainframe.getFileSeparator()+"dm.ini";
	}
	/**
	 * 获取实例的 dmarch.ini 文件的路径
	 * @return 文件路径
	 * @see
	 */
	public String getDmArchIniPath(){
		return this.getDataFilePath()+this.deployMainframe.getFileSeparator()+"dmarch.ini";
	}
	/**
	 * 获取实例的 dmwatcher.ini 文件的路径
	 * @return 文件路径
	 * @see
	 */
	public String getDmWatcherIniPath(){
		// The directory under the host's dmwatcher path is getDmWatcherDirName, so every instance
		// with the same sorted watcher group resolves to one shared dmwatcher.ini.
		return this.deployMainframe.getDmWatcherDeployPath()+this.deployMainframe.getFileSeparator() + this.getDmWatcherDirName() + this.deployMainframe.getFileSeparator()+"dmwatcher.ini";
	}
	/**
	 * 获取实例的数据库文件存放的路径
	 * @return 文件路径
	 * @see
	 */
	public String getDataFilePath(){
		// Data directory is the instance directory plus the database name; dm.ini, dmarch.ini and
		// arch all sit under it.
		String dataFilePath = this.getPath()+this.deployMainframe.getFileSeparator()+this.getDbName();
		return dataFilePath;
	}
	/**
	 * 获取实例的工作目录
	 * @return 工作路径
	 * @see
	 */
	public String getPath(){
		// Instance directory is getDeployPath plus instName, so a null instName yields a path
		// ending in "null".
		String path = this.getDeployPath()+this.deployMainframe.getFileSeparator()+this.instName;
		return path;
	}
	/**
	 * 获取实例的ssl路径目录
	 * @return 工作路径
	 * @see
	 */
	public String getSSLPath(){
		return this.getPath()+this.deployMainframe.getFileSeparator()+"ssl";
	}
	/**
	 * 获取实例使用的bin目录 
	 * @return bin目录路径
	 */
	public String getBinPath(){
		// With independentBin the instance uses its own bin under the instance directory;
		// otherwise it shares the host's server path.
		return independentBin ? this.getPath()+this.deployMainframe.getFileSeparator()+"bin" : this.deployMainframe.getServerPath() ;
	}
	/**
	 * 获取 dmWatcher 服务名
	 * @return DmWatcherService_+watcherInfix+_+instName
	 * @param watcherInfix
	 * @see
	 */
	public String getDmWatcherService(String watcherInfix){
		// Example: infix "w1" and instName DM01 gives DmWatcherService_w1_DM01; a null or empty
		// infix gives DmWatcherService_DM01.
		String serviceName = this.getService("DmWatcherService", watcherInfix, null, null);
		return serviceName;
	}
	/**
	 * 获取服务名
	 * @param infix 中间名, eg:DM_MONITOR_INSTNAME
	 * @param postfix 后缀名,eg:DM_MONITOR_INSTNAME_DEPLOYNAME
	 * @param deployName
	 * @return
	 * @see
	 */
	public String getService(String infix,String postfix,String deployName){
		return getService(getServicePrefix(), infix, postfix, deployName);
	}
	protected String getService(String prefix,String infix,String postfix,String deployName){
		String serviceName;
		// The name is built from prefix, optional infix and instName, joined by underscores.
		if(infix != null && infix.length() > 0){
			serviceName = prefix+"_"+infix+"_"+this.instName;
		}else {
			serviceName = prefix+"_"+this.instName;
		}
		return serviceName;
	}
	/**
	 * 获取服务名前缀
	 * @return
	 * @see
	 */
	protected String getServicePrefix(){
		// Switching on a null epType throws; DB falls to the default and gets an empty prefix.
		switch (this.epType) {
		case PRIMARY:
		case STANDBY_MPP:
		case STANDBY_REALTIME:
		case STANDBY_ASYNC:
		case STANDBY_TIMELY:
		case SP:
		case MP:
		case BP:
		case MCOPY:
		case DSC:
			return "DmService";
		case MONITOR:
			return "DmDRASService";
		case WATCHER:
			return "DmWatcherService";
		case CSSM:
			return "DmCSSMonitorService";
		default:
			return "";
		}
	}
	/**
	 * 获取外网ip
	 * @return 外网ip
	 * @see
	 */
	public String getOuterIp(){
		return this.getDeployMainframe().getOuterIp();
	}
	/**
	 * 根据实例类型名称查找相应的实例类型
	 * @param epTypeStr 实例类型名称
	 * @return 实例类型
	 * @see
	 */
	public EpType getEpTypeByStr(String epTypeStr){
		// Accepts only the five listed labels; anything else returns null, and a null argument
		// throws. "备库" maps to STANDBY_MPP although getEpTypeStr labels that type "MPP备库".
		if(epTypeStr.equals("主库")){
			return EpType.PRIMARY;
		}else if(epTypeStr.equals("备库")){
			return EpType.STANDBY_MPP;
		}else if(epTypeStr.equals("实时备库")){
			return EpType.STANDBY_REALTIME;
		}else if(epTypeStr.equals("异步备库")){
			return EpType.STANDBY_ASYNC;
		}else if(epTypeStr.equals("即时备库")){
			return EpType.STANDBY_TIMELY;
		}else {
			return null;
		}
	}
	public String getEpTypeStr(){
		return getEpTypeStr(this.epType);
	}
	/**
	 * DSC shares the primary label; WATCHER, MONITOR and CSSM reach the default label.
	 */
	public static String getEpTypeStr(EpType epType){
		if(epType == null)
			return "";
		switch (epType) {
		case DB:
			return "单实例";
		case PRIMARY:
		case DSC:
			return "主库";
		case STANDBY_MPP:
			return "MPP备库";
		case STANDBY_REALTIME:
			return "实时备库";
		case STANDBY_ASYNC:
			return "异步备库";
		case STANDBY_TIMELY:
			return "即时备库";
		case SP:
			return "SP";
		case MP:
			return "MP";
		case BP:
			return "BP";
		case MCOPY:
			return "RAFT库";
		default:
			return "未知";
		}
	}
	/**
	 * 获取归档的默认路径
	 * @return
	 * @see
	 */
	public String getDefaultArchDest(){
		// Same result as getArchPath: the arch directory under the data directory.
		String defaultArchDest = getDataFilePath()+this.deployMainframe.getFileSeparator()+"arch";
		return defaultArchDest;
	}
	/**
	 * 获取默认的启动命令
	 * @param isDeployService 是否部署为服务
	 * @param serviceName 服务名
	 * @return 默认启动命令
	 * @see
	 */
	public String getDefaultStartupCmd(boolean isDeployService,String serviceName){
		String defaultStartupCmd = "";
		// Windows services start with net start; without a service the full dmserver command line
		// is built with mount enabled.
		if(this.deployMainframe.isWin()){
			if(isDeployService){
				defaultStartupCmd = "net start "+serviceName;
			}else {
				defaultStartupCmd = getProcessParams(true).getProcessCmdLineStr(true);
			}
		}else {
			if(isDeployService){
				// On hosts flagged el7 the service is started through systemctl, otherwise through
				// the service command.
				if(this.deployMainframe.isEl7()){
					defaultStartupCmd = "systemctl start "+serviceName;
				}else {
					defaultStartupCmd = "service "+serviceName+" start";
				}
				
			}else {
				String binPath = this.getBinPath();
				String fileSeprator = this.deployMainframe.getFileSeparator();
				defaultStartupCmd += this.getBinPath();
				// Adds a separator only if the bin path lacks one, e.g. /opt/dm/bin gives
				// /opt/dm/bin/DmServiceDM01.sh start.
				if(!binPath.endsWith(fileSeprator)) {
					defaultStartupCmd += fileSeprator;
				}
				defaultStartupCmd += "DmService"+this.instName+".sh start";
			}
		}
		return defaultStartupCmd;
	}
	/**
	 * 获取 dmserver 可执行文件的路径
	 * @return dmserver 路径
	 * @see
	 */
	public String getDmServerPath(){
		String dmServerPath = "";
		if(this.deployMainframe.isWin()){
			dmServerPath = this.getBinPath()+this.deployMainframe.getFileSeparator()+"dmserver.exe";
		}else {
			dmServerPath = this.getBinPath()+this.deployMainframe.getFileSeparator()+"dmserver";
		}
		return dmServerPath;
	}
	/**
	 * 获取当前实例的malhost
	 * @param maliniNodeList
	 * @return
	 * @see
	 */
	public String getMalHost(List<DmMalIniNode> maliniNodeList){
		// The first node whose MAL instance name equals instName wins; with a null list or no
		// match the malHost field is returned.
		if(maliniNodeList != null){
			for(DmMalIniNode node : maliniNodeList){
				if(CStringUtil.equals(node.getMalInstName(), this.instName)){
					return node.getMalHost();
				}
			}
		}
		return this.getMalHost();
	}

	public boolean hasTimerIni() {
		// Without a group there are no asynchronous standbys, so no timer ini.
		if(getDeployGroup() == null) return false;
		List<DeployEp> asyncStandbyList = getDeployGroup().getStandbyEpList(EpType.STANDBY_ASYNC);
		if(asyncStandbyList != null && asyncStandbyList.size() > 0) {
			// True if any async standby names this instance as its source, or if any async standby
			// has no source while this instance is not itself async.
			for(DeployEp currentEp : asyncStandbyList) {
				//当前实例是异步备库的主库
				if(CStringUtil.isNotEmpty(currentEp.getHostEpName()) && currentEp.getHostEpName().equals(this.getInstName())) {
					return true;
				}
				//当前实例是主库
				if(CStringUtil.isEmpty(currentEp.getHostEpName()) && this.getEpType() != EpType.STANDBY_ASYNC) {
					return true;
				}
			}
		}
		return false;
	}
	public List<String[]> getDmTimerIniKeyValues() {
		List<String[]> dmTimerIniValues = new ArrayList<>();
		Map<String,Timer> timerMap = new HashMap<>();
		// Unlike hasTimerIni this does not check for a missing group, so deployGroup must be set
		// first.
		List<DeployEp> asyncStandbyEpList = getDeployGroup().getStandbyEpList(EpType.STANDBY_ASYNC);
		DeployDscEps rootRacEpS = null;
		// For a DSC instance the rac group's name and type are also accepted as the source when
		// matching standbys below.
		if(this instanceof DeployDscEp) {
			rootRacEpS = ((DeployDscEp)this).getRacEps();
		}
		// Keeps standbys whose source is this instance or its rac group, and sourceless standbys
		// when neither this instance nor its rac group is async.
		for(DeployEp asyncEp : asyncStandbyEpList) {
			// 跳过数据源不是当前实例的异步备库
			if(CStringUtil.isNotEmpty(asyncEp.getHostEpName()) && !this.getInstName().equals(asyncEp.getHostEpName()) && (rootRacEpS == null || !rootRacEpS.getInstName().equals(asyncEp.getHostEpName())) 
					|| CStringUtil.isEmpty(asyncEp.getHostEpName()) && (this.getEpType() == EpType.STANDBY_ASYNC || rootRacEpS != null && rootRacEpS.getEpType() == EpType.STANDBY_ASYNC)) {
				continue;
			}
			Timer timer = asyncEp.getTimer();
			// Timers are keyed by name, so two standbys sharing one timer name contribute its
			// key/values once, from the first standby met.
			if(timer != null && !timerMap.containsKey(timer.getName())) {
				timerMap.put(timer.getName(), timer);
				dmTimerIniValues.addAll(timer.getKeyValuesFromContent(asyncEp, null, false));
			}
		}
		return dmTimerIniValues;
	}
	/**
	 * 获取dmwatcher展示名称
	 * @return
	 * @see
	 */
	public String getDmWatcherShowName(){
		// Requires epsBySameDmwather to be set; names are sorted and comma-joined, e.g. DM02, DM01
		// gives "DM01,DM02", and an empty list gives "".
		return epsBySameDmwather.stream().map((ep) -> ep.getInstName()).sorted(Comparator.naturalOrder()).reduce((g1,g2)->g1+","+g2).orElse("");
	}
	
	/**
	 * 获取dmwatcher目录名称
	 * @return
	 * @see
	 */
	public String getDmWatcherDirName() {
		// Same sorted names joined by underscores, e.g. "DM01_DM02", so every instance in the
		// group derives the same directory.
		return epsBySameDmwather.stream().map((ep) -> ep.getInstName()).sorted(Comparator.naturalOrder()).reduce((g1,g2)->g1+"_"+g2).orElse("");
	}

	@Override
	public String getApplyName() {
		return this.getInstName();
	}
	@Override
	public String getFilterName() {
		return getInstName();
	}
	/**
	 * 获取实例的模式
	 * @return
	 * @see
	 */
	public int getEpMode(){
		// This class always reports single-instance mode.
		return EP_MODE_SINGLE;
	}
	/**
	 * 获取实例模式字符串
	 * @return
	 * @see
	 */
	public String getEpModeStr(){
		return getEpModeStr(getEpMode());
	}
	public static String getEpModeStr(int mode){
		switch(mode){
		case EP_MODE_RAC:return "共享存储集群";
		case EP_MODE_SINGLE:return "单节点";
		default:return "";
		}
	}
	/**
	 * 获取归档存放的路径
	 * @return 归档路径
	 * @see
	 */
	public String getArchPath(){
		String defaultArchDest = this.getDataFilePath()+this.deployMainframe.getFileSeparator()+"arch";
		return defaultArchDest;
	}
	public String getDmDcsToolPath() {
		return this.getBinPath()+this.getDeployMainframe().getFileSeparator()+(this.getDeployMainframe().isWin()?"dmdcstool.exe":"dmdcstool");
	}
	/**
	 * 判断当前实例是否为主库
	 * @return
	 * @see
	 */
	public boolean isPrimary() {
		if(this.getEpType() == EpType.PRIMARY) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取当前链接的地址
	 * @return
	 * @see
	 */
	public String getConnectHost() {
		// A LISTEN_IP in the modified ini values takes precedence over the host's outer IP.
		if(this.getIni().getModifyIniValueMap() != null && this.getIni().getModifyIniValueMap().get("LISTEN_IP") != null) {
			return this.getIni().getModifyIniValueMap().get("LISTEN_IP");
		}
		return this.getDeployMainframe().getOuterIp();
	}
	/**
	 * 获取启动 dmserver 进程的参数对象
	 * @param mountDbNew 是否加载数据库，默认不加载
	 * @return 进程参数对象
	 * @see
	 */
	public ProcessParams getProcessParams(boolean mountDbNew) {
		// Command line points dmserver at this instance's dm.ini, adds mount only when requested,
		// and always ends with -noconsole.
		ProcessParams processParams = new ProcessParams();
		processParams.setExeFilePath(getBinPath(), "dmserver");
		processParams.getParamList().add(new ProcessParam("path",getIniPath(),true));
		if(mountDbNew) {
			processParams.getParamList().add(new ProcessParam("mount","",2));
		}
		processParams.getParamList().add(new ProcessParam("-noconsole","",2));
		return processParams;
	}
	/**
	 * 获取启动 dmwatcher 进程的参数对象
	 * @param isDm7 是否DM7
	 * @return
	 * @see
	 */
	public ProcessParams getDmWatcherProcessParams(boolean isDm7){
		ProcessParams processParams = new ProcessParams();
		processParams.setExeFilePath(getBinPath(), "dmwatcher");
		// The dmwatcher path parameter points at the shared dmwatcher.ini; the numeric argument
		// depends on isDm7.
		processParams.getParamList().add(new ProcessParam("path",getDmWatcherIniPath(),isDm7?5:1,true));
		processParams.getParamList().add(new ProcessParam("-noconsole","",2));
		return processParams;
	}
	/**
	 * 获取dm_watcher的DW_TYPE
	 * @return
	 */
	public int getDwType() {
		// Async standbys get 0; a primary gets 0 only when the group's
		// getNoStandbyEpList(STANDBY_ASYNC) is empty; everything else gets 4. A primary needs
		// deployGroup set.
		if(this.getEpType() == EpType.STANDBY_ASYNC) {
			return 0;
		} else {
			if(this.getEpType() == EpType.PRIMARY) {
				if(getDeployGroup().getNoStandbyEpList(EpType.STANDBY_ASYNC).size() == 0) {
					return 0;
				}
				return 4;
			} else {
				return 4;
			}
		}
	}
	/**
	 * 获取占用的端口号列表
	 * @param dbaiOpen
	 * @param dmWatcherIni
	 * @return
	 */
	public int[] getPorts(boolean dbaiOpen,boolean dmWatcherIni,boolean dwPortsUseDM7V3) {
		// The returned ports line up by index with getPortParamNames, e.g. index 1 is MAL_PORT.
		if(dbaiOpen) {
			return new int[] {getInstPort()};
		}
		if(dmWatcherIni) {
			return new int[] {this.getInstPort(),this.getMalPort(),this.getMalInstDwPort(),this.getMalDwPort()};
		} else {
			return new int[] {this.getInstPort(),this.getMalPort()};
		}
	}
	public String[] getPortParamNames(boolean dbaiOpen,boolean dmWatcherIni,boolean dwPortsUseDM7V3) {
		// Must stay parallel to getPorts, with the same branches and order.
		if(dbaiOpen) {
			return new String[] {"PORT_NUM"};
		}
		if(dmWatcherIni) {
			return new String[] {"PORT_NUM","MAL_PORT","MAL_INST_DW_PORT","MAL_DW_PORT"};
		} else {
			return new String[] {"PORT_NUM","MAL_PORT"};
		}
	}
	@XmlSet("workingDirectory")
	public void setWorkDirPath(String workDirPath) {
		// Both slash kinds become the host separator; needs deployMainframe set before this setter
		// runs.
		if(workDirPath != null) {
			workDirPath = workDirPath.replace("\\", deployMainframe.getFileSeparator());
			workDirPath = workDirPath.replace("/", deployMainframe.getFileSeparator());
			int pathLength = workDirPath.length();
			// A trailing separator is stripped except for a root path: length 3 on Windows such as
			// C:\ or length 1 elsewhere such as /. Example: /opt/dm/ becomes /opt/dm.
			if(!(deployMainframe.isWin() && pathLength == 3) && !(!deployMainframe.isWin() && pathLength == 1) && workDirPath.endsWith(deployMainframe.getFileSeparator())) {
				workDirPath = workDirPath.substring(0, workDirPath.length() - deployMainframe.getFileSeparator().length());
			}
		}
		this.workDirPath = workDirPath;
		// Setting the work directory also resets deployPath to it, with the host's deploy name
		// appended when that name is non-empty.
		setDeployPath(CStringUtil.isEmpty(deployMainframe.getDeployName())?getWorkDirPath(false):(getWorkDirPath(false)+deployMainframe.getFileSeparator() + deployMainframe.getDeployName()));
	}
	public String getWorkDirPath(boolean useOriConfigIfNoEqual) {
		// With false, an empty own value falls back to the host's work directory; with true the
		// raw field is returned, even if null.
		return useOriConfigIfNoEqual?workDirPath:(CStringUtil.isEmpty(workDirPath)?deployMainframe.getWorkDirPath():workDirPath);
	}
	public void setDeployPath(String deployPath) {
		this.deployPath = deployPath;
	}
	public String getDeployPath() {
		// If deployPath was never set, it is derived on read as work directory plus separator plus
		// deploy name.
		return CStringUtil.isEmpty(deployPath)?(getWorkDirPath(false)+deployMainframe.getFileSeparator() + deployMainframe.getDeployName()):deployPath;
	}
	/**
	 * 是否为相同的实例类型
	 * @param epType
	 * @return
	 */
	public boolean equalsEpType(EpType epType) {
		// A DSC instance is compared by its rac group's type, which assumes DSC is only set on
		// DeployDscEp; asking for DSC itself compares directly.
		if(getEpType() == EpType.DSC && epType != EpType.DSC) {
			DeployDscEps dscEps = ((DeployDscEp)this).getRacEps();
			if(dscEps.getEpType() == epType) {
				return true;
			}
			return false;
		}
		if(getEpType() == epType) {
			return true;
		}
		return false;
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
		// The password is held in a CryptFieldModel; getter and setter go through its field
		// string, which starts as SYSDBA.
		return loginPassword.getFieldStr();
	}
	public void setLoginPassword(String loginPassword) {
		this.loginPassword.setFieldStr(loginPassword);
	}
	public void setIndependentBin(boolean independentBin) {
		this.independentBin = independentBin;
	}
	
	public String getServiceName() {
		return serviceName;
	}
	@XmlSet("serviceName")
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getStartCmd() {
		return startCmd;
	}
	@XmlSet("startCmd")
	public void setStartCmd(String startCmd) {
		this.startCmd = startCmd;
	}
	public boolean isAutoRestartInDem() {
		return autoRestartInDem;
	}
	@XmlSet("autoRestart")
	public void setAutoRestartInDem(boolean autoRestartInDem) {
		this.autoRestartInDem = autoRestartInDem;
	}
	public boolean isAliveInDem() {
		return aliveInDem;
	}
	public void setAliveInDem(boolean aliveInDem) {
		this.aliveInDem = aliveInDem;
	}
	public boolean isPrimaryInDem() {
		return primaryInDem;
	}
	public void setPrimaryInDem(boolean primaryInDem) {
		this.primaryInDem = primaryInDem;
	}
	public String getShadowIniPath() {
		return shadowIniPath;
	}
	@XmlSet("shadowIniPath")
	public void setShadowIniPath(String shadowIniPath) {
		this.shadowIniPath = shadowIniPath;
	}
	public String getId() {
		return id;
	}
	@XmlSet("id")
	public void setId(String id) {
		this.id = id;
	}
	public String getInstName() {
		return instName;
	}
	@XmlSet("name")
	public void setInstName(String instName) {
		this.instName = instName;
	}
	public String getNativeInstName() {
		return nativeInstName;
	}
	public void setNativeInstName(String nativeInstName) {
		this.nativeInstName = nativeInstName;
	}
	public String getMalHost() {
		return malHost;
	}
	@XmlSet("malHost")
	public void setMalHost(String malHost) {
		this.malHost = malHost;
	}
	public int getMalPort() {
		return malPort;
	}
	@XmlSet("malPort")
	public void setMalPort(int malPort) {
		this.malPort = malPort;
	}
	public String getMalInstHost() {
		return malInstHost;
	}
	@XmlSet("malInstHost")
	public void setMalInstHost(String malInstHost) {
		this.malInstHost = malInstHost;
	}
	public int getMalDwPort() {
		return malDwPort;
	}
	@XmlSet("malDwPort")
	public void setMalDwPort(int malDwPort) {
		this.malDwPort = malDwPort;
	}
	public int getMalInstDwPort() {
		return malInstDwPort;
	}
	@XmlSet("malInstDwPort")
	public void setMalInstDwPort(int malInstDwPort) {
		this.malInstDwPort = malInstDwPort;
	}
	public EpType getEpType() {
		return epType;
	}
	public void setEpType(EpType epType) {
		this.epType = epType;
	}
	public int getInstPort() {
		return instPort;
	}
	@XmlSet("port")
	public void setInstPort(int instPort) {
		this.instPort = instPort;
	}
	public DmWatcherIni getDmWatcherIni() {
		return dmWatcherIni;
	}
	public void setDmWatcherIni(DmWatcherIni dmWatcherIni) {
		this.dmWatcherIni = dmWatcherIni;
	}
	public BaseIni getIni() {
		return ini;
	}
	protected BaseIni createIni() {
		return new DmIni();
	}
	public DmArchIni getDmArchIni() {
		return dmArchIni;
	}
	public String getHostEpName() {
		return hostEpName;
	}
	@XmlSet("hostEpName")
	public void setHostEpName(String hostEpName) {
		this.hostEpName = hostEpName;
	}
	public DeployGroup getDeployGroup() {
		return deployGroup;
	}
	public void setDeployGroup(DeployGroup deployGroup) {
		this.deployGroup = deployGroup;
	}
	public Map<String, String> getIniValueMap() {
		return iniValueMap;
	}
	public void setIniValueMap(Map<String, String> iniValueMap) {
		this.iniValueMap = iniValueMap;
	}
	public List<DeployEp> getEpsBySameDmwather() {
		return epsBySameDmwather;
	}
	public void setEpsBySameDmwather(List<DeployEp> epsBySameDmwather) {
		this.epsBySameDmwather = epsBySameDmwather;
	}
	public Timer getTimer() {
		return timer;
	}
	public void setTimer(Timer timer) {
		this.timer = timer;
	}
	public DeployMainframe getDeployMainframe() {
		return deployMainframe;
	}
	public void setDeployMainframe(DeployMainframe deployMainframe) {
		this.deployMainframe = deployMainframe;
	}
	@Override
	public String toString() {
		return instName+'('+deployMainframe.getOuterIp()+':'+instPort+')';
	}
}
