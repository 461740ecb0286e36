/*
 * Models an MP endpoint: it reports MP mode 1, allows shadow copies, and adds the MP listen port
 * to the instance and AP ports it reports.
 */
package com.norrolix.agent.plugin.deploy.model.dpc;

import com.norrolix.agent.plugin.XmlSet;

public class DeployMP extends DeployDpcEp{

	private static final long serialVersionUID = -9110104500092729850L;
	private int mpPort;

	@Override
	public int getEMppMode() {
		return 1;
	}
	
	@Override
	public String getEMppModeStr() {
		return "MP";
	}
	
	@Override
	public boolean supportShadow() {
		return true;
	}

	public int getMpPort() {
		return mpPort;
	}
	
	@XmlSet("mpPort")
	public void setMpPort(int mpPort) {
		this.mpPort = mpPort;
	}

	/**
	 * The order matches getPortParamNames, and the three flags are ignored.
	 */
	@Override
	public int[] getPorts(boolean isDb, boolean isPs, boolean afterDwV3) {
		return new int[] {this.getInstPort(), this.getApPortNum(), this.getMpPort()};
	}
	
	@Override
	public String[] getPortParamNames(boolean isDb, boolean isPs, boolean afterDwV3) {
		return new String[] {"PORT_NUM", "AP_PORT_NUM", "MP_PORT"};
	}
}
