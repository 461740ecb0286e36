/*
 * Tree node for one security policy. Its four child containers, for levels, ranges, groups and
 * labels, are built locally from the same Policy object without a server call.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.PolicyPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PolicyCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.manager.model.Groups;
import com.norrolix.manager.model.Labels;
import com.norrolix.manager.model.Levels;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.Ranges;

/**
 * 策略节点
 *
 */
public class PolicyNode extends ToolTreeNode {

	public PolicyNode(CommonTreeNode parentNode, Object nodeObject){
		super(parentNode, nodeObject);
	}

	@Override
	public void property() {
		(new PolicyPropertyDialog(httpSession, (Policy) nodeObject)).draw();
	}

	@Override
	public String getNodeImage(){
		return Images.POLICY;
	}

	@Override
	protected void loadChild() {
		// Each container wraps the policy passed to its constructor, and they are added in this
		// order.
		addChild(new LevelsNode(this, new Levels((Policy) nodeObject)));
		addChild(new RangesNode(this, new Ranges((Policy) nodeObject)));
		addChild(new GroupsNode(this, new Groups((Policy) nodeObject)));
		addChild(new LabelsNode(this, new Labels((Policy) nodeObject)));
		// Called straight away because no asynchronous request is pending, which ends the load
		// that loadChild began.
		afterLoadChild();
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Every session user type gets the same menu, unlike the package nodes, which switch on
		// getDbSessionUserType.
		return new CommonContextAction[] { 
				new PolicyCreateAction(this),
				separatorAction,
				new RenameAction(this),
				dropAction,
				separatorAction,
				refreshAction,
				propertyAction
				};
	}
}
