/*
 * Opens ProfileDialog in mode 1 on a new, empty Profile. The Profile is wrapped in a fresh
 * ProfileNode that is placed under the profiles folder and shares that folder's session.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.ProfileDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProfileNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ProfilesNode;
import com.norrolix.manager.model.Profile;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class ProfileCreateAction extends ToolTreeNodeAction {

	public ProfileCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建资源限制";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... newData) throws Exception {
		// Only one step up is taken: a ProfilesNode is used directly, and any other node is
		// replaced by its parent. The treeNode field keeps this new value after the run.
		if (!(treeNode instanceof ProfilesNode)) {
			treeNode = treeNode.getParentNode();
		}

		// The Profile starts empty and, unlike the procedure case, gets no schema, so all of its
		// values come from the dialog.
		Profile profile = new Profile();
		ProfileNode profileNode = new ProfileNode(treeNode, profile);
		// The cast requires the chosen folder node to be a ToolTreeNode.
		profileNode.setHttpSession(((ToolTreeNode) treeNode).getHttpSession());
		ProfileDialog dialog = new ProfileDialog(1, profileNode);
		dialog.draw();
		afterDoRun();

	}
}
