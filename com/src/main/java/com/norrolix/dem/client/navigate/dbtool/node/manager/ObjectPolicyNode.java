/*
 * Leaf tree node for one ObjectPolicy, titled with its policy name. Its menu offers alter, drop,
 * refresh and property. property opens a property dialog bound to this node's session and policy
 * object.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ObjectPolicyPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ObjectPolicyAlterAction;
import com.norrolix.manager.model.ObjectPolicy;

/**
 * 对象策略节点.
 *
 */
public class ObjectPolicyNode extends ToolTreeNode {

	public ObjectPolicyNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public void property() {
		// nodeObject must be an ObjectPolicy; any other type makes the cast throw
		// ClassCastException.
		new ObjectPolicyPropertyDialog(httpSession, (ObjectPolicy) nodeObject).draw();
	}

	@Override
	public String getNodeTitle() {
		return ((ObjectPolicy)nodeObject).getPolicy_name();
	}
	
	@Override
	public String getNodeImage() {
		return Images.TABLE_POLICY;
	}

	@Override
	public boolean hasChild() {
		// Reporting no children marks this node as a leaf.
		return false;
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { new ObjectPolicyAlterAction(this), separatorAction,
				dropAction, separatorAction, refreshAction, propertyAction };
	}

}
