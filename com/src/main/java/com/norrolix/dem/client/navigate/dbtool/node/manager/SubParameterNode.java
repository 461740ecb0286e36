/*
 * Leaf tree node for one parameter of a packaged subprogram. It shows "name (type)" as its title
 * and a return or parameter icon.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.manager.model.SubParameter;

public class SubParameterNode extends ScriptableNode {
	public SubParameterNode(final CommonTreeNode parentNode,
			final Object nodeObject) {
		super(parentNode, nodeObject);
	}

	public boolean hasChild() {
		return false;
	}

	public String getNodeImage() {
		final SubParameter parameter = (SubParameter) this.nodeObject;
		// A return value (isRet true) gets the return icon, and any other parameter gets the
		// parameter icon.
		return (parameter.isRet()) ? Images.PROCEDURE_RETURN
				: Images.PROCEDURE_PARAMETER;
	}

	public String getNodeTitle() {
		final SubParameter parameter = (SubParameter) this.nodeObject;
		// For example, name P_ID and type NUMBER give "P_ID (NUMBER)"; a null name prints as
		// "null".
		return (new StringBuilder(String.valueOf(parameter.getName())))
				.append(" (").append(parameter.getType()).append(")")
				.toString();
	}

	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { this.refreshAction };
	}
}
