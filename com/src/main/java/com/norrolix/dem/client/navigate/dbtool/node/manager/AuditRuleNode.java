/*
 * Leaf tree node for one audit rule. Opening its properties first resolves the rule's user, schema
 * and object IDs to names through the audit service, and only then draws the property dialog with
 * that list. Its menu holds create, modify, drop, refresh and property actions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.AuditRulePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditRuleCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditRuleModifyAction;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.manager.model.AuditRule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 描    述：审计规则Node
 */
public class AuditRuleNode extends ToolTreeNode {

	public AuditRuleNode(CommonTreeNode lastNode, Object nodeObject) {
		super(lastNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.AUDIT_RULE;
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public void property() {
		// Declared final so the anonymous callback can read the rule after property returns.
		final AuditRule auditRule = (AuditRule) nodeObject;
		auditService.getUserSchemaObjNameByID(httpSession, auditRule.getUserId(), auditRule.getSchemaId(), auditRule.getObjId(), new AsyncCallback<List<String>>() {
			
			@Override
			public void onSuccess(List<String> nameList) {
				// The dialog is drawn only here; on failure an error is shown and no dialog opens.
				new AuditRulePropertyDialog(httpSession, auditRule,nameList).draw();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取审计规则属性信息失败!", caught);
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Both actions are built anew on each call, so nothing is shared between menus.
		AuditRuleCreateAction auditRuleCreateAction = new AuditRuleCreateAction(this);
		AuditRuleModifyAction auditRuleModifyAction = new AuditRuleModifyAction(this);
		CommonContextAction[] actions = new CommonContextAction[] {
				auditRuleCreateAction,auditRuleModifyAction, separatorAction, dropAction,
				separatorAction, refreshAction, propertyAction };
		return actions;
	}
	/**
	 * One proxy per node instance, cast from the GWT.create result.
	 */
	private IAuditServiceAsync auditService =(IAuditServiceAsync) GWT.create(IAuditService.class);
}
