/*
 * Filterable list node under a huge tablespace that shows its storage paths. On expansion it reads
 * the HugeTableSpace from its parent node and asks the tablespace service for the paths. It then
 * adds one HugeTableSpacePathNode per returned path and signals that loading ended. A load mask is
 * shown while the server call runs.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.HugeTableSpacePath;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 大表空间路径列表树节点
 *
 */
public class HugeTableSpacePathsNode extends FilterableTreeNode {

	// Remote service
	private final ITableSpaceServiceAsync tableSpaceService = GWT.create(ITableSpaceService.class);

	public HugeTableSpacePathsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "路径";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// Assumes the parent's node object is a HugeTableSpace, as HugeTableSpaceNode sets it up;
		// any other parent fails this cast.
		HugeTableSpace hugeTableSpace = (HugeTableSpace) getParentNode().getNodeObject();
		// async call server
		tableSpaceService.getHugeTableSpacePaths(httpSession, hugeTableSpace, new AsyncCallback<List<HugeTableSpacePath>>() {
					@Override
					public void onSuccess(List<HugeTableSpacePath> result) {
						// An empty result adds no children but still completes the load below.
						for (HugeTableSpacePath path : result) {
							addChild(new HugeTableSpacePathNode(HugeTableSpacePathsNode.this, path));
						}
						afterLoadChild();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
						// afterLoadChild runs on failure too, so the loading state and mask end
						// even when no children arrive.
						afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}
}
