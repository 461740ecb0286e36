/*
 * Tree node that groups the packages of the schema held by its parent node and loads them from the
 * server on demand. loadChild sends one asynchronous getPackages call, turns each returned Package
 * into a PackageNode, and ends the load in either callback. The context menu, chosen by session
 * user type, mixes create, export and filter actions, with export entries trimmed the same way as
 * for a single package.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PackageCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.manager.model.Package;
import com.norrolix.manager.model.Schema;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * 包根节点
 *
 */
public class PackagesNode extends FilterableTreeNode{	
	
	/** 与Manager Service端通讯的服务 */
	private final IPackageServiceAsync packageService = (IPackageServiceAsync)GWT.create(IPackageService.class);
	
	public PackagesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	/*
	 * 初始化导出SQL脚本菜单
	 */
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	@Override
	public String getNodeTitle() {
		return "包";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		// The parent node must hold a Schema; any other object makes this cast throw
		// ClassCastException before the request is sent.
		Schema schema = (Schema) getParentNode().getNodeObject();
		packageService.getPackages(httpSession, schema, false, new AsyncCallback<List<Package>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("包获取失败!",caught);
				// afterLoadChild runs on failure too, so the load is finished on both paths even
				// when no children arrive.
				afterLoadChild();
			}

			@Override
			public void onSuccess(List<Package> result) {
				// An empty result adds no children but still reaches afterLoadChild.
				for (Package pkg : result) {
					addChild(new PackageNode(PackagesNode.this, pkg));
				}
				afterLoadChild();
			}
		});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		switch(getHttpSession().getDbSessionUserType()){
			case 0:
				actions =  getSingleActionsForDba();
				break;
			case 1:
				actions = getSingleActionsForAudit();
				break;
			case 2:
				actions = getSingleActionsForPolicy();
				break;
			case 3:
				actions = getSingleActionsForDbo();
				break;
		}
		return actions;
	}
	
	/**
	 * These methods are protected, unlike in the single-package node, so a subclass can change one
	 * role's list. getSingleActionsForDbo delegates here, which gives types 0 and 3 the same menu.
	 */
	protected CommonContextAction[] getSingleActionsForDba() {
		checkScriptActions();
		return new CommonContextAction[] { 
				new PackageCreateAction(this), 
				exportScriptMenuAction,
				separatorAction,
				getFilterSettingAction(),
				getFilterRemoveAction(),
				separatorAction,
				refreshAction
				};
	}

	protected CommonContextAction[] getSingleActionsForAudit() {
		return null;
	}
	
	protected CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { 
				getFilterSettingAction(),
				getFilterRemoveAction(), 
				separatorAction,
				refreshAction 
				};
	}

	protected CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
}
