/*
 * One ini file to change on one instance. It holds a link back to its IniModifyEp, the file's type
 * and path, online and offline flags each paired with a task, the old and new content, and a map
 * from keys to string arrays. As a DeployApplicable, it labels itself with the owning instance's
 * display name and instance name.
 */
package com.norrolix.agent.plugin.deploy.model.modify;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.BaseModel;
import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.common.cutil.CStringUtil;

import java.util.HashMap;
import java.util.Map;

public class IniModifyEpIni extends BaseModel implements DeployApplicable {

	private static final long serialVersionUID = -5921633155496393615L;
	
	/**
	 * Mode codes, each paired with the display text below it.
	 */
	public static final String MODIFY_ONLINE = "online";
    public static final String MODIFY_OFFLINE = "offline";
    public static final String MODIFY_ONLINE_TEXT = "联机修改";
    public static final String MODIFY_OFFLINE_TEXT = "脱机修改";
    
    /**
     * Must be set before getApplyName or getFilterName is called; while it is null those methods
     * throw NullPointerException.
     */
    private IniModifyEp ep;
	private String type;
	private String path;
	/**
	 * The online and offline flags are separate booleans, so both, one or neither can be true at
	 * once.
	 */
	private boolean online;
	private Map<String, String[]> keyValueScopeMap = new HashMap<>();
	private boolean offline;
	private String oldContent;
	private String content;
	private DeployShowableTask onlineTask;
	private DeployShowableTask offlineTask;
	
	/*
	 * (non-Javadoc)
	 * @see com.norrolix.agent.plugin.deploy.model.DeployApplicable#getApplyName()
	 */
	@Override
	public String getApplyName() {
		// With display name db1 and instance name DM01 the result is db1(DM01). A null or empty
		// instance name leaves only db1.
		String value = getEp().getDisplayName();
		if (CStringUtil.isNotEmpty(getEp().getInstName())) {
			value += "(" + getEp().getInstName() + ")";
		}
		return value;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.norrolix.agent.plugin.deploy.model.DeployApplicable#getFilterName()
	 */
	@Override
	public String getFilterName() {
		// Builds exactly the same label as getApplyName.
		String value = getEp().getDisplayName();
		if (CStringUtil.isNotEmpty(getEp().getInstName())) {
			value += "(" + getEp().getInstName() + ")";
		}
		return value;
	}

	public IniModifyEp getEp() {
		return ep;
	}
	
	public void setEp(IniModifyEp ep) {
		this.ep = ep;
	}

	public String getType() {
		return type;
	}
	
	@XmlSet("type")
	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}
	
	@XmlSet("path")
	public void setPath(String path) {
		this.path = path;
	}
	
	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public Map<String, String[]> getKeyValueScopeMap() {
		return keyValueScopeMap;
	}

	/**
	 * Entries are copied into the owned map, but each String[] value is shared with the caller,
	 * not cloned. Passing null empties the map.
	 */
	public void setKeyValueScopeMap(Map<String, String[]> keyValueScopeMap) {
		this.keyValueScopeMap.clear();
		if (keyValueScopeMap != null) {
			this.keyValueScopeMap.putAll(keyValueScopeMap);
		}
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public String getOldContent() {
		return oldContent;
	}

	public void setOldContent(String oldContent) {
		this.oldContent = oldContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public DeployShowableTask getOnlineTask() {
		return onlineTask;
	}

	public void setOnlineTask(DeployShowableTask onlineTask) {
		this.onlineTask = onlineTask;
	}

	public DeployShowableTask getOfflineTask() {
		return offlineTask;
	}

	public void setOfflineTask(DeployShowableTask offlineTask) {
		this.offlineTask = offlineTask;
	}

}
