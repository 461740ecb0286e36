/*
 * EMpp endpoint for mode 1, labelled MP, that adds an MP port to the inherited instance and AP
 * ports. Its port getters return the three ports and their dm.ini parameter names in matching
 * order. Its ini builders add raft-related keys only when its raft has more than one member.
 */
package com.norrolix.dem.client.model.dbtool.deploy.empp;

import com.norrolix.dem.client.model.dbtool.deploy.ini.DmArchIni;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeployMP extends DeployEMppEp {
	
	private static final long serialVersionUID = -9110104500092729850L;

	private int mpPort;

	@Override
	public int getEMppMode() {

		return 1;
	}

	@Override
	public String getEMppModeStr() {

		return "MP"; //$NON-NLS-1$
	}

	public int getMpPort() {
		return mpPort;
	}

	public void setMpPort(int mpPort) {
		this.mpPort = mpPort;
	}

	/**
	 * Index i of this array pairs with index i of getPortParamNames, and both flags are ignored.
	 */
	@Override
	public int[] getPorts(boolean isPs, boolean afterDwV3) {

		return new int[] { getInstPort(), getApPortNum(), getMpPort() };
	}

	@Override
	public String[] getPortParamNames(boolean isPs, boolean afterDwV3) {

		return new String[] { "PORT_NUM",
				"AP_PORT_NUM",
				"MP_PORT" };
	}
	
	@Override
	public List<String[]> getDmIniKeyValues(boolean isMpp, boolean isPs,boolean containCustom, boolean afterDwV3) {
		List<String[]> dmIniValues = new ArrayList<String[]>();  
		dmIniValues.add(new String[] { "INSTANCE_NAME", this.getInstName() });  
		dmIniValues.add(new String[] { "PORT_NUM",  new StringBuilder().append(getInstPort()).toString() });
		
		// When no raft is attached, or the raft has one member or none, no ARCH_INI or
		// ALTER_MODE_STATUS entries are written.
		if(getDeployRaft() != null && getDeployRaft().getEpList().size() > 1) {
			dmIniValues.add(new String[] { "ARCH_INI", "1" }); //$NON-NLS-1$
			dmIniValues.add(new String[] { "ALTER_MODE_STATUS",  "0" }); //$NON-NLS-1$
		}
		// When custom values exist, a bracketed section line is written before the modified
		// key/value pairs; the returned list is the same either way.
		if(containCustom && this.getModifyIniValueMap() != null && this.getModifyIniValueMap().size() > 0){
			dmIniValues.add(new String[] { "[自定义dm.ini参数配置]" });
			for(Map.Entry<String, String> entry : this.getModifyIniValueMap().entrySet()){
				dmIniValues.add(new String[] { entry.getKey(), entry.getValue() });
			}
			return dmIniValues;
		}
		
		
		return dmIniValues;
	}

	@Override
	public List<String[]> getDmArchIniKeyValues(DmArchIni commonDmArchIni) {
		List<String[]> dmArchIniValues = new ArrayList<String[]>();
		// The heartbeat and vote intervals come first, then the base class's archive entries are
		// appended after them.
		if(getDeployRaft() != null && getDeployRaft().getEpList().size() > 1) {
			DmArchIni dmArchIni = this.getDmArchIni();
			dmArchIniValues.add(new String[] { "XMAL_HB_INTERVAL", new StringBuilder().append(dmArchIni.getXmalHbInterval()).toString() }); 
			dmArchIniValues.add(new String[] { "RAFT_HB_INTERVAL", new StringBuilder().append(dmArchIni.getRaftHbInterval()).toString() });
			dmArchIniValues.add(new String[] { "RAFT_VOTE_INTERVAL", new StringBuilder().append(dmArchIni.getRaftVoteInterval()).toString() });
		}
		
		dmArchIniValues.addAll(super.getDmArchIniKeyValues(commonDmArchIni));
		
		return dmArchIniValues;
	}

	

}
