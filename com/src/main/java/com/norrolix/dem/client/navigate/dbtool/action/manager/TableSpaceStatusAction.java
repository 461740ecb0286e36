/*
 * Switches a tablespace online or offline, as fixed by the flag given to the constructor. doRun
 * sends the node's TableSpace to onlineTableSpace or offlineTableSpace. On success the node
 * object's status is updated locally and the tree node refreshed, with no reload from the server.
 * Failures show an error and leave the status unchanged, and every callback ends with afterDoRun.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class TableSpaceStatusAction extends ToolTreeNodeAction{
	private ITableSpaceServiceAsync tsService =  GWT.create(ITableSpaceService.class);

	/**
	 * Set by the constructor; it chooses the label, the service call and the status written on
	 * success.
	 */
	private boolean online = true;
	
	public TableSpaceStatusAction(CommonTreeNode treeNode, boolean online) {
		super(treeNode);
		this.online = online;
	}

	@Override
	public String getActionName() {
		return this.online?"联机":"脱机";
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
	protected void doRun(ListGridRecord... selectRecords) throws Exception {
		final TableSpace ts = (TableSpace)this.treeNode.getNodeObject();
		if(this.online){
			this.tsService.onlineTableSpace(this.httpSession, ts, new AsyncCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					// status 0 = online, 1 = offline
					((TableSpace)treeNode.getNodeObject()).setStatus(online?0:1);
					// The refresh comes after setStatus so the node redraws from the changed
					// object.
					treeNode.refresh();
					TableSpaceStatusAction.this.afterDoRun();
				}
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("表空间联机失败!", caught);				
					TableSpaceStatusAction.this.afterDoRun();
				}
			});
		}else{
			this.tsService.offlineTableSpace(httpSession, ts, new AsyncCallback<Void>(){
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("表空间脱机失败!", caught);				
					TableSpaceStatusAction.this.afterDoRun();
				}
				@Override
				public void onSuccess(Void ret) {
					((TableSpace)treeNode.getNodeObject()).setStatus(online?0:1);
					// In this branch online is false, so the status written just before is 1.
					treeNode.refresh();
					TableSpaceStatusAction.this.afterDoRun();
				}
			});
		}
	}
}
