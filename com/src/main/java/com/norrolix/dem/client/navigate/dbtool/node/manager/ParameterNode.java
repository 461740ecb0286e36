/*
 * Leaf tree node for one parameter of a procedure, function or trigger; its icon marks return
 * values and its menu offers only refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.manager.model.Parameter;

/**
 * 存储过程/函数/触发器参数节点
 *
 */
public class ParameterNode extends ToolTreeNode {

	public ParameterNode(CommonTreeNode parentNode, Object nodeObject){
		super(parentNode, nodeObject);
	}
	
	@Override
	public String getNodeImage() {
		Parameter parameter = (Parameter) nodeObject;
		// 类型3为返回值
		return parameter.getType() == 3 ? Images.PROCEDURE_RETURN : Images.PROCEDURE_PARAMETER;
	}
	
	@Override
	public boolean hasChild() {
		// Parameters have no sub-objects, so the node always reports no children.
		return false;
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { 
				refreshAction 
				}; 
	}
}
