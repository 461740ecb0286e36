/*
 * Metadata for an ini modification run, keyed by a deploy id. It holds the instances to modify and
 * a map from a string key to ini entries. Both collections are created once and never replaced;
 * the setters copy into them.
 */
package com.norrolix.agent.plugin.deploy.model.modify;

import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IniModifyMetaData extends BaseDeployMetaData {
	
	private static final long serialVersionUID = -2763411282791920631L;

	private List<IniModifyEp> iniModifyEpList = new ArrayList<>();
	private Map<String, IniModifyEpIni> modifyIniMap = new HashMap<>();
	
	public IniModifyMetaData() {

	}
	
	public IniModifyMetaData(String deployId) {
		super(deployId);
	}

	public List<IniModifyEp> getIniModifyEpList() {
		return iniModifyEpList;
	}
	
	public void setIniModifyEpList(List<IniModifyEp> iniModifyEpList) {
		// Without this check, passing the map's or list's own instance would clear it and then
		// copy nothing back, leaving it empty.
		if (iniModifyEpList == this.iniModifyEpList) {
			return;
		}
		this.iniModifyEpList.clear();
		// A null argument leaves the list empty.
		if (iniModifyEpList != null) {
			this.iniModifyEpList.addAll(iniModifyEpList);
		}
	}
	
	public Map<String, IniModifyEpIni> getModifyIniMap() {
		return modifyIniMap;
	}
	
	public void setModifyIniMap(Map<String, IniModifyEpIni> modifyIniMap) {
		if (modifyIniMap == this.modifyIniMap) {
			return;
		}
		this.modifyIniMap.clear();
		// A null argument leaves the map empty.
		if (modifyIniMap != null) {
			this.modifyIniMap.putAll(modifyIniMap);
		}
	}

}
