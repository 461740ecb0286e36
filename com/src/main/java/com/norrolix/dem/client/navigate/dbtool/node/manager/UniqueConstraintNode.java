/*
 * Leaf node for a unique constraint; its icon and its enable and disable actions follow the
 * constraint's isEnable flag. The drop script export stays only when the constraint's table has
 * type 2. getSingleActions builds the same menu for every user type, with a new rename action each
 * time and the two status actions reused and re-toggled on each call.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.UniqueConstraintPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ConstraintStatusAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UniqueConstraintCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UniqueConstraintModifyAction;
import com.norrolix.manager.model.UniqueConstraint;

public class UniqueConstraintNode extends ScriptableNode{
	public UniqueConstraintNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public void property() {
		new UniqueConstraintPropertyDialog(httpSession, (UniqueConstraint)nodeObject).draw();
	}

	@Override
	public String getNodeImage() {
		// Enabled and disabled constraints get two different icons.
		if(((UniqueConstraint)nodeObject).isEnable()){
			return Images.CHECK_CONSTRAINT;
		}else{
			return Images.CHECK_CONSTRAINT_DISABLED;
		}
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();

		// The choice depends on the owning table's type, not on the constraint itself; a null
		// table throws NullPointerException here.
		if(((UniqueConstraint)nodeObject).getTable().getType() != 2){
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		}
		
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
	
	/**
	 * Both status actions are built once per node, and getSingleActions only flips their enabled
	 * state, so exactly one of the pair is enabled after each call.
	 */
	private ConstraintStatusAction enableAction = new ConstraintStatusAction(this, true);
	private ConstraintStatusAction disableAction = new ConstraintStatusAction(this, false);
	@Override
	public CommonContextAction[] getSingleActions() {
		// Unlike the status actions, the rename action is created anew for each menu.
		RenameAction renameAction = new RenameAction(this);
		checkScriptActions();
		
		// For an enabled constraint only disable is active; for a disabled one only enable is
		// active.
		if(((UniqueConstraint)nodeObject).isEnable()) {
			enableAction.setEnable(false);
			disableAction.setEnable(true);
		}else {
			enableAction.setEnable(true);
			disableAction.setEnable(false);
		}
		return new CommonContextAction[]{
				new UniqueConstraintCreateAction(this),
				new UniqueConstraintModifyAction(this),
				exportScriptMenuAction,
				separatorAction,
				enableAction,
				disableAction,
				separatorAction,
				renameAction,
				dropAction,
				separatorAction,
				refreshAction,
				propertyAction
		};
	}
}
