/*
 * Describes one EP node of a DSC cluster on top of DeployEp, adding CSS, shared-storage and DCR
 * ports, DCR shared-memory settings and a link to its DeployDscEps group. From the deploy path and
 * instance name it derives the config directory data/<instName>, which holds dmdcr.ini and
 * dmasvrmal.ini. Inside that sits the EP directory <instName>_conf, which holds dm.ini and the
 * local archive. These paths feed the start commands and process parameters for the database
 * server, the shared-storage server and dmcss, each of which passes dcr_ini.
 */
package com.norrolix.agent.plugin.deploy.model.dsc;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmRacInitIni;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;

public class DeployDscEp extends DeployEp {
	private static final long serialVersionUID = 4544115412755395592L;

	private int asmMalPort;

	private int cssDcrEpPort;

	private int asmDcrEpPort;

	private int dcrCheckPort;

	private int epSeqNo;

	private DmDcrIni dmDcrIni = new DmDcrIni();
	
	private DmRacInitIni dmRacInitIni;

	private DeployDscEps racEps;
	
	private boolean deployCss = true;
	
	/**
	 * -1 stays until the dcrEpShmKey XML value sets it; dcrEpShmSize below works the same way.
	 */
	private int dcrEpShmKey = -1;
	
	private int dcrEpShmSize = -1;
	
	private String dcrVip;

	public int getAsmMalPort() {
		return asmMalPort;
	}

	@XmlSet("asmMalPort")
	public void setAsmMalPort(int asmMalPort) {
		this.asmMalPort = asmMalPort;
	}

	public int getCssDcrEpPort() {
		return cssDcrEpPort;
	}

	@XmlSet("cssDcrEpPort")
	public void setCssDcrEpPort(int cssDcrEpPort) {
		this.cssDcrEpPort = cssDcrEpPort;
	}

	public int getAsmDcrEpPort() {
		return asmDcrEpPort;
	}

	@XmlSet("asmDcrEpPort")
	public void setAsmDcrEpPort(int asmDcrEpPort) {
		this.asmDcrEpPort = asmDcrEpPort;
	}

	public int getDcrCheckPort() {
		return dcrCheckPort;
	}

	@XmlSet("dcrCheckPort")
	public void setDcrCheckPort(int dcrCheckPort) {
		this.dcrCheckPort = dcrCheckPort;
	}

	public DmDcrIni getDmDcrIni() {
		return dmDcrIni;
	}

	public void setDmDcrIni(DmDcrIni dmDcrIni) {
		this.dmDcrIni = dmDcrIni;
	}

	public String getConfPath() {
		// For deploy path /dm and instance DSC0 this gives /dm/data/DSC0, with dmdcr.ini at
		// /dm/data/DSC0/dmdcr.ini.
		return getDeployPath() + getDeployMainframe().getFileSeparator() + "data" + getDeployMainframe().getFileSeparator() + getInstName();
	}

	public String getDmCssMalIniPath() {
		return getConfPath() + getDeployMainframe().getFileSeparator() + "dmasvrmal.ini";
	}

	public String getDmDcrIniPath() {
		return getConfPath() + getDeployMainframe().getFileSeparator() + "dmdcr.ini";
	}

	/**
	 * 获取共享存储服务路径
	 */
	public String getDmAsmsvrPath(boolean mirror) {
		// mirror picks the binary with the trailing m, and Windows adds .exe; the two tool getters
		// below follow the same rule.
		String winCmd = mirror ? "dmasmsvrm.exe" : "dmasmsvr.exe";
		String linuxCmd = mirror ? "dmasmsvrm" : "dmasmsvr";
		return getBinPath() + getDeployMainframe().getFileSeparator() + (getDeployMainframe().isWin() ? winCmd : linuxCmd);
	}

	/**
	 * 获取共享存储管理路径
	 */
	public String getDmAsmcmdPath(boolean mirror) {
		String winCmd = mirror ? "dmasmcmdm.exe" : "dmasmcmd.exe";
		String linuxCmd = mirror ? "dmasmcmdm" : "dmasmcmd";
		return getBinPath() + getDeployMainframe().getFileSeparator() + (getDeployMainframe().isWin() ? winCmd : linuxCmd);
	}

	/**
	 * 获取storage共享存储工具路径
	 */
	public String getDmAsmToolPath(boolean mirror) {
		String winCmd = mirror ? "dmasmtoolm.exe" : "dmasmtool.exe";
		String linuxCmd = mirror ? "dmasmtoolm" : "dmasmtool";
		return getBinPath() + getDeployMainframe().getFileSeparator() + (getDeployMainframe().isWin() ? winCmd : linuxCmd);
	}

	@Override
	public String getEpTypeStr() {
		return "";
	}

	public String getEpConfPath() {
		return getConfPath() + getDeployMainframe().getFileSeparator() + getEpConfPathName();
	}

	/**
	 * 获取ep的配置文件路径的名称，形如PRIMARY1_conf，用于存放dm.ini
	 */
	public String getEpConfPathName() {
		return getInstName() + "_conf";
	}
	
	@Override
	public String getIniPath() {
		// Continuing the /dm and DSC0 example, dm.ini sits at /dm/data/DSC0/DSC0_conf/dm.ini.
		return getEpConfPath() + getDeployMainframe().getFileSeparator() + "dm.ini";
	}

	@Override
	@Deprecated
	public String getDefaultArchDest() {
		// Falls back to the non-shared-storage path under the EP config directory.
		return getDefaultArchDest(false);
	}
	
	/**
	 * 获取默认本地归档路径
	 * 
	 * @param asmFlag 是否共享存储
	 */
	public String getDefaultArchDest(boolean asmFlag) {
		// 共享存储模式归档路径为：+DMDATA/instName/arch
		return asmFlag ? ("+DMDATA/" + getInstName() + "/arch") : (getEpConfPath() + getDeployMainframe().getFileSeparator() + "arch");
	}

	/**
	 * 获取mainIp远程归档时的本地归档入目录配置
	 * 
	 * @param destEpName 目标ep的名称
	 * @param asmFlag 是否共享存储
	 */
	public String getDefaultArchIncomingPath(String destEpName, boolean asmFlag) {
		String sep = getDeployMainframe().getFileSeparator();
		// 共享存储模式归档路径为：+DMDATA/destEpName/arch
		return asmFlag ? ("+DMDATA/" + destEpName + "/arch") : (getEpConfPath() + sep + "arch_incoming" + sep + destEpName);
	}

	public int getEpSeqNo() {
		return epSeqNo;
	}

	public void setEpSeqNo(int epSeqNo) {
		this.epSeqNo = epSeqNo;
	}

	public DmRacInitIni getDmInitIni() {
		return dmRacInitIni;
	}

	public void setDmInitIni(DmRacInitIni dmRacInitIni) {
		this.dmRacInitIni = dmRacInitIni;
	}

	public DeployDscEps getRacEps() {
		return racEps;
	}

	public void setRacEps(DeployDscEps racEps) {
		this.racEps = racEps;
	}

	public int getDcrEpShmKey() {
		return dcrEpShmKey;
	}

	@XmlSet("dcrEpShmKey")
	public void setDcrEpShmKey(int dcrEpShmKey) {
		this.dcrEpShmKey = dcrEpShmKey;
	}

	public int getDcrEpShmSize() {
		return dcrEpShmSize;
	}

	@XmlSet("dcrEpShmSize")
	public void setDcrEpShmSize(int dcrEpShmSize) {
		this.dcrEpShmSize = dcrEpShmSize;
	}

	public String getDcrVip() {
		return dcrVip;
	}

	@XmlSet("dcrVip")
	public void setDcrVip(String dcrVip) {
		this.dcrVip = dcrVip;
	}

	@Override
	public DeployGroup getDeployGroup() {
		// A node inside a DeployDscEps takes that group's deploy group; a standalone node uses the
		// base lookup.
		if (racEps != null) {
			return racEps.getDeployGroup();
		}
		return super.getDeployGroup();
	}
	
	public String getDefaultDmDcrDbStartCmd(boolean isDeployService, String dmServiceName) {
		// As a service, Windows uses net start, and Linux uses systemctl on EL7 or the service
		// command otherwise. Without a service, the server binary runs directly with its dm.ini
		// and dmdcr.ini paths.
		if (getDeployMainframe().isWin()) {
			if (isDeployService) {
				return "net start " + dmServiceName;
			} else {
				return getDmServerPath() + " path=" + getIniPath() + " dcr_ini=" + getDmDcrIniPath();
			}
		} else {
			if (isDeployService) {
				if (getDeployMainframe().isEl7()) {
					return "systemctl start " + dmServiceName;
				} else {
					return "service " + dmServiceName + " start";
				}
			} else {
				return getDmServerPath() + " path=" + getIniPath() + " dcr_ini=" + getDmDcrIniPath();
			}
		}
	}
	
	/**
	 * Makes the same choice as the database start command, but the direct form runs dmasmsvr, or
	 * dmasmsvrm when mirror is set, with only dcr_ini.
	 */
	public String getDefaultDmDcrAsmStartCmd(boolean isDeployService, String dmServiceName, boolean mirror) { 
		if (getDeployMainframe().isWin()) { 
			if (isDeployService) { 
				return "net start " + dmServiceName; 
			} else { 
				return getDmAsmsvrPath(mirror) + " dcr_ini=" + getDmDcrIniPath(); 
			} 
		} else { 
			if (isDeployService) { 
				if (getDeployMainframe().isEl7()) { 
					return "systemctl start " + dmServiceName; 
				} else { 
					return "service " + dmServiceName + " start"; 
				} 
			} else { 
				return getDmAsmsvrPath(mirror) + " dcr_ini=" + getDmDcrIniPath(); 
			} 
		} 
	}

	public boolean isDeployCss() {
		return deployCss;
	}

	public void setDeployCss(boolean deployCss) {
		this.deployCss = deployCss;
	}

	@Override
	public boolean isPrimary() {
		// DSC nodes never report as primary.
		return false;
	}

	@Override
	public ProcessParams getProcessParams(boolean isPs) {
		// Base parameters come first, then dcr_ini pointing at dmdcr.ini.
		ProcessParams processParams = super.getProcessParams(isPs);
		if (CStringUtil.isNotEmpty(getDmDcrIniPath())) {
			processParams.getParamList().add(new ProcessParam("dcr_ini", getDmDcrIniPath(), 3, true));
		}
		// -noconsole放在后面
		processParams.removeProcessParam("-noconsole");
		// Removing first keeps a single -noconsole, and adding it after dcr_ini makes it the last
		// parameter.
		processParams.getParamList().add(new ProcessParam("-noconsole", "", 2));
		return processParams;
	}
	
	public ProcessParams getDmAsmsvrProcessParams(boolean mirror) { 
		ProcessParams processParams = new ProcessParams(); 
		// Unlike getProcessParams this starts from an empty parameter set, so only dcr_ini and
		// -noconsole are passed; mirror selects dmasmsvrm over dmasmsvr.
		processParams.setExeFilePath(getBinPath(), mirror ? "dmasmsvrm" : "dmasmsvr"); 
		processParams.getParamList().add(new ProcessParam("dcr_ini", getDmDcrIniPath(), true)); 
		processParams.getParamList().add(new ProcessParam("-noconsole", "", 2)); 
		return processParams; 
	}
	
	public ProcessParams getDmCssProcessParams() {
		ProcessParams processParams = new ProcessParams();
		processParams.setExeFilePath(getBinPath(), "dmcss");
		processParams.getParamList().add(new ProcessParam("dcr_ini", getDmDcrIniPath(), true));
		processParams.getParamList().add(new ProcessParam("-noconsole", "", 2));
		return processParams;
	}

	@Override
	public int[] getPorts(boolean isDb, boolean isPs, boolean useAsm) {
		// The base is always asked with useAsm true, and the DSC ports are appended after it. If
		// the base returns [a, b], useAsm false gives [a, b, CSS DCR_EP, DCR_CHECK] and true gives
		// [a, b, ASM MAL, ASM DCR_EP, CSS DCR_EP, DCR_CHECK].
		int[] ports = super.getPorts(isDb, isPs, true);
		int[] addPorts = useAsm 
				? new int[]{getAsmMalPort(), getAsmDcrEpPort(), getCssDcrEpPort(), getDcrCheckPort()}
				: new int[]{getCssDcrEpPort(), getDcrCheckPort()};
		int[] newPorts = new int[ports.length + addPorts.length];
		System.arraycopy(ports, 0, newPorts, 0, ports.length);
		System.arraycopy(addPorts, 0, newPorts, ports.length, addPorts.length);
		return newPorts;
	}

	@Override
	public String[] getPortParamNames(boolean isDb, boolean isPs, boolean useAsm) {
		// Built the same way as getPorts, with names in the same order, so each name lines up with
		// the port at the same index; changing one array means changing the other.
		String[] portParamNames = super.getPortParamNames(isDb, isPs, true);
		String[] addPortParamNames = useAsm
				? new String[]{"ASM MAL_PORT", "ASM DCR_EP_PORT", "CSS DCR_EP_PORT", "DCR_CHECK_PORT"}
				: new String[]{"CSS DCR_EP_PORT", "DCR_CHECK_PORT"};
		String[] newPortParamNames = new String[portParamNames.length+addPortParamNames.length];
		System.arraycopy(portParamNames, 0, newPortParamNames, 0, portParamNames.length);
		System.arraycopy(addPortParamNames, 0, newPortParamNames, portParamNames.length, addPortParamNames.length);
		return newPortParamNames;
	}
	
	public String getDmCssService(String dmCssInfix) {
		// Passes the service kind and infix to the base builder with the last two arguments null;
		// getDmAsmSvrService does the same for the shared-storage server.
		return getService("DmCSSService", dmCssInfix, null, null);
	}

	public String getDmAsmSvrService(String dmAsmInfix) {
		return getService("DmASMSvrService", dmAsmInfix, null, null);
	}
}
