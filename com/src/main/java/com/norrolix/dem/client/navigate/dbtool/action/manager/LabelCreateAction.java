/*
 * Opens the label dialog for a new label under the nearest labels node, seeding the label with
 * that node's policy.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.LabelDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.LabelNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.LabelsNode;
import com.norrolix.manager.model.Label;
import com.norrolix.manager.model.Labels;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class LabelCreateAction extends ToolTreeNodeAction {

	public LabelCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建标记";
	}

	@Override
	public String getActionImage() {
		return Images.NEW;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Climbs to the node itself or its nearest LabelsNode ancestor. This reassigns the
		// inherited treeNode field, so the rest of doRun, and any later run of this action, works
		// on that ancestor.
		while(!(treeNode instanceof LabelsNode)){
			treeNode = treeNode.getParentNode();
		}
		
		Labels labels = (Labels) treeNode.getNodeObject();
		Label label = new Label();
		label.setPolicy(labels.getPolicy());
		
		// The new LabelNode is parented to the labels node and given its session before the dialog
		// is drawn. The label is empty apart from the policy.
		LabelNode labelNode = new LabelNode(treeNode, label);
		labelNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
		LabelDialog dialog = new LabelDialog(1,labelNode);
		dialog.draw();
		afterDoRun();
	}
}
