/*
 * Leaf tree node wrapping a single Label. It shows the label's value as its title and opens a
 * property dialog on that Label. Its context menu offers create, modify, drop, refresh and
 * property actions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.LabelPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.LabelCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.LabelModifyAction;
import com.norrolix.manager.model.Label;

public class LabelNode extends ToolTreeNode {

	public LabelNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public void property() {
		// Casts nodeObject to Label, so the node must have been built with a Label or opening
		// properties throws ClassCastException.
		new LabelPropertyDialog(httpSession, (Label)nodeObject).draw();
	}
	
	@Override
	public String getNodeImage() {
		return Images.LABEL;
	}

	@Override
	public String getNodeTitle() {
		// A null node object yields an empty title rather than a NullPointerException; any other
		// object must be a Label or the cast throws.
		return nodeObject==null?"":((Label)nodeObject).getLabel_value();
	}
	
	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { new LabelCreateAction(this),
				new LabelModifyAction(this), separatorAction, dropAction,
				separatorAction, refreshAction, propertyAction };
	}

}
