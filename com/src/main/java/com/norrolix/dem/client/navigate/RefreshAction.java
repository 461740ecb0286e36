/*
 * Context action, labelled "刷新" with refresh icons, that asks its bound node to refresh. It keeps
 * the base default of no mask, so afterDoRun is not needed.
 */
package com.norrolix.dem.client.navigate;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class RefreshAction extends NavigateTreeNodeAction
{
	public RefreshAction(CommonTreeNode treeNode)
	{
		super(treeNode);
	}

	@Override
	public String getActionName()
	{
		return "刷新";
	}

	@Override
	public String getActionImage()
	{
		return Images.REFRESH;
	}

	@Override
	public String getActionImageDisabled()
	{
		return Images.REFRESH_DISABLED;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception
	{
		// With no bound node the action does nothing.
		if(treeNode != null)
		{
			treeNode.refresh();
		}
	}

}
