/*
 * Opens a dialog for moving a table to another tablespace and ends the run as soon as the dialog
 * is drawn.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.dbtool.manager.TablespaceMoveDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.manager.model.Table;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 移动表的表空间
 */
public class TableSpaceMoveAction extends ToolTreeNodeAction{
	/**
	 * Passed straight to TablespaceMoveDialog together with level; this class does not read either
	 * value itself.
	 */
	private Table parentTable = null;
	
	private int level;

	public TableSpaceMoveAction(CommonTreeNode treeNode,Table parentTable, int level) {
		super(treeNode);
		this.parentTable = parentTable;
		this.level = level;
	}

	@Override
	public String getActionName() {
		return "移动表空间";
	}
	
	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... selectRecords) throws Exception {
		// The node must be a TableNode for this cast, and the dialog's first argument is the
		// literal 0 here.
		TablespaceMoveDialog dialog = new TablespaceMoveDialog(0, (TableNode)treeNode, parentTable, level);
		dialog.draw();
		afterDoRun();
	}
}
