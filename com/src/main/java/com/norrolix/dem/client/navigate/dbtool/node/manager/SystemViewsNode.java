/*
 * Tree folder node that lists the views of one schema, taken from its SystemViews object, as
 * ViewNode children. loadChild calls the view service asynchronously, and both callbacks end with
 * afterLoadChild. Alter, drop, insert, update and delete script entries are removed from the
 * export submenu. Unlike the table and synonym folders, no separator is removed.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.client.service.dbtool.manager.IViewServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SystemViews;
import com.norrolix.manager.model.View;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SystemViewsNode extends FilterableTreeNode {
	private IViewServiceAsync viewService = GWT.create(IViewService.class);

	public SystemViewsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	public String getNodeTitle() {
		return "系统视图";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	protected void loadChild() {
		SystemViews sysViews = (SystemViews) nodeObject;
		Schema schema = sysViews.getSchema();
		// The last boolean argument is true only when the session user type is 0 or 3, the same
		// rule SystemTablesNode uses for its table query. The user type is read from the session
		// twice here.
		viewService.getViews(httpSession, schema, 1, null, false, 
				httpSession.getDbSessionUserType() == 0 || httpSession.getDbSessionUserType() == 3, new AsyncCallback<List<View>>() {
					public void onSuccess(List<View> result) {
						for (View view : result) {
							addChild(new ViewNode(SystemViewsNode.this, view));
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
		// checkScriptActions is called on each menu request before the array is built. The
		// separator appears twice to split the script, filter and refresh groups.
		checkScriptActions();
		return new CommonContextAction[] { exportScriptMenuAction, separatorAction, 
				getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}
	
}
