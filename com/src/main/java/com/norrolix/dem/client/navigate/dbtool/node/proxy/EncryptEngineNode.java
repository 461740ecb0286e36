/*
 * Leaf node for one encryption engine entry. It keeps the type string it was created with and
 * passes it to EncryptEngineDialog from both context actions: modify opens the dialog with mode 2
 * and property with mode 3. The title falls back to a fixed label when there is no usable node
 * object.
 */
package com.norrolix.dem.client.navigate.dbtool.node.proxy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.proxy.EncryptEngineDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PropertyAction;
import com.norrolix.dem.client.navigate.dbtool.action.proxy.ModifyAction;

/**
 * 场景：MS管理
 * 功能：获得加密列表树结点
 *
 */
public class EncryptEngineNode extends ToolTreeNode {
	private ModifyAction modifyAction = new ModifyAction(this);
	private PropertyAction propertyAction = new PropertyAction(this);
	private String dbType;

	public EncryptEngineNode(CommonTreeNode parentNode, Object nodeObject, String dbType) {
		super(parentNode, nodeObject);
		this.dbType = dbType;
	}

	@Override
	public String getNodeImage() {
		return Images.KEY;
	}

	@Override
	public String getNodeTitle() {
		// Both a null node object and one whose toString() is empty fall through to the fixed
		// label.
		if (nodeObject != null && !CStringUtil.isEmpty(nodeObject.toString())) {
			return nodeObject.toString();
		} else {
			return "无加密引擎";
		}
	}

	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { modifyAction, propertyAction };
	}

	public void modify() {
		new EncryptEngineDialog(this, 2, dbType).draw();
	}

	@Override
	public void property() {
		new EncryptEngineDialog(this, 3, dbType).draw();
	}

}
