/*
 * Models the database behind a DCS in a DFS deployment: its mode, install path, default start
 * command, and the watcher ini entries and ports it adds beyond the base EP. The constructor
 * installs a DmDcsWatcherIni, which doGetDmWatcherIniKeyValues later casts back to read the DCS
 * startup command, ini and port. Modes are stored as integers and converted to and from the texts
 * PRIMARY and STANDBY, with normal mode written as an empty string.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ddfs;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcsWatcherIni;

import java.util.List;

public class DeployDCSDb extends  DeployDDFSEp {


	private static final long serialVersionUID = -5112729741627927434L;
	/** 正常模式 */
	public static final int MODE_NORMAL = 1;
	/** PRIMARY */
	public static final int MODE_PRIMARY = 2;
	/** STANDBY */
	public static final int MODE_STANDBY = 3;

	private int mode = MODE_NORMAL;
	
	private DeployDCS deployDcs;

	public DeployDCSDb() {
		super();
		this.setDmWatchIni(new DmDcsWatcherIni());
	}


	@Override
	public int getEpType() {
		return EP_TYPE_DCS_DB;
	}


	public String getModeStr() {
		return getModeStr(mode);
	}

	/**
	 * Unknown codes also give "", so passing the result to getModeByStr returns MODE_NORMAL rather
	 * than the original code.
	 */
	public static String getModeStr(int mode) {
		switch (mode) {
		case MODE_NORMAL:
			return "";
		case MODE_PRIMARY:
			return "PRIMARY";
		case MODE_STANDBY:
			return "STANDBY";
		default:
			return "";
		}
	}

	/**
	 * Unrecognised text, including null, gives -1, which matches no mode constant; "" maps to
	 * MODE_NORMAL.
	 */
	public static int getModeByStr(String mode) {
		if ("".equals(mode)) {
			return MODE_NORMAL;
		} else if ("PRIMARY".equals(mode)) {
			return MODE_PRIMARY;
		} else if ("STANDBY".equals(mode)) {
			return MODE_STANDBY;
		} else
			return -1;
	}
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getPath() {

		// For example, deploy path "D", separator "/" and instance name "DB1" give "D/DCS/DB1".
		return getDeployMainframe().getDeployPath() + getDeployMainframe().getFileSeparator() + "DCS" + getDeployMainframe().getFileSeparator() + this.getInstName();

	}

	public DeployDCS getDeployDcs() {
		return deployDcs;
	}

	public void setDeployDcs(DeployDCS deployDcs) {
		this.deployDcs = deployDcs;
	}

	/**
	 * 是否为主库
	 * @return
	 */
	public boolean isPrimary(){
		if(mode == MODE_PRIMARY)return true;
		return false;
	}

	/**
	 * Picks one of four commands. A Windows service gives "net start <name>". Windows without a
	 * service gives the dmdcs.exe path. Other systems with a service give "<server path>/<name>
	 * start", and otherwise the dmdcs path.
	 */
	public String getDefaultDcsStartupCmd(boolean isDeployService, String serviceName) {
		String defaultStartupCmd = "";
		if (getDeployMainframe().isWin()) 
			if (isDeployService) 
				defaultStartupCmd = "net start " + serviceName;
			else
				defaultStartupCmd = getDeployMainframe().getServerPath() + getDeployMainframe().getFileSeparator() + "dmdcs.exe";
		else 
			if (isDeployService) 
				defaultStartupCmd = getDeployMainframe().getServerPath() + getDeployMainframe().getFileSeparator() + serviceName + " start";
			else 
				defaultStartupCmd = getDeployMainframe().getServerPath() + getDeployMainframe().getFileSeparator() + "dmdcs";
		return defaultStartupCmd;
	}
	/**
	 * 返回DcsDb的DMWATCHER的key value
	 */
	@Override
	protected List<String[]> doGetDmWatcherIniKeyValues(DeployEp ep) {
		// ep must be a DeployDCSDb whose watcher ini is a DmDcsWatcherIni, or the casts below
		// throw ClassCastException. All added values are read from ep, not from this object.
		List<String[]> dmWatcherIniValues = super.doGetDmWatcherIniKeyValues(ep);
		DmDcsWatcherIni dmwatch = (DmDcsWatcherIni) ep.getDmWatchIni();
		// Concatenating "" turns a null value into the text "null".
		dmWatcherIniValues.add(new String[] { "DCS_STARTUP_CMD", dmwatch.getDcsStartupCmd() + "" });
		// For example, inner IP H, port 5236 and ini path P give "SERVER=H:5236 path=P".
		dmWatcherIniValues.add(new String[] { "DCS_INI", "SERVER=" + ((DeployDCSDb) ep).getInnerIp() + ":" + ((DeployDCSDb) ep).getInstPort() + " path=" + dmwatch.getDcsIni() });
		dmWatcherIniValues.add(new String[] { "DCS_PORT", dmwatch.getDcsPort() + "" });
		return dmWatcherIniValues;
	}
	public int[] getPorts(boolean isPs , boolean afterDwV3) {
		int[] ports = super.getPorts(isPs , afterDwV3);
		if(isPs){
			int[] addPorts = new int[] { getMalPort(), getDwPort(), getMalDwPort() };
			int[] newPorts = new int[ports.length + addPorts.length];
			System.arraycopy(ports, 0, newPorts, 0, ports.length);
			System.arraycopy(addPorts, 0, newPorts, ports.length, addPorts.length);
			return newPorts;
		}
		return ports;
	}
	public String[] getPortParamNames(boolean isPs , boolean afterDwV3) {
		String[] portParams = super.getPortParamNames(isPs , afterDwV3);
		if(isPs){
			String[] addPortParamNames = new String[] { "MAL_PORT", "DW_PORT", "MAL_DW_PORT" };
			String[] newPortParamNames = new String[portParams.length + addPortParamNames.length];
			System.arraycopy(portParams, 0, newPortParamNames, 0, portParams.length);
			System.arraycopy(addPortParamNames, 0, newPortParamNames, portParams.length, addPortParamNames.length);
			return newPortParamNames;
		}
		return portParams;
	}

}
