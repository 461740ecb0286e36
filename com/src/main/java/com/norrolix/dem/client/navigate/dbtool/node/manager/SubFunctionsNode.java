/*
 * Shows the functions of a package as SubFunctionNode children. loadChild asks the package service
 * to extract the package's functions, sorts them in place by their natural order and adds a node
 * for each. Failure, a null result and success all end with afterLoadChild, and failure first
 * shows an error.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.manager.model.SubFunction;
import com.norrolix.manager.model.SubProcedure;
import com.norrolix.manager.model.SubProcedures;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collections;
import java.util.List;

public class SubFunctionsNode extends SubProceduresNode {

	public SubFunctionsNode(final CommonTreeNode parentNode,
			final Object nodeObject) {
		super(parentNode, nodeObject);
	}

	public String getNodeTitle() {
		return "函数";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// A new service proxy is created on each load.
		final IPackageServiceAsync packageService = (IPackageServiceAsync) GWT
				.create(IPackageService.class);
		// nodeObject must be a SubProcedures, and its package is what the service extracts from.
		packageService.extractPackageFunctions(this.httpSession,
				((SubProcedures) this.nodeObject).getPackage(),
				new AsyncCallback<List<SubFunction>>() {
					public void onFailure(final Throwable t) {
						SimpleMessageDialog.openError((new StringBuilder(String
								.valueOf(SubFunctionsNode.this.getNodeTitle())))
								.append("获取失败!").toString(), t);
						SubFunctionsNode.this.afterLoadChild();
					}

					public void onSuccess(final List<SubFunction> result) {
						// A null result adds no children and closes the load at once.
						if (result == null) {
							SubFunctionsNode.this.afterLoadChild();
							return;
						}
						// Sorts the received list itself, which compiles only because SubFunction
						// is Comparable; children then appear in that natural order, not in
						// service order.
						Collections.sort(result);
						// Iterates with SubProcedure as the element type, which SubFunction must
						// be assignable to.
						for (final SubProcedure func : result) {
							SubFunctionsNode.this.addChild(new SubFunctionNode(
									SubFunctionsNode.this, func));
						}
						SubFunctionsNode.this.afterLoadChild();
					}
				});
	}

	public CommonContextAction[] getSingleActions() {
		// Only refresh is offered, whatever the user type.
		return new CommonContextAction[] { this.refreshAction };
	}
}
