/*
 * Tree node for one packaged function. It behaves as SubProcedureNode, including the parameter
 * child it adds on load, and only swaps the icon to the function image.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;

public class SubFunctionNode extends SubProcedureNode {
	public SubFunctionNode(final CommonTreeNode parentNode,
			final Object nodeObject) {
		super(parentNode, nodeObject);
	}

	public String getNodeImage() {
		return Images.FUNCTION;
	}
}
