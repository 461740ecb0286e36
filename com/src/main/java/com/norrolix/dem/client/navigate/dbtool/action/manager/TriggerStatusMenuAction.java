/*
 * Groups an enable and a disable TriggerStatusAction for the same node under one context-menu
 * entry, labelled 触发器管理 unless another name is given.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;

public class TriggerStatusMenuAction extends CommonContextAction
{
	public TriggerStatusMenuAction(CommonTreeNode treeNode)
	{
		this(treeNode, "触发器管理");
	}

	public TriggerStatusMenuAction(CommonTreeNode treeNode, String actionName)
	{
		super(actionName);
		addAction(new TriggerStatusAction(treeNode, true));
		addAction(new TriggerStatusAction(treeNode, false));
	}
	
	@Override
	public String getActionImage()
	{
		return "";
	}
}
