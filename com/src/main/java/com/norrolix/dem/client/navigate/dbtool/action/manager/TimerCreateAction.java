/*
 * Opens the timer dialog in mode 1 for a new, empty Timer placed under the nearest TimersNode at
 * or above the clicked node. doRun climbs the tree, wraps the Timer in a TimerNode that carries
 * that node's HTTP session, and draws the dialog. It then calls afterDoRun straight away, without
 * waiting for the dialog to close.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.TimerDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TimerNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TimersNode;
import com.norrolix.manager.model.Timer;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * 创建定时器
 */
public class TimerCreateAction extends ToolTreeNodeAction
{

	public TimerCreateAction(CommonTreeNode treeNode)
	{
		super(treeNode);
	}

	@Override
	public String getActionName()
	{
		return "新建定时器";
	}

	@Override
	public String getActionImage()
	{
		return Images.ADD;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception
	{
		// The climb reassigns the inherited treeNode field itself, so any later use of this action
		// sees the TimersNode rather than the node it was built with.
		while (!(treeNode instanceof TimersNode)) {
			treeNode = treeNode.getParentNode();
		}
		
		// 创建定时器
		Timer timer = new Timer();
		TimerNode timerNode = new TimerNode(treeNode, timer);
		// The cast holds only if the TimersNode found is also a ToolTreeNode; otherwise a
		// ClassCastException is thrown.
		timerNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		
		TimerDialog triggerDialog = new TimerDialog(1, timerNode);
		triggerDialog.draw();
		
		afterDoRun();
	}

}
