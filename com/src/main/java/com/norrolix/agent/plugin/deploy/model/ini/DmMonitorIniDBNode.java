package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One guarded group section of dmmonitor.ini: the group name becomes the section header, followed
 * by MON_INST_OGUID and one MON_DW_IP line per address.
 */
public class DmMonitorIniDBNode extends BaseModel {

	private static final long serialVersionUID = -6350264738130284725L;

	/** 守护组名 **/
	private String groupName;
	/** 数据守护唯一标识码 **/
	private String monInstOguid;
	/** 守护进程IP地址和监听端口 **/
	private List<String> monDwIps = new ArrayList<String>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getMonInstOguid() {
		return monInstOguid;
	}

	public void setMonInstOguid(String monInstOguid) {
		this.monInstOguid = monInstOguid;
	}

	public List<String> getMonDwIps() {
		return monDwIps;
	}

	public void setMonDwIps(List<String> monDwIps) {
		this.monDwIps = monDwIps;
	}
}
