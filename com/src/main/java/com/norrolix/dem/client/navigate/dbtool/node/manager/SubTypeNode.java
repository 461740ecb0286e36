/*
 * Leaf tree node for a single custom type: it never has children, shows the custom-type icon and
 * offers only a refresh action in its context menu.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;

public class SubTypeNode extends ScriptableNode {

	public SubTypeNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.CUSTOM_TYPE;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { refreshAction };
	}

}
