/*
 * Tree folder node that lists the tables of one schema, read from its SystemTables object, as
 * TableNode children. loadChild reads the session user type, asks the table service for the tables
 * asynchronously, and adds one child per result before afterLoadChild, which also runs on failure.
 * The export submenu loses its alter, drop, insert, update and delete entries and a separator;
 * select is not among those removed.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SystemTables;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SystemTablesNode extends FilterableTreeNode {
	private ITableServiceAsync tableService = GWT.create(ITableService.class);

	public SystemTablesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "系统表";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	protected void loadChild() {
		SystemTables sysTables = (SystemTables) nodeObject;
		Schema schema = sysTables.getSchema();
		// The flag passed to getDynamicTable is true only for user types 0 and 3, the types
		// SystemUsersNode routes to its Dba and Dbo menus. For 1, 2 or any other value it is
		// false.
		int userType = httpSession.getDbSessionUserType();
		tableService.getDynamicTable(httpSession, schema, 1,
				(userType == 0 || userType == 3), true, new AsyncCallback<List<Table>>() {
					public void onSuccess(List<Table> result) {
						for (Table table : result) {
							addChild(new TableNode(SystemTablesNode.this, table));
						}
						afterLoadChild();
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
						// The error text is the node title plus a failure suffix, and
						// afterLoadChild still runs so the load completes.
						afterLoadChild();
					}
				});
	}

	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		return new CommonContextAction[] { exportScriptMenuAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}
}
