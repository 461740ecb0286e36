/*
 * Lists the external tables of one schema as a filterable folder in the database tree. On expand,
 * loadChild asks the table service for the schema's external tables and wraps each result in an
 * ExternalTableNode. The inherited addChild drops any table that fails the folder's active
 * filters. The context menu offers table creation, a trimmed export-script submenu, filter setting
 * and removal, and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExternalTableCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.ExternalTable;
import com.norrolix.manager.model.ExternalTables;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 外部表集合节点
 * 
 */
public class ExternalTablesNode extends FilterableTreeNode {
	
	public ExternalTablesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
		exportScriptMenuAction.removeAction(exportCallScriptMenuAction);
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		return new CommonContextAction[]{ 
				new ExternalTableCreateAction(this),
				exportScriptMenuAction,
				separatorAction,
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction};
	}
	
	@Override
	public String getNodeTitle() {
		return "外部表";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild(){
		// nodeObject must be an ExternalTables holder, and its schema selects which tables the
		// service returns.
		ExternalTables externalTables =(ExternalTables) nodeObject;
		ITableServiceAsync tableService = GWT.create(ITableService.class); 
		tableService.getExternalTables(httpSession, externalTables.getSchema(), true, new AsyncCallback<List<ExternalTable>>() {
			@Override
			public void onSuccess(List<ExternalTable> result) {
				// A null result adds no children, but afterLoadChild still ends the load.
				if(result != null) {
					for(ExternalTable externalTable : result) {
						addChild(new ExternalTableNode(ExternalTablesNode.this, externalTable));
					}
				} 
				afterLoadChild();
			}
			@Override
			public void onFailure(Throwable caught) {
				// The error dialog is shown and afterLoadChild is still called, so a failed fetch
				// ends the load the same way a successful one does.
				SimpleMessageDialog.openError("获取外部表失败!", caught);
				afterLoadChild();
			} 
		}); 
	}
}
