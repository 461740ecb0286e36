/*
 * Tree node for one packaged procedure. Loading it adds a single SubParametersNode wrapping this
 * procedure, and that child then lists the parameters.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.manager.model.SubParameters;
import com.norrolix.manager.model.SubProcedure;

public class SubProcedureNode extends ScriptableNode {

	public SubProcedureNode(final CommonTreeNode parentNode, final Object nodeObject) {
		super(parentNode, nodeObject);
	}

	public String getNodeImage() {
		return Images.PROCEDURE;
	}

	protected void loadChild() {
		final SubParameters subParameters = new SubParameters();
		// The wrapper passes this node's SubProcedure to the child, which reads its param list
		// when the child loads.
		subParameters.setProcedure((SubProcedure) this.nodeObject);
		this.addChild(new SubParametersNode(this, subParameters));
	}

	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { this.refreshAction };
	}
}
