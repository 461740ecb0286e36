/*
 * Container node listing all security policies from one asynchronous getPolicys call, each
 * becoming a PolicyNode. It has a fixed context menu for create, filter and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PolicyCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Policy;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 策略父节点
 *
 */
public class PolicysNode extends FilterableTreeNode {
	
	/** 与Manager Service端通讯的服务 */
	private static final IPolicyServiceAsync policyService = (IPolicyServiceAsync)GWT.create(IPolicyService.class);
	
	public PolicysNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	public String getNodeTitle() {
		return "策略";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// The service proxy is a static field, so every PolicysNode instance shares this one proxy
		// for its request.
		policyService.getPolicys(httpSession, new AsyncCallback<List<Policy>>() {
			@Override
			public void onSuccess(List<Policy> result) {
				// The callback order differs from the other containers, but the effect is the
				// same: each path ends with afterLoadChild.
				for (Policy policy : result) {
					addChild(new PolicyNode(PolicysNode.this, policy));
				}
				afterLoadChild();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle()+"获取失败!", caught);
				afterLoadChild();
			}
		});
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		// There is no session user-type switch and no export entry, so checkScriptActions is never
		// needed here.
		return new CommonContextAction[] { 
				new PolicyCreateAction(this),
				separatorAction,
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction 
				}; 
	}
}
