/*
 * Folder node listing the MViewLog tables of one schema. loadChild calls the mview service
 * asynchronously, wraps each returned Table in an MViewLogNode, and shows an error dialog on
 * failure. Its menu is picked by user type, and the export menu is trimmed as in MViewLogNode.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.MViewLogCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.client.service.dbtool.manager.IMViewServiceAsync;
import com.norrolix.manager.model.MViewLogs;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class MViewLogsNode extends FilterableTreeNode {
	/**
	 * One GWT RPC proxy for the class, shared by all instances.
	 */
	private static final IMViewServiceAsync mviewService = (IMViewServiceAsync) GWT.create(IMViewService.class);
	
	public MViewLogsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// Runs after super has built the export menu, removing its alter, insert, update and
		// delete entries.
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	@Override
	public String getNodeTitle() {
		return "日志表";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		MViewLogs logs = (MViewLogs) nodeObject;
		// Besides the schema, the call passes null and fixed false and true arguments; results
		// come back later in one of the callbacks.
		mviewService.getMViewTables(httpSession, logs.getSchema(), null, false , true, new AsyncCallback<List<Table>>() {
			public void onSuccess(List<Table> result) {
				for (Table log : result) {
					// MViewLogNode casts its object to MViewLog when loading children, so each
					// returned Table must be an MViewLog at runtime or expanding that child throws
					// ClassCastException.
					addChild(new MViewLogNode(MViewLogsNode.this, log));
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
		// Types 0 to 3 pick the DBA, audit, policy or DBO menu; any other value returns null.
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
		// Runs before exportScriptMenuAction is put into the menu; DBO users reach it too through
		// the delegation below.
		checkScriptActions();
		
		return new CommonContextAction[] { new MViewLogCreateAction(this),
				exportScriptMenuAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
	
}
