/*
 * Top node of a tree, attached to it with a null parent; it reports children whether or not any
 * are loaded.
 */
package com.norrolix.dem.client.navigate;

import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;

public class NavigateTreeRootNode extends CommonTreeNode
{
	public NavigateTreeRootNode(CommonTree tree, Object nodeObject)
	{
		super(tree, null, nodeObject);
	}

	@Override
	public boolean hasChild()
	{
		return true;
	}
}
