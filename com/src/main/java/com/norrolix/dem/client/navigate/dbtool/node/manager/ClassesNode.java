/*
 * Folder node listing the classes of the schema held by its parent node. loadChild asks the
 * package service for that schema's packages, passing true as the flag. It wraps each returned
 * item in a ClassNode, and the loading mask is shown while the request runs.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.client.service.dbtool.manager.IPackageServiceAsync;
import com.norrolix.manager.model.Schema;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class ClassesNode extends PackagesNode
{
	private final IPackageServiceAsync packageService = GWT.create(IPackageService.class);

	public ClassesNode(CommonTreeNode parentNode, Object nodeObject)
	{
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle()
	{
		return "类";
	}

	@Override
	protected boolean showMaskWhenLoad()
	{
		return true;
	}

	@Override
	protected void loadChild()
	{
		// The parent node's object must be a Schema, or this cast throws ClassCastException.
		Schema schema = (Schema) getParentNode().getNodeObject();
		packageService.getPackages(httpSession, schema, true, new AsyncCallback<List<com.norrolix.manager.model.Package>>()
		{
			@Override
			public void onFailure(Throwable caught)
			{
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				// afterLoadChild runs on both outcomes, so the load completes even when the
				// request fails. On failure no children are added.
				afterLoadChild();
			}
			
			@Override
			public void onSuccess(List<com.norrolix.manager.model.Package> result)
			{
				for (com.norrolix.manager.model.Package object : result)
				{
					addChild(new ClassNode(ClassesNode.this, object));
				}
				afterLoadChild();
			}
		});
	}
}
