/*
 * Tree node for one proxy connection, whose ProxyConnection object holds the login session.
 * Whether that session is null decides the icon, the context menu and whether any children load.
 * disconnect drops the session and refreshes the node, while the config and topology actions open
 * panels bound to the current session. The static helpers let any descendant find its enclosing
 * ProxyNode and session by walking parent links, which is how the site, type and user nodes get
 * the session they send with each service call.
 */
package com.norrolix.dem.client.navigate.dbtool.node.proxy;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.proxy.ConnectDialog;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.model.dbtool.proxy.ProxyConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectAction;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectDeleteAction;
import com.norrolix.dem.client.navigate.dbtool.action.ConnectModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.DisconnectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PropertyAction;
import com.norrolix.dem.client.navigate.dbtool.action.proxy.ConfigAction;
import com.norrolix.dem.client.navigate.dbtool.action.proxy.TopoAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.proxy.ConfigPanel;
import com.norrolix.dem.client.panel.dbtool.proxy.TopoPanel;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * 场景：DBTOOL的中的proxy用户树结点
 * 功能：获得代理的连接结点
 *
 */
public class ProxyNode extends ToolTreeNode {

	private ConnectAction connectAction = new ConnectAction(this);

	private ConnectDeleteAction deleteAction = new ConnectDeleteAction(this);

	private PropertyAction propertyAction = new PropertyAction(this);

	private ConnectModifyAction modifyAction = new ConnectModifyAction(this);

	private ConfigAction configAction = new ConfigAction(this);

	private TopoAction topoAction = new TopoAction(this);

	private DisconnectAction disconnectAction = new DisconnectAction(this);

	/**
	 * Menu used while no session exists; apart from separators, deleteAction is the only entry
	 * shared with the logged-in menu.
	 */
	private CommonContextAction[] includeConnectionActions = new CommonContextAction[] { connectAction, separatorAction,
			modifyAction, deleteAction };

	private CommonContextAction[] includeDisconnectActions = new CommonContextAction[] { disconnectAction,
			separatorAction, topoAction, configAction, separatorAction, deleteAction, propertyAction };

	public ProxyNode(CommonTreeNode parentNode, ProxyConnection nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		// 根据是否登录返回不同的显示图案
		if (hasDemSession()) {
			return Images.CONNECT;
		} else {
			return Images.DISCONNECT;
		}
	}

	@Override
	public String getNodeTitle() {
		if (nodeObject != null) {
			return nodeObject.toString();
		} else {
			return "MS管理";
		}
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	public boolean hasChild() {
		return true;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		if (hasDemSession()) {
			return includeDisconnectActions;
		} else {
			return includeConnectionActions;
		}
	}

	@Override
	public CommonContextAction[] getMultActions() {
		return new CommonContextAction[] { deleteAction };
	}

	public void connect() {
		boolean multiSelect = false;
		// Makes the same dialog call as modify: mode 2, single selection.
		new ConnectDialog(this, (ProxyConnection) nodeObject, 2, multiSelect).draw();
	}

	public void disconnect() {
		if (hasDemSession()) {
			IProxyServiceAsync proxyService = (IProxyServiceAsync) GWT.create(IProxyService.class);
			// The server result is not waited for; the session and login time are cleared right
			// after the request is sent, so the node turns disconnected whatever the server
			// answers.
			proxyService.disConnectMs(((ProxyConnection) nodeObject).getDemSession(), new AsyncCallback<Void>() {
				public void onSuccess(Void result) {
				}

				public void onFailure(Throwable caught) {
				}
			});
			((ProxyConnection) nodeObject).setDemSession(null);
			((ProxyConnection) nodeObject).setLoginTime(0L);
			// refresh reloads the children through loadChild, which adds none now that the session
			// is null, and the icon and menu switch to their disconnected forms.
			refresh();
			((ToolTree) getTree()).resetToolBar();
		}
	}

	@Override
	protected void loadChild() {
		DemSession demSession = ((ProxyConnection) nodeObject).getDemSession();
		// Without a session the node stays empty, for example right after disconnect;
		// afterLoadChild still runs so the load finishes.
		if (demSession != null) {
			// 添加PS树结点
			addChild(new PsesTreeNode(this, null));
			// 添加用户类型树结点
			addChild(new DbTypesTreeNode(this, null));
		}
		afterLoadChild();
	}

	@Override
	public void property() {
		boolean multiSelect = false;
		new ConnectDialog(this, (ProxyConnection) nodeObject, 3, multiSelect).draw();
	}

	public void modify() {
		boolean multiSelect = false;
		new ConnectDialog(this, (ProxyConnection) nodeObject, 2, multiSelect).draw();
	}

	public void showConfigPanel() {
		PanelEngine.openPanel(new ConfigPanel(this, ((ProxyConnection) nodeObject).getDemSession()));
	}

	public void showTopo() {
		PanelEngine.openPanel(new TopoPanel(this, ((ProxyConnection) nodeObject).getDemSession()));
	}

	private boolean hasDemSession() {
		if (((ProxyConnection) nodeObject).getDemSession() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the node itself if it is a ProxyNode; otherwise it climbs parent links until it
	 * finds one or reaches a null parent, and returns null in that case. node must not be null,
	 * because its parent is read. Example: for a site node, the first parent read gives the sites
	 * node, and one loop step reaches the ProxyNode.
	 */
	public static ProxyNode getProxyConnTreeNode(CommonTreeNode node) {
		if (node instanceof ProxyNode) {
			return (ProxyNode) node;
		}
		CommonTreeNode parentNode = node.getParentNode();
		while (!(parentNode instanceof ProxyNode) && parentNode != null) {
			parentNode = parentNode.getParentNode();
		}
		if (parentNode instanceof ProxyNode) {
			return (ProxyNode) parentNode;
		} else {
			return null;
		}
	}

	/**
	 * Returns the session held by the enclosing ProxyNode's connection. The result is null when
	 * there is no such ancestor or it is not logged in.
	 */
	public static DemSession getProxyDemSession(CommonTreeNode node) {
		if (getProxyConnTreeNode(node) == null) {
			return null;
		}
		return ((ProxyConnection) (getProxyConnTreeNode(node)).nodeObject).getDemSession();
	}
}
