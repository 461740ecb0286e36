/*
 * Leaf tree node for one Operator, built on ScriptableNode. Its export-script submenu loses the
 * alter, select, insert, update and delete entries and the separator. property opens an operator
 * property dialog for the node's session and object. The context menu offers create, modify, drop,
 * refresh and property.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.OperatorPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.OperatorCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.OperatorModifyAction;
import com.norrolix.manager.model.Operator;

public class OperatorNode extends ScriptableNode {

	public OperatorNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.AGENT_OPERATOR;
	}
	
	@Override
	public void property() {
		// nodeObject must be an Operator, or the cast throws ClassCastException.
		new OperatorPropertyDialog(httpSession, (Operator) nodeObject).draw();
	}
	
	@Override
	protected void initExportScriptActions() {
		// The superclass builds the full submenu first; the removals below trim it to the entries
		// that remain.
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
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
		// The create action is offered on the leaf as well as on the operators list node, each
		// bound to its own node.
		return new CommonContextAction[] { 
				new OperatorCreateAction(this),
				new OperatorModifyAction(this),
				separatorAction,
				dropAction, 
				separatorAction,
				refreshAction,
				propertyAction };
	}
}
