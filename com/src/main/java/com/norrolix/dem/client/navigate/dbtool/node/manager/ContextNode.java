/*
 * Represents one Context as a leaf in the tree. Its icon is fixed, and property() opens a dialog
 * for the wrapped Context using the session. The export menu is trimmed the same way as on the
 * Context list node. The context menu offers create, modify, export, drop, refresh and properties.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ContextPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ContextCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ContextModifyAction;
import com.norrolix.manager.model.Context;

public class ContextNode extends ScriptableNode{

	public ContextNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.CONTEXT;
	}
	
	@Override
	public boolean hasChild() {
		// The node reports no children, so the tree treats it as a leaf.
		return false;
	}
	
	@Override
	public void property() {
		// The node object must be a Context, as ContextsNode supplies. Any other type makes this
		// cast throw ClassCastException.
		new ContextPropertyDialog(httpSession, (Context)this.getNodeObject()).draw();
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(this.separatorAction);
		exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		// New create and modify actions are built on each call, while the export, separator, drop,
		// refresh and property actions are shared fields of the node.
		return new CommonContextAction[] {
				new ContextCreateAction(this),
				new ContextModifyAction(this),
				this.exportScriptMenuAction,
				this.separatorAction,
				this.dropAction,
				this.separatorAction,
				this.refreshAction,
				this.propertyAction
		};
	}

}
