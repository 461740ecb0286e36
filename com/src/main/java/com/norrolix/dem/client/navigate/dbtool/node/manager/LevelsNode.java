/*
 * Folder node listing the levels of one policy. loadChild calls the policy service asynchronously
 * with the Levels object's policy, adds a LevelNode for each returned Level, and shows an error
 * dialog on failure. Unlike the label folder, its menu also carries the actions from
 * getFilterSettingAction and getFilterRemoveAction.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.LevelCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Level;
import com.norrolix.manager.model.Levels;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class LevelsNode extends FilterableTreeNode {
    
	/**
	 * Class-wide GWT RPC proxy shared by all instances of this node.
	 */
	private static final IPolicyServiceAsync policyService = (IPolicyServiceAsync) GWT.create(IPolicyService.class);    
	
	public LevelsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	public String getNodeTitle() {
		return "等级";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		Levels levels = (Levels) nodeObject;
		// The third argument is a fixed false; results arrive later in one of the two callbacks
		// below, not before loadChild returns.
		policyService.getLevels(httpSession, levels.getPolicy(), false, new AsyncCallback<List<Level>>() {
			public void onSuccess(List<Level> result) {
				for (Level level : result) {
					addChild(new LevelNode(LevelsNode.this, level));
				}

				afterLoadChild();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				// afterLoadChild is called on failure too, so the post-load step runs even when no
				// children were added.
				afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { new LevelCreateAction(this),
				separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

}
