/*
 * Edits an existing package or class. doRun fetches its definition over RPC with getPackageDef
 * and, on success, opens PackageDialog in mode 2 with the returned string array. afterDoRun runs
 * inside each callback because the request completes later.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.PackageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.ClassNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PackageNode;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.manager.model.Package;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class PackageModifyAction extends ToolTreeNodeAction {

	public PackageModifyAction(CommonTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getActionName() {
		return "修改";
	}

	@Override
	protected boolean showMaskWhenDoRun() {
		return true;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {
		IPackageServiceAsync pkgService = GWT.create(IPackageService.class);
		// The node object is cast to Package even for a ClassNode, a case the failure message also
		// allows for, so both node kinds must hold a Package.
		pkgService.getPackageDef(httpSession, (Package) treeNode.getNodeObject(), new AsyncCallback<String[]>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(
						"获取" + (treeNode instanceof ClassNode ? "类" : "包") + "定义信息失败!", caught);
				afterDoRun();
			}

			@Override
			public void onSuccess(String[] result) {
				// The fetched array becomes PackageDialog's third argument, the slot that
				// PackageCreateAction leaves null; the cast requires a PackageNode.
				PackageDialog packageDialog = new PackageDialog(2, (PackageNode) treeNode, result);
				packageDialog.draw();
				afterDoRun();
			}
		});
	}

}
