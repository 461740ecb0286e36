/*
 * Index folder for one table. loadChild fetches the table's indexes asynchronously and adds an
 * MViewIndexNode for each. The menu depends on role: the DBA and DBO menus add index creation and
 * script export to the filter and refresh actions, while the policy and audit menus keep only
 * filtering and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IndexCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Indexs;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class MViewIndexsNode extends IndexsNode {
	/**
	 * Class-wide GWT RPC proxy shared by every instance of this node.
	 */
	private static final ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
	
	public MViewIndexsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	public String getNodeTitle() {
		return "索引";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}
	
	@Override
	protected void loadChild() {
		Indexs indexs = (Indexs) nodeObject;
		// The Indexs object supplies the table. An empty result adds no children but still reaches
		// afterLoadChild.
		tableService.getTableIndexes(httpSession, indexs.getTable(), new AsyncCallback<List<Index>>() {
			public void onSuccess(List<Index> result) {
				for (Index idx : result) {
					addChild(new MViewIndexNode(MViewIndexsNode.this, idx));
				}

				afterLoadChild();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}
		});
	}
	
	@Override
	protected CommonContextAction[] getSingleActionsForDba() {
		// Runs each time the DBA menu is built, before exportScriptMenuAction is placed in the
		// returned array.
		checkScriptActions();
		return new CommonContextAction[] { new IndexCreateAction(this),
				exportScriptMenuAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	@Override
	protected CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}

	@Override
	protected CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { getFilterSettingAction(), getFilterRemoveAction(), separatorAction, refreshAction };
	}

	@Override
	protected CommonContextAction[] getSingleActionsForDbo() {
		// DBO users get exactly the DBA menu, including its checkScriptActions call.
		return getSingleActionsForDba();
	}
	
	
}
