/*
 * Opens a monitoring panel named by the panel parameters of an auto-login model. handle dispatches
 * on the type key. mpp_awr fetches a group by serial number from the group service and opens an
 * AWR panel through PanelEngine. mpp_dashboard builds a ServerConnection from the panel map,
 * connects an HTTP session and draws a dashboard panel directly. Any other type, or a null or
 * empty map, does nothing.
 */
package com.norrolix.dem.client.entrypoint.handler;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.Handler;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupMppDashboardPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupMppAwrPanel;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public class OpenPanelHandler implements Handler {
	/**
	 * One RPC proxy is created per class and shared by all instances.
	 */
	private static IGroupServiceAsync groupService = GWT
			.create(IGroupService.class);
	private AutoLoginModel autoLoginModel;

	public OpenPanelHandler(AutoLoginModel autoLoginModel) {
		this.autoLoginModel = autoLoginModel;
	}

	@Override
	public void handle() {
		Map<String, String> panelparams = this.autoLoginModel.getPanelParams();
		if (panelparams != null && panelparams.size() > 0) {
			String type = CStringUtil.trimToEmpty(panelparams.get("type"));
			if (type.equals("mpp_awr")) {
				openMppAwrPanel();
			} else if (type.equals("mpp_dashboard")) {
				openMppDashboardPanel();
			}
		}
	}

	private void openMppAwrPanel() {
		Map<String, String> panelparams = this.autoLoginModel.getPanelParams();
		// A missing serial_number becomes an empty string and is still sent to the server; it is
		// final so that both callback branches can put it in their messages.
		final String serialNumber = CStringUtil.trimToEmpty(panelparams
				.get("serial_number"));
		// Both property flags are ORed into one mask, so a single call asks for database info and
		// statistics together.
		groupService.getGroup(serialNumber, Database.PROP_DBINFO
				| Database.PROP_DBSTAT, new AsyncCallback<Group>() {

			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError(new StringBuilder("获取集群(")
						.append(serialNumber).append(")失败!").toString(), t);
			}

			@Override
			public void onSuccess(Group group) {
				// A successful call can still return null; that case shows the same message as a
				// failure, but without a throwable, and no panel is opened.
				if (group == null) {
					SimpleMessageDialog.openError(new StringBuilder("获取集群(")
							.append(serialNumber).append(")失败!").toString());
					return;
				}
				PanelEngine.openPanel(new DatabaseGroupMppAwrPanel(group));
			}
		});
	}

	private void openMppDashboardPanel() {
		final ServerConnection orgConn = new ServerConnection();
		Map<String, String> panelParams = this.autoLoginModel.getPanelParams();
		orgConn.setIp(CStringUtil
				.trimToEmpty(panelParams.get("db_host")));
		// A missing or non-numeric db_port makes Integer.valueOf throw before any session is
		// created.
		orgConn.setPort(Integer.valueOf(CStringUtil
				.trimToEmpty(panelParams.get("db_port"))));
		// User and password pass through CryptFieldModel, and the strings from getFieldStr are
		// stored on the connection.
		CryptFieldModel userName = new CryptFieldModel();
		userName.setCryptFieldStr(CStringUtil.trimToEmpty(panelParams
				.get("db_user")));
		orgConn.setUserName(userName.getFieldStr());
		CryptFieldModel pwd = new CryptFieldModel();
		pwd.setCryptFieldStr(CStringUtil.trimToEmpty(panelParams.get("db_pwd")));
		orgConn.setPassword(pwd.getFieldStr());

		final HttpSession httpSession = new HttpSession();
		// The session is reset from a descriptor generated from the connection, so host, port,
		// user and password must be set first.
		httpSession.resetHttpSession(HttpSession
				.generateHttpSession(orgConn));

		httpSession.connect(new AsyncCallback<HttpSession>() {
			public void onSuccess(HttpSession result) {
				// The dashboard is drawn directly with the session built in this method instead of
				// being opened through PanelEngine as the AWR panel is.
				new DatabaseGroupMppDashboardPanel(httpSession, null).draw();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog
						.openError("数据库连接创建失败!", caught, false);
			}
		}, false);
	}

}
