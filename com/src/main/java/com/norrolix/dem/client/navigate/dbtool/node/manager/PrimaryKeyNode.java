/*
 * Leaf tree node for a table's primary key that drives enable, disable, rename, modify and drop
 * actions through its context menu. The enable and disable actions are kept as fields, and their
 * enabled flags are reset from the key's state every time the menu is built. Opening properties
 * first fetches the key columns from the table service and only then draws the dialog.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.PrimaryKeyPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ConstraintStatusAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrimaryKeyModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.PrimaryKey;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 主键节点
 *
 */
public class PrimaryKeyNode extends ScriptableNode {
	
	/**
	 * Flag true marks the enabling action and false the disabling one. Keeping these instances
	 * lets getSingleActions set their state each time the menu is built.
	 */
	private ConstraintStatusAction enableAction = new ConstraintStatusAction(this, true);
	private ConstraintStatusAction disableAction = new ConstraintStatusAction(this, false);
	
	public PrimaryKeyNode(CommonTreeNode parentNode, Object nodeObject){
		super(parentNode, nodeObject);
	}
	
	/*
	 * 初始化导出SQL脚本菜单
	 */
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// 仅表类型2保留删除脚本
		if (((PrimaryKey) nodeObject).getTable().getType() != 2) {
			// Depends on getTable() returning a table; a key without one would fail here while the
			// menu is set up.
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		}
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	/*
	 * 性质窗口
	 */
	@Override
	public void property(){
		// The dialog needs the column names, so it is drawn only in onSuccess; on failure only an
		// error is shown.
		ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
		tableService.getPrimaryKeyColumns(httpSession, ((PrimaryKey)nodeObject).getTable(), false, new AsyncCallback<List<String>>(){

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取主键列失败!", caught);
			}

			@Override
			public void onSuccess(List<String> result) {
				new PrimaryKeyPropertyDialog(httpSession, (PrimaryKey)nodeObject, result).draw();
			}
		});
	}
	
	@Override
	public String getNodeImage() {
		if (((PrimaryKey) nodeObject).isEnable())
			return Images.PRIMARY_KEY;
		else 
			return Images.PRIMARY_KEY_DISABLED;
	}
	
	@Override
	public boolean hasChild() {
		return false;
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		// Runs first because the returned list includes exportScriptMenuAction.
		checkScriptActions();
		RenameAction renameAction = new RenameAction(this);
		// Exactly one of the two actions is enabled: an enabled key offers disable, and a disabled
		// key offers enable.
		if(((PrimaryKey)nodeObject).isEnable()){
			enableAction.setEnable(false);
			disableAction.setEnable(true);
		}else{
			enableAction.setEnable(true);
			disableAction.setEnable(false);
		}
		return new CommonContextAction[] {
				new PrimaryKeyModifyAction(this),
				exportScriptMenuAction,
				separatorAction,
				enableAction,
				disableAction,
				separatorAction,
				renameAction,
				dropAction,
				separatorAction,
				refreshAction,
				propertyAction
				};
	}
}
