/*
 * Deletes the selected deploy nodes through a confirmation dialog. doRun turns the selected
 * records into tree nodes and opens a DropDialog with DDL, cascade and connection details switched
 * off. For each DeployNode, the dialog's delete hook first removes the deploy configuration on the
 * server and then clears the deploy's data. deleteSuccess then closes that deploy's panel. Other
 * node types fall back to the dialog's default deletion.
 */
package com.norrolix.dem.client.navigate.dbtool.action.deploy;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.DropDialog;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.deploy.DeployNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.deploy.DeployPanel;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployConfigServiceAsync;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployServiceAsync;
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
		return "删除部署";
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// Each record is cast to CommonTreeNode, so the selection has to come from the navigation
		// tree.
		List<CommonTreeNode> selectionNodes = new ArrayList<CommonTreeNode>();
		for (ListGridRecord record : records) {
			selectionNodes.add((CommonTreeNode) record);
		}
		// An empty selection shows a warning and returns before any dialog is built.
		if (selectionNodes.size() == 0) {
			SimpleMessageDialog.openWarning("没有对象!");
			return;
		}

		// 删除对话框
		DropDialog dropDialog = new DropDialog(null, 4, selectionNodes) {

			@Override
			protected void initDialog() {
				// Hides the fourth column of the drop table before the base dialog setup runs.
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
				if (node instanceof DeployNode) {
					IDeployConfigServiceAsync deployConfigService = (IDeployConfigServiceAsync) GWT.create(IDeployConfigService.class);
					deployConfigService.deleteDeploy((Deploy) node.getNodeObject(), new AsyncCallback<Void>() {

						@Override
						public void onSuccess(Void result) {
							// Clearing starts only after deleteDeploy has succeeded; the four true
							// flags are passed to clearDeploy unchanged.
							IDeployServiceAsync deployService = (IDeployServiceAsync) GWT.create(IDeployService.class);
							deployService.clearDeploy(((Deploy) node.getNodeObject()).getId(), true, true, true, true, new AsyncCallback<Void>() {

								@Override
								public void onFailure(Throwable caught) {
									// A failed clear is still reported to the dialog as success,
									// so the node counts as deleted once its configuration is
									// gone. Only a failure of deleteDeploy reaches
									// callback.onFailure.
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
				if (node instanceof DeployNode) {
					// The panel id is generated from the same Deploy object, so any open panel for
					// this deploy closes along with its node.
					PanelEngine.closePanel(DeployPanel.generateId((Deploy) node.getNodeObject()));
				}
			}

		};
		dropDialog.draw();
		// draw returns without waiting for the user, so afterDoRun runs before any deletion has
		// taken place.
		afterDoRun();
	}

}
