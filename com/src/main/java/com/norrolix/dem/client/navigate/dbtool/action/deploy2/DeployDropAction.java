/*
 * Deletes selected deploy2 nodes of any BaseDeployNode subtype through a confirmation dialog.
 * doRun turns the selected records into tree nodes and opens a DropDialog with DDL, cascade and
 * connection details switched off. For each deploy node, the delete hook calls deleteDeploy and
 * then clearDeploy on the same service, and deleteSuccess closes that deploy's panel. Other node
 * kinds use the dialog's default deletion.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy2;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.DropDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.deploy2.BaseDeployNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy2.AbstractDeployPanel;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除创建部署树节点
 */
public class DeployDropAction extends ToolTreeNodeAction {

	public DeployDropAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionImage() {
		return Images.DELETE;
	}

	@Override
	public String getActionImageDisabled() {
		return Images.DELETE_DISABLED;
	}

	@Override
	public String getActionName() {
		return "删除";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Records are cast to tree nodes, so the selection has to come from the navigation tree.
		List<CommonTreeNode> selectionNodes = new ArrayList<CommonTreeNode>();
		for (ListGridRecord record : records) {
			selectionNodes.add((CommonTreeNode) record);
		}
		// With nothing selected, a warning shows and no dialog opens.
		if (selectionNodes.size() == 0) {
			SimpleMessageDialog.openWarning("没有对象!");
			return;
		}

		// 删除对话框
		DropDialog dropDialog = new DropDialog(null, 4, selectionNodes) {

			@Override
			protected void initDialog() {
				// The fourth column of the drop table is hidden before the base dialog is
				// initialised.
				dropNodeTable.hideFields(dropNodeTable.getAllFields()[3]);
				super.initDialog();
			}

			@Override
			protected boolean supportDdl() {
				return false;
			}

			@Override
			protected boolean cascadeEnabled() {
				return false;
			}

			@Override
			protected boolean showConnectionInfo() {
				return false;
			}

			@Override
			protected String doGetOjbectType(CommonTreeNode node) {
				return "部署";
			}

			@Override
			protected void doDeleteNode(final CommonTreeNode node, final DropAsyncCallback callback) {
				// Testing the base class covers every node made by BaseDeployCreateAction,
				// whatever its deploy type.
				if (node instanceof BaseDeployNode) {
					IDeployServiceAsync deployService = (IDeployServiceAsync) GWT.create(IDeployService.class);
					deployService.deleteDeploy((Deploy) node.getNodeObject(), new AsyncCallback<Void>() {

						@Override
						public void onSuccess(Void result) {
							IDeployServiceAsync deployService = (IDeployServiceAsync) GWT.create(IDeployService.class);
							// Clearing starts only once deleteDeploy has succeeded and takes the
							// id as a string; the four true flags are passed through unchanged.
							deployService.clearDeploy(String.valueOf(((Deploy) node.getNodeObject()).getId()), true, true, true, true, new AsyncCallback<Void>() {

								@Override
								public void onFailure(Throwable caught) {
									// A failed clear is still passed on as success, so the dialog
									// counts the node as removed once deleteDeploy has succeeded.
									callback.onSuccess(null);
								}

								@Override
								public void onSuccess(Void result) {
									callback.onSuccess(result);
								}
							});
						}

						@Override
						public void onFailure(Throwable caught) {
							callback.onFailure(caught);
						}
					});
				}
				else {
					super.doDeleteNode(node, callback);
				}
			}

			@Override
			protected void deleteSuccess(CommonTreeNode node) {
				super.deleteSuccess(node);
				if (node instanceof BaseDeployNode) {
					// The id comes from AbstractDeployPanel.getPanelId, the same id
					// DeployModifyAction uses to update the panel title, so the deploy's open
					// panel is closed.
					PanelEngine.closePanel(AbstractDeployPanel.getPanelId((Deploy) node.getNodeObject()));
				}
			}

		};
		dropDialog.draw();
		// draw does not wait for the user, so afterDoRun runs as soon as the dialog is shown.
		afterDoRun();
	}

}
