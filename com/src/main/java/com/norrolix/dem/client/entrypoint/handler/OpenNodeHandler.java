/*
 * Opens a manager node in the database tool tree from an auto-login model. handle filters by
 * version: version 2 needs the node parameter type to be manager, while other versions always go
 * on. The server then checks the model's timestamp, and only a true result builds a
 * ServerConnection and connects an HTTP session for it. Once connected, a ManagerNode is added
 * under the manager pane's tree root, refreshed, opened and selected, and an SQL edit panel is
 * opened on the session.
 */
package com.norrolix.dem.client.entrypoint.handler;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.Handler;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ManagerNode;
import com.norrolix.dem.client.pane.ManagersPane;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditPanel;
import com.norrolix.dem.client.service.dbtool.IDBConnectionService;
import com.norrolix.dem.client.service.dbtool.IDBConnectionServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public class OpenNodeHandler implements Handler {
	private AutoLoginModel autoLoginModel;
	private static final IDBConnectionServiceAsync dbConnectionService = GWT
			.create(IDBConnectionService.class);

	public OpenNodeHandler(AutoLoginModel autoLoginModel) {
		this.autoLoginModel = autoLoginModel;
	}

	@Override
	public void handle() {
		int version = this.autoLoginModel.getVersion();
		if (version == 2) {
			Map<String, String> nodeParams = this.autoLoginModel
					.getNodeParams();
			// In version 2, a null or empty node map ends here without any message.
			if (nodeParams != null && nodeParams.size() > 0) {
				String type = CStringUtil.trimToEmpty(nodeParams.get("type"));
				if (type.equals("manager")) {
					openManagerNode();
				}
			}
		} else {
			openManagerNode();
		}
	}

	private void openManagerNode() {
		dbConnectionService.checkTimestamp(this.autoLoginModel,
				new AsyncCallback<Boolean>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("校验链接时间戳失败!", caught);
					}

					@Override
					public void onSuccess(Boolean result) {
						// The Boolean is unboxed. A false result only shows a warning and opens
						// nothing.
						if (result) {
							openManagerNodeInner();
						} else {
							SimpleMessageDialog.openWarning("链接已失效!");
						}
					}
				});
	}

	private void openManagerNodeInner() {
		final ServerConnection orgConn = new ServerConnection();
		int version = this.autoLoginModel.getVersion();
		// Version 2 reads the connection fields from the node parameter map and passes user and
		// password through CryptFieldModel; other versions read the model's plain getters.
		if (version == 2) {
			orgConn.setIp(CStringUtil.trimToEmpty(this.autoLoginModel
					.getNodeParams().get("db_host")));
			// A missing db_port becomes "", and Integer.valueOf then throws NumberFormatException
			// before any connection is tried; a non-numeric port does the same.
			orgConn.setPort(Integer.valueOf(CStringUtil
					.trimToEmpty(this.autoLoginModel.getNodeParams()
							.get("db_port"))));
			CryptFieldModel userName = new CryptFieldModel();
			userName.setCryptFieldStr(CStringUtil.trimToEmpty(this.autoLoginModel
					.getNodeParams().get("db_user")));
			CryptFieldModel pwd = new CryptFieldModel();
			pwd.setCryptFieldStr(CStringUtil.trimToEmpty(this.autoLoginModel
					.getNodeParams().get("db_pwd")));
			orgConn.setUserName(userName.getFieldStr());
			orgConn.setPassword(pwd.getFieldStr());
		} else {
			orgConn.setIp(this.autoLoginModel.getDb_host());
			orgConn.setPort(Integer.valueOf(this.autoLoginModel.getDb_port()));
			orgConn.setUserName(this.autoLoginModel.getDb_user());
			orgConn.setPassword(this.autoLoginModel.getDb_pwd());
		}
		// Only when DEM.LOCK_CONN is set is the connection marked to save its password; otherwise
		// that flag keeps its default.
		if (DEM.LOCK_CONN) {
			orgConn.setSavePwd(true);
		}
		orgConn.setType(ServerConnection.MANAGER);
		// The name is the IP followed by the user in parentheses; for example, host dbhost and
		// user admin give dbhost(admin). String.valueOf turns a null IP into "null".
		orgConn.setConnName(new StringBuilder(String.valueOf(orgConn.getIp())).append("(")
				.append(orgConn.getUserName()).append(")").toString());
		final HttpSession httpSession = new HttpSession();
		// The session is reset from a descriptor generated from the finished connection, so every
		// field above must be set before this line.
		httpSession.resetHttpSession(HttpSession
				.generateHttpSession(orgConn));
		httpSession.connect(new AsyncCallback<HttpSession>() {
			public void onSuccess(HttpSession result) {
				// This assumes DemMain.demMain and its manager module pane already exist when the
				// connection succeeds. The pane makes its tree when it is created, which its first
				// draw does only if 对象管理 was shown: it is created here whatever module shows.
				ManagersPane modulePane = (ManagersPane) DemMain.demMain
						.getModulePane(DemModule.MANAGER);
				// Must come before the tree is read on the next line.
				modulePane.getOrCreateJsObj();
				CommonTreeNode managersNode = modulePane.tree.getRoot();
				ManagerNode managerNode = null;
				// The schema name follows the same version split as the connection: schema_name
				// from the node map for version 2, getSchame_name otherwise.
				if (version == 2) {
					managerNode = new ManagerNode(managersNode, orgConn,
							CStringUtil
									.trimToEmpty(OpenNodeHandler.this.autoLoginModel
											.getNodeParams().get("schema_name")));
				} else {
					managerNode = new ManagerNode(managersNode, orgConn,
							OpenNodeHandler.this.autoLoginModel
									.getSchame_name());
				}
				// Fixed order: attach the node to the root, give it the session from the callback,
				// refresh, open, select, then reset the tool bar.
				managersNode.addChild(managerNode);
				managerNode.setHttpSession(result);
				managerNode.refresh();
				managerNode.openNode();
				managerNode.getTree()
						.selectSingleRecord(managerNode);
				((ToolTree) managerNode.getTree()).resetToolBar();
				// The SQL panel gets the httpSession built in this method, while the node above
				// got result, the session delivered to the callback.
				SQLEditPanel.openPanel(httpSession, null);
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog
						.openError("数据库连接创建失败!", caught, false);
			}
		}, false);
	}

}
