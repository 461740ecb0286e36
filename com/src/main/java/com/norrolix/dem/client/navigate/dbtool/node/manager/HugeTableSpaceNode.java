/*
 * Represents one huge tablespace in the database tool tree. Expanding it synchronously adds two
 * fixed children, a paths list and a tables list, which later read this node's HugeTableSpace back
 * from their parent. The property action fetches the tablespace's paths before opening its dialog.
 * Both expansion and the context menu check the session database's instance status, and in MOUNT
 * state the node has no children and its create, modify and drop actions are disabled.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.HugeTableSpacePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.HugeTableSpaceCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.HugeTableSpaceModifyAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.HugeTableSpacePath;
import com.norrolix.manager.model.HugeTableSpacePaths;
import com.norrolix.manager.model.HugeTableSpaceTables;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class HugeTableSpaceNode extends ToolTreeNode {

	public HugeTableSpaceNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.TABLE_SPACE;
	}

	@Override
	public void property() {
		final HugeTableSpace hugeTs = (HugeTableSpace) nodeObject;
		ITableSpaceServiceAsync tsService = GWT.create(ITableSpaceService.class);
		// The dialog needs the path list, so it opens only in the success callback; a failed fetch
		// shows an error and no dialog.
		tsService.getHugeTableSpacePaths(httpSession, hugeTs, new AsyncCallback<List<HugeTableSpacePath>>() {
			@Override
			public void onSuccess(List<HugeTableSpacePath> result) {
				// Null as the last argument means no single path is preselected, whereas
				// HugeTableSpacePathNode passes its own path here.
				new HugeTableSpacePropertyDialog(httpSession, hugeTs, result, null).draw();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取大表空间路径失败!", caught);
			}
		});
	}
	
	@Override
	public boolean hasChild() {
		Database database = getHttpSession().getDatabase();
		// The status is compared exactly with "MOUNT"; any other value, including null, falls
		// through to the inherited child check.
		if ("MOUNT".equals(database.getInstanceStatus())) {
			return false;
		}
		return super.hasChild();
	}

	@Override
	protected void loadChild() {
		// The holders carry only the tablespace; each child node fetches its own list from the
		// server in its own loadChild.
		HugeTableSpacePaths hugeTableSpacePaths = new HugeTableSpacePaths();
		hugeTableSpacePaths.setHugeTs((HugeTableSpace)nodeObject);
		addChild(new HugeTableSpacePathsNode(this, hugeTableSpacePaths));
		HugeTableSpaceTables hugeTableSpaceTables = new HugeTableSpaceTables();
		hugeTableSpaceTables.setHugeTs((HugeTableSpace)nodeObject);
		addChild(new HugeTableSpaceTablesNode(this, hugeTableSpaceTables));
		afterLoadChild();
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		HugeTableSpaceCreateAction createAction = new HugeTableSpaceCreateAction(this);
		HugeTableSpaceModifyAction modifyAction = new HugeTableSpaceModifyAction(this);
		Database database = getHttpSession().getDatabase();
		if ("MOUNT".equals(database.getInstanceStatus())) {
			createAction.setEnable(false);
			modifyAction.setEnable(false);
			// dropAction is not created here, so its enabled flag is set on both branches to keep
			// a value from an earlier MOUNT call from carrying over.
			dropAction.setEnable(false);
		} else {
			dropAction.setEnable(true);
		}
		return new CommonContextAction[] { createAction, modifyAction, separatorAction, dropAction, separatorAction, refreshAction,
				propertyAction };
	}
}
