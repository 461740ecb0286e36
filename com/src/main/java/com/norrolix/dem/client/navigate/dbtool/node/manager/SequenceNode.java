/*
 * Tree node for one sequence, built from a Sequence model object. Its script menu keeps only
 * Create To, Drop To and Select To. For the POLICY user type it has one child, an
 * ObjectPolicysNode for this sequence, which is built locally without a server call.
 * getSingleActions picks the context menu by session user type, and DBO shares the DBA menu.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.SequencePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SequenceCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SequenceModifyAction;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.Sequence;

public class SequenceNode extends ScriptableNode {
	public SequenceNode(final CommonTreeNode parentNode,
			final Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		// Removes Alter To and the Insert/Update/Delete entries, leaving Create To, Drop To, the
		// separator and Select To.
		super.initExportScriptActions();
		this.exportScriptMenuAction
				.removeAction(this.exportAlterScriptMenuAction);
		this.exportScriptMenuAction
				.removeAction(this.exportInsertScriptMenuAction);
		this.exportScriptMenuAction
				.removeAction(this.exportUpdateScriptMenuAction);
		this.exportScriptMenuAction
				.removeAction(this.exportDeleteScriptMenuAction);
	}

	public String getNodeImage() {
		return Images.SEQUENCE;
	}

	public void property() {
		new SequencePropertyDialog(this.httpSession,
				(Sequence) this.nodeObject).draw();
	}

	public boolean hasChild() {
		// Only user type 2 (POLICY) reports children, which matches the policy child built in
		// loadChild.
		if (this.getHttpSession().getDbSessionUserType() == 2) {
			return true;
		}
		return false;
	}

	protected void loadChild() {
		final Sequence sequence = (Sequence) this.nodeObject;
		final ObjectPolicys policys = new ObjectPolicys();
		policys.setColName("");
		// The sequence id is a string. Long.parseLong turns "42" into 42 and throws
		// NumberFormatException on a non-numeric id.
		policys.setObjID(Long.parseLong(sequence.getId()));
		policys.setObjType("SEQUENCE");
		this.addChild(new ObjectPolicysNode(this, policys));
		// The child is added synchronously, so the load is closed right away.
		this.afterLoadChild();
	}

	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// Types outside 0 to 3 leave actions null.
		switch (this.getHttpSession().getDbSessionUserType()) {
		case 0: {
			actions = this.getSingleActionsForDba();
			break;
		}
		case 1: {
			actions = this.getSingleActionsForAudit();
			break;
		}
		case 2: {
			actions = this.getSingleActionsForPolicy();
			break;
		}
		case 3: {
			actions = this.getSingleActionsForDbo();
			break;
		}
		}
		return actions;
	}

	/**
	 * 获取DBA权限下的菜单选项
	 */
	private CommonContextAction[] getSingleActionsForDba() {
		// Updates the script menu's enabled state before the menu is returned.
		this.checkScriptActions();
		return new CommonContextAction[] {
				new SequenceCreateAction(this),
				new SequenceModifyAction(this),
				this.exportScriptMenuAction, this.separatorAction,
				new DependObjectAction(this),
				this.separatorAction,
				new PrivilegeManagerAction(this),
				this.separatorAction, this.dropAction, this.separatorAction,
				this.refreshAction, this.propertyAction };
	}

	/**
	 * 获取AUDIT权限下的菜单选项
	 */
	private CommonContextAction[] getSingleActionsForAudit() {
		// AUDIT gets null rather than an array.
		return null;
	}

	/**
	 * 获取POLICY权限下的菜单选项
	 */
	private CommonContextAction[] getSingleActionsForPolicy() {
		// POLICY gets only refresh and property.
		return new CommonContextAction[] { this.refreshAction,
				this.propertyAction };
	}

	/**
	 * 获取DBO权限下的菜单选项
	 */
	private CommonContextAction[] getSingleActionsForDbo() {
		return this.getSingleActionsForDba();
	}
}
