/*
 * Top-level node for the proxy module. On load it fetches the current user's saved server
 * connections, keeps only those of proxy type and adds one ProxyNode for each. Each kept
 * connection is copied into a new ProxyConnection through reset, and that connection becomes the
 * child's node object. The child is also given an HTTP session generated from the original
 * connection.
 */
package com.norrolix.dem.client.navigate.dbtool.node.proxy;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.model.dbtool.proxy.ProxyConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.proxy.ProxyCreateAction;
import com.norrolix.dem.client.service.dbtool.IServerConnectionService;
import com.norrolix.dem.client.service.dbtool.IServerConnectionServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ProxysNode extends ToolTreeNode {

	public ProxysNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.getModuleImage(DemModule.PROXY);
	}

	@Override
	public String getNodeTitle() {
		return DemModule.PROXY.title;
	}

	@Override
	protected void loadChild() {
		IServerConnectionServiceAsync connService = (IServerConnectionServiceAsync) GWT
				.create(IServerConnectionService.class);
		// The list is scoped by the logged-in user's id; on failure an error dialog is shown and
		// no children are added.
		connService.getServerConns(DEM.currentUser.getId(), new AsyncCallback<List<ServerConnection>>() {
			public void onSuccess(List<ServerConnection> connList) {
				for (ServerConnection conn : connList) {
					// Connections of any other type are skipped, so a list of three with one proxy
					// entry yields a single ProxyNode.
					if (conn.getType() != ServerConnection.PROXY) {
						continue;
					}
					ProxyConnection pconn = new ProxyConnection();
					pconn.reset(conn);
					ProxyNode proxyNode = new ProxyNode(ProxysNode.this, pconn);
					proxyNode.setHttpSession(HttpSession.generateHttpSession(conn));
					addChild(proxyNode);
				}
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取数据库代理列表失败!", caught);
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// A new create action is built on every call, while the separator and refresh actions are
		// inherited.
		return new CommonContextAction[] { new ProxyCreateAction(this), separatorAction, refreshAction };
	}

	@Override
	public CommonContextAction[] getMultActions() {
		return new CommonContextAction[] { refreshAction };
	}
}
