/*
 * Tree folder that lists the sub tables of one table. loadChild reads the parent table and its
 * schema from the SubTables node object, asks the table service for them asynchronously, and adds
 * a SubTableNode for each result. The load ends on both success and failure. The context menu
 * depends on the session user type, and for DBA and DBO sessions the sub-table manager action is
 * enabled only for certain database types of the parent table.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SubTableManagerAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SubTables;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SubTablesNode extends FilterableTreeNode {

	/**
	 * Async RPC proxy created once per node and reused by every loadChild call.
	 */
	private ITableServiceAsync tableService = GWT
			.create(ITableService.class);

	public SubTablesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "子表";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// The node object must be a SubTables; anything else fails this cast before any request is
		// sent.
		SubTables subTables = (SubTables) nodeObject;
		Table table = subTables.getTable();
		Schema schema = table.getSchema();
		// 2: sub tables; DBA (0) and DBO (3) sessions
		tableService.getTables(httpSession, schema, table,
				2, httpSession.getDbSessionUserType()==0||
				httpSession.getDbSessionUserType()==3,
				new AsyncCallback<List<Table>>() {

					@Override
					public void onSuccess(List<Table> result) {
						for (Table subTab : result) {
							addChild(new SubTableNode(SubTablesNode.this,
									subTab));
						}
						// afterLoadChild is called on both callback paths, so the load ends
						// whether the request succeeds or fails.
						afterLoadChild();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
						afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// User types outside 0 to 3 match no case, so null is returned.
		CommonContextAction[] actions = null;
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
		}
		return actions;
	}

	private CommonContextAction[] getSingleActionsForDba() {
		SubTables subTables = (SubTables) nodeObject;
		int tableDbType = subTables.getTable().getDbType();
		SubTableManagerAction subTableManagerAction = new SubTableManagerAction(
				this);
		// Enabled only when the parent table's database type is 11, 8, 6, 24 or 28; for any other
		// type the action is still listed but disabled.
		subTableManagerAction
				.setEnable(tableDbType == 11
						|| tableDbType == 8
						|| tableDbType == 6 || tableDbType == 24
						|| tableDbType == 28);
		return new CommonContextAction[] { subTableManagerAction, separatorAction, 
				getFilterSettingAction(),getFilterRemoveAction(),separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { 
				getFilterSettingAction(),getFilterRemoveAction(),separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { 
				getFilterSettingAction(),getFilterRemoveAction(),separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
}
