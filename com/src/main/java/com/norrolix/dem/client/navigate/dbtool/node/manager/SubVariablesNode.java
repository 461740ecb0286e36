/*
 * Tree folder node that fetches a package's variables on demand and adds one SubVariableNode child
 * per variable. loadChild sends the async request with the session and the package taken from the
 * SubVariables node object. Each callback path (failure, null result, list) ends with
 * afterLoadChild, so every load reaches its closing step.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.manager.model.SubVariable;
import com.norrolix.manager.model.SubVariables;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collections;
import java.util.List;

/**
 * Folder node that lists a package's variables. The node object must be a SubVariables.
 */
public class SubVariablesNode extends FilterableTreeNode {

	public SubVariablesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "变量";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// A new async service proxy is created on each load, and the request uses the inherited
		// httpSession.
		IPackageServiceAsync packageService = GWT
				.create(IPackageService.class);
		packageService.extractPackageVariables(httpSession,
				((SubVariables) nodeObject).getPackage(),
				new AsyncCallback<List<SubVariable>>() {
					@Override
					public void onFailure(Throwable caught) {
						// The error message reuses the node title, so it names this folder before
						// the failure text.
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
						// afterLoadChild is still called on failure so the load finishes the same
						// way as a success.
						afterLoadChild();
					}

					@Override
					public void onSuccess(List<SubVariable> result) {
						// On a null result the load completes with no children.
						if (result == null) {
							afterLoadChild();
							return;
						}

						// Variables are sorted in place, which requires SubVariable to be
						// Comparable.
						Collections.sort(result);
						// Children are added in sorted order, each with this folder as its parent.
						for (SubVariable param : result) {
							SubVariablesNode.this.addChild(new SubVariableNode(
									SubVariablesNode.this, param));
						}
						afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Refresh is the only context action this folder offers.
		return new CommonContextAction[] { refreshAction };
	}

}
