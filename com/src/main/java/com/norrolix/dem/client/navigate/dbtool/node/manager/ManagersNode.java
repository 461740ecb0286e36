/*
 * Shows the current user's manager server connections as child nodes in the navigation tree.
 * Loading children fetches that user's server connections over GWT RPC, keeps only those of type
 * MANAGER, and adds one ManagerNode per connection, each with an HttpSession built from that
 * connection. In RunMode.TOOL nothing is fetched. When any child is already loaded, refresh first
 * asks the user to confirm, because the prompt warns that refreshing closes connected nodes.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DebugCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IsqlCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ManagerCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.monitor.PerformanceTuningAction;
import com.norrolix.dem.client.service.dbtool.IServerConnectionService;
import com.norrolix.dem.client.service.dbtool.IServerConnectionServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 管理器根目录节点.
 *
 */
public class ManagersNode extends ToolTreeNode {

	public ManagersNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.getModuleImage(DemModule.MANAGER);
	}

	@Override
	public String getNodeTitle() {
		return DemModule.MANAGER.title;
	}

	@Override
	public void refresh() {
		// prompt becomes true at the first child that reports hasLoad(), and the loop stops there;
		// one loaded child is enough to require confirmation.
		boolean prompt = false;
		List<CommonTreeNode> nodes = getChildNodes();
		for (CommonTreeNode node : nodes) {
			if (node.hasLoad()) {
				prompt = true;
				break;
			}
		}
		// With no loaded children, or no children at all, the refresh runs at once without a
		// dialog.
		if (!prompt) {
			super.refresh();
			return;
		}

		SimpleMessageDialog.openQuestionConfirm("刷新将自动关闭已连接节点,是否继续?",
				new SimpleMessageDialog.CallBack() {
					@Override
					public void onButtonClick(String buttonId) {
						// Only the button id "是" ("yes") continues; any other id leaves the tree
						// as it is.
						if (CStringUtil.equals(buttonId, "是")) {
							// The qualified super call reaches ToolTreeNode.refresh from inside
							// the anonymous callback, so this override is skipped and the dialog
							// is not shown a second time.
							ManagersNode.super.refresh();
						}
					}
				});
	}

	@Override
	protected void loadChild() {
		// In TOOL run mode the method returns before any request is sent, so the node gets no
		// children.
		if (DEM.RUN_MODE == RunMode.TOOL) {
			return;
		}
		IServerConnectionServiceAsync connService = GWT
				.create(IServerConnectionService.class);
		connService.getServerConns(DEM.currentUser.getId(),
				new AsyncCallback<List<ServerConnection>>() {

					@Override
					public void onSuccess(List<ServerConnection> connList) {
						for (ServerConnection conn : connList) {
							// The service returns connections of every type for the user; the
							// other types in the same list are skipped.
							if (conn.getType() != ServerConnection.MANAGER) {
								continue;
							}
							ManagerNode managerNode = new ManagerNode(ManagersNode.this, conn);
							// Each manager child gets its own session, generated from its own
							// connection rather than shared with this node.
							managerNode.setHttpSession(HttpSession.generateHttpSession(conn));
							addChild(managerNode);
						}
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取数据库对象管理列表失败!", caught);
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Separators split the menu into groups: manager creation, isql and debug creation,
		// performance tuning, and refresh.
		return new CommonContextAction[] {
				new ManagerCreateAction(this), separatorAction,
				new IsqlCreateAction(this), new DebugCreateAction(this), separatorAction,
				new PerformanceTuningAction(this), separatorAction,
				refreshAction
		};
	}
	
	@Override
	public CommonContextAction[] getMultActions() {
		return new CommonContextAction[]{refreshAction};
	}
}
