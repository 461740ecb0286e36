/*
 * Folder node that lists the labels of one policy. When loaded, it asks the policy service
 * asynchronously for the labels of the Labels object's policy and adds one LabelNode per result.
 * Failures are reported in an error dialog. Its menu offers only label creation and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.LabelCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Label;
import com.norrolix.manager.model.Labels;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class LabelsNode extends FilterableTreeNode {
	
/**
 * One GWT RPC proxy created for the class and shared by every LabelsNode instance.
 */
private static final IPolicyServiceAsync policyService = (IPolicyServiceAsync) GWT.create(IPolicyService.class);    
	
	public LabelsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	public String getNodeTitle() {
		return "标记";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		Labels labels = (Labels) nodeObject;
		policyService.getLabels(httpSession, labels.getPolicy(), new AsyncCallback<List<Label>>() {
			public void onSuccess(List<Label> result) {
				for (Label label : result) {
					addChild(new LabelNode(LabelsNode.this, label));
				}

				// afterLoadChild is called on both the success and the failure path, so the
				// post-load step runs either way; an empty list simply adds no children.
				afterLoadChild();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { new LabelCreateAction(this),separatorAction, refreshAction };

	}
}
