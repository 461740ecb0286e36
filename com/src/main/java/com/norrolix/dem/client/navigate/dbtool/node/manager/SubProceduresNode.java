/*
 * Shows a package's procedures as children of a tree node. loadChild takes the package from the
 * SubProcedures node object and asks the package service for its procedures. On success it adds
 * one SubProcedureNode per procedure in sorted order. Both the success and failure paths end in
 * afterLoadChild, which closes the load. SubFunctionsNode extends this class and replaces the
 * title and the load with a function list.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.manager.model.SubProcedure;
import com.norrolix.manager.model.SubProcedures;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collections;
import java.util.List;

/**
 * Lists the procedures of the package held by the SubProcedures node object.
 */
public class SubProceduresNode extends FilterableTreeNode {

	public SubProceduresNode(final CommonTreeNode parentNode, final Object nodeObject) {
		super(parentNode, nodeObject);
	}

	public String getNodeTitle() {
		return "过程";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		final IPackageServiceAsync packageService = (IPackageServiceAsync) GWT
				.create(IPackageService.class);
		// nodeObject is cast to SubProcedures, so this node must be built with that type, or the
		// load throws ClassCastException before any call is made.
		packageService.extractPackageProcedures(this.httpSession,
				((SubProcedures) this.nodeObject).getPackage(),
				new AsyncCallback<List<SubProcedure>>() {
					public void onFailure(final Throwable t) {
						SimpleMessageDialog.openError((new StringBuilder(String
								.valueOf(SubProceduresNode.this.getNodeTitle())))
								.append("获取失败!").toString(), t);
						// The load is closed on failure too, because showMaskWhenLoad returns true
						// and the mask would otherwise stay up.
						SubProceduresNode.this.afterLoadChild();
					}

					public void onSuccess(final List<SubProcedure> result) {
						// A null result adds no children and closes the load at once.
						if (result == null) {
							SubProceduresNode.this.afterLoadChild();
							return;
						}
						// Sorts the returned list in place so children appear in natural order.
						Collections.sort(result);
						for (final SubProcedure proc : result) {
							SubProceduresNode.this.addChild(new SubProcedureNode(
									SubProceduresNode.this, proc));
						}
						SubProceduresNode.this.afterLoadChild();
					}
				});
	}

	/**
	 * Only refresh is offered; the filter actions inherited from FilterableTreeNode are left out
	 * of this menu.
	 */
	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { this.refreshAction };
	}
}
