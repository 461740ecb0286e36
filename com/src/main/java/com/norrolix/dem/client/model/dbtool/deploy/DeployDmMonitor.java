/*
 * Describes a dmmonitor deployment on top of DeployEp. It keeps the monitor's ini settings, builds
 * the ini path under the mainframe's deploy path, and flattens the settings into rows for writing
 * the ini. It also assembles the process parameters for launching the monitor. The executable name
 * and path-parameter name are chosen by getProcessType. Here that returns "MONITOR", which gives
 * dmmonitor and path; an override returning "CSSM" switches them to dmcssm and ini_path.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMonitorIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmMonitorIniNode;

import java.util.ArrayList;
import java.util.List;

public class DeployDmMonitor extends DeployEp {

	private boolean needStart;

	/**
	 * Created non-null, so getDmMonitorIniKeyValues can read it before any setter is called.
	 */
	private DmMonitorIni dmmonitorIni = new DmMonitorIni();

	/**
	 * Chooses the third ProcessParam argument: 5 when set, otherwise 1.
	 */
	private boolean isDm7;

	public boolean isNeedStart() {
		return needStart;
	}

	public void setNeedStart(boolean needStart) {
		this.needStart = needStart;
	}

	public DmMonitorIni getDmmonitorIni() {
		return dmmonitorIni;
	}

	public void setDmmonitorIni(DmMonitorIni dmmonitorIni) {
		this.dmmonitorIni = dmmonitorIni;
	}

	public String getDmMonitorIniName() {
		return "dmmonitor.ini";
	}

	/**
	 * Deploy path, separator, "dmmonitor", separator, then the ini name. With "/opt/dem" and "/"
	 * this gives /opt/dem/dmmonitor/dmmonitor.ini. getDeployMainframe must return non-null.
	 */
	public String getDmMonitorIniPath() {

		return this.getDeployMainframe().getDeployPath()
				+ this.getDeployMainframe().getFileSeparator() + "dmmonitor"
				+ this.getDeployMainframe().getFileSeparator()
				+ getDmMonitorIniName();

	}

	/**
	 * Global keys come first, then each node's section. A section header row is a one-element
	 * array, so consumers must not assume two elements.
	 */
	public List<String[]> getDmMonitorIniKeyValues() {
		List<String[]> dmIniValues = new ArrayList<String[]>();
		dmIniValues
				.add(new String[] { "MON_DW_CONFIRM",
						dmmonitorIni.getMonDwConfirm() + "" });
		// <-DEFAULT->表示默认值，不输出该项
		if (CStringUtil.isNotEmpty(dmmonitorIni.getLogPath())
				&& !"<-DEFAULT->".equalsIgnoreCase(dmmonitorIni.getLogPath())) {
			// An empty log path is skipped as well, and the marker is compared without regard to
			// case.
			dmIniValues.add(new String[] { "MON_LOG_PATH",
					dmmonitorIni.getLogPath() });
		}
		dmIniValues.add(new String[] { "MON_LOG_INTERVAL",
				dmmonitorIni.getLogInterval() + "" });
		dmIniValues.add(new String[] { "MON_LOG_FILE_SIZE",
				dmmonitorIni.getLogFileSize() + "" });
		dmIniValues.add(new String[] { "MON_LOG_SPACE_LIMIT",
				dmmonitorIni.getLogSpaceLimit() + "" });
		List<DmMonitorIniNode> nodes = dmmonitorIni.getMonNodeList();
		// The node list must be non-null. Each node adds one MON_DW_IP row per address, in list
		// order.
		for (DmMonitorIniNode node : nodes) {
			dmIniValues.add(new String[] { "[" + node.getGroupName() + "]" });
			dmIniValues.add(new String[] { "MON_INST_OGUID",
					node.getMonInstOguid() + "" });
			for (String monDwIp : node.getMonDwIps()) {
				dmIniValues.add(new String[] { "MON_DW_IP", monDwIp });
			}
		}
		return dmIniValues;
	}

	@Override
	public String getEpTypeStr() {
		return "监视器dmmonitor";
	}

	/**
	 * Protected so that a subclass can return "CSSM", which getProcessParams checks to switch the
	 * executable and parameter name.
	 */
	protected String getProcessType() {
		return "MONITOR";
	}

	public boolean isDm7() {
		return isDm7;
	}

	public void setDm7(boolean isDm7) {
		this.isDm7 = isDm7;
	}

	@Override
	public ProcessParams getProcessParams(boolean isPs) {
		ProcessParams processParams = new ProcessParams();
		processParams.setExeFilePath(this.getDeployMainframe().getServerPath(),
				Typeable.equals(getProcessType(), "CSSM") ? "dmcssm" : "dmmonitor");
		// The ini path is passed as a single parameter, under a name that follows the same
		// process-type choice as the executable.
		processParams.getParamList().add(
				new ProcessParam(
						Typeable.equals(getProcessType(), "CSSM") ? "ini_path" : "path",
						getDmMonitorIniPath(), isDm7 ? 5 : 1, true));

		return processParams;
	}

}
