/*
 * Leaf node for one proxy user, whose node object is a Configuration.User and whose name field is
 * the title. create, modify and property open UserDialog with modes 1, 2 and 3; create passes no
 * user. delete sends every selected user in one service call and, on success, removes their nodes
 * through this node's parent. The session for that call comes from the enclosing ProxyNode and is
 * refreshed before use.
 */
package com.norrolix.dem.client.navigate.dbtool.node.proxy;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.proxy.Message;
import com.norrolix.dem.client.dialog.dbtool.proxy.UserDialog;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PropertyAction;
import com.norrolix.dem.client.navigate.dbtool.action.proxy.CreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.proxy.DeleteAction;
import com.norrolix.dem.client.navigate.dbtool.action.proxy.ModifyAction;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.norrolix.proxy.share.Configuration;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景：MS管理
 * 功能：获取用户信息及相关操作
 * 
 */
public class UserTreeNode extends ToolTreeNode {

	private CreateAction createAction = new CreateAction(this);
	private ModifyAction modifyAction = new ModifyAction(this);
	private DeleteAction deleteAction = new DeleteAction(this);
	private PropertyAction propertyAction = new PropertyAction(this);
	private IProxyServiceAsync proxyService = (IProxyServiceAsync) GWT.create(IProxyService.class);
	/**
	 * Captured once while the node is constructed; delete looks it up again before sending.
	 */
	private DemSession demSession = ProxyNode.getProxyDemSession(this);

	public UserTreeNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.USER;
	}

	@Override
	public String getNodeTitle() {
		if (nodeObject != null) {
			return ((Configuration.User) nodeObject).name;
		} else {
			return "用户";
		}
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { createAction, modifyAction, deleteAction, separatorAction, propertyAction };
	}

	@Override
	public CommonContextAction[] getMultActions() {
		return new CommonContextAction[] { deleteAction };
	}

	@Override
	public void property() {
		new UserDialog(3, this, (Configuration.User) nodeObject).draw();
	}

	/**
	 * 创建用户
	 */
	public void create() {
		new UserDialog(1, this, null).draw();
	}

	/**
	 * 修改用户
	 */
	public void modify() {
		new UserDialog(2, this, (Configuration.User) nodeObject).draw();
	}

	/**
	 * 删除用户
	 */
	public void delete(final List<UserTreeNode> userTreeNodes) {
		// A null or empty selection returns before any lookup or request.
		if (userTreeNodes == null || userTreeNodes.size() == 0) {
			return;
		}
		if (ProxyNode.getProxyDemSession(this) != null) {
			demSession = ProxyNode.getProxyDemSession(this);
		}
		List<Configuration.User> users = new ArrayList<Configuration.User>();
		// Each selected node's user is gathered in selection order; for two selected users, the
		// service receives one array of length two.
		for (UserTreeNode node : userTreeNodes) {
			users.add((Configuration.User) node.getNodeObject());
		}
		proxyService.deleteUsers(demSession, users.toArray(new Configuration.User[0]), new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				for (UserTreeNode node : userTreeNodes) {
					// Nodes are removed only after the server confirms, so a failed request leaves
					// the tree as it was.
					parentNode.removeChild(node);
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				// The message names the user of the node on which delete was called.
				Message.openError("删除用户" + ((Configuration.User) nodeObject).name + "失败!", caught,
						ProxyNode.getProxyConnTreeNode(UserTreeNode.this));
			}
		});
	}
}
