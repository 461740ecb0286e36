/*
 * Deletes the selected proxy user records after a yes/no confirmation. doRun builds a question
 * naming the record count and opens it. In the callback, it keeps only the records that are
 * UserTreeNodes and passes the whole list to delete on the first of them.
 */
package com.norrolix.dem.client.navigate.dbtool.action.proxy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.UserTreeNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 删除用户入口
 */
public class DeleteAction extends ToolTreeNodeAction {
	
	public DeleteAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "删除";
	}

	@Override
	public String getActionImage() {
		return Images.DELETE;
	}

	@Override
	protected void doRun(final ListGridRecord... records) throws Exception {
		// Null records means no dialog is shown at all.
		if (records != null) {
			String msg = "";
			if (treeNode instanceof UserTreeNode) {
				// For example, three selected records produce a question containing the count 3;
				// for other node types the message stays empty.
				msg = new StringBuilder("确定删除这").append(records.length).append("个用户?").toString();
			}
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion(msg, new SimpleMessageDialog.CallBack() {
				@Override
				public void onButtonClick(String buttonId) {
					// Only the button whose id equals the yes label proceeds; any other button
					// just closes the question.
					if ("是".equals(buttonId)) {
						List<UserTreeNode> userTreeNodes = new ArrayList<UserTreeNode>();
						for (ListGridRecord record : records) {
							if (record instanceof UserTreeNode) {
								userTreeNodes.add((UserTreeNode)record);
							}
						}
						if (userTreeNodes.size() > 0) {
							// A single delete call receives the full list, so the first node acts
							// for all of them; nothing is called if no record qualifies.
							userTreeNodes.get(0).delete(userTreeNodes);
						}
					}
				}
			});
		}
	}
}
