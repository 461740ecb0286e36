/*
 * Lists the users of one table space as tree children. When the node is expanded, loadChild reads
 * the TableSpace held by the parent node and asks the table-space service for its users. It adds
 * one TableSpaceUserNode per user. Whether the call succeeds or fails, it ends with
 * afterLoadChild, so the load always completes; on failure an error dialog built from the node
 * title is shown first. The context menu offers filter set/remove and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceUser;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpaceUsersNode extends FilterableTreeNode {
	final private ITableSpaceServiceAsync tableSpaceService = GWT
			.create(ITableSpaceService.class);

	public TableSpaceUsersNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "用户";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// The cast requires the parent node to hold a TableSpace; any other node object throws
		// ClassCastException before the service is called.
		TableSpace tableSpace = (TableSpace) this.getParentNode()
				.getNodeObject();
		tableSpaceService.getTableSpaceUsers(httpSession, tableSpace,
				new AsyncCallback<List<TableSpaceUser>>() {
					@Override
					public void onSuccess(List<TableSpaceUser> result) {
						for (TableSpaceUser tableSpaceUse : result) {
							addChild(new TableSpaceUserNode(
									TableSpaceUsersNode.this, tableSpaceUse));
						}
						// Called only after every user has been added, so the end of the load sees
						// the complete child list; an empty result adds nothing but still finishes
						// the load.
						TableSpaceUsersNode.this.afterLoadChild();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!",
								caught);
						// Without this call a failed request would leave the load unfinished,
						// since the mask requested by showMaskWhenLoad is presumably cleared here.
						TableSpaceUsersNode.this.afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}
}
