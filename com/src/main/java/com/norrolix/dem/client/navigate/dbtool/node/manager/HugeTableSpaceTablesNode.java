/*
 * Filterable list node under a huge tablespace that shows the tables stored in it. Expanding it
 * reads the HugeTableSpace from its parent node, fetches the tables from the tablespace service
 * and adds one HugeTableSpaceTableNode per entry. Each of those nodes later resolves its table by
 * id when its properties are requested. A load mask is shown during the call.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.HugeTableSpaceTable;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 大表空间表列表树节点
 *
 */
public class HugeTableSpaceTablesNode extends FilterableTreeNode {

	// Remote service
	private final ITableSpaceServiceAsync tableSpaceService = GWT.create(ITableSpaceService.class);

	public HugeTableSpaceTablesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "表";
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
		tableSpaceService.getHugeTableSpaceTables(httpSession, hugeTableSpace, new AsyncCallback<List<HugeTableSpaceTable>>() {
					@Override
					public void onSuccess(List<HugeTableSpaceTable> result) {
						// An empty result adds no children but still completes the load below.
						for (HugeTableSpaceTable hugeTableSpaceTable : result) {
							addChild(new HugeTableSpaceTableNode(HugeTableSpaceTablesNode.this, hugeTableSpaceTable));
						}
						afterLoadChild();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
						// afterLoadChild runs on failure too, so the loading state and mask end
						// even without children.
						afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}
}
