/*
 * Leaf node for one site object returned by the proxy service, shown with a stopped or running
 * icon according to PsSite.isStop. Its two context actions open the statistics panel and the
 * sessions panel, each built with this node.
 */
package com.norrolix.dem.client.navigate.dbtool.node.proxy;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.proxy.SessionsAction;
import com.norrolix.dem.client.navigate.dbtool.action.proxy.StatAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.proxy.SessionsPanel;
import com.norrolix.dem.client.panel.dbtool.proxy.StatPanel;

/**
 * 场景：MS管理
 * 功能：获得PS树结点
 * 
 */
public class PsTreeNode extends ToolTreeNode {
	private StatAction stat = new StatAction(this);
	private SessionsAction sessions = new SessionsAction(this);

	public PsTreeNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		// The icon reads nodeObject as a PsSite, so the node has to be created with one, as
		// PsesTreeNode does.
		if (((PsSite) nodeObject).isStop()) {
			return Images.PROXY_SITE_STOP;
		}
		return Images.PROXY_SITE;
	}

	@Override
	public String getNodeTitle() {
		if (nodeObject != null) {
			return ((PsSite) nodeObject).toString();
		} else {
			return "PS管理";
		}
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	/**
	 * 状态统计
	 */
	public void showStat() {
		PanelEngine.openPanel(new StatPanel(this));
	}

	/**
	 * 会话管理
	 */
	public void showSessions() {
		PanelEngine.openPanel(new SessionsPanel(this));
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { sessions, stat };
	}
}
