/*
 * Top of the DCR configuration model: a path, two int settings and a list of DmDcrCfgIniGrp
 * groups, each of which holds its own DmDcrCfgIniEp entries.
 */
package com.norrolix.dem.client.model.dbtool.deploy.ini;

import com.norrolix.dem.client.model.BaseModel;

import java.util.List;

public class DmDcrCfgIni extends BaseModel {

	private static final long serialVersionUID = -8779179891825296944L;

	private String dcrVtdPath;// dcr_cfgi的dcr_vtd_path
	private int dcrNgRP;// dcr_cfgi的dcr_ng_rp
	private int dcrOguid;// dcr_cfgi的dcr_oguid
	/**
	 * Starts null; setting it links no group back to this object, and sets no group's racId.
	 */
	private List<DmDcrCfgIniGrp> groups;//组列表

	public String getDcrVtdPath() {
		return dcrVtdPath;
	}

	public void setDcrVtdPath(String dcrVtdPath) {
		this.dcrVtdPath = dcrVtdPath;
	}

	public int getDcrNgRP() {
		return dcrNgRP;
	}

	public void setDcrNgRP(int dcrNgRP) {
		this.dcrNgRP = dcrNgRP;
	}

	public int getDcrOguid() {
		return dcrOguid;
	}

	public void setDcrOguid(int dcrOguid) {
		this.dcrOguid = dcrOguid;
	}

	public List<DmDcrCfgIniGrp> getGroups() {
		return groups;
	}

	public void setGroups(List<DmDcrCfgIniGrp> groups) {
		this.groups = groups;
	}

}
