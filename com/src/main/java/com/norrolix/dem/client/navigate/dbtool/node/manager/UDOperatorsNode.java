/*
 * Folder node listing the operators of the schema held by its parent node. loadChild passes that
 * schema, with 0 as the third argument, to the operator service and adds one UDOperatorNode for
 * each operator returned. It calls afterLoadChild on success and on failure. showMaskWhenLoad
 * returns true for this node, and create and the export menu appear only for user types 0 and 3.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UDOperatorCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorService;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.UDOperator;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class UDOperatorsNode extends FilterableTreeNode{
	public UDOperatorsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();

		// Drop and call exports are not removed here, unlike the single-operator node, which
		// removes call always and drop conditionally.
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	@Override
	public String getColumnText(int columnIndex) {
		// A fixed label used for every column and in the load error message.
		return "自定义运算符";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	/**
	 * The service proxy is created once per node and reused on each load.
	 */
	private final IUDOperatorServiceAsync udOperatorService = GWT.create(IUDOperatorService.class);
	@Override
	protected void loadChild() {
		// Requires the parent node's object to be a Schema; any other type fails the cast.
		Schema schema = (Schema) this.getParentNode().getNodeObject();
		udOperatorService.getUDOperatorList(httpSession,schema,0,new AsyncCallback<List<UDOperator>>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getColumnText(0) + "获取失败!", caught);
				// Called on failure too, so the load finishes with no children added.
				UDOperatorsNode.this.afterLoadChild();;
			}

			@Override
			public void onSuccess(List<UDOperator> result) {
				// An empty result adds no children but still reaches afterLoadChild.
				for(UDOperator udOperator : result){
					UDOperatorsNode.this.addChild(new UDOperatorNode(UDOperatorsNode.this, udOperator));
				}
				UDOperatorsNode.this.afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Stays null for user types outside 0 to 3.
		CommonContextAction[] contextActions = null;
		int userType = this.getHttpSession().getDbSessionUserType();
		switch(userType){
			case 0: {
				contextActions = getSingleActionsForDba();
				break;
			}
			case 1: {
				contextActions = getSingleActionsForAudit();
				break;
			}
			case 2: {
				contextActions = getSingleActionsForPolicy();
				break;
			}
			case 3: {
				contextActions = getSingleActionsForDbo();
				break;
			}
		}
		return contextActions;
	}
	
	private CommonContextAction[] getSingleActionsForDba() {
		checkScriptActions();
		
		return new CommonContextAction[] {
					new UDOperatorCreateAction(this),
					exportScriptMenuAction,
					separatorAction,
					getFilterSettingAction(),
					getFilterRemoveAction(),
					separatorAction,
					refreshAction};
	}
	
	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] {
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction};
	}
	
	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] {
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction};
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return this.getSingleActionsForDba();
	}
}
