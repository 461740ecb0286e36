/*
 * Leaf node for one storage path of a huge tablespace; it never has children, and its only menu
 * action opens properties. The property action reloads all paths of the owning tablespace from the
 * server and opens the same property dialog as the tablespace node, passing this path as the
 * selected one.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.HugeTableSpacePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.HugeTableSpacePath;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class HugeTableSpacePathNode extends ToolTreeNode {

	public HugeTableSpacePathNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.DIRECTORY;
	}
	
	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public void property() {
		final HugeTableSpacePath path = (HugeTableSpacePath)nodeObject;
		ITableSpaceServiceAsync tsService = GWT.create(ITableSpaceService.class);
		// The whole list for path.getHugeTs() is fetched because the dialog takes the list and the
		// selected path as separate arguments.
		tsService.getHugeTableSpacePaths(httpSession, path.getHugeTs(), new AsyncCallback<List<HugeTableSpacePath>>() {
			@Override
			public void onSuccess(List<HugeTableSpacePath> result) {
				new HugeTableSpacePropertyDialog(httpSession, path.getHugeTs(), result, path).draw();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取大表空间路径失败!", caught);
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { propertyAction };
	}
}
