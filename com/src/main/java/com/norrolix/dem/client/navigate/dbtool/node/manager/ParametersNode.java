/*
 * Container node that lists the parameters of the procedure held by its parent node, fetched with
 * one asynchronous getParameters call. Each returned Parameter becomes a ParameterNode. Both
 * callbacks call afterLoadChild, so the load completes on success and failure alike.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureServiceAsync;
import com.norrolix.manager.model.Parameter;
import com.norrolix.manager.model.Procedure;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 存储过程/函数/触发器参数根节点
 *
 */
public class ParametersNode extends ToolTreeNode {
	
	/** 与Manager Service端通讯的服务 */
	private final IProcedureServiceAsync procedureService = (IProcedureServiceAsync)GWT.create(IProcedureService.class);
	
	public ParametersNode(CommonTreeNode parentNode, Object nodeObject){
		super(parentNode, nodeObject);
	}
	
	@Override
	public String getNodeTitle() {
		return "参数";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		// Requires the parent node object to be a Procedure; otherwise the cast throws before any
		// request is sent.
		Procedure procedure = (Procedure) getParentNode().getNodeObject();
		procedureService.getParameters(httpSession, procedure, new AsyncCallback<List<Parameter>>() {

			@Override
			public void onFailure(Throwable caught) {
				// The message is built from the node title, giving 参数获取失败! here.
				SimpleMessageDialog.openError(getNodeTitle()+"获取失败!", caught);
				afterLoadChild();
			}

			@Override
			public void onSuccess(List<Parameter> result) {
				// Children are added in the order the returned list gives them.
				for (Parameter parameter : result) {
					addChild(new ParameterNode(ParametersNode.this, parameter));
				}
				afterLoadChild();
			}
		});
	}
}
