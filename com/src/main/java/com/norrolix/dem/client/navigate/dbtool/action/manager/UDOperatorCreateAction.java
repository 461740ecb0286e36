/*
 * Creates a user-defined operator from the tree. doRun climbs from the clicked node to the
 * enclosing UDOperatorsNode and asks the operator service for the dialog's init parameter. It then
 * wraps an empty UDOperator in a UDOperatorNode and opens UDOperatorDialog in mode 1, passing the
 * schema taken from that ancestor. When the dialog reports success, a child with the same id and
 * name is refreshed; otherwise the new node is added.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.UDOperatorDialog;
import com.norrolix.dem.client.model.dbtool.manager.UDOperatorDialogInitParameter;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UDOperatorNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UDOperatorsNode;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorService;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperators;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class UDOperatorCreateAction extends ToolTreeNodeAction {

	public UDOperatorCreateAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "新建自定义运算符";
	}

	@Override
	public String getActionImage() {
		return Images.ADD;
	}

	/**
	 * Returning true asks the base action to mask while doRun runs; both RPC callbacks below call
	 * afterDoRun, whether the request fails or succeeds.
	 */
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		// This reassigns the shared treeNode field, so the callbacks and the dialog override below
		// all see the UDOperatorsNode rather than the node that was clicked.
		while (!(treeNode instanceof UDOperatorsNode)) {
			treeNode = treeNode.getParentNode();
		}
		
		IUDOperatorServiceAsync udOperatorService = GWT.create(IUDOperatorService.class);
		udOperatorService.getUDOperatoDialogInitParameter(httpSession, new AsyncCallback<UDOperatorDialogInitParameter>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("模式获取失败!", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(UDOperatorDialogInitParameter result) {
				Schema schema = null;
				if (treeNode instanceof UDOperatorsNode) {
					schema = ((UDOperators)treeNode.getNodeObject()).getSchema();
				}
				
				// It is held final so doOnSuccess can compare its id and name with those of the
				// existing children.
				final UDOperator udOperator = new UDOperator();
				final UDOperatorNode udOperatorNode = new UDOperatorNode(treeNode, udOperator);
				udOperatorNode.setHttpSession(((ToolTreeNode)treeNode).getHttpSession());
				
				UDOperatorDialog udOperatorDialog = new UDOperatorDialog(1, udOperatorNode, schema, result) {
					@Override
					protected void doOnSuccess(UDOperator result) {
						super.doOnSuccess(result);
						        
						// 创建成功后将创建出来的对象加入到树中，刷新节点即可
						for (CommonTreeNode child : UDOperatorCreateAction.this.treeNode.getChildNodes()) {
							UDOperator temp = (UDOperator) ((UDOperatorNode)child).getNodeObject();
							if (CStringUtil.equals(udOperator.getId(), temp.getId()) && CStringUtil.equals(udOperator.getName(), temp.getName())) {
								((UDOperatorNode)child).refresh();
								destroy();
								return;
							}
						}
						addNewNode();
						destroy();
					}
				};
				udOperatorDialog.draw();
				// afterDoRun is called as soon as the dialog is drawn, not when the dialog closes.
				afterDoRun();
			}
		});
	}
}
