/*
 * Model of one database instance targeted for ini changes. It holds the instance's display name,
 * name, id and type, the agent's outer IP and port, a URL stored through a CryptFieldModel, a
 * group id, and its IniModifyEpIni entries. Most fields take their values from XML through @XmlSet
 * keys; url, iniList and groupId have no key and are set in code.
 */
package com.norrolix.agent.plugin.deploy.model.modify;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.BaseModel;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.common.util.CryptFieldModel;

import java.util.ArrayList;
import java.util.List;

public class IniModifyEp extends BaseModel implements Typeable {

	private static final long serialVersionUID = -1537415451591813874L;
	
	private String displayName;
	private String instName;
	private String dbId;
    private String type;
    private String agentOuterIP;
    private int agentPort;
    /**
     * The URL lives inside this model, and getUrl and setUrl go through getFieldStr and
     * setFieldStr.
     */
    private CryptFieldModel url = new CryptFieldModel();
    private List<IniModifyEpIni> iniList = new ArrayList<>();
    private String groupId;
    
	public IniModifyEp() {
		
	}
	
	/**
	 * Copies the scalar fields and the URL but not iniList, so the copy starts with an empty list
	 * of its own.
	 */
	public IniModifyEp(IniModifyEp ep) {
		this.displayName = ep.getDisplayName();
		this.instName = ep.getInstName();
		this.dbId = ep.getDbId();
		this.type = ep.getType();
		this.agentOuterIP = ep.getAgentOuterIP();
		this.agentPort = ep.getAgentPort();
		this.setUrl(ep.getUrl());
		this.groupId = ep.getGroupId();
	}

	public String getDisplayName() {
		return displayName;
	}
	
	@XmlSet("displayName")
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}


	public String getInstName() {
		return instName;
	}

	@XmlSet("name")
	public void setInstName(String instName) {
		this.instName = instName;
	}

	/*
	 * (non-Javadoc)
	 * @see com.norrolix.common.osservice.dm.Typeable#getType()
	 */
	@Override
	public String getType() {
		return type;
	}
	
	public String getDbId() {
		return dbId;
	}
	
	@XmlSet("id")
	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	@Override
	@XmlSet("type")
	public void setType(String type) {
		this.type = type;
	}
	
	public String getAgentOuterIP() {
		return agentOuterIP;
	}
	
	@XmlSet("agentOuterIP")
	public void setAgentOuterIP(String agentOuterIP) {
	    this.agentOuterIP = agentOuterIP;
	}
	
	public int getAgentPort() {
		return agentPort;
	}
	
	@XmlSet("agentPort")
	public void setAgentPort(int agentPort) {
	    this.agentPort = agentPort;
	}
	
	public String getUrl() {
		return url.getFieldStr();
	}

	public void setUrl(String url) {
		this.url.setFieldStr(url);
	}

	public List<IniModifyEpIni> getIniList() {
		return iniList;
	}

	/**
	 * The owned list is never replaced: the given elements are copied into it, so a list obtained
	 * earlier from getIniList stays current. Passing null empties it.
	 */
	public void setIniList(List<IniModifyEpIni> iniList) {
		this.iniList.clear();
		if (iniList != null) {
			this.iniList.addAll(iniList);
		}
	}

	public String getGroupId() {
		return groupId;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
