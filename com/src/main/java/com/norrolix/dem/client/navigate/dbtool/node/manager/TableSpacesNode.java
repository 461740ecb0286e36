/*
 * Lists the table spaces of the session's database as tree children. loadChild first adds a
 * HugeTableSpacesNode synchronously, then fetches the table spaces asynchronously and appends one
 * TableSpaceNode per result. That ordering makes the huge-table-space entry the first child, and
 * it stays present even when the request fails. Both callback paths end with afterLoadChild.
 * getSingleActions rebuilds the menu on every call and sets the create action's enabled state from
 * the current instance status.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableSpaceCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableSpaceResetAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.HugeTableSpaces;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class TableSpacesNode extends FilterableTreeNode {
	/**
	 * Kept as fields rather than created per menu, so enabled flags set in getSingleActions
	 * persist between menu openings.
	 */
	private TableSpaceCreateAction tableSpaceCreateAction = new TableSpaceCreateAction(
			this);

	private TableSpaceResetAction resetAction = new TableSpaceResetAction(
			this);

	final private ITableSpaceServiceAsync tableSpaceService = GWT
			.create(ITableSpaceService.class);

	public TableSpacesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "表空间";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		HugeTableSpaces hugeTableSpace = new HugeTableSpaces();
		// Added before the asynchronous call starts, so this child precedes every TableSpaceNode
		// appended by the callback.
		this.addChild(new HugeTableSpacesNode(this, hugeTableSpace));

		tableSpaceService.getTableSpaces(httpSession, null, false,
				new AsyncCallback<List<TableSpace>>() {
					@Override
					public void onSuccess(List<TableSpace> result) {
						for (TableSpace tableSpace : result) {
							addChild(new TableSpaceNode(TableSpacesNode.this,
									tableSpace));
						}
						// Runs after all table-space nodes are appended; an empty list still ends
						// the load with only the huge-table-space child.
						TableSpacesNode.this.afterLoadChild();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!",
								caught);
						// The failure path also finishes the load, leaving only the
						// huge-table-space child in place.
						TableSpacesNode.this.afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// The database comes from the session each time the menu is built, so a status change
		// shows on the next menu opening without rebuilding the node.
		Database database = getHttpSession().getDatabase();
		// In MOUNT state create and reset are turned off; create is turned back on in any other
		// state.
		if ("MOUNT".equals(database.getInstanceStatus())) {
			tableSpaceCreateAction.setEnable(false);
			resetAction.setEnable(false);
		} else {
			tableSpaceCreateAction.setEnable(true);
		}
		return new CommonContextAction[] { tableSpaceCreateAction,
				separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction, };
	}
}
