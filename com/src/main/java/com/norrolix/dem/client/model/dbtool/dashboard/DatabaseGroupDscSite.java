/*
 * Models a DSC cluster node on top of the DW site by adding an EP mode, an EP sequence number and
 * a list of other nodes. A node whose epMode equals EP_MODE_CONTROL, ignoring case, is the control
 * node. The control node reports a control role and sorts first in compareTo, and the remaining
 * nodes are ordered by instance name.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;

import java.util.List;

/**
 * dsc集群节点.
 * 
 */
public class DatabaseGroupDscSite extends DatabaseGroupDwSite {

	private static final long serialVersionUID = 7027781688154482771L;

	public static final String EP_MODE_CONTROL="control node";
	public static final String EP_MODE_NORMAL="normal node";
	public static final String EP_MODE_CONTROL_CN="控制节点";
	public static final String EP_MODE_NORMAL_CN="普通节点";
	/**EP模式  normal node,control node */
	public String epMode;
	/**EP序号 */
	public int epSeqNo;
	
	public List<DatabaseGroupDscSite> otherSiteList;
	
	@Override
	public String getRole() {
		// Only the control check matters here. Every other epMode, including an empty one, yields
		// EP_MODE_NORMAL_CN.
		if (isControlNode()) {
			return "主控节点";
		} else {
			return EP_MODE_NORMAL_CN;
		}
	}
	
	public boolean isControlNode() {
		return CStringUtil.isNotEmpty(this.epMode) && CStringUtil.equalsIgnoreCase(EP_MODE_CONTROL, this.epMode);
	}

	public int compareTo(DatabaseGroupDscSite o2) {
		// 控制节点优先
		if (this.isControlNode()) {
			return -1;
		}
		if (o2.isControlNode()) {
			return 1;
		}
		// 实例名称
		if (CStringUtil.isEmpty(this.instanceName) || CStringUtil.isEmpty(o2.instanceName)) {
			return 0;
		}
		return this.instanceName.compareToIgnoreCase(o2.instanceName);
	}

}
