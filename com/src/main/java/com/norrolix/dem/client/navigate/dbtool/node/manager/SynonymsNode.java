/*
 * Tree folder for the synonyms of one schema, whose parent node must hold that Schema. loadChild
 * first adds a SystemSynonymsNode for the schema, then fetches the user synonyms asynchronously
 * and appends a SynonymNode for each. The context menu follows the session user type: DBA and DBO
 * get create, a trimmed export menu, filter and refresh, while audit and policy get filter and
 * refresh only.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SynonymsCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymService;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Synonym;
import com.norrolix.manager.model.SystemSynonyms;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SynonymsNode extends FilterableTreeNode {

	/**
	 * Single RPC proxy reused by every load of this node.
	 */
	private final ISynonymServiceAsync synonymService = GWT
			.create(ISynonymService.class);

	public SynonymsNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public String getNodeTitle() {
		return "同义词";
	}

	@Override
	protected boolean showMaskWhenLoad() {
		return true;
	}

	@Override
	protected void loadChild() {
		Schema schema = (Schema) getParentNode().getNodeObject();
		SystemSynonyms sysSynonyms = new SystemSynonyms();
		sysSynonyms.setSchema(schema);
		// Added synchronously before the request, so the system-synonyms folder is the first child
		// and is present even if the fetch fails.
		addChild(new SystemSynonymsNode(this, sysSynonyms));
		// 2: user synonyms
		synonymService.getSynonyms(httpSession, schema, 2,
				new AsyncCallback<List<Synonym>>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(getNodeTitle()
								+ "获取失败!", caught);
						// Ending the load here too means a failed request still finishes the load.
						afterLoadChild();
					}

					@Override
					public void onSuccess(List<Synonym> result) {
						for (Synonym synonym : result) {
							SynonymsNode.this.addChild(new SynonymNode(
									SynonymsNode.this, synonym));
						}
						afterLoadChild();
					}

				});
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		switch (getHttpSession().getDbSessionUserType()) {
		case 0:
			actions = getSingleActionsForDba();
			break;
		case 1:
			actions = getSingleActionsForAudit();
			break;
		case 2:
			actions = getSingleActionsForPolicy();
			break;
		case 3:
			actions = getSingleActionsForDbo();
			break;
		}
		// Null for user types outside 0 to 3.
		return actions;
	}

	private CommonContextAction[] getSingleActionsForDba() {
		checkScriptActions();
		// A new create action is built on every call, unlike SynonymNode, which keeps one in a
		// field.
		return new CommonContextAction[] { new SynonymsCreateAction(this),
				exportScriptMenuAction, separatorAction,
				getFilterSettingAction(), getFilterRemoveAction(),
				separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { getFilterSettingAction(),
				getFilterRemoveAction(), separatorAction, refreshAction };
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
}
