/*
 * Base tree node for the database tool tree, carrying the HTTP session that its subtree and
 * actions use. A node takes the session from its parent or from the constructor, and addChild
 * pushes it down to each child. Clicking a node refreshes the tree's status display, and action
 * lists are narrowed for multi-selection and for nodes that have children.
 */
package com.norrolix.dem.client.navigate.dbtool;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CompileAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DropAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PropertyAction;

import java.util.ArrayList;
import java.util.List;

public class ToolTreeNode extends NavigateTreeNode {
	/**
	 * Shared with child nodes; ToolTreeNodeAction copies it when an action is created.
	 */
	protected HttpSession httpSession;
	protected DropAction dropAction = new DropAction(this);
	protected PropertyAction propertyAction = new PropertyAction(this);

	public ToolTreeNode(CommonTreeNode parent, Object nodeObject) {
		super(parent, nodeObject);
		// Inherits the parent's session only when the parent is a tool node; otherwise the session
		// stays null until it is set.
		if (parent != null && parent instanceof ToolTreeNode) {
			httpSession = ((ToolTreeNode) parent).getHttpSession();
		}
	}

	public ToolTreeNode(CommonTreeNode parent, Object nodeObject, HttpSession httpSession) {
		super(parent, nodeObject);
		this.httpSession = httpSession;
	}

	@Override
	public void addChild(CommonTreeNode child) {
		super.addChild(child);
		((ToolTreeNode) child).setHttpSession(httpSession);
	}

	public HttpSession getHttpSession() {
		return httpSession;
	}

	public void setHttpSession(HttpSession httpSession) {
		this.httpSession = httpSession;
	}

	@Override
	protected void onSingleClick(int colNum) {
		((ToolTree) getTree()).resetToolBar();
	}

	@Override
	public CommonContextAction[] getMultActions() {
		List<CommonContextAction> actionList = new ArrayList<CommonContextAction>(); // 保证顺序
		// Of the single-node actions only drop and compile actions are kept, since those are
		// applied to several nodes at once.
		CommonContextAction[] actions = getSingleActions();
		if (actions != null) {
			for (CommonContextAction action : actions) {
				if (action instanceof DropAction) {
					actionList.add(action);
				} else if (action instanceof CompileAction) {
					actionList.add(action);
				}
			}
		}
		return actionList.toArray(new CommonContextAction[0]);
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// A node that already has children offers only the refresh action.
		if (hasChild()) {
			return new CommonContextAction[] { refreshAction };
		} else {
			return super.getSingleActions();
		}
	}
}
