/*
 * Extends DeployEp with what a shared-storage cluster instance needs: ASM and CSS ports, dmdcr
 * settings, a sequence number and the owning DeployRacEps. All file paths derive from getConfPath,
 * which is deployPath/data/instName. dm.ini, dmdfs.ini and the default archive directories sit one
 * level deeper, in instName_conf. From these paths and the dmdcr settings the class builds the
 * dmdcr.ini key/values, the default DB and ASM startup commands, and process parameter sets for
 * the instance, dmasmsvr and dmcss. It also builds port lists whose entries line up index by index
 * with their names.
 */
package com.norrolix.dem.client.model.dbtool.deploy.rac;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmInitIni;

import java.util.ArrayList;
import java.util.List;

public class DeployRacEp extends DeployEp{
	/**
	 * ASM使用的mal端口
	 */
	private int asmMalPort;
	/**
	 * css的dcr端口
	 */
	private int cssDcrEpPort;
	/**
	 * asm的dcr端口
	 */
	private int asmDcrEpPort;
	/**
	 * dcr check端口
	 */
	private int dcrCheckPort;
	/**
	 * dmdcr 相关配置
	 */
	private DmDcrIni dmDcrIni=new DmDcrIni();
	
	/**
	 * dminit 相关配置
	 */
	private DmInitIni dmInitIni;
	/**
	 * 顺序号
	 */
	private int epSeqNo;
	/**
	 * 数据库实例所属的RacEps
	 */
	private DeployRacEps racEps;
	/**
	 * 是否部署CSS
	 */
	private boolean deployCss=true;
	
	public int getAsmMalPort() {
		return asmMalPort;
	}
	public void setAsmMalPort(int asmMalPort) {
		this.asmMalPort = asmMalPort;
	}
	public int getCssDcrEpPort() {
		return cssDcrEpPort;
	}
	public void setCssDcrEpPort(int cssDcrEpPort) {
		this.cssDcrEpPort = cssDcrEpPort;
	}
	public int getAsmDcrEpPort() {
		return asmDcrEpPort;
	}
	public void setAsmDcrEpPort(int asmDcrEpPort) {
		this.asmDcrEpPort = asmDcrEpPort;
	}
	public int getDcrCheckPort() {
		return dcrCheckPort;
	}
	public void setDcrCheckPort(int dcrCheckPort) {
		this.dcrCheckPort = dcrCheckPort;
	}
	public DmDcrIni getDmDcrIni() {
		return dmDcrIni;
	}
	public void setDmDcrIni(DmDcrIni dmDcrIni) {
		this.dmDcrIni = dmDcrIni;
	}
	
	/**
	 * Example: deploy path /opt/dm, separator "/" and instance DSC0 give /opt/dm/data/DSC0;
	 * dmdcr.ini, dmasvrmal.ini and getArchPath all build on this.
	 */
	public String getConfPath(){
		return getDeployMainframe().getDeployPath() + getDeployMainframe().getFileSeparator() + "data" + getDeployMainframe().getFileSeparator()+getInstName();
	}
	/**
	 * dmasvrmal.ini路径
	 * @return
	 */
	public String getDmCssMalIniPath(){
		return getConfPath() + getDeployMainframe().getFileSeparator() + "dmasvrmal.ini";
	}
	/**
	 * dmdcr.ini路径
	 * @return
	 */
	public String getDmDcrIniPath(){
		return getConfPath() + getDeployMainframe().getFileSeparator() + "dmdcr.ini";
	}
	
	/**
	 * dmasmsvr命令的路径
	 * @return
	 */
	public String getDmAsmsvrPath(){
		// Only Windows gets the .exe suffix; the next two command paths follow the same rule.
		return getDeployMainframe().getServerPath()+getDeployMainframe().getFileSeparator()+ (getDeployMainframe().isWin() ? "dmasmsvr.exe" : "dmasmsvr");
	}
	
	/**
	 * dmasmcmd命令的路径
	 * @return
	 */
	public String getDmAsmcmdPath(){
		return getDeployMainframe().getServerPath()+getDeployMainframe().getFileSeparator()+ (getDeployMainframe().isWin() ? "dmasmcmd.exe" : "dmasmcmd");
	}
	
	
	/**
	 * dmasmtool命令的路径
	 * @return
	 */
	public String getDmAsmToolPath(){
		return getDeployMainframe().getServerPath()+getDeployMainframe().getFileSeparator()+ (getDeployMainframe().isWin() ? "dmasmtool.exe" : "dmasmtool");
	}
	
	/**
	 * Nested one level under getConfPath, e.g. /opt/dm/data/DSC0/DSC0_conf; dm.ini, dmdfs.ini and
	 * the default archive paths are placed here.
	 */
	public String getEpConfPath(){
		return getConfPath()+getDeployMainframe().getFileSeparator()+getEpConfPathName();
	}
	
	public String getEpConfPathName(){
		return getInstName()+"_conf";
	}
	public String getDmIniPath(){
		return getEpConfPath() + getDeployMainframe().getFileSeparator() + "dm.ini";
	}
	public String getDmDfsIniPath(){
		return getEpConfPath() + getDeployMainframe().getFileSeparator() + "dmdfs.ini";
	}
	/**
	 * Lies inside the _conf directory, unlike getArchPath, which sits directly under getConfPath.
	 */
	public String getDefaultArchDest(){
		return getEpConfPath()+ getDeployMainframe().getFileSeparator() +"arch";
	}
	/**
	 * Appends the given ep name, so each destEpName gets its own directory under arch_incoming.
	 */
	public String getDefaultArchIncomingPath(String destEpName){
		return getEpConfPath()+ getDeployMainframe().getFileSeparator() +"arch_incoming"+ getDeployMainframe().getFileSeparator()+destEpName;
	}
	
	public int getEpSeqNo() {
		return epSeqNo;
	}
	public void setEpSeqNo(int epSeqNo) {
		this.epSeqNo = epSeqNo;
	}
	public DmInitIni getDmInitIni() {
		return dmInitIni;
	}
	public void setDmInitIni(DmInitIni dmInitIni) {
		this.dmInitIni = dmInitIni;
	}
	public DeployRacEps getRacEps() {
		return racEps;
	}
	public void setRacEps(DeployRacEps racEps) {
		this.racEps = racEps;
	}
	/**
	 * 获取dcr ini文件中的key-value
	 * @return
	 */
	public List<String[]> getDmDcrIniKeyValues(boolean useAsm){
		List<String[]> dmDcrIniValues=new ArrayList<String[]>();
		// Keys are emitted in a fixed order: path and seqno first, the optional ASM keys next,
		// then the DB keys and the two checks.
		dmDcrIniValues.add(new String[] {"DMDCR_PATH",dmDcrIni.getDmDcrPath()+""});
		dmDcrIniValues.add(new String[] {"DMDCR_SEQNO",dmDcrIni.getDmDcrSeqno()+""});
		// The ASM keys appear only when useAsm is true. The MAL path is added even if null, while
		// the ASM restart interval and startup command are added only when a startup command is
		// set.
		if(useAsm){
			dmDcrIniValues.add(new String[] {"DMDCR_MAL_PATH",dmDcrIni.getDmDcrMalPath()});
			if(dmDcrIni.getDmDcrAsmStartupCmd()!=null){
				dmDcrIniValues.add(new String[] {"DMDCR_ASM_RESTART_INTERVAL",dmDcrIni.getDmDcrAsmRestartInterval()+""});
				dmDcrIniValues.add(new String[] {"DMDCR_ASM_STARTUP_CMD",dmDcrIni.getDmDcrAsmStartupCmd()});
			}
		}
		dmDcrIniValues.add(new String[] {"DMDCR_DB_RESTART_INTERVAL",dmDcrIni.getDmDcrDbRestartInterval()+""});
		dmDcrIniValues.add(new String[] {"DMDCR_DB_STARTUP_CMD",dmDcrIni.getDmDcrDbStartupCmd()+""});
		// DMDCR_AUTO_OPEN_CHECK is written only for values of 30 or more; a value of 0 or 29, for
		// example, omits the key.
		if(dmDcrIni.getDmdcrAutoOpenCheck()>=30){
			dmDcrIniValues.add(new String[] {"DMDCR_AUTO_OPEN_CHECK",dmDcrIni.getDmdcrAutoOpenCheck()+""});
		}
		// A negative value omits DMDCR_MESSAGE_CHECK; 0 and above are written.
		if(dmDcrIni.getDmdcrMessageCheck()>=0){
			dmDcrIniValues.add(new String[] {"DMDCR_MESSAGE_CHECK",dmDcrIni.getDmdcrMessageCheck()+""});
		}
		return dmDcrIniValues;
	}
	
	/**
	 * css服务名
	 * @param dmCssInfix 服务名可中缀
	 * @return
	 */
	public String getDmCssService(String dmCssInfix){
		// A null or empty infix gives DmCSSService_DSC0 for instance DSC0; infix "a" gives
		// DmCSSService_a_DSC0.
		if(dmCssInfix==null || dmCssInfix.length()<=0){
			return "DmCSSService_"+getInstName();
		}else{
			return "DmCSSService_"+dmCssInfix+"_"+getInstName();
		}
	}
	
	/**
	 * dmasmsvr服务名
	 * @param dmAsmInfix 服务名可中缀
	 * @return
	 */
	public String getDmAsmSvrService(String dmAsmInfix){
		// Same scheme as the CSS name: no infix gives DmASMSvrService_DSC0, and infix "a" gives
		// DmASMSvrService_a_DSC0.
		if(dmAsmInfix==null || dmAsmInfix.length()<=0){
			return "DmASMSvrService_"+getInstName();
		}else{
			return "DmASMSvrService_"+dmAsmInfix+"_"+getInstName();
		}
	}
	
	/**
	 * 获取DMDCR_DB_STARTUP_CMD默认值
	 * @param isDeployService
	 * @param dmServiceName
	 * @return
	 */
	public String getDefaultDmDcrDbStartCmd(boolean isDeployService,String dmServiceName){
		// With a service, the command is net start on Windows, systemctl start on EL7 and service
		// <name> start on other systems. Without one, dmserver is launched directly with path=
		// pointing to dm.ini and dcr_ini= pointing to dmdcr.ini.
		if(getDeployMainframe().isWin()){
			//Windows
			if(isDeployService){
				return "net start "+dmServiceName;
			}else{
				return getDmServerPath()+" path="+getDmIniPath()+" dcr_ini="+getDmDcrIniPath();
			}
		}else{
			//Linux与Unix
			if(isDeployService){
				if(getDeployMainframe().isEl7()){
					return "systemctl start "+dmServiceName;
				}else{
					return "service "+dmServiceName+" start";
				}
			}else{
				return getDmServerPath()+" path="+getDmIniPath()+" dcr_ini="+getDmDcrIniPath();
			}
		}
	}
	
	/**
	 * 获取DMDCR_ASM_STARTUP_CMD默认值
	 * @param isDeployService
	 * @param dmServiceName
	 * @return
	 */
	public String getDefaultDmDcrAsmStartCmd(boolean isDeployService,String dmServiceName){
		// Same choice as the DB command, but the direct form runs dmasmsvr with only the dcr_ini
		// argument.
		if(getDeployMainframe().isWin()){
			//Windows
			if(isDeployService){
				return "net start "+dmServiceName;
			}else{
				return getDmAsmsvrPath()+" dcr_ini="+getDmDcrIniPath();
			}
		}else{
			//Linux与Unix
			if(isDeployService){
				if(getDeployMainframe().isEl7()){
					return "systemctl start "+dmServiceName;
				}else{
					return "service "+dmServiceName+" start";
				}
			}else{
				return getDmAsmsvrPath()+" dcr_ini="+getDmDcrIniPath();
			}
		}
	}
	
	/**
	 * 优先返回所属RacEps的部署组
	 */
	public DeployGroup getDeployGroup(){
		// Instances that belong to a DeployRacEps share that group's deploy group; the inherited
		// one is used only when no owner is set.
		if(racEps!=null){
			return racEps.getDeployGroup();
		}else{
			return super.getDeployGroup();
		}
	}
	/**
	 * 不支持
	 */
	public String getEpTypeStr() {
		return "";
	}
	
	public String getArchPath() {
		return getConfPath()+getDeployMainframe().getFileSeparator()+"arch";
	}
	public boolean isDeployCss() {
		return deployCss;
	}
	public void setDeployCss(boolean deployCss) {
		this.deployCss = deployCss;
	}
	
	
	/**
	 * 不支持
	 */
	public boolean isPrimary() {
		return false;
	}
	/**
	 * 实例进程参数，附加dcr_ini
	 */
	public ProcessParams getProcessParams(boolean isPs) {
		// Starts from the inherited parameters and adds dcr_ini, so the instance process is given
		// the dmdcr.ini location.
		ProcessParams processParams=super.getProcessParams(isPs);
		if(CStringUtil.isNotEmpty(getDmDcrIniPath())){
			processParams.getParamList().add(new ProcessParam("dcr_ini",getDmDcrIniPath(),3,true));
		}
		// Any existing -noconsole is removed before being appended, so the flag appears once and
		// at the end of the list.
		processParams.removeProcessParam("-noconsole");
		processParams.getParamList().add(new ProcessParam("-noconsole","",2));
		return processParams;
	}
	
	/**
	 * 获取dmasmsvr的相关参数
	 * @return
	 */
	public ProcessParams getDmAsmsvrProcessParams(){
		ProcessParams processParams =new ProcessParams();
		// dmasmsvr takes only dcr_ini and -noconsole, unlike the instance, which also carries the
		// inherited parameters.
		processParams.setExeFilePath(getDeployMainframe().getServerPath(), "dmasmsvr");
		processParams.getParamList().add(new ProcessParam("dcr_ini",getDmDcrIniPath(),true));
		processParams.getParamList().add(new ProcessParam("-noconsole","",2));
		return processParams;
	}
	
	/**
	 * 获取DmCss的相关参数
	 * @return
	 */
	public ProcessParams getDmCssProcessParams(){
		ProcessParams processParams =new ProcessParams();
		processParams.setExeFilePath(getDeployMainframe().getServerPath(), "dmcss");
		processParams.getParamList().add(new ProcessParam("dcr_ini",getDmDcrIniPath(),true));
		// dfs_ini is passed only when a DRS group is set; otherwise dmcss gets dcr_ini and
		// -noconsole only.
		boolean onDdfs=getDrsGroup()!=null;
		if(onDdfs){
			processParams.getParamList().add(new ProcessParam("dfs_ini",getDmDfsIniPath(),true));
		}
		processParams.getParamList().add(new ProcessParam("-noconsole","",2));
		return processParams;
	}
	
	public int[] getPorts(boolean isPs, boolean useAsm) {
		// The inherited ports are always requested with true, whatever useAsm is. Without ASM, 2
		// ports are appended (CSS DCR, DCR check); with ASM, 4 are appended. A base list of 2
		// therefore grows to 4 or 6.
		int[] ports=super.getPorts(isPs, true);
		int[] addPorts =!useAsm?new int[]{getCssDcrEpPort(),getDcrCheckPort()}:new int[]{getAsmMalPort(),getAsmDcrEpPort(),getCssDcrEpPort(),getDcrCheckPort()} ;
		int[] newPorts=new int[ports.length+addPorts.length];
		System.arraycopy(ports, 0, newPorts, 0, ports.length);
		System.arraycopy(addPorts, 0, newPorts, ports.length, addPorts.length);
		return newPorts;
	}
	
	public String[] getPortParamNames(boolean isPs, boolean useAsm) {
		String[] portParamNames = super.getPortParamNames(isPs, true);
		// Must stay index-aligned with the arrays in getPorts: same count, same order, same flag
		// handling.
		String[] addPortParamNames =!useAsm? new String[]{"CSS DCR_EP_PORT","DCR_CHECK_PORT"}:new String[]{"ASM MAL_PORT","ASM DCR_EP_PORT","CSS DCR_EP_PORT","DCR_CHECK_PORT"};
		String[] newPortParamNames=new String[portParamNames.length+addPortParamNames.length];
		System.arraycopy(portParamNames, 0, newPortParamNames, 0, portParamNames.length);
		System.arraycopy(addPortParamNames, 0, newPortParamNames, portParamNames.length, addPortParamNames.length);
		return newPortParamNames;
	}
	
}
