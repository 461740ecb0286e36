/*
 * Abstract tree-node action that keeps the HTTP session of the node it acts on.
 */
package com.norrolix.dem.client.navigate.dbtool;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.NavigateTreeNodeAction;

public abstract class ToolTreeNodeAction extends NavigateTreeNodeAction {

	protected HttpSession httpSession;

	public ToolTreeNodeAction(CommonTreeNode node) {
		super(node);
		// Copies the session held by the node when the action is constructed, so a later
		// setHttpSession on the node does not change this field.
		if(node != null && node instanceof ToolTreeNode) {
			this.httpSession = ((ToolTreeNode)node).getHttpSession();
		}
	}


}
