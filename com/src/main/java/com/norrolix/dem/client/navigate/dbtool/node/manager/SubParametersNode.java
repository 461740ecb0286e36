/*
 * Shows a subprogram's parameters as SubParameterNode children, read synchronously from the
 * procedure inside its SubParameters object with no server call.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.manager.model.SubParameter;
import com.norrolix.manager.model.SubParameters;

import java.util.List;

public class SubParametersNode extends FilterableTreeNode {

	public SubParametersNode(final CommonTreeNode parentNode, final Object nodeObject) {
		super(parentNode, nodeObject);
	}

	public String getNodeTitle() {
		return "参数";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// Child order follows the procedure's param list.
		final List<SubParameter> subParamList = ((SubParameters) this.nodeObject)
				.getProcedure().getParamList();
		for (final SubParameter param : subParamList) {
			this.addChild(new SubParameterNode(this, param));
		}
		// Closes the load straight away, since nothing is fetched.
		this.afterLoadChild();
	}

	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { this.refreshAction };
	}
}
