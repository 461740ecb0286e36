/*
 * Lists database links as DBLinkNode children under a filterable folder node, with one fixed
 * context menu for every session user type. Loading makes a single asynchronous request and
 * appends the results in the order returned. afterLoadChild runs on both outcomes. The create
 * action is built once in the constructor and reused in every menu.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DBLinkCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkService;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkServiceAsync;
import com.norrolix.manager.model.DBLink;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class PublicDBLinksNode extends FilterableTreeNode {

	private final IDBLinkServiceAsync dbLinkService = (IDBLinkServiceAsync) GWT.create(IDBLinkService.class);
	/**
	 * The action is made once per node and returned by each getSingleActions call.
	 */
	private DBLinkCreateAction dblinkCreateAction;
	
	public PublicDBLinksNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
		this.dblinkCreateAction = new DBLinkCreateAction(this);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		this.exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
		// The separator is removed along with the alter, select, insert, update and delete
		// entries. This must run after super, which builds the menu.
		this.exportScriptMenuAction.removeAction(this.separatorAction);
		this.exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "公共外部链接";
	}
	
	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		
		// Every argument is a literal and no parent object is read, so the request does not depend
		// on where this node sits in the tree.
		this.dbLinkService.getDBLinks(this.httpSession, null, false, false, null, false, false, 1, 0L, 0L, null, new AsyncCallback<List<DBLink>>() {

			@Override
			public void onFailure(Throwable caught) {
				// The error text starts with the node title, and afterLoadChild still runs to
				// close the load.
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				PublicDBLinksNode.this.afterLoadChild();
			}

			@Override
			public void onSuccess(List<DBLink> result) {
				// An empty result leaves the folder with no children.
				for(DBLink dbLink : result) {
					PublicDBLinksNode.this.addChild(new DBLinkNode(PublicDBLinksNode.this, dbLink));
				}
				PublicDBLinksNode.this.afterLoadChild();
			}
			
		});
	}


	@Override
	public CommonContextAction[] getSingleActions() {
		// There is no user-type switch here, so every session sees create, export, filter and
		// refresh. checkScriptActions runs first because the menu includes the export entry.
		this.checkScriptActions();
		return new CommonContextAction[] {
					this.dblinkCreateAction,
					this.exportScriptMenuAction,this.separatorAction,
					this.getFilterSettingAction(), this.getFilterRemoveAction(), this.separatorAction,
					this.refreshAction
				};
	}

}
