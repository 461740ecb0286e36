/*
 * Leaf tree node for a single variable, shown with the variable icon and offering only refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.manager.model.SubVariable;

public class SubVariableNode extends ScriptableNode {

	public SubVariableNode(CommonTreeNode parentNode, Object object) {
		super(parentNode, object);
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public String getNodeImage() {
		return Images.VARIABLE_VIEW;
	}

	@Override
	public String getNodeTitle() {
		SubVariable var = (SubVariable) nodeObject;
		// The title combines name and type: name v_total with type NUMBER gives "v_total
		// (NUMBER)", and a null type would appear as "null".
		return var.getName() + " (" + var.getType() + ")";
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { refreshAction };
	}

}
