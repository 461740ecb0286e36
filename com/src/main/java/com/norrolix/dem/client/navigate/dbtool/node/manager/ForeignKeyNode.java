/*
 * Represents one foreign key as a leaf in the database tree. Its icon and its pair of enable and
 * disable actions follow the key's enabled flag, which getSingleActions rereads each time it
 * builds the menu. The export-script submenu keeps the drop script only when the owning table's
 * type is 2, and it removes alter, select and the data scripts. property chains three service
 * calls, for the key's columns, the referenced table and the referenced columns, and opens the
 * property dialog only when all three succeed.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.ForeignKeyPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ConstraintStatusAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ForeignKeyCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ForeignKeyModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 外键节点
 * 
 */
public class ForeignKeyNode extends ScriptableNode {

	/**
	 * Both status actions are created once and reused, and getSingleActions resets their enabled
	 * flags before each menu is shown.
	 */
	private ConstraintStatusAction enableAction = new ConstraintStatusAction(this, true);
	private ConstraintStatusAction disableAction = new ConstraintStatusAction(this, false);

	public ForeignKeyNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// Reads the owning table through the key, so the key must carry a table by the time this
		// menu is set up.
		if(((ForeignKey)nodeObject).getTable().getType() != 2){
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		}
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	@Override
	public void property() {
		// Each callback starts the next call, so the dialog gets the key's columns, the referenced
		// table and its columns together. A failure at any step shows its own error message and
		// ends the chain.
		final ForeignKey fk = (ForeignKey) nodeObject;
		final ITableServiceAsync tableService = GWT.create(ITableService.class);
		tableService.getForeignKeyColumnNames(httpSession, fk, new AsyncCallback<List<String>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取外键列名失败!", caught);
			}
			@Override
			public void onSuccess(List<String> result) {
				// The key's own column names are kept as an array so they are still available to
				// the dialog after the later calls return.
				final String[] refColumns = result.toArray(new String[0]);
				tableService.getForeignKeyRefTable(httpSession, fk, new AsyncCallback<Table>() {
					@Override
					public void onSuccess(Table result) {
						final Table pkTable = result;
						tableService.getForeignKeyRefColumnNames(httpSession, fk, new AsyncCallback<List<String>>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取外键参照列失败!", caught);
							}
							@Override
							public void onSuccess(List<String> result) {
								String[] pkColumns = result.toArray(new String[0]);
								new ForeignKeyPropertyDialog(httpSession, (ForeignKey) nodeObject, refColumns, pkTable, pkColumns).draw();
							} 
						});
					}
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取外键参照表失败!", caught);
					}
				});
			} 
		});
	}
	
	@Override
	public String getNodeImage() {
		if (((ForeignKey) nodeObject).isEnable()) {
			return Images.FOREIGN_KEY;
		}
		return Images.FOREIGN_KEY_DISABLED;
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		RenameAction renameAction = new RenameAction(this);
		// Exactly one of the two actions is enabled: disable while the key is enabled, and enable
		// while it is disabled.
		if (((ForeignKey) nodeObject).isEnable()) {
			enableAction.setEnable(false);
			disableAction.setEnable(true);
		} else {
			enableAction.setEnable(true);
			disableAction.setEnable(false);
		}
		return new CommonContextAction[] { 
				new ForeignKeyCreateAction(this),
				new ForeignKeyModifyAction(this),
				exportScriptMenuAction,
				separatorAction,
				enableAction, disableAction,
				separatorAction,
				renameAction,
				dropAction,
				separatorAction,
				refreshAction,
				propertyAction };
	}
}
