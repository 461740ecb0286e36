/*
 * A leaf tree node for a user policy: it shows a fixed icon, never expands, and offers a context
 * menu of modify, drop and refresh, passing its node object unchanged to the base node.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UserPolicyModifyAction;

/**
 * 用户策略节点
 */
public class UserPolicyNode extends ToolTreeNode {

	public UserPolicyNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.USER_POLICY;
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// The separator sits between drop and refresh, so modify and drop form one group.
		return new CommonContextAction[] { new UserPolicyModifyAction(this),
				dropAction, separatorAction, refreshAction };
	}
}
