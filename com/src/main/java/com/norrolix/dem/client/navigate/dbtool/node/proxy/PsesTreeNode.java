/*
 * Grouping node under a connected ProxyNode that lists sites. loadChild asks the proxy service for
 * the site list, using the session of the enclosing ProxyNode, and adds one PsTreeNode per
 * returned PsSite. The session is cached when the node is built and replaced before each load
 * while the ancestor still has one. afterLoadChild runs on both the success and the failure path
 * to close the load.
 */
package com.norrolix.dem.client.navigate.dbtool.node.proxy;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.proxy.Message;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.model.dbtool.proxy.PsSite;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 场景：MS管理
 * 功能：获取PSes树结点
 * 
 */
public class PsesTreeNode extends ToolTreeNode {
	private IProxyServiceAsync proxyService = (IProxyServiceAsync) GWT.create(IProxyService.class);
	private DemSession demSession = ProxyNode.getProxyDemSession(this);

	public PsesTreeNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "站点";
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
			// A null lookup keeps the cached value instead of overwriting it.
			demSession = ProxyNode.getProxyDemSession(this);
		}
		proxyService.getPsList(demSession, new AsyncCallback<List<PsSite>>() {

			@Override
			public void onSuccess(List<PsSite> result) {
				if (result.size() > 0) {
					for (PsSite ps : result) {
						addChild(new PsTreeNode(PsesTreeNode.this, ps));
					}
				}
				afterLoadChild();
			}

			@Override
			public void onFailure(Throwable caught) {
				// The error is reported against the enclosing ProxyNode, which Message receives as
				// its third argument.
				Message.openError("获取站点信息失败!", caught, ProxyNode.getProxyConnTreeNode(PsesTreeNode.this));
				afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { refreshAction };
	}
}
