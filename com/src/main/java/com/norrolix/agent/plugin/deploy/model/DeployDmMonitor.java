/*
 * Describes the deployment of a monitor endpoint. It supplies a DmMonitorIni, works out where that
 * ini file goes and builds the command line that launches the monitor. The optional monNode
 * decides the instance name, an extra folder in the ini path, and the port and port label.
 */
package com.norrolix.agent.plugin.deploy.model;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.ini.BaseIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmMonitorIniMonNode;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;

import java.util.List;

public class DeployDmMonitor extends DeployEp {

	private static final long serialVersionUID = -2529142966047521930L;
	private boolean needStart;
	private boolean isDm7;

	private DmMonitorIniMonNode monNode;

	/**
	 * Called by the base class to create the ini model that getDmMonitorIniKeyValues later casts
	 * back to DmMonitorIni.
	 */
	@Override
	protected BaseIni createIni() {
		return new DmMonitorIni();
	}

	public String getDmMonitorIniName() {
		return "dmmonitor.ini";
	}

	@Override
	public String getInstName() {
		if (monNode != null) {
			return monNode.getMonName();
		} else {
			return super.getInstName();
		}
	}

	/**
	 * An empty deployPath falls back to the mainframe's monitor path. Otherwise a "dmmonitor"
	 * folder is appended: "/opt/x" with separator "/" gives "/opt/x/dmmonitor".
	 */
	public String getDmMonitorDeployPath() {
		return CStringUtil.isEmpty(deployPath) ? getDeployMainframe().getDmMonitorDeployPath()
				: deployPath + getDeployMainframe().getFileSeparator() + "dmmonitor";
	}

	@Override
	public String getIniPath() {
		// A named mon node adds its own folder: with the name m1 this gives
		// "/opt/x/dmmonitor/m1/dmmonitor.ini".
		if (getMonNode() != null && !CStringUtil.isEmpty(getMonNode().getMonName())) {
			return getDmMonitorDeployPath() + getDeployMainframe().getFileSeparator()
					+ getMonNode().getMonName() + getDeployMainframe().getFileSeparator() + getDmMonitorIniName();
		} else {
			return getDmMonitorDeployPath() + getDeployMainframe().getFileSeparator() + getDmMonitorIniName();
		}
	}

	@Override
	public EpType getEpType() {
		return EpType.MONITOR;
	}

	public List<String[]> getDmMonitorIniKeyValues() {
		DmMonitorIni dmmonitorIni = (DmMonitorIni) getIni();
		return dmmonitorIni.getKeyValues(null, null, false);
	}

	@Override
	public String getEpTypeStr() {
		return "监视器dmmonitor";
	}

	protected String getProcessType() {
		return "MONITOR";
	}

	@Override
	public ProcessParams getProcessParams(boolean isPs) {

		ProcessParams processParams = new ProcessParams();
		// When the process type matches "CSSM", the dmcssm executable and the "ini_path" parameter
		// are used; otherwise dmmonitor and "path". The ini path is always the parameter value.
		processParams.setExeFilePath(getBinPath(), Typeable.equals(getProcessType(), "CSSM") ? "dmcssm" : "dmmonitor");
		processParams.getParamList().add(new ProcessParam(Typeable.equals(getProcessType(), "CSSM") ? "ini_path" : "path",
				getIniPath(), isDm7 ? 5 : 1, true));
		return processParams;
	}

	@Override
	public String getService(String infix, String postfix, String deployName) {
		// A non-empty postfix takes precedence over deployName in the service name.
		if (postfix != null && postfix.length() > 0) {
			return getServicePrefix() + "_" + postfix;
		}
		return getServicePrefix() + "_" + deployName;
	}

	public boolean isNeedStart() {
		return needStart;
	}

	@XmlSet("needStart")
	public void setNeedStart(boolean needStart) {
		this.needStart = needStart;
	}

	public boolean isDm7() {
		return isDm7;
	}

	public void setDm7(boolean isDm7) {
		this.isDm7 = isDm7;
	}

	public DmMonitorIniMonNode getMonNode() {
		return monNode;
	}

	public void setMonNode(DmMonitorIniMonNode monNode) {
		this.monNode = monNode;
	}

	/**
	 * Without a mon node the port is 0 and the port label is empty.
	 */
	public int getPort() {
		return getMonNode() != null ? getMonNode().getMonPort() : 0;
	}

	public String getPortName() {
		return getMonNode() != null ? getMonNode().getMonName() + "的MON_PORT" : "";
	}
}
