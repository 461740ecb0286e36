/*
 * Represents the views folder of a schema: loading adds a system-views child, then fetches the
 * schema's views through an asynchronous service call and adds one ViewNode per result from a
 * scheduled task. The parent node's object must be a Schema. Loading asks for a mask, and
 * afterLoadChild runs when the task finishes or after the call fails. DBA and DBO sessions share a
 * menu with create, export, filters and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.ScheduleTask;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ViewCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.client.service.dbtool.manager.IViewServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SystemViews;
import com.norrolix.manager.model.View;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ViewsNode extends FilterableTreeNode {

	private ViewCreateAction viewCreateAction = new ViewCreateAction(this);

	/**
	 * The service proxy is created through GWT.create when the node is constructed, one per node.
	 */
	private IViewServiceAsync viewService = GWT
			.create(IViewService.class);

	public ViewsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// The folder's export menu drops ALTER and the three data scripts, keeping whatever else
		// the base menu holds.
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "视图";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		Schema schema = (Schema) getParentNode().getNodeObject();

		SystemViews sysViews = new SystemViews();
		sysViews.setSchema(schema);
		// The system-views child is added before the request is sent, so it always comes first,
		// ahead of every ViewNode.
		addChild(new SystemViewsNode(this, sysViews));

		// The boolean after false is true only for DBA and DBO sessions; the other arguments are
		// passed as they stand.
		viewService.getViews(httpSession, schema, 2, null, false,
				(httpSession.getDbSessionUserType() == IUserType.DBA || httpSession
						.getDbSessionUserType() == IUserType.DBO),
				new AsyncCallback<List<View>>() {
					@Override
					public void onSuccess(final List<View> result) {
						// The task is sized to the result list; scheduleExecute adds the view at
						// index i, and afterScheduleExecute ends the load.
						ScheduleTask task = new ScheduleTask(result.size()) {

							@Override
							protected void scheduleExecute(int i) {
								addChild(new ViewNode(ViewsNode.this, result.get(i)));
							}

							@Override
							protected void afterScheduleExecute() {
								afterLoadChild();
							}
						};
						task.scheduleIncremental();
					}

					@Override
					public void onFailure(Throwable caught) {
						// The error dialog names the folder title, and afterLoadChild still runs,
						// leaving the system-views node as the only child.
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!",
								caught);
						afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Stays null for any user type outside the four cases.
		CommonContextAction[] actions = null;
		switch (getHttpSession().getDbSessionUserType()) {
		case IUserType.DBA:
			actions = getSingleActionsForDba();
			break;
		case IUserType.AUDITOR:
			actions = getSingleActionsForAudit();
			break;
		case IUserType.SSO:
			actions = getSingleActionsForPolicy();
			break;
		case IUserType.DBO:
			actions = getSingleActionsForDbo();
			break;
		}
		return actions;
	}

	private CommonContextAction[] getSingleActionsForDba() {
		// DBO sessions share this method, so both get the create action and the export menu.
		checkScriptActions();
		return new CommonContextAction[] { viewCreateAction,
				exportScriptMenuAction, separatorAction,
				getFilterSettingAction(), getFilterRemoveAction(),
				separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		// Auditor and SSO menus are identical: filter settings and refresh only.
		return new CommonContextAction[] { getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
}
