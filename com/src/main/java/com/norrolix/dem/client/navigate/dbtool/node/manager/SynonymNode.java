/*
 * Tree node for one synonym. Its context menu depends on the session user type: DBA and DBO
 * sessions get create, a trimmed export-script menu, dependency lookup, drop and property actions,
 * while audit and policy sessions get only refresh and properties. Only in a policy session is the
 * node expandable, and its single child is an object-policy node built locally for this synonym
 * without a server call.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.SynonymPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SynonymsCreateAction;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.Synonym;

public class SynonymNode extends ScriptableNode {

	/**
	 * Created once per node, so repeated menu requests reuse the same create action.
	 */
	private SynonymsCreateAction synonymsCreateAction = new SynonymsCreateAction(this);

	public SynonymNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// Under a public-synonym folder the drop script is also removed from the export menu;
		// elsewhere it stays.
		if (getParentNode() instanceof SystemPublicSynonymsNode)
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public boolean hasChild() {
		if (getHttpSession().getDbSessionUserType() == 2)// 策略员状态
			return true;
		return false;
	}

	@Override
	protected void loadChild() {
		Synonym synonym = (Synonym) nodeObject;
		ObjectPolicys objectPolicys = new ObjectPolicys();
		objectPolicys.setColName("");
		// The synonym id is a string that must parse as a long. A non-numeric id throws
		// NumberFormatException, so neither the child is added nor afterLoadChild reached.
		objectPolicys.setObjID(Long.parseLong(synonym.getId()));
		objectPolicys.setObjType("SYNONYM");
		addChild(new ObjectPolicysNode(this, objectPolicys));
		afterLoadChild();
	}

	@Override
	public void property() {
		new SynonymPropertyDialog(httpSession, (Synonym) nodeObject).draw();
	}

	@Override
	public String getNodeImage() {
		return Images.SYNONYM;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// User types outside 0 to 3 yield null.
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
		return actions;
	}

	private CommonContextAction[] getSingleActionsForDba() {
		checkScriptActions();
		Synonym synonym = (Synonym) nodeObject;
		// Drop is enabled only when the synonym type is 2; other types keep it in the menu but
		// disabled.
		dropAction.setEnable(synonym.getType() == 2);
		return new CommonContextAction[] { synonymsCreateAction,
				exportScriptMenuAction, separatorAction,
				new DependObjectAction(this), separatorAction, dropAction,
				separatorAction, refreshAction, propertyAction, };
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { refreshAction, propertyAction };
	}

	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { refreshAction, propertyAction };
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
}
