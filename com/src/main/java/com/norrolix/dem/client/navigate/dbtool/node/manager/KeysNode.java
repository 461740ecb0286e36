/*
 * Groups a table's keys. loadChild fetches the primary key, and only after that succeeds does it
 * fetch the foreign keys. It adds a PrimaryKeyNode and then one ForeignKeyNode per foreign key, so
 * a primary key, when present, is the first child. Either failure shows the same error and ends
 * the load. A failed primary-key request skips the foreign-key request entirely.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ForeignKeyCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Keys;
import com.norrolix.manager.model.PrimaryKey;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class KeysNode extends FilterableTreeNode {

	private final ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);

	public KeysNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		if (((Keys) nodeObject).getTable().getType() != 2)
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	public String getNodeTitle() {
		return "键";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// Final so the nested foreign-key callback can reuse the same Table for its request.
		final Table table = (Table) getParentNode().getNodeObject();
		tableService.getPrimaryKey(httpSession, table, new AsyncCallback<PrimaryKey>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}

			public void onSuccess(PrimaryKey result) {
				// A null result adds no primary key node, but the foreign key request still runs.
				if (result != null)
					addChild(new PrimaryKeyNode(KeysNode.this, result));
				tableService.getForeignKey(httpSession, table, new AsyncCallback<List<ForeignKey>>() {
					public void onFailure(Throwable caught) {
						// Both failure handlers show the same message, so the dialog does not say
						// which of the two requests failed.
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
						afterLoadChild();
					}

					public void onSuccess(List<ForeignKey> result) {
						for (ForeignKey foreignKey : result) {
							addChild(new ForeignKeyNode(KeysNode.this, foreignKey));
						}
						afterLoadChild();
					}
				});
			}
		});
	}

	public CommonContextAction[] getSingleActions() {
		// Unlike IndexsNode, this menu does not depend on the user type, so every role sees the
		// create action.
		checkScriptActions();
		CommonContextAction[] actions = { new ForeignKeyCreateAction(this), exportScriptMenuAction, separatorAction, getFilterSettingAction(), getFilterRemoveAction(), separatorAction,
				refreshAction };
		return actions;
	}

}
