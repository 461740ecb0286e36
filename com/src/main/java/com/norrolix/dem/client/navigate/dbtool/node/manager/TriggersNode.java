/*
 * Top trigger folder that splits triggers into database, schema, table and view level child
 * folders. All of these are built synchronously from the same node object. Which children are
 * added depends on the session's user type. Each action list returned here holds only the refresh
 * action, and unknown user types get null.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;

public class TriggersNode extends FilterableTreeNode {

	public TriggersNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "触发器";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// A user type outside 0 to 3 adds no children but still reaches afterLoadChild.
		switch(getHttpSession().getDbSessionUserType()) {
			case 0:
				loadChildForDba();
				break;
			case 1:
				loadChildForAudit();
				break;
			case 2:
				loadChildForPolicy();
				break;
			case 3:
				loadChildForDbo();
				break;
		}
		// afterLoadChild is called once after the switch, because every child is added without a
		// service call.
		afterLoadChild();
	}
	
	private void loadChildForDbo() {
		// All children share this node's object; each casts it to Triggers and reads its schema
		// when it loads.
		addChild(new TriggersDatabaseNode(this, nodeObject));
		addChild(new TriggersSchemaNode(this, nodeObject));
		addChild(new TriggersTableNode(this, nodeObject));
		addChild(new TriggersViewNode(this, nodeObject));
	}

	/**
	 * Policy users get the same four children as DBA and DBO users.
	 */
	private void loadChildForPolicy() {
		addChild(new TriggersDatabaseNode(this, nodeObject));
		addChild(new TriggersSchemaNode(this, nodeObject));
		addChild(new TriggersTableNode(this, nodeObject));
		addChild(new TriggersViewNode(this, nodeObject));
	}

	private void loadChildForAudit() {
		// Audit users get no database-level folder, only the schema, table and view folders.
		addChild(new TriggersSchemaNode(this, nodeObject));
		addChild(new TriggersTableNode(this, nodeObject));
		addChild(new TriggersViewNode(this, nodeObject));
	}

	private void loadChildForDba() {
		addChild(new TriggersDatabaseNode(this, nodeObject));
		addChild(new TriggersSchemaNode(this, nodeObject));
		addChild(new TriggersTableNode(this, nodeObject));
		addChild(new TriggersViewNode(this, nodeObject));
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// User types outside 0 to 3 return null.
		switch(getHttpSession().getDbSessionUserType()) {
			case 0:
				actions = getSingleActionsForDba();
				break;
			case 1:
				actions = getSingleActionsForAudit();
				break;
			case 2:
				actions = getSingleActionsForPolicy();
				break;
			case 3:
				actions = getSingleActionsForDbo();
				break;
		}
		return actions;
	}

	private CommonContextAction[] getSingleActionsForDba() {
		// DBO users also reach this list through getSingleActionsForDbo.
		checkScriptActions();
		return new CommonContextAction[] {
				refreshAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[]{
				refreshAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[]{
				refreshAction
		};
	}
	
	private CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
}
