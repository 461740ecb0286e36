/*
 * Container node that loads all audit rules asynchronously from the audit service and adds an
 * AuditRuleNode for each, calling afterLoadChild on both success and failure. Its menu has rule
 * creation, the inherited filter actions and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditRuleCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.manager.model.AuditRule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/** 描    述：审计规则Node */
public class AuditRulesNode extends FilterableTreeNode {

	public AuditRulesNode(CommonTreeNode lastNode,
			Object nodeObject) {
		super(lastNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "审计规则";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		auditService.getAuditRules(httpSession,
				new AsyncCallback<List<AuditRule>>() {
					public void onSuccess(List<AuditRule> result) {
						// Children follow the list's order; an empty list adds none.
						for (AuditRule rule : result) {
							addChild(new AuditRuleNode(AuditRulesNode.this,
									rule));
						}

						afterLoadChild();
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(
								getNodeTitle() + "获取失败!", caught);
						afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		final AuditRuleCreateAction auditRuleCreateAction = new AuditRuleCreateAction(this);
		CommonContextAction[] actions = new CommonContextAction[] {
				auditRuleCreateAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
		return actions;
	}
	/**
	 * Static, so every AuditRulesNode shares a single proxy, unlike the per-instance proxy in
	 * AuditRuleNode.
	 */
	private static final IAuditServiceAsync auditService = GWT.create(IAuditService.class);
}
