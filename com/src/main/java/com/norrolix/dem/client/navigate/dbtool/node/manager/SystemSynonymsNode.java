/*
 * Tree folder node that lists the synonyms of the schema held in its SystemSynonyms object, each
 * as a SynonymNode. loadChild makes one asynchronous call to the synonym service, and both
 * callbacks finish with afterLoadChild. Its export-script submenu drops the alter, drop, select,
 * insert, update, delete and call entries and a separator. Its menu calls checkScriptActions
 * before returning the actions.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymService;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymServiceAsync;
import com.norrolix.manager.model.Synonym;
import com.norrolix.manager.model.SystemSynonyms;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SystemSynonymsNode extends FilterableTreeNode {
	/**
	 * RPC proxy for the synonym service, created per node through GWT deferred binding.
	 */
	private ISynonymServiceAsync synonymService = (ISynonymServiceAsync) GWT.create(ISynonymService.class);

	public SystemSynonymsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
		// Unlike the public-synonym folder, this folder also removes the call-script entry.
		exportScriptMenuAction.removeAction(exportCallScriptMenuAction);
	}


	public String getNodeTitle() {
		return "系统同义词";
	}
	
	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		SystemSynonyms sysSynonyms = (SystemSynonyms) nodeObject;
		// The schema comes from the node object, so a node built with anything other than a
		// SystemSynonyms fails here with a ClassCastException.
		synonymService.getSynonyms(httpSession, sysSynonyms.getSchema(), 1, new AsyncCallback<List<Synonym>>() {
			public void onSuccess(List<Synonym> result) {
				for (Synonym synonym : result) {
					addChild(new SynonymNode(SystemSynonymsNode.this, synonym));
				}
				afterLoadChild();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}
		});
	}

	public CommonContextAction[] getSingleActions() {
		// checkScriptActions is called on every menu request, before the array is built.
		checkScriptActions();
		return new CommonContextAction[] { exportScriptMenuAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}
}
