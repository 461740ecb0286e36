/*
 * Node in the navigation tree whose text and hover both come from nodeObject.toString(). Nodes
 * with children offer only a refresh action. Leaves call the empty property() hook when
 * double-clicked, and subclasses can override it.
 */
package com.norrolix.dem.client.navigate;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;

public class NavigateTreeNode extends CommonTreeNode
{
	protected RefreshAction refreshAction;

	public static CommonContextAction separatorAction = CommonContextAction.separatorAction;

	public NavigateTreeNode(CommonTreeNode parentNode, Object nodeObject)
	{
		super(parentNode, nodeObject);
		// Each node gets its own RefreshAction, bound to that node.
		refreshAction = new RefreshAction(this);
	}

	@Override
	public String getColumnText(int columnIndex)
	{
		return getNodeTitle();
	}

	public String getNodeTitle()
	{
		// A null nodeObject shows as an empty title.
		return nodeObject == null ? "" : nodeObject.toString();
	}

	@Override
	public CommonContextAction[] getSingleActions()
	{
		if(hasChild())
		{
			return new CommonContextAction[] { refreshAction };
		}
		else
		{
			return super.getSingleActions();
		}
	}

	@Override
	protected void onSingleClick(int colNum)
	{

	}

	@Override
	protected void onDoubleClick(int colNum)
	{
		// A double-click on a node with children does nothing here.
		if(hasChild()) { return; }

		property();
	}

	public void property()
	{

	}

	public String getHoverString()
	{
		return getNodeTitle();
	}

}
