/*
 * Tree folder listing the custom types declared in one package. loadChild asks the package service
 * for the package's types, sorts them and adds a SubTypeNode for each. Both success and failure
 * end with afterLoadChild, so the load finishes either way.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.manager.model.SubType;
import com.norrolix.manager.model.SubTypes;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collections;
import java.util.List;

public class SubTypesNode extends FilterableTreeNode {

	public SubTypesNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "自定义类型";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		// The service proxy is created anew on every load rather than kept in a field.
		IPackageServiceAsync packageService = GWT
				.create(IPackageService.class);
		packageService.extractPackageTypes(httpSession,
				((SubTypes) nodeObject).getPackage(),
				new AsyncCallback<List<SubType>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
						afterLoadChild();
					}

					@Override
					public void onSuccess(List<SubType> result) {
						// On a null result the load completes with no children.
						if (result == null) {
							afterLoadChild();
							return;
						}
						// Sorts the returned list in place by SubType's natural ordering, so
						// children appear in that order rather than in server order.
						Collections.sort(result);
						for (SubType param : result) {
							SubTypesNode.this.addChild(new SubTypeNode(
									SubTypesNode.this, param));
						}
						afterLoadChild();
					}
				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Only refresh is offered, whatever the user type.
		return new CommonContextAction[] { refreshAction };
	}

}
