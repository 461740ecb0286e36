/*
 * Lists a schema's tables as tree children. loadChild adds a SystemTablesNode bound to the parent
 * schema, then fetches the tables and adds them in scheduled incremental steps rather than in one
 * loop. afterLoadChild runs only when that schedule finishes, or right away on failure. The
 * context menu depends on the session user type: 0 and 3 get create, export script and import; 1
 * and 2 get only filter and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.ScheduleTask;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ImportAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SystemTables;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 包含表的容器
 */
public class TablesNode extends FilterableTreeNode {

	final private ITableServiceAsync tableService = GWT
			.create(ITableService.class);

	public TablesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// The parent builds the full export-script menu first; the alter-script entry can be
		// removed only after it exists, so table lists offer no alter script.
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "表";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// The parent node must hold a Schema; otherwise the cast throws before any child is added.
		Schema schema = (Schema) this.getParentNode().getNodeObject();
		final SystemTables sysTables = new SystemTables();
		// The system-tables node carries the schema so that it can load its own contents for the
		// same schema.
		sysTables.setSchema(schema);
		addChild(new SystemTablesNode(this, sysTables));

		// user types 0 and 3 (DBA / DBO) get the extended listing
		tableService.getTables(httpSession, schema, 2, getHttpSession()
				.getDbSessionUserType() == 0
				|| getHttpSession().getDbSessionUserType() == 3,
				new AsyncCallback<List<Table>>() {
					@Override
					public void onSuccess(final List<Table> result) {
						// The task receives result.size() as its count, and each step receives an
						// index into result, so valid indices run from 0 to size-1; for 3 tables
						// these are 0, 1 and 2.
						ScheduleTask task = new ScheduleTask(result.size()) {
							@Override
							protected void scheduleExecute(int i) {
								addChild(new TableNode(TablesNode.this, result
										.get(i)));
							}

							@Override
							protected void afterScheduleExecute() {
								// The load is finished here rather than in onSuccess, because
								// onSuccess returns before the scheduled additions have run.
								TablesNode.this.afterLoadChild();
							}
						};

						task.scheduleIncremental();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!",
								caught);
						TablesNode.this.afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Stays null for any user type other than 0 to 3, and that null is returned as the menu.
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
		// Run before exportScriptMenuAction is placed in the array, so the menu uses whatever
		// state this check leaves it in.
		checkScriptActions();
		// Import and create actions are built anew on each menu request, while the export menu and
		// filter actions are shared fields.
		ImportAction impAction = new ImportAction(this);
		return new CommonContextAction[] { new TableCreateAction(this),
				exportScriptMenuAction, separatorAction,
				getFilterSettingAction(), getFilterRemoveAction(),
				separatorAction, impAction, separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		// DBO users receive exactly the DBA menu.
		return getSingleActionsForDba();
	}
}
