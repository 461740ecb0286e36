/*
 * Tree folder node that lists synonyms as SynonymNode children, fetched from the synonym service
 * with a null schema argument instead of one read from its node object. The export-script submenu
 * loses its drop, alter, select, insert, update and delete entries and a separator. The context
 * menu shows that submenu, filter setting and removal, and refresh.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymService;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymServiceAsync;
import com.norrolix.manager.model.Synonym;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SystemPublicSynonymsNode extends FilterableTreeNode {
	private final ISynonymServiceAsync synonymService = GWT.create(ISynonymService.class);

	public SystemPublicSynonymsNode(CommonTreeNode parentNode, Object nodeObject) {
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
	}

	@Override
	public String getNodeTitle() {
		return "系统同义词";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		// The node object is never read here. Passing null where SystemSynonymsNode passes its own
		// schema, with the same third argument of 1, is what sets the two folders apart.
		synonymService.getSynonyms(httpSession, null, 1, new AsyncCallback<List<Synonym>>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(getNodeTitle() + "获取失败!", caught);
				afterLoadChild();
			}

			public void onSuccess(List<Synonym> result) {
				for (Synonym synonym : result) {
					addChild(new SynonymNode(SystemPublicSynonymsNode.this, synonym));
				}
				// afterLoadChild runs after every child is added and also in onFailure, so the
				// load ends on both paths.
				afterLoadChild();
			}
		});
	}

	public CommonContextAction[] getSingleActions() {
		return new CommonContextAction[] { exportScriptMenuAction, separatorAction, getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}
}
