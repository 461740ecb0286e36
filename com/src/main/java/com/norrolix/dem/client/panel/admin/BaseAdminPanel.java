/*
 * Base for admin panels: it takes the image and title from the navigation tree node when one is
 * given, and otherwise uses BasePanel's defaults.
 */
package com.norrolix.dem.client.panel.admin;

import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.panel.BasePanel;

public class BaseAdminPanel extends BasePanel
{	
	private NavigateTreeNode treeNode;

	public BaseAdminPanel(NavigateTreeNode treeNode) {
		this.treeNode = treeNode;
	}

	@Override
	public String getPanelImage() 
	{
		if(treeNode!=null)
			return treeNode.getNodeImage();
		else 
			return super.getPanelImage();
	}

	@Override
	public String getPanelName() 
	{
		if(treeNode!=null)
			return treeNode.getNodeTitle();
		else 
			return super.getPanelName();
	}
}
