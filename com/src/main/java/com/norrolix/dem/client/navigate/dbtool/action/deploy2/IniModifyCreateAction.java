/*
 * Create action for deploy type 5. It hands that code and an IniModifyNode factory to
 * BaseDeployCreateAction, which runs the add dialog and inserts the node.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.BaseDeployNode;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.IniModifyNode;

public class IniModifyCreateAction extends BaseDeployCreateAction {

	public IniModifyCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		// The label comes from Deploy.getDeployTitle for the same code, so it follows the model's
		// title for type 5.
		return "新建" + Deploy.getDeployTitle(getDeployType());
	}

	@Override
	protected int getDeployType() {
		return 5;
	}

	@Override
	protected BaseDeployNode createBaseDeployNode(CommonTreeNode parentNode, Deploy deploy) {
		return new IniModifyNode(parentNode, deploy);
	}

}
