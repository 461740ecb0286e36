/*
 * Builds the level under a connected ProxyNode by asking the proxy service for a list of type
 * strings and adding one UsersTreeNode per string. The session sent with the request comes from
 * the enclosing ProxyNode. Each child is opened and refreshed as soon as it is added.
 * afterLoadChild is called on both the success and the failure path.
 */
package com.norrolix.dem.client.navigate.dbtool.node.proxy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.proxy.Message;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 场景：MS管理
 * 功能：获取DbTypes树结点
 *
 */
public class DbTypesTreeNode extends ToolTreeNode {
	private IProxyServiceAsync proxyService = (IProxyServiceAsync) GWT.create(IProxyService.class);
	/**
	 * Evaluated once during construction, after the superclass constructor has run; loadChild
	 * looks the session up again before each request.
	 */
	private DemSession demSession = ProxyNode.getProxyDemSession(this);

	public DbTypesTreeNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "用户";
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
	protected void loadChild() {
		if (ProxyNode.getProxyDemSession(this) != null) {
			// Only a non-null lookup overwrites the cached session, so a null result still sends
			// the value captured at construction.
			demSession = ProxyNode.getProxyDemSession(this);
		}
		proxyService.getDbTypes(demSession, new AsyncCallback<List<String>>() {

			@Override
			public void onFailure(Throwable caught) {
				Message.openError("获取用户类型信息失败!", caught, ProxyNode.getProxyConnTreeNode(DbTypesTreeNode.this));
				afterLoadChild();
			}

			@Override
			public void onSuccess(List<String> result) {
				// A null or empty list adds no children, but the load is still ended below.
				if (result != null && result.size() > 0) {
					UsersTreeNode childNode;
					for (String dbType : result) {
						childNode = new UsersTreeNode(DbTypesTreeNode.this, dbType);
						addChild(childNode);
						childNode.openNode();
						childNode.refresh();
					}
				}
				afterLoadChild();
			}
		});
	}
}
