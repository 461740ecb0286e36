/*
 * Leaf tree node for a single alert, with a menu for creating, modifying, turning history on and
 * off, dropping and refreshing, and a property dialog bound to the node's Alert.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.AlertPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AlertCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AlertHistoryAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AlertModifyAction;
import com.norrolix.manager.model.Alert;

/** 描    述：警报Node  */
public class AlertNode extends ScriptableNode {

	public AlertNode(CommonTreeNode lastNode, Object nodeObject) {
		super(lastNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.AGENT_ALERT;
	}

	@Override
	public void property() {
		// Casts nodeObject to Alert, so the node must be built with an Alert, as AlertsNode does.
		new AlertPropertyDialog(httpSession, (Alert) nodeObject).draw();
	}

	@Override
	protected void initExportScriptActions() {
		// super must run first so the six removals apply to the export menu it builds.
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);//不提供修改和查询脚本
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// All four actions are new objects on each call, unlike nodes that keep them in fields;
		// the two AlertHistoryAction instances differ only in their boolean flag.
		AlertCreateAction alertCreateAction = new AlertCreateAction(this);
		AlertModifyAction alertModifyAction = new AlertModifyAction(this);
		AlertHistoryAction enableHistoryAction = new AlertHistoryAction(this,
				true);
		AlertHistoryAction disableHistoryAction = new AlertHistoryAction(this,
				false);
		CommonContextAction[] actions = new CommonContextAction[] {
				alertCreateAction, alertModifyAction, separatorAction,
				enableHistoryAction, disableHistoryAction, separatorAction,
				dropAction, separatorAction, refreshAction, propertyAction };
		return actions;
	}

}
