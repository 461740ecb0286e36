/*
 * Models a DRAS endpoint as a specialised DeployDRS. The constructor fixes its mode to MODE_DRAS,
 * and getEpType reports EP_TYPE_DRAS. It reuses the inherited DrsIni, data file path and
 * mainframe, but points its ini file and launch command at dras.ini and the dmdras executable.
 * getDrasIniKeyValues writes a shorter key set than the DRS version.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs;

import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;

import java.util.ArrayList;
import java.util.List;

public class DeployDRAS extends DeployDRS {

	private static final long serialVersionUID = 1072474709222513900L;
	
	public DeployDRAS() {
		super();
		// Runs after super(), so it replaces the MODE_NORMAL default that DeployDRS sets in its
		// field initialiser.
		setMode(MODE_DRAS);
	}
	
	@Override
	public int getEpType() {
		return EP_TYPE_DRAS;
	}
	
	public String getDrasIniPath() {
		// Needs a deploy mainframe: unlike getDrsIniPath there is no null guard, and
		// getFileSeparator is called on it directly.
		return getDataFilePath() + getDeployMainframe().getFileSeparator() + "dras.ini";
	}
	
	/**
	 * 获取dras.ini配置的key-value列表
	 * @return
	 */
	public List<String[]> getDrasIniKeyValues() {
		List<String[]> dmIniValues = new ArrayList<String[]>();
		dmIniValues.add(new String[]{"INSTANCE_NAME", getInstName()});
		dmIniValues.add(new String[]{"SYSTEM_PATH", getSystemPath()});
		dmIniValues.add(new String[]{"DCS_IP", getDrsIni().getDcsIp()});
		dmIniValues.add(new String[]{"DCS_PORT ", getDrsIni().getDcsPort() + ""});
		dmIniValues.add(new String[]{"MEMORY_POOL", getDrsIni().getMemoryPool() + ""});
		dmIniValues.add(new String[]{"TASK_THREAD_NUM", getDrsIni().getTaskThreadNum() + ""});
		dmIniValues.add(new String[]{"ARCH_SPACE_LIMIT", getDrsIni().getArchSpaceLimit() + ""});
		dmIniValues.add(new String[]{"MEMORY_EXTENT_SIZE", getDrsIni().getMemoryExtentSize() + ""});
		dmIniValues.add(new String[]{"MEMORY_TARGET_SIZE", getDrsIni().getMemoryTargetSize() + ""});
		dmIniValues.add(new String[]{"ARCH_FILE_SIZE", getDrsIni().getArchFileSize() + ""});
		dmIniValues.add(new String[]{"LOG_QUEUE_SIZE", getDrsIni().getLogQueueSize() + ""});
		dmIniValues.add(new String[]{"DFS_HB_INTERVAL", getDrsIni().getDfsHbInterval() + ""});
		// The three failover keys are written together, and only when a second DCS IP is set.
		if (getDrsIni().getDcsIP2() != null) {
			dmIniValues.add(new String[]{"DCS_IP2", getDrsIni().getDcsIP2() + ""});
			dmIniValues.add(new String[]{"DFS_SWITCH_TIMES", getDrsIni().getDfsSwitchTimes() + ""});
			dmIniValues.add(new String[]{"DFS_SWITCH_INTERVAL", getDrsIni().getDfsSwitchInterval() + ""});
		}
		return dmIniValues;
	}
	
	@Override
	public ProcessParams getProcessParams(boolean isPs) {	
		ProcessParams processParams = new ProcessParams();
		// Overrides the parent command line completely, so no -noconsole parameter is added here;
		// isPs is not consulted.
		processParams.setExeFilePath(getDeployMainframe().getServerPath(), "dmdras");
		processParams.getParamList().add(new ProcessParam("path", getDrasIniPath(), true));
		return processParams;
	}
}
