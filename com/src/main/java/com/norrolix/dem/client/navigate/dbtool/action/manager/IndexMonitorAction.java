/*
 * Turns monitoring of the selected index on or off, with the direction fixed by the constructor
 * flag. doRun sends the node's Index and the flag to monitorIndex, using the node's own session.
 * On success it copies the flag into the Index and refreshes the node; on failure it reports an
 * error.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Index;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class IndexMonitorAction extends ToolTreeNodeAction {

	/**
	 * Chooses both the label and the requested state: true gives the monitor label and asks for
	 * monitoring, false the opposite.
	 */
	private boolean	monitor	= true;

	public IndexMonitorAction(CommonTreeNode treeNode, boolean monitor) {
		super(treeNode);
		this.monitor = monitor;
	}

	@Override
	public String getActionName() {
		return monitor ? "监控" : "不监控";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		HttpSession httpSession = ((ToolTreeNode) treeNode).getHttpSession();
		final Index index = (Index) treeNode.getNodeObject();
		ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
		tableService.monitorIndex(httpSession, index, monitor, new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("索引" + "(" + index.getFullName() + " )" + getActionName() + "失败!", caught);
			}

			@Override
			public void onSuccess(Void result) {
				index.setMonitor(monitor);
				treeNode.refresh();
			}
		});
	}

}
