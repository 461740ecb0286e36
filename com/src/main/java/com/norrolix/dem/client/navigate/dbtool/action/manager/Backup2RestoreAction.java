/*
 * Opens the restore dialog for the backup set held by the clicked node, after fetching the list
 * that the dialog needs. doRun reads the set's range and sends one asynchronous request: schemas
 * for range 3, tablespaces otherwise. The success callback converts the returned list to an array
 * and passes it to Backup2RestoreDialog with the node and its set. The mask stays up after doRun
 * returns and is removed by afterDoRun inside whichever callback runs.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.Backup2RestoreDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.Backup2Node;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.List;

/**
 * Opens the restore dialog for a backup set, first loading schemas or tablespaces depending on the
 * set's range.
 */
public class Backup2RestoreAction extends ToolTreeNodeAction{

	public Backup2RestoreAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "备份还原";
	}
	
	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// range 3: table-level backup set, restored per schema
		if(((Backupset)treeNode.getNodeObject()).getRange() == 3) {
			// A new async proxy is created on every run rather than kept in a field.
			ISchemaServiceAsync schService = (ISchemaServiceAsync) GWT.create(ISchemaService.class);
			// The request uses the action's httpSession field, not one read from the node.
			schService.getSchemas(httpSession, new AsyncCallback<List<Schema>>() {
				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("获取模式失败!",t);
					// afterDoRun is called in both callbacks so the mask stays up until the
					// request returns.
					afterDoRun();
				}
	
				@Override
				public void onSuccess(List<Schema> result) {
					// The node must be a Backup2Node holding a Backupset, because both casts here
					// fail otherwise.
					Backup2RestoreDialog dialog = new Backup2RestoreDialog((Backup2Node)treeNode,(Backupset)treeNode.getNodeObject(),result.toArray(new Schema[0]));
					dialog.draw();
					afterDoRun();
				}
			});
		}else{
			// Every range other than 3 takes this branch, so all non-table backup sets are offered
			// tablespaces.
			ITableSpaceServiceAsync tsService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);
			// The null and false arguments are passed unchanged, the same as in the other backup
			// actions.
			tsService.getTableSpaces(httpSession, null, false, new AsyncCallback<List<TableSpace>>() {
				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("获取表空间失败!",t);
					afterDoRun();
				}
				
				@Override
				public void onSuccess(List<TableSpace> result) {
					Backup2RestoreDialog dialog = new Backup2RestoreDialog((Backup2Node)treeNode,(Backupset)treeNode.getNodeObject(),result.toArray(new TableSpace[0]));
					dialog.draw();
					afterDoRun();
				}
			});
		}

	}

}
