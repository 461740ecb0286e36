/*
 * Leaf tree node for a table's row-mark policy. It never has children, opens
 * ObjectPolicyPropertyDialog on its TablePolicy node object, and offers only drop and refresh in
 * its menu.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ObjectPolicyPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.manager.model.TablePolicy;

/**
 * 工具管理器 - 表行标记节点
 */
public class TablePolicyNode extends ToolTreeNode{
	
	/**
	 * 构造方法
	 * @param parentNode 父节点
	 */
	public TablePolicyNode(CommonTreeNode parentNode, Object nodeObject){
		super(parentNode, nodeObject);
	}

	// 打开行标记属性对话框
	public void property() {
		// The node object must be a TablePolicy, otherwise this cast throws ClassCastException
		// before any dialog is drawn.
		new ObjectPolicyPropertyDialog(httpSession, (TablePolicy) nodeObject)
				.draw();
	}

	@Override
	public String getNodeTitle() {
		return "行标记";
	}

	@Override
	public String getNodeImage() {
		return Images.TABLE_POLICY;
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[]{dropAction, separatorAction, refreshAction};
	}
	
}
