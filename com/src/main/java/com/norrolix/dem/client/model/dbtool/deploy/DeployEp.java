/*
 * Models one database instance in an offline deployment and turns its settings into the contents
 * of the configuration files and the commands the deployer writes. A new instance gets a generated
 * id and fresh watcher, dm.ini and archive settings objects, and callers then fill in ports,
 * names, type, group and host machine through setters. Every path starts from the host machine's
 * deploy path, its separator and the instance name. So setDeployMainframe must be called before
 * any path, address, startup-command or process-parameter method. The ini builders return lists of
 * String arrays in which a one-element array is a section header and a two-element array is a key
 * and its value. Several of them also read the group's async standby list or the list of instances
 * that share one watcher.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDRSGroup;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIniNode;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmIniForWatch;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMalIniNode;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmWatcherIni;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.manager.model.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//离线部署 单实例（可单独一组）
//       |-主库
public class DeployEp implements DeployApplyEp{
	

	//实例类型 
	public static final int EP_TYPE_PRIMARY = 1;// db.instance.type.primary
	/**
	 * The five type codes are distinct constants matched by getEpTypeStr, getEpTypeByStr,
	 * getDwType and the timer logic; a code outside 1 to 5 maps to an empty label.
	 */
	public static final int EP_TYPE_STANDBY_MPP = 2;// 
	public static final int EP_TYPE_STANDBY_REALTIME = 3;//db.instance.type.realtime_standby
	public static final int EP_TYPE_STANDBY_ASYNC = 4;//db.instance.type.async_standby
	public static final int EP_TYPE_STANDBY_TIMELY = 5;//db.instance.type.timely_standby
	
	//库模式
	public static final int EP_MODE_SINGLE = 1; //单实例
	/**
	 * This class always reports EP_MODE_SINGLE from getEpMode; here the cluster code is only
	 * turned into a label by getEpModeStr.
	 */
	public static final int EP_MODE_RAC = 2; //DMDSC集群
	
	//id
	private String id; // db.instance.info
	//内部id
	private String nativeInstName; // db.instance.info
	//显示实例名
	private String instName; // db.instance.info
	//host实例名（异步备库对应）
	private String hostEpName; //db.instance.info.async.ep.name
	//实例的主备关系
	private int epType = EP_TYPE_PRIMARY;//db.instance.type.info
	//实例端口号
	private int instPort;//db.script.port.label
	//守护进程端口号
	private int dwPort;//db.script.dw.port.label
	/**
	 * Read here only by getPorts, where it is the second entry after instPort.
	 */
	private int malPort;//
	/**
	 * Fourth entry of getPorts when watcher ports are included.
	 */
	private int malDwPort;// 
	//实例名定时器
	private Timer timer;//db.script.timer.info
	/**
	 * Its own fields fill the local archive section, and its remote-ini array and node list fill
	 * the further sections in getDmArchIniKeyValues.
	 */
	private DmArchIni dmArchIni;//归档配置
	/**
	 * doGetDmWatcherIniKeyValues reads this through getDmWatchIni on every instance that shares
	 * the watcher, not only on this one.
	 */
	private  DmWatcherIni dmWatchIni;//watcher配置
	/**
	 * Names the data directory under the instance path, through getDbName.
	 */
	private String dbName;//db.user.info
	/**
	 * Supplies the watcher, redo and mode values that getDmIniKeyValues writes whenever it is not
	 * building plain MPP settings.
	 */
	private  DmIniForWatch dmIni;//dm.ini配置
	//对应的组
	private DeployGroup deployGroup;
	//对应的host machine
	private DeployMainframe deployMainframe;//osuser.login.label
	//对应的dmwatcher
	private List<DeployEp> epsBySameDmwather;//db.watcher.label
	//自定义ini参数 name -value
	private Map<String,String> modifyIniValueMap;
	/**
	 * Only stored and returned here; the dm.ini builder reads modifyIniValueMap instead.
	 */
	private Map<String,String> iniValueMap;
	/**
	 * A non-null group makes getProcessParams add the ddfs argument.
	 */
	private DeployDRSGroup drsGroup;
	private String dfsDbName;//dfs master db name
	/**
	 * The three settings fields start non-null. dmIni and dmArchIni have no setters here, while
	 * setDmWatchIni can replace the watcher settings.
	 */
	public DeployEp() {
		id = CIDGenerator.generate();
		dmWatchIni = new DmWatcherIni();
		dmIni = new DmIniForWatch();
		dmArchIni = new DmArchIni();
	}
	
	public String getId() {
		return id;
	}
	public String getInstName() {
		return instName;
	}
	public void setInstName(String instName) {
		this.instName = instName;
	}
	
	public String getNativeInstName() {
		return nativeInstName;
	}
	public void setNativeInstName(String nativeInstName) {
		this.nativeInstName = nativeInstName;
	}
	
	
	/**
	 * Starts from the instance name, with null read as empty. It then appends the source instance
	 * for an async standby, prefixes the type label and appends host and port, in that order.
	 * Example: async standby B with source A on host h and port 5236, with all flags true, gives
	 * "[异步备库]B(源库:A)(h:5236)". Showing the address needs deployMainframe to be set.
	 */
	public String getDisplayInstName(boolean isShowAsyncHost,boolean isShowType,boolean isShowAddress){
		String s = getInstName();
		if(s == null){
			s = "";
		}
		if(isShowAsyncHost && epType == EP_TYPE_STANDBY_ASYNC){
			if(hostEpName != null && hostEpName.length() > 0){
				s += "(源库:" + hostEpName + ")"; 
			}
		}
		
		if(isShowType ){
			if(getEpTypeStr() != null && getEpTypeStr().length() > 0){
				s = "[" + getEpTypeStr() + "]" + s;
			}
			
		}
		
		if(isShowAddress){
			s += "(" + deployMainframe.getHost() + ":" + instPort + ")";
		}
		
		return s;
		
	}
	
	/**
	 * Shows the type prefix and the address but not the source instance, so it needs
	 * deployMainframe to be set.
	 */
	public String getFullName(){
		return getDisplayInstName(false,true,true);
	}

	public int getInstPort() {
		return instPort;
	}

	public void setInstPort(int instPort) {
		this.instPort = instPort;
	}

	public int getDwPort() {
		return dwPort;
	}

	public void setDwPort(int dwPort) {
		this.dwPort = dwPort;
	}

	public int getMalPort() {
		return malPort;
	}

	public void setMalPort(int malPort) {
		this.malPort = malPort;
	}
	
	public int getMalDwPort() {
		return malDwPort;
	}

	public void setMalDwPort(int malDwPort) {
		this.malDwPort = malDwPort;
	}
	

	public int getEpType() {
		return epType;
	}

	public void setEpType(int epType) {
		this.epType = epType;
	}
	
	
	/**
	 * The dmdfs.ini, dm.ini, archive and incoming paths all sit inside getDataFilePath, which is
	 * deploy path, then instance name, then database name.
	 */
	public String getDmDfsIniPath(){
		return getDataFilePath() + deployMainframe.getFileSeparator() + "dmdfs.ini";
	}
	
	
	public String getDmIniPath(){
		return getDataFilePath() + deployMainframe.getFileSeparator() + "dm.ini";
		
	}
	
	/**
	 * The watcher directory is named after all instances that share the watcher, joined by
	 * underscores through getDmWatcherDirName, so epsBySameDmwather must be set first.
	 */
	public String getDmWatcherIniPath(){
		return deployMainframe.getDmWatcherDeployPath() + deployMainframe.getFileSeparator()
				+ getDmWatcherDirName() + deployMainframe.getFileSeparator() + "dmwatcher.ini";
	}
	
	/**
	 * Example: deploy path /opt/d, separator "/", instance A and no database name give
	 * /opt/d/A/NORROLIX.
	 */
	public String getDataFilePath(){
		return getPath() + deployMainframe.getFileSeparator() + getDbName();
	}
	
	public String getPath(){
		return deployMainframe.getDeployPath() + deployMainframe.getFileSeparator() + instName;
	}
	
	public String getSSLPath(){
		return getPath() + deployMainframe.getFileSeparator() + "ssl";
		
	}

	public DmWatcherIni getDmWatchIni() {
		return dmWatchIni;
	}

	public void setDmWatchIni(DmWatcherIni dmWatchIni) {
		this.dmWatchIni = dmWatchIni;
	}

	public DmIniForWatch getDmIni() {
		return dmIni;
	}
	
	public DmArchIni getDmArchIni() {
		return dmArchIni;
	}
	
	public String getHostEpName() {
		return hostEpName;
	}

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
	
	/**
	 * A non-empty infix goes between the prefix and the instance name; null or empty leaves it
	 * out. Example: infix X and instance A give DmService_X_A, and no infix gives DmService_A. The
	 * watcher, DRS, DRAS and DSS names below follow the same rule.
	 */
	public String getDmService(String dmServerInfix){
		if(dmServerInfix != null && dmServerInfix.length() > 0){
			return "DmService_" + dmServerInfix + "_" + instName;
		}else{
			return "DmService_" + instName;
		}
	}
	
	public String getDmWatcherService(String dmWatcherInfix){
		if(dmWatcherInfix != null && dmWatcherInfix.length() > 0){
			return "DmWatcherService_" + dmWatcherInfix + "_" + instName;
		}else{
			return "DmWatcherService_" + instName;
		}
	}
	
	/**
	 * Unlike the other service names, this one never includes the instance name. A non-empty
	 * postfix takes the place of deployName, so every instance of one deployment gets the same
	 * name.
	 */
	public String getDmDCSService(String dmDCSPostfix,String deployName){
		if(dmDCSPostfix != null && dmDCSPostfix.length() > 0){
			return "DmDCSService_" + dmDCSPostfix;
		}else{
			return "DmDCSService_" + deployName;
		}
	}
	
	public String getDmDRSService(String dmDRSInfix){
		if(dmDRSInfix != null && dmDRSInfix.length() > 0){
			return "DmDRSService_" + dmDRSInfix + "_" + instName;
		}else{
			return "DmDRSService_" + instName;
		}
	}
	
	public String getDmDRASService(String dmDRASInfix){
		if(dmDRASInfix != null && dmDRASInfix.length() > 0){
			return "DmDRASService_" + dmDRASInfix + "_" + instName;
		}else{
			return "DmDRASService_" + instName;
		}
	}
	
	public String getDmDSSService(String dmDSSInfix){
		if(dmDSSInfix != null && dmDSSInfix.length() > 0){
			return "DmDSSService_" + dmDSSInfix + "_" + instName;
		}else{
			return "DmDSSService_" + instName;
		}
	}
	

	public DeployMainframe getDeployMainframe() {
		return deployMainframe;
	}

	public void setDeployMainframe(DeployMainframe deployMainframe) {
		this.deployMainframe = deployMainframe;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	/**
	 * A null name falls back to "NORROLIX". The data directory path depends on this value.
	 */
	public String getDbName() {
		if(dbName == null){
			return "NORROLIX";
		}
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
	
	public List<DeployEp> getEpsBySameDmwather() {
		return epsBySameDmwather;
	}

	public void setEpsBySameDmwather(List<DeployEp> epsBySameDmwather) {
		this.epsBySameDmwather = epsBySameDmwather;
	}
	
	

	/**
	 * Matches exact labels only. A null label throws a NullPointerException through equals, and
	 * any other text returns -1, which is not one of the type codes.
	 */
	public int getEpTypeByStr(String epTypeStr){
		if(epTypeStr.equals("主库")){
			return EP_TYPE_PRIMARY;
		}else if (epTypeStr.equals("备库")) {
			return EP_TYPE_STANDBY_MPP;
		}else if (epTypeStr.equals("实时备库")) {
			return EP_TYPE_STANDBY_REALTIME;
		}else if (epTypeStr.equals("异步备库")) {
			return EP_TYPE_STANDBY_ASYNC;
		}else if (epTypeStr.equals("即时备库")) {
			return EP_TYPE_STANDBY_TIMELY;
		}
		return -1;
	}
	
	public String getEpTypeStr(){
		return getEpTypeStr(epType);
	}
	
	/**
	 * Codes outside 1 to 5 give an empty string, which getDisplayInstName treats as no prefix.
	 */
	public String getEpTypeStr(int epType){

		switch(epType){
		case EP_TYPE_PRIMARY:
			return "主库";
		case EP_TYPE_STANDBY_MPP:
			return "MPP备库";
		case EP_TYPE_STANDBY_ASYNC:
			return "异步备库";
		case EP_TYPE_STANDBY_REALTIME:
			return "实时备库";
		case EP_TYPE_STANDBY_TIMELY:
			return "即时备库";
		}
		return "";
	}
	
	public String getDefaultArchDest(){
		return getDataFilePath() + deployMainframe.getFileSeparator() + "arch";
	}
	
	/**
	 * Each source instance gets its own subdirectory under arch_incoming in this instance's data
	 * directory.
	 */
	public String getDefaultArchIncomingPath(String destEpInstName){
		return getDataFilePath() + deployMainframe.getFileSeparator() + "arch_incoming" + deployMainframe.getFileSeparator() + destEpInstName;
	}
	
	/**
	 * Chooses among four cases by platform and service flag. Windows starts the named service with
	 * net start, or runs the server executable directly. Other systems run the service script in
	 * the server path with "start", or run a script in the watcher deploy path named after the
	 * lower-cased instance name; for example, instance DB1 gives db1_start_cmd.sh.
	 */
	public String getDefaultStartupCmd(boolean isDeployService,String serviceName){
		String defaultStartupCmd = "";
		if(deployMainframe.isWin()){
			if(isDeployService){
				defaultStartupCmd = "net start "+ serviceName;
			}else{
				defaultStartupCmd = deployMainframe.getServerPath() + deployMainframe.getFileSeparator() + "dmserver.exe";
			}
		}else{
			if(isDeployService){
				defaultStartupCmd = deployMainframe.getServerPath() + deployMainframe.getFileSeparator()
						+ serviceName + " start";
			}else{
				defaultStartupCmd = deployMainframe.getDmWatcherDeployPath() + deployMainframe.getFileSeparator()
						+instName.toLowerCase()+"_start_cmd.sh";
			}
			
		}
		return defaultStartupCmd;
	}
	
	/**
	 * Adds .exe only on Windows; getDmDcsToolPath follows the same rule.
	 */
	public String getDmServerPath(){
		String dmServerPath = "";
		if(deployMainframe.isWin()){
			dmServerPath = deployMainframe.getServerPath() + deployMainframe.getFileSeparator() + "dmserver.exe";
		}else{
			dmServerPath = deployMainframe.getServerPath() + deployMainframe.getFileSeparator() + "dmserver";
		}
		return dmServerPath;
	}
	
	//取与当前实例同名的mal节点的host
	public String getMalHost(List<DmMalIniNode> nodeList){
		// The first node whose name equals instName wins, and no match gives an empty string. A
		// node whose name is null throws, because equals is called on the node's name.
		for(DmMalIniNode node:nodeList){
			if(node.getMalInstName().equals(instName)){
				return node.getMalHost();
			}
		}
		return "";
	}
	
	/**
	 * Returns true when some async standby in the group names this instance as its source. It also
	 * returns true when an async standby has no source name and this instance is not itself an
	 * async standby. It returns false when there is no group or no async standby.
	 * getDmIniKeyValues uses the result to decide whether to write TIMER_INI.
	 */
	public boolean hasTimerIni(){

		if(getDeployGroup() == null){
			return false;
		}
		
		List<DeployEp> asyncStandByEps = getDeployGroup().getAsyncEpList();
		if(asyncStandByEps != null && asyncStandByEps.size() > 0 ){
			for(DeployEp asyncStandByEp:asyncStandByEps){
				if(CStringUtil.isNotEmpty(asyncStandByEp.getHostEpName()) && asyncStandByEp.getHostEpName().equals(getInstName())){
					//当前库为源库
					return true;
				}else if(CStringUtil.isEmpty(asyncStandByEp.getHostEpName()) && getEpType() != DeployEp.EP_TYPE_STANDBY_ASYNC ){
					//无源库信息，认为是当前库
					return true;
				}
			}
		}
		
		return false;
		
	}
	
	/**
	 * Always writes the instance name, port and the MAL and archive switches first. Plain MPP
	 * (isMpp without isPs) adds only the MPP switch. Every other combination adds the watcher port
	 * and error interval, under the newer key names when afterDwV3 holds, then the dmIni values
	 * and an MPP switch of 1 or 0. Custom entries are appended after a header line rather than
	 * merged, so a key set both ways appears twice, with the custom one last.
	 */
	public List<String[]> getDmIniKeyValues(boolean isMpp,boolean isPs,boolean containCustom,boolean afterDwV3){
		List<String[]> dmIniValues = new ArrayList<>(); 
		dmIniValues.add(new String[]{"INSTANCE_NAME" , getInstName()});
		dmIniValues.add(new String[]{"PORT_NUM" , getInstPort() + ""});
		dmIniValues.add(new String[]{"MAL_INI" , "1"});
		dmIniValues.add(new String[]{"ARCH_INI" , "1"});
		if(hasTimerIni()){
			dmIniValues.add(new String[]{"TIMER_INI" , "1"});
		}
		
		if(isMpp && !isPs){
			dmIniValues.add(new String[]{"MPP_INI" , "1"});
		}else {
			//dm.ini配置dw相关参数
			if(afterDwV3){
				dmIniValues.add(new String[]{"MAL_INST_DW_PORT" , getDwPort() + ""});
				dmIniValues.add(new String[]{"DW_INACTIVE_INTERVAL" , dmIni.getDw_error_time() + ""});
			}else {
				dmIniValues.add(new String[]{"DW_PORT" , getDwPort() + ""});
				dmIniValues.add(new String[]{"DW_ERROR_TIME" , dmIni.getDw_error_time() + ""});
			}
			dmIniValues.add(new String[]{"ALTER_MODE_STATUS" , dmIni.getAlter_mode_status() + ""});
			dmIniValues.add(new String[]{"ENABLE_OFFLINE_TS" , dmIni.getEnableOfflineTs() + ""});
			dmIniValues.add(new String[]{"DW_MAX_SVR_WAIT_TIME" , dmIni.getDw_max_svr_wait_time() + ""});
			dmIniValues.add(new String[]{"SESS_FREE_IN_SUSPEND" , dmIni.getSessFreeInSuspend() + ""});
			dmIniValues.add(new String[]{"REDOS_BUF_SIZE" , dmIni.getRedos_buf_size() + ""});
			dmIniValues.add(new String[]{"REDOS_BUF_NUM" , dmIni.getRedos_buf_num() + ""});
			dmIniValues.add(new String[]{"REDOS_MAX_DELAY" , dmIni.getRedos_max_delay() + ""});
			dmIniValues.add(new String[]{"RLOG_SEND_APPLY_MON" , dmIni.getRlogSendApplyMon() + ""});
			if(isMpp){
				dmIniValues.add(new String[]{"MPP_INI" , "1"});
			}else {
				dmIniValues.add(new String[]{"MPP_INI" , "0"});
			}
		}
		
		//如果有自定义值，则写自定义值
		if(containCustom){
			if(modifyIniValueMap != null && modifyIniValueMap.size() > 0 ){
				dmIniValues.add(new String[]{"[自定义dm.ini参数配置]"});
				for(Map.Entry<String, String> entry:modifyIniValueMap.entrySet()){
					dmIniValues.add(new String[]{entry.getKey() , entry.getValue()});
				}
			}
		}

		
		return dmIniValues;
	}
	


	/**
	 * Writes the common options and local section first, then one section per remote archive ini,
	 * then one per archive node. The remote array may be null, but getArchIniNodeList must return
	 * a list. Node sections add a timer name, and a destination address with its port, only when
	 * these are non-empty.
	 */
	public List<String[]> getDmArchIniKeyValues(DmArchIni commonDmArchIni){
		List<String[]> dmArchIniValues = new ArrayList<>();
		dmArchIniValues.addAll(getLocalDmArchIniKeyValues(commonDmArchIni));

		//远程归档节点信息
		DmArchIni[] remoteDmarchInis = dmArchIni.getRemoteDmArchInis();
		if(remoteDmarchInis != null){
			for(DmArchIni remoteDmarchIni:remoteDmarchInis){
				dmArchIniValues.add(new String[]{"[" + remoteDmarchIni.getNodeName()+ "]"});
				dmArchIniValues.add(new String[]{"ARCH_TYPE" , remoteDmarchIni.getArchType()});
				dmArchIniValues.add(new String[]{"ARCH_DEST" , remoteDmarchIni.getArchDest()});
				dmArchIniValues.add(new String[]{"ARCH_FILE_SIZE" , remoteDmarchIni.getArchFileSize() + ""});
				dmArchIniValues.add(new String[]{"ARCH_SPACE_LIMIT" , remoteDmarchIni.getArchSpaceLimit() + ""});
				dmArchIniValues.add(new String[]{"ARCH_INCOMING_PATH" , remoteDmarchIni.getArchIncomingPath() + ""});
				// The flush buffer size is written only when it is positive, so 0 or a negative
				// value leaves the key out.
				if(remoteDmarchIni.getArchFlushBufSize() > 0){
					dmArchIniValues.add(new String[]{"ARCH_FLUSH_BUF_SIZE" , remoteDmarchIni.getArchFlushBufSize() + ""});
				}
				
			}
		}

		List<DmArchIniNode> dmArchIniNodes = dmArchIni.getArchIniNodeList();
		for (int i = 0; i < dmArchIniNodes.size(); i++) {
			DmArchIniNode dmArchIniNode = dmArchIniNodes.get(i);
			dmArchIniValues.add(new String[]{"[" + dmArchIniNode.getNodeName() + "]"});
			dmArchIniValues.add(new String[]{"ARCH_TYPE" , dmArchIniNode.getArchType()});
			dmArchIniValues.add(new String[]{"ARCH_DEST" , dmArchIniNode.getArchDest()});
			if(CStringUtil.isNotEmpty(dmArchIniNode.getArchTimerName())){
				dmArchIniValues.add(new String[]{"ARCH_TIMER_NAME" , dmArchIniNode.getArchTimerName()});
			}
			// The port is written together with the IP, and only when the IP is present.
			if(CStringUtil.isNotEmpty(dmArchIniNode.getArchDestIp())){
				dmArchIniValues.add(new String[]{"ARCH_DEST_IP" , dmArchIniNode.getArchDestIp()});
				dmArchIniValues.add(new String[]{"ARCH_DEST_PORT" , dmArchIniNode.getArchDestPort()});
			}
		}
		return dmArchIniValues;
	}
	
	/**
	 * Options from commonDmArchIni come before the first section header, so they sit outside any
	 * section. The value -1 marks wait-apply and local-share as unset, while reserve time is
	 * written for any value of 0 or more. A null common ini writes just the local section.
	 */
	public List<String[]> getLocalDmArchIniKeyValues(DmArchIni commonDmArchIni){
		List<String[]> dmArchIniValues = new ArrayList<>();
		if(commonDmArchIni != null){
			if(commonDmArchIni.getArchWaitApply() != -1){
				dmArchIniValues.add(new String[]{"ARCH_WAIT_APPLY"  , commonDmArchIni.getArchWaitApply() + ""});
			}
			
			if(commonDmArchIni.getArchLocalShare() != -1){
				dmArchIniValues.add(new String[]{"ARCH_LOCAL_SHARE"  , commonDmArchIni.getArchLocalShare() + ""});
			}
			if(commonDmArchIni.getArchReserveTime() >= 0){
				dmArchIniValues.add(new String[]{"ARCH_RESERVE_TIME"  , commonDmArchIni.getArchReserveTime() + ""});
			}
			
		}
		//本地归档节点信息
		dmArchIniValues.add(new String[]{"[" + dmArchIni.getNodeName() + "]"});
		dmArchIniValues.add(new String[]{"ARCH_TYPE" , dmArchIni.getArchType()});
		dmArchIniValues.add(new String[]{"ARCH_DEST" , dmArchIni.getArchDest()});
		dmArchIniValues.add(new String[]{"ARCH_FILE_SIZE" , dmArchIni.getArchFileSize() + ""});
		dmArchIniValues.add(new String[]{"ARCH_SPACE_LIMIT" , dmArchIni.getArchSpaceLimit() + ""});
		if(dmArchIni.getArchFlushBufSize() > 0){
			dmArchIniValues.add(new String[]{"ARCH_FLUSH_BUF_SIZE" , dmArchIni.getArchFlushBufSize() + ""});
		}
		return dmArchIniValues;
	}

	/**
	 * Concatenates one section per instance that shares this watcher, in list order.
	 * epsBySameDmwather must be set, and each member needs a deploy group for its section name.
	 */
	public List<String[]> getDmWatcherIniKeyValues(){
		List<String[]> dmWatcherIniValues = new ArrayList<>();
		for(DeployEp ep:epsBySameDmwather){
			dmWatcherIniValues.addAll(doGetDmWatcherIniKeyValues(ep));
		}
		return dmWatcherIniValues;
		
	}
	/**
	 * The section name is the group name and INST_OGUID is the group's oguid, so instances of one
	 * group share both. DW_MODE is AUTO only for mode 1; any other value writes MANUAL. A
	 * DeployRacEp also gets DCR_INI from its getDmDcrIniPath.
	 */
	protected List<String[]> doGetDmWatcherIniKeyValues(DeployEp ep){
		List<String[]> dmWatcherIniValues = new ArrayList<>();
		DmWatcherIni dmwatch = ep.getDmWatchIni();
		dmWatcherIniValues.add(new String[]{"[" + ep.getDeployGroup().getGroupName() + "]"});
		dmWatcherIniValues.add(new String[]{"DW_TYPE" , dmwatch.getDwTypeStr()});
		dmWatcherIniValues.add(new String[]{"DW_MODE" , dmwatch.getDwMode() == 1 ? "AUTO" : "MANUAL"});
		dmWatcherIniValues.add(new String[]{"DW_ERROR_TIME" , dmwatch.getDwErrorTime() + ""});
		dmWatcherIniValues.add(new String[]{"INST_ERROR_TIME" , dmwatch.getInstErrorTime() + ""});
		dmWatcherIniValues.add(new String[]{"INST_OGUID" , ep.getDeployGroup().getOguid() + ""});
		dmWatcherIniValues.add(new String[]{"INST_INI" , dmwatch.getInstIni() + ""});

		if(ep instanceof DeployRacEp){
			dmWatcherIniValues.add(new String[]{"DCR_INI" , ((DeployRacEp) ep).getDmDcrIniPath()  + ""});
		}
		dmWatcherIniValues.add(new String[]{"INST_AUTO_RESTART" , dmwatch.getInstAutoRestart() + ""});
		dmWatcherIniValues.add(new String[]{"INST_STARTUP_CMD" , dmwatch.getInstStartupCmd()});
		dmWatcherIniValues.add(new String[]{"INST_RECOVER_TIME" , dmwatch.getInstRecoverTime() + ""});
		dmWatcherIniValues.add(new String[]{"INST_SERVICE_IP_CHECK" , dmwatch.getInstServiceIpCheck() + ""});
		
		
		dmWatcherIniValues.add(new String[]{"RLOG_SEND_THRESHOLD" , dmwatch.getRlogSendThreshold() + ""});
		dmWatcherIniValues.add(new String[]{"RLOG_APPLY_THRESHOLD" , dmwatch.getRlogApplyThreshold() + ""});
		
		return dmWatcherIniValues;
	}
	
	
	
	/**
	 * Writes one timer section per distinct timer name among the group's async standbys that apply
	 * to this instance. A later standby whose timer has the same name is skipped through timerMap,
	 * and a standby without a timer writes nothing. Unlike hasTimerIni, this needs a deploy group
	 * and a non-null async list.
	 */
	public List<String[]> getDmTimerIniKeyValues(){
		List<String[]> dmTimerIniValues = new ArrayList<>();
		Map<String,Timer> timerMap = new HashMap<>();
		List<DeployEp> asyncStandbyEpList = getDeployGroup().getAsyncEpList();
		//RAC实例时取其所属的RAC实例组
		DeployRacEps parentRacEpS = null; 
		if(this instanceof DeployRacEp){
			parentRacEpS = ((DeployRacEp) this).getRacEps();
		}
		
		for(DeployEp asyncEp:asyncStandbyEpList){
			//跳过源库不是当前库的异步备库
			if((CStringUtil.isNotEmpty(asyncEp.getHostEpName()) 
					&& (!getInstName().equals(asyncEp.getHostEpName()) && 
							//rac union async public at source eps(all rac eps + normal ep),only one epname + timer.
							(parentRacEpS == null || !parentRacEpS.getInstName().equals(asyncEp.getHostEpName())))) 
					|| (CStringUtil.isEmpty(asyncEp.getHostEpName()) 
							&& (getEpType() == DeployEp.EP_TYPE_STANDBY_ASYNC || ( parentRacEpS != null && parentRacEpS.getEpType() == DeployEp.EP_TYPE_STANDBY_ASYNC) ))){
				// A standby is skipped when it names a source that is neither this instance nor,
				// for a cluster instance, its parent cluster. It is also skipped when it names no
				// source and this instance, or its parent cluster, is an async standby. Example: a
				// standby with source A is kept for instance B inside cluster A, and skipped if
				// the cluster were C.
				continue;
			}
				
			Timer timer = asyncEp.getTimer();
			if(timer != null && !timerMap.containsKey(timer.getName())){
				timerMap.put(timer.getName(), timer);
				dmTimerIniValues.add(new String[]{"[" + timer.getName() + "]"});
				dmTimerIniValues.add(new String[]{"TYPE" , timer.getType() + ""});
				dmTimerIniValues.add(new String[]{"FREQ_MONTH_WEEK_INTERVAL" , timer.getFreqenceInterval() + ""});
				dmTimerIniValues.add(new String[]{"FREQ_SUB_INTERVAL" , timer.getFreqenceSubInterval() + ""});
				
				dmTimerIniValues.add(new String[]{"FREQ_MINUTE_INTERVAL" , timer.getFreqenceMinuteInterval() + ""});
				if(CStringUtil.isNotEmpty(timer.getStartTime())){
					dmTimerIniValues.add(new String[]{"START_TIME" , timer.getStartTime()});
				}
						
				if(CStringUtil.isNotEmpty(timer.getEndTime())){
					dmTimerIniValues.add(new String[]{"END_TIME" , timer.getEndTime()});
				}
						
				if(CStringUtil.isNotEmpty(timer.getDuringStartDate())){
					dmTimerIniValues.add(new String[]{"DURING_START_DATE" , timer.getDuringStartDate()});
				}
				if(CStringUtil.isNotEmpty(timer.getDuringEndDate())){
					dmTimerIniValues.add(new String[]{"DURING_END_DATE" , timer.getDuringEndDate()});
				}
				// The flag is the inverse of hasEndDate: 0 when there is an end date, 1 when there
				// is none.
				dmTimerIniValues.add(new String[]{"NO_END_DATE_FLAG" , timer.hasEndDate() ? "0" : "1"});
				if(CStringUtil.isNotEmpty(timer.getDescription())){
					dmTimerIniValues.add(new String[]{"DESCRIBE" , timer.getDescription()});
				}
				dmTimerIniValues.add(new String[]{"IS_VALID" , "1"});
			}
		}
		return dmTimerIniValues;
	}
	
	/**
	 * Joins the names of the instances that share the watcher with commas and no trailing
	 * separator. For example, A and B give "A,B", and an empty list gives an empty string.
	 * getDmWatcherDirName below does the same with underscores and names the watcher directory.
	 */
	public String getDmWatcherShowName(){
		String showName = "";
		int i = 0;
		for(DeployEp deployEp:epsBySameDmwather){
			showName += deployEp.getInstName();
			if(i != epsBySameDmwather.size() - 1){
				showName += ",";
			}
			i++;
		}
		return showName;
	}
	
	public String getDmWatcherDirName(){
		String dirName = "";
		int i = 0;
		for(DeployEp deployEp:epsBySameDmwather){
			dirName += deployEp.getInstName();
			if(i != epsBySameDmwather.size() - 1){
				dirName += "_";
			}
			i++;
		}
		return dirName;
	}



	/**
	 * Both DeployApplyEp names are just the instance name.
	 */
	@Override
	public String getApplyEpName() {
		return getInstName();
	}
	@Override
	public String getFilterName(){
		return getInstName();
	}

	public Map<String, String> getModifyIniValueMap() {
		return modifyIniValueMap;
	}

	public void setModifyIniValueMap(Map<String, String> modifyIniValueMap) {
		this.modifyIniValueMap = modifyIniValueMap;
	}

	//默认单节点
	public int getEpMode(){
		return EP_MODE_SINGLE;
	}
	
	public String getEpModeStr(){
		return getEpModeStr(getEpMode());
	}
	
	/**
	 * Static, so callers can label a mode without an instance; unknown codes give an empty string.
	 */
	public static String getEpModeStr(int epMode){
		switch (epMode) {
		case EP_MODE_SINGLE:
			return "单节点";
		case EP_MODE_RAC:
			return "DMDSC集群";
		default:
			return "";
			
		}

	}
	
	/**
	 * Gives the same path as getDefaultArchDest.
	 */
	public String getArchPath(){
		return getDataFilePath() + deployMainframe.getFileSeparator() + "arch";
	}
	
	public String getDmDcsToolPath(){
		return getDeployMainframe().getServerPath() + getDeployMainframe().getFileSeparator() + (getDeployMainframe().isWin() ?"dmdcstool.exe":"dmdcstool");
	}
	

	/**
	 * Falls back to the dbName field itself, which can be null, not to the "NORROLIX" default.
	 */
	public String getDfsDbName() {
		if(dfsDbName == null){
			return dbName;
		}
		return dfsDbName;
	}

	public void setDfsDbName(String dfsDbName) {
		this.dfsDbName = dfsDbName;
	}

	public DeployDRSGroup getDrsGroup() {
		return drsGroup;
	}

	public void setDrsGroup(DeployDRSGroup drsGroup) {
		this.drsGroup = drsGroup;
	}
	
	/**
	 * Only type code 1 counts; standbys of every kind return false.
	 */
	public boolean isPrimary(){
		if (getEpType() == EP_TYPE_PRIMARY){
			return true;
		}
		return false;
	}

	/**
	 * The check and the value returned both read modifyIniValueMap.
	 */
	public String getConnectHost() {
		// A LISTEN_IP entry among the custom dm.ini values takes the place of the host machine's
		// address. Without that entry the host is used, which needs deployMainframe to be set.
		if(getModifyIniValueMap() != null && getModifyIniValueMap().get("LISTEN_IP") != null){
			return getModifyIniValueMap().get("LISTEN_IP");
		}else {
			return getDeployMainframe().getHost();
		}
		
	}

	/**
	 * Builds the server command line in order: the executable from the server path, the dm.ini
	 * path, ddfs when a DRS group is set, mount when isPs, and -noconsole last.
	 */
	public ProcessParams getProcessParams(boolean isPs) {
		ProcessParams processParams = new ProcessParams();
		processParams.setExeFilePath(getDeployMainframe().getServerPath(), "dmserver");
		processParams.getParamList().add(new ProcessParam("path" , getDmIniPath() , true));
		
		boolean onDdfs = getDrsGroup() != null;
        if (onDdfs) {
        	processParams.getParamList().add(new ProcessParam("ddfs" , "" , 4));  	
        }
        
        if (isPs) {
        	processParams.getParamList().add(new ProcessParam("mount" , "" , 2));  	
        }
        processParams.getParamList().add(new ProcessParam("-noconsole" , "" , 2));  	
		return processParams;
	}

	/**
	 * Builds the watcher command line the same way from its ini path. The third ProcessParam
	 * argument is 5 when isDm7 and 1 otherwise, and -noconsole comes last.
	 */
	public ProcessParams getDmWatcherProcessParams(boolean isDm7) {
		ProcessParams processParams = new ProcessParams();
		processParams.setExeFilePath(getDeployMainframe().getServerPath(), "dmwatcher");
		processParams.getParamList().add(new ProcessParam("path" , getDmWatcherIniPath() , isDm7 ? 5 : 1 , true));
		processParams.getParamList().add(new ProcessParam("-noconsole" , "" , 2));  	
		return processParams;
	}

	/**
	 * Returns 0 for an async standby, and for a primary whose group's getNoAsyncEpList is empty.
	 * Every other case returns 4. Primaries need a deploy group here.
	 */
	public int getDwType() {
		if (getEpType() == EP_TYPE_STANDBY_ASYNC) {
			return 0;
		}else if(getEpType() == EP_TYPE_PRIMARY ){
			if(getDeployGroup().getNoAsyncEpList().size() == 0) {
				return 0;
			}else {
				return 4;
			}

		}
		return 4;
	}
	
	/**
	 * With containDw the four ports come in the same order as the names from getPortParamNames, so
	 * the two arrays pair by index.
	 */
	public int[] getPorts(boolean containDw,boolean afterDwV3){
		return containDw ? new int[]{getInstPort(),getMalPort(),getDwPort(),getMalDwPort()}
				:new int[]{getInstPort(),getMalPort()};
	}

	/**
	 * The third name follows afterDwV3, matching the key getDmIniKeyValues uses for the watcher
	 * port.
	 */
	public String[] getPortParamNames(boolean containDw,boolean afterDwV3){
		if(containDw){
			return new String[]{"PORT_NUM","MAL_PORT",afterDwV3 ? "MAL_INST_DW_PORT" : "DW_PORT","MAL_DW_PORT"};
		}else {
			return new String[]{"PORT_NUM","MAL_PORT"};
		}

	}
	
}
