/*
 * Opens the privilege dialog for a selected database tree node. It picks an integer object-type
 * code from the node's class and passes it, with the node, to PrivilegeManagerDialog. A node of
 * any class not listed gets no dialog. On every path afterDoRun runs last, so the base action can
 * finish.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.PrivilegeManagerDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ClassNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ColumnNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.CustomTypeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DirectoryNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.DomainNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.FunctionNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewLogNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewTableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackageNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProcedureNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.SequenceNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ViewNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class PrivilegeManagerAction extends ToolTreeNodeAction{

	public PrivilegeManagerAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	protected void doRun(ListGridRecord... newData) throws Exception {
		// This starting value is never used as it stands: every branch below either overwrites it
		// or returns before the dialog is built.
		int objType = 1;
		// The chain is tested top to bottom and the first instanceof match wins, which puts the
		// three MView node classes ahead of TableNode. If any of them extends TableNode, moving
		// the TableNode test higher would give them its code instead.
		if(this.treeNode instanceof MViewNode){
			objType = 7;
		}else if(this.treeNode instanceof MViewLogNode){
			objType = 8;
		}else if(this.treeNode instanceof MViewTableNode){
			objType = 9;
		}else if(this.treeNode instanceof TableNode){
			objType = 1;
		}else if(this.treeNode instanceof ViewNode){
			objType = 2;
		}else if(this.treeNode instanceof ColumnNode){
			objType = 3;
		}else if(this.treeNode instanceof FunctionNode){
			objType = 5;
		}else if(this.treeNode instanceof ProcedureNode){
			objType = 4;
		}else if(this.treeNode instanceof SequenceNode){
			objType = 6;
		}else if(this.treeNode instanceof ClassNode){
			objType = 11;
		}else if(this.treeNode instanceof PackageNode){
			objType = 10;
		}else if(this.treeNode instanceof CustomTypeNode){
			objType = 14;
		}else if(this.treeNode instanceof DomainNode){
			objType = 12;
		}else if(this.treeNode instanceof DirectoryNode){
			objType = 15;
		}else {
			// Any other node class still calls afterDoRun, so the action completes even though no
			// dialog opens.
			this.afterDoRun();
			return;
		}
		
		// The leading 1 is the same for every object type. The cast requires the node to be a
		// ToolTreeNode, otherwise a ClassCastException propagates out of doRun.
		PrivilegeManagerDialog privilegeManagerDialog = new PrivilegeManagerDialog(1, objType, (ToolTreeNode)this.treeNode);
		privilegeManagerDialog.draw();
		this.afterDoRun();
	}

	@Override
	public String getActionName() {
		return "权限管理";
	}

	@Override
	public String getActionImage() {
		return null;
	}

}
