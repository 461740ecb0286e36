/*
 * Leaf tree node for an audit SQL sequence, offering create, drop, refresh and a property dialog.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.AuditSqlSequencePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSqlSequenceCreateAction;
import com.norrolix.manager.model.AuditSqlSequence;

public class AuditSqlSequenceNode extends FilterableTreeNode {

	/**
	 * The constructor accepts only an AuditSqlSequence, which keeps the cast in property valid for
	 * nodes built through it.
	 */
	public AuditSqlSequenceNode(CommonTreeNode lastNode, AuditSqlSequence auditSqlSequence) {
		super(lastNode, auditSqlSequence);
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.AUDIT_SQL_SEQ;
	}

	@Override
	public void property() {
		new AuditSqlSequencePropertyDialog(httpSession, (AuditSqlSequence) nodeObject).draw();
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// A new create action is made for each menu request; the other entries are inherited
		// fields.
		AuditSqlSequenceCreateAction auditSqlSequenceCreateAction = new AuditSqlSequenceCreateAction(this);
		CommonContextAction[] actions = new CommonContextAction[] {
				auditSqlSequenceCreateAction, separatorAction, dropAction, separatorAction, refreshAction,
				propertyAction };
		return actions;
	}
}
