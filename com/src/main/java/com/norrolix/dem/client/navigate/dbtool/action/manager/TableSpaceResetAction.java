/*
 * Asks the tablespace service to reclaim temporary tablespace for the session and reports the
 * result. There is no confirmation step, and no node data is read; the action only needs the
 * inherited httpSession. The success and failure callbacks each show a message and then call
 * afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class TableSpaceResetAction extends ToolTreeNodeAction{
	private ITableSpaceServiceAsync tsService =  GWT.create(ITableSpaceService.class);

	public TableSpaceResetAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "回收临时表空间";
	}
	
	@Override
	public String getActionImage() {
		return Images.RETRIEVE;
	}
	

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... selectRecords) throws Exception {
		tsService.resetTempTableSpace(httpSession, new AsyncCallback<Void>(){
			@Override
			public void onSuccess(Void result) {
				SimpleMessageDialog.openInformation("回收临时表空间成功!");
				TableSpaceResetAction.this.afterDoRun();
			}
			@Override
			public void onFailure(Throwable caught) {
				// Errors go through the dem dialog variant, which takes the Throwable, while
				// success uses the common dialog imported above.
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("回收临时表空间失败!", caught);
				TableSpaceResetAction.this.afterDoRun();
			}			
		});
	}
}
