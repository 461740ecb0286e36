/*
 * Shows one function in the tree, using procedure-node behaviour but with a select script in place
 * of a call script, an icon chosen by the function's validity, and a single policy child.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.ObjectPolicys;

public class FunctionNode extends ProcedureNode {
	
	public FunctionNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportCallScriptMenuAction);
		exportScriptMenuAction.addAction(exportSelectScriptMenuAction);
	}

	@Override
	public String getNodeImage() {
		Function func=(Function) nodeObject;
		if (func.isValid()) {
			return Images.FUNCTION;
		}
		return Images.FUNCTION_INVALID;
	}
	
	/**
	 * 加载策略节点
	 */
	@Override
	protected void loadChildForPolicy() {
		// Long.parseLong throws NumberFormatException unless the function id is a decimal number,
		// so the id must be numeric for the policy child to be added.
		Function function=(Function) nodeObject;
		ObjectPolicys objectPolicys=new ObjectPolicys();
		objectPolicys.setColName("");
		objectPolicys.setObjID(Long.parseLong(function.getId()));
		objectPolicys.setObjType("FUNCTION");
		addChild(new ObjectPolicysNode(this, objectPolicys));
		
		afterLoadChild();	
	}
}
