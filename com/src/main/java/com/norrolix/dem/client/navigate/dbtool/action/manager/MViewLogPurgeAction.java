/*
 * Purges the selected materialized view log through the view service and reports the outcome in a
 * message that names the log; afterDoRun ends both outcomes.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.client.service.dbtool.manager.IMViewServiceAsync;
import com.norrolix.manager.model.MViewLog;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 
 * @描述 ： 清理
 * @包名	：  com.norrolix.dem.client.navigate.dbtool.action.manager 
 */

public class MViewLogPurgeAction extends ToolTreeNodeAction{

	private IMViewServiceAsync mviewService = (IMViewServiceAsync) GWT.create(IMViewService.class);

	public MViewLogPurgeAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "清理";
	}

	@Override
	public String getActionImage() {
		return "";
	}
	
	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}
	
	@Override
	protected void doRun(ListGridRecord... records)
			throws Exception {
		// The node object must be an MViewLog. It is final so that both callbacks can build their
		// message from it.
		final MViewLog mviewLog = (MViewLog) treeNode.getNodeObject();
		mviewService.purgeMViewLog(httpSession, mviewLog, new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
				// String.valueOf turns a null name into the text "null" instead of throwing.
				SimpleMessageDialog.openInformation(new StringBuilder(String.valueOf(mviewLog.getName())).append("清理成功!").toString());
				afterDoRun();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				// The error uses the client dialog class, while the success message above uses the
				// common GUI one.
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(new StringBuilder(String.valueOf(mviewLog.getName())).append("清理失败!").toString(), caught);
				afterDoRun();
			}
		});
	}
	
}
