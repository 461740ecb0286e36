/*
 * Groups the indexes of one table under a branch. loadChild takes the Table from the parent node's
 * object, fetches its indexes asynchronously and adds an IndexNode for each. It ends the load on
 * both success and failure. The menu is chosen by the session's user type. The export submenu is
 * trimmed to the entries that apply to index lists.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IndexCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Indexs;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class IndexsNode extends FilterableTreeNode {

	private final ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);

	public IndexsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		// The drop entry stays only when the table held by this node's own Indexs object has type
		// 2; loadChild reads the table separately from the parent node.
		if (((Indexs) nodeObject).getTable().getType() != 2)
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	public String getNodeTitle() {
		return "索引";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// The parent node's object must be a Table, otherwise this cast throws ClassCastException
		// before any request is sent.
		Table table = (Table) getParentNode().getNodeObject();
		tableService.getTableIndexes(httpSession, table, new AsyncCallback<List<Index>>() {
			public void onSuccess(List<Index> result) {
				for (Index index : result) {
					addChild(new IndexNode(IndexsNode.this, index));
				}
				afterLoadChild();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}
		});
	}

	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// Same dispatch as for a single index: 0 and 3 share the menu with create and export, 1
		// and 2 get only filtering and refresh, and other values yield null.
		switch (getHttpSession().getDbSessionUserType()) {
		case 0:
			actions = getSingleActionsForDba();
			break;
		case 1:
			actions = getSingleActionsForAudit();
			break;
		case 2:
			actions = getSingleActionsForPolicy();
			break;
		case 3:
			actions = getSingleActionsForDbo();
			break;
		default:
			actions = null;
			break;
		}
		return actions;
	}

	protected CommonContextAction[] getSingleActionsForDba() {
		checkScriptActions();
		return new CommonContextAction[] { new IndexCreateAction(this), exportScriptMenuAction, separatorAction, getFilterSettingAction(), getFilterRemoveAction(), separatorAction,
				refreshAction };
	}

	/**
	 * Audit and policy users get identical menus with no create or export entries.
	 */
	protected CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}

	protected CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}

	protected CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}

}
