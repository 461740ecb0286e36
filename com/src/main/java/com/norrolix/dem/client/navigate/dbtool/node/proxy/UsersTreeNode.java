/*
 * Builds the children of a proxy users node in the database tool tree. When the tree asks for
 * children, loadChild calls the proxy service for the users under this node's name and adds one
 * UserTreeNode per user. It then asks for the encryption engine name and adds one
 * EncryptEngineNode. Both calls use the session taken from the enclosing proxy node, and
 * afterLoadChild ends every path of the load.
 */
package com.norrolix.dem.client.navigate.dbtool.node.proxy;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.proxy.Message;
import com.norrolix.dem.client.dialog.dbtool.proxy.UserDialog;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.proxy.CreateAction;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.norrolix.proxy.share.Configuration;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class UsersTreeNode extends ToolTreeNode
{
	private IProxyServiceAsync proxyService = (IProxyServiceAsync) GWT.create(IProxyService.class);

	public UsersTreeNode(CommonTreeNode parentNode, Object nodeObject)
	{
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle()
	{
		return nodeObject.toString();
	}

	@Override
	protected boolean showMaskWhenLoad()
	{
		return true;
	}

	/**
	 * Always reports children, so the tree offers to expand the node before any load has run.
	 */
	@Override
	public boolean hasChild()
	{
		return true;
	}

	@Override
	protected void loadChild()
	{
		// The session captured when the node was built is replaced by a fresh lookup when one is
		// found; if the lookup returns null, the earlier value stays.
		if (ProxyNode.getProxyDemSession(this) != null)
		{
			this.demSession = ProxyNode.getProxyDemSession(this);
		}
		proxyService.getUsers(demSession, nodeObject.toString(), new AsyncCallback<List<Configuration.User>>()
		{
			@Override
			public void onSuccess(List<Configuration.User> result)
			{
				if (result.size() > 0)
				{
					for (Configuration.User user : result)
					{
						UsersTreeNode.this.addChild(new UserTreeNode(UsersTreeNode.this, user));
					}
				}
				// The encrypt engine node is fetched only after the users, if any, are added, so
				// it always comes after them among the children.
				UsersTreeNode.this.proxyService.getEncryptEngineName(demSession, nodeObject.toString(), new AsyncCallback<String>()
				{
					@Override
					public void onFailure(Throwable caught)
					{
						afterLoadChild();
					}

					@Override
					public void onSuccess(String result)
					{
						addChild(new EncryptEngineNode(UsersTreeNode.this, result, UsersTreeNode.this.nodeObject.toString()));
						afterLoadChild();
					}
				});
			}

			@Override
			public void onFailure(Throwable caught)
			{
				// When the users call fails, the engine name is never requested, so this load adds
				// no children at all.
				Message.openError("获取用户信息失败!", caught, ProxyNode.getProxyConnTreeNode(UsersTreeNode.this));
				afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions()
	{
		return new CommonContextAction[] { createAction, separatorAction,
			refreshAction };
	}

	/**
	 * Opens the user dialog in mode 1 with no existing user, under this node; createAction in the
	 * context menu leads here.
	 */
	public void create()
	{
		UserDialog dialog = new UserDialog(1, this, null);
		dialog.draw();
	}

	private CreateAction createAction = new CreateAction(this);
	private DemSession demSession = ProxyNode.getProxyDemSession(this);
}
