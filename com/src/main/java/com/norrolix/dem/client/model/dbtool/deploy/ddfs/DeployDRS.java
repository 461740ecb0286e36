/*
 * Models one DRS endpoint of a DDFS deployment. It holds the endpoint's DrsIni settings, its role
 * (normal, primary, standby or DRAS), its owning DeployDRSGroup, an auto-restart flag and a
 * fallback host. Paths are chained from the deploy mainframe: getPath gives deployPath/epTypeStr,
 * getDataFilePath appends the instance name, and getDrsIniPath appends drs.ini. Each of these
 * returns null when no mainframe is attached. getDrsIniKeyValues turns the DrsIni into ordered
 * pairs for drs.ini, and getProcessParams builds the dmdrs command that reads that file.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs;

import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DrsIni;

import java.util.ArrayList;
import java.util.List;

public class DeployDRS extends DeployDDFSEp {

	private static final long serialVersionUID = 1072474709222513900L;
	private DeployDRSGroup drsGroup;
	private String host;  //在host发布时，部署机器的IP就是host。
	/**
	 * Holds one of the four MODE_ constants below; getModeStr maps any other value to an empty
	 * string.
	 */
	private int mode = MODE_NORMAL;
	public static final int MODE_NORMAL = 1;
	public static final int MODE_PRIMARY = 2;
	public static final int MODE_STANDBY = 3;
	public static final int MODE_DRAS = 4;
	private boolean autoRestart = false;
	/**
	 * Starts non-null, so getDrsIniKeyValues and subclasses read it without a check unless
	 * setDrsIni is given null.
	 */
	private DrsIni drsIni = new DrsIni();

	/**
	 * 获取当前drs的drs.ini
	 * @return
	 */
	public DrsIni getDrsIni() {
		return drsIni;
	}

	/**
	 * 设置当前drs的drs.ini
	 * @param drsIni
	 */
	public void setDrsIni(DrsIni drsIni) {
		this.drsIni = drsIni;
	}
	
	public DeployDRS() {
		super();
		// Each DRS starts with its own fresh group carrying a newly generated id, until
		// setDrsGroup replaces it.
		drsGroup = new DeployDRSGroup();
	}
	
	@Override
	public void setEpType(int epType) {
		super.setEpType(epType);
	}
	
	//获取数据库配置目录
	public String getSystemPath(){
		// The system path is the endpoint directory from getPath, so SYSTEM_PATH is null when no
		// mainframe is attached.
		return getPath();
	}
	
	@Override
	public int getEpType() {
		return EP_TYPE_DRS;
	}

	/**
	 * 获取drs.ini配置的key-value列表
	 * @return
	 */
	public List<String[]> getDrsIniKeyValues() {
		List<String[]> dmIniValues = new ArrayList<String[]>();
		dmIniValues.add(new String[]{"INSTANCE_NAME", getInstName()});
		dmIniValues.add(new String[]{"SYSTEM_PATH", getSystemPath()});
		dmIniValues.add(new String[]{"DCS_IP", drsIni.getDcsIp()});
		dmIniValues.add(new String[]{"DCS_PORT ", drsIni.getDcsPort() + ""});
		dmIniValues.add(new String[]{"MEMORY_POOL", drsIni.getMemoryPool() + ""});
		dmIniValues.add(new String[]{"TASK_THREAD_NUM", drsIni.getTaskThreadNum() + ""});
		dmIniValues.add(new String[]{"LOCAL_ARCH_SIZE", drsIni.getLocalArchSize() + ""});
		dmIniValues.add(new String[]{"LOCAL_ARCH_TOTAL_SIZE", drsIni.getLocalArchTotalSize() + ""});
		dmIniValues.add(new String[]{"LOCAL_ARCH_PATH", drsIni.getLocalArchPath() + ""});
		dmIniValues.add(new String[]{"BAK_BUF_SIZE", drsIni.getBakBufSize()+ ""});
		dmIniValues.add(new String[]{"RGN_CACHE_SIZE",drsIni.getRgnCacheSize() + ""});
		dmIniValues.add(new String[]{"ARCH_SPACE_LIMIT",drsIni.getArchSpaceLimit() + ""});
		dmIniValues.add(new String[]{"MEMORY_EXTENT_SIZE",drsIni.getMemoryExtentSize() + ""});
		dmIniValues.add(new String[]{"MEMORY_TARGET_SIZE",drsIni.getMemoryTargetSize() + ""});
		dmIniValues.add(new String[]{"ARCH_FILE_SIZE",drsIni.getArchFileSize() + ""});
		dmIniValues.add(new String[]{"LOCAL_ARCH_BUF_SIZE",drsIni.getLocalArchBufSize() + ""});
		dmIniValues.add(new String[]{"EH_BUF_SIZE",drsIni.getEhBufSize() + ""});
		dmIniValues.add(new String[]{"FLUSH_PAGE_COPY_NUM",drsIni.getFlushPageCopyNum() + ""});
		dmIniValues.add(new String[]{"LOG_QUEUE_SIZE", drsIni.getLogQueueSize() + ""});
		dmIniValues.add(new String[]{"BAK_KEEP_PERCENT", drsIni.getBakKeepPercent() + ""});
		dmIniValues.add(new String[]{"COMPRESS_MODE", drsIni.getCompressMode() + ""});
		dmIniValues.add(new String[]{"DFS_HB_INTERVAL", drsIni.getDfsHbInterval() + ""});
		dmIniValues.add(new String[]{"DSC_SYNC_CHECK", drsIni.getDscSyncCheck() + ""});
		dmIniValues.add(new String[]{"IMMEDIATE_RESPONSE", drsIni.getImmediateResponse() + ""});
		
		// The failover keys are emitted only when a second DCS IP exists, so single-DCS setups
		// leave them out of drs.ini.
		if (drsIni.getDcsIP2() != null) {
			dmIniValues.add(new String[]{"DCS_IP2", drsIni.getDcsIP2() + ""});
			dmIniValues.add(new String[]{"DFS_SWITCH_TIMES", drsIni.getDfsSwitchTimes() + ""});
			dmIniValues.add(new String[]{"DFS_SWITCH_INTERVAL", drsIni.getDfsSwitchInterval() + ""});
		}
		
		return dmIniValues;
	}
	
	public String getDrsIniPath() {
		if (getDeployMainframe() == null) {
			return null;
		}
		// Example: with deploy path /opt/dm, separator / and instance drs1, this yields
		// /opt/dm/<epTypeStr>/drs1/drs.ini.
		return getDataFilePath() + getDeployMainframe().getFileSeparator() + "drs.ini";
	}
	
	@Override
	public String getDataFilePath(){
		if(getDeployMainframe() == null) return null;
		return getPath() + getDeployMainframe().getFileSeparator() +getInstName();
	}
	
	@Override
	public String getPath() {
		if (getDeployMainframe() == null) {
			return null;
		}
		return getDeployMainframe().getDeployPath() + getDeployMainframe().getFileSeparator() + getEpTypeStr();
	}

	@Override
	public DeployDRSGroup getDrsGroup() {
		return drsGroup;
	}

	@Override
	public void setDrsGroup(DeployDRSGroup drsGroup) {
		this.drsGroup = drsGroup;
	}

	public String getHost() {
		if (getDeployMainframe() != null) {
			// An attached mainframe's inner IP takes precedence; the stored host is returned only
			// when no mainframe is set.
			return getInnerIp();
		}
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public String getModeStr() {
		return getModeStr(mode);
	}

	public static String getModeStr(int mode) {
		switch (mode) {
		case MODE_NORMAL:
			return "NORMAL";
		case MODE_PRIMARY:
			return "PRIMARY";
		case MODE_STANDBY:
			return "STANDBY";
		case MODE_DRAS:
			return "DRAS";
		default:
			return "";
		}
	}

	/**
	 * This is the reverse of getModeStr for three modes only: "DRAS", null and any other string
	 * all give -1.
	 */
	public static int getModeByStr(String mode) {
		if ("NORMAL".equals(mode)) {
			return MODE_NORMAL;
		} else if ("PRIMARY".equals(mode)) {
			return MODE_PRIMARY;
		} else if ("STANDBY".equals(mode)) {
			return MODE_STANDBY;
		} else {
			return -1;
		}
	}

	public boolean isAutoRestart() {
		return autoRestart;
	}

	public void setAutoRestart(boolean autoRestart) {
		this.autoRestart = autoRestart;
	}
	
	@Override
	public ProcessParams getProcessParams(boolean isPs) {	
		ProcessParams processParams = new ProcessParams();
		// getServerPath is called before getDrsIniPath's null guard is reached, so a mainframe
		// must be attached.
		processParams.setExeFilePath(getDeployMainframe().getServerPath(), "dmdrs");
		processParams.getParamList().add(new ProcessParam("path", getDrsIniPath(), true));
		
		// Removing any existing -noconsole before adding it leaves a single such entry.
		processParams.removeProcessParam("-noconsole");
		processParams.getParamList().add(new ProcessParam("-noconsole", "", 2));
		
		return processParams;
	}
}
