/*
 * Describes one instance in an mcopy deployment, adding an address and a port (named xmal) to the
 * inherited settings. getDmIniKeyValues builds the dm.ini rows, and getDmArchIniKeyValues places
 * this instance's heartbeat and xmal rows ahead of the rows from the base class. getPorts and
 * getPortParamNames report the two ports in matching order.
 */
package com.norrolix.dem.client.model.dbtool.deploy.mcopy;

import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 注释:mcopy部署时每个ep的属性
 */
public class DeployMcopyEp extends DeployEp {

	private static final long serialVersionUID = -508350774416599956L;

	private String xmalIp;

	private int xmalPortNum;

	public String getXmalIp() {
		return xmalIp;
	}

	public void setXmalIp(String xmalIp) {
		this.xmalIp = xmalIp;
	}

	public int getXmalPortNum() {
		return xmalPortNum;
	}

	public void setXmalPortNum(int xmalPortNum) {
		this.xmalPortNum = xmalPortNum;
	}

	/**
	 * Ignores isMpp, isPs and afterDwV3, and ARCH_INI is always 1. When containCustom is true and
	 * the modify map has entries, a one-element header row is added, followed by one row per entry
	 * in the map's iteration order.
	 */
	@Override
	public List<String[]> getDmIniKeyValues(boolean isMpp, boolean isPs, boolean containCustom, boolean afterDwV3) {
		List<String[]> dmIniValues = new ArrayList<String[]>();

		dmIniValues.add(new String[] { "INSTANCE_NAME", getInstName() });
		dmIniValues.add(new String[] { "PORT_NUM", getInstPort() + "" });

		dmIniValues.add(new String[] { "ARCH_INI", "1" });

		if (containCustom) {
			if (getModifyIniValueMap() != null && getModifyIniValueMap().size() > 0) {
				dmIniValues.add(new String[] { "[自定义dm.ini参数配置]" });
				for (Map.Entry<String, String> entry : getModifyIniValueMap().entrySet()) {
					dmIniValues.add(new String[] { entry.getKey(), entry.getValue() });
				}
			}
		}
		return dmIniValues;
	}

	@Override
	public List<String[]> getDmArchIniKeyValues(DmArchIni commonDmArchIni) {
		List<String[]> dmArchIniValues = new ArrayList<String[]>();

		// getDmArchIni() must not return null, or the first add below throws NullPointerException.
		DmArchIni dmArchIni = this.getDmArchIni();

		dmArchIniValues.add(new String[] { "XMAL_HB_INTERVAL", dmArchIni.getXmalHbInterval() + "" });
		dmArchIniValues.add(new String[] { "RAFT_HB_INTERVAL", dmArchIni.getRaftHbInterval() + "" });
		dmArchIniValues.add(new String[] { "RAFT_VOTE_INTERVAL", dmArchIni.getRaftVoteInterval() + "" });

		dmArchIniValues.add(new String[] { "XMAL_IP", this.getXmalIp() });
		dmArchIniValues.add(new String[] { "XMAL_PORT", this.getXmalPortNum() + "" });

		// The base-class rows come after the five rows above in the returned list.
		dmArchIniValues.addAll(super.getDmArchIniKeyValues(commonDmArchIni));

		return dmArchIniValues;
	}

	@Override
	public int[] getPorts(boolean isPs, boolean afterDwV3) {
		return new int[] { this.getInstPort(), this.getXmalPortNum() };
	}

	@Override
	public String[] getPortParamNames(boolean isPs, boolean afterDwV3) {
		// Index 0 names the instance port and index 1 names the xmal port, matching the order
		// returned by getPorts.
		return new String[] { "PORT_NUM", "XMAL_PORT_NUM" };
	}

}
