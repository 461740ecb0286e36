/*
 * Shows a paged table of session rows fetched from an asynchronous RPC service, with the base
 * toolbar left as it is. getTotalMonitorRowCount requests the row count under the current
 * rowFilterCondList and passes it to afterGetTotalMonitorRowCount. reloadMonitorData fetches one
 * page and passes it as an array to afterReloadMonitorData. Either call failing shows an error
 * dialog and stops the refresh.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.ISessionService;
import com.norrolix.dem.client.service.dbtool.monitor.ISessionServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.List;

public class SessionPanel extends BaseMonitorPanel {

	private ISessionServiceAsync sessionService = GWT.create(ISessionService.class);
	
	public SessionPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
		super(toolTreeNode, columnInfos);
	}

	@Override
	protected void createToolbar(ToolStrip toolStrip) {
		super.createToolbar(toolStrip);
	}

	@Override
	protected void createContentArea(VLayout contentLayout) {
		monitorTable = new BaseMonitorTable();
		// Builds the table layout with the flag true, as SQLPanel does.
		contentLayout.addMember(getMonitorTableLayout(true));
	}

	@Override
	protected void getTotalMonitorRowCount(final long curPageNumber, final boolean reloadData) {
		// The page number and reloadData flag are kept in the closure so the count can be paired
		// with them when it arrives.
		sessionService.getSessionsCount(httpSession, rowFilterCondList, new AsyncCallback<Long>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("会话列表获取失败!", caught);
				stopRefreshPanel();
			}

			@Override
			public void onSuccess(Long result) {
				afterGetTotalMonitorRowCount(result, curPageNumber, reloadData);
			}
		});
	}

	@Override
	protected void reloadMonitorData(long pageSize, long curPageNumber) {
		// The filter list is read when the call is made, so later changes to it do not affect a
		// request already sent.
		sessionService.getSessions(httpSession, rowFilterCondList, pageSize, curPageNumber, new AsyncCallback<List<CSQLRow>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("会话列表获取失败!", caught);
				stopRefreshPanel();
			}

			@Override
			public void onSuccess(List<CSQLRow> result) {
				afterReloadMonitorData(result.toArray(new CSQLRow[result.size()]));
			}
		});
	}

}
