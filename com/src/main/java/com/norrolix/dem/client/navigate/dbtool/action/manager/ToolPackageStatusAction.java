/*
 * Enables or disables all selected tool packages in one server call. doRun treats each selected
 * grid record as a CommonTreeNode whose node object is a ToolPackage. It collects nodes and
 * packages in matching lists and sends the packages with the enable flag to
 * changeToolPackageStatus. On success the flag is written into each package and each selected node
 * is refreshed. On failure the parent of the action's node is refreshed and an error naming the
 * action is shown.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.service.dbtool.manager.IToolPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IToolPackageServiceAsync;
import com.norrolix.manager.model.ToolPackage;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

public class ToolPackageStatusAction extends ToolTreeNodeAction
{

	private IToolPackageServiceAsync toolPackageService = GWT.create(IToolPackageService.class);

	private boolean enable = false;

	public ToolPackageStatusAction(CommonTreeNode treeNode, boolean enable)
	{
		super(treeNode);
		this.enable = enable;
	}

	@Override
	public String getActionName()
	{
		// The label also builds the error text; for example, enable false gives 禁用, so a failure
		// shows 禁用工具包失败!.
		return enable ? "启用" : "禁用";
	}

	@Override
	public String getActionImage()
	{
		return "";

	}

	@Override
	protected boolean showMaskWhenDoRun()
	{
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception
	{
		// Nothing is sent when no rows are selected; in that case afterDoRun is called at once.
		if (records == null || records.length <= 0) {
			afterDoRun();
			return;
		}

		// Both lists are final so the anonymous callback can read them. They stay index-aligned:
		// record i gives node i and package i. Each cast throws if a record is not a
		// CommonTreeNode holding a ToolPackage.
		final List<CommonTreeNode> selectNodeList = new ArrayList<CommonTreeNode>();
		final List<ToolPackage> pkgList = new ArrayList<ToolPackage>();
		for (ListGridRecord record : records) {
			selectNodeList.add((CommonTreeNode) record);
			pkgList.add(((ToolPackage) ((CommonTreeNode) record).getNodeObject()));
		}

		toolPackageService.changeToolPackageStatus(httpSession, pkgList, enable, new AsyncCallback<Void>()
		{

			@Override
			public void onFailure(Throwable caught)
			{
				// afterDoRun comes first in both callbacks, before any refresh or dialog.
				afterDoRun();
				treeNode.getParentNode().refresh();
				SimpleMessageDialog.openError(getActionName() + "工具包失败!", caught);
			}

			@Override
			public void onSuccess(Void result)
			{
				afterDoRun();
				// Packages are updated only after the server succeeds, so a failed call leaves
				// every local enable flag unchanged.
				for (ToolPackage pkg : pkgList) {
					pkg.setEnable(enable);
				}
				for (CommonTreeNode node : selectNodeList) {
					node.refresh();
				}
			}

		});

	}

}
