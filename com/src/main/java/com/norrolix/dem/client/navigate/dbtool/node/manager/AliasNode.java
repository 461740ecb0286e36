/*
 * Leaf tree node for one alias whose menu depends on the session's user type. DBA and the fourth
 * user type share a full menu with creation, script export, drop, refresh and properties. The
 * policy type gets refresh and properties only, and the audit type gets null.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.AliasPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AliasCreateAction;
import com.norrolix.manager.model.Alias;

/** 描   述：别名Node */
public class AliasNode extends ScriptableNode {

	public AliasNode(CommonTreeNode lastNode, Object nodeObject) {
		super(lastNode, nodeObject);
	}

	@Override
	public String getNodeImage() {
		return Images.ALIAS;
	}

	@Override
	public void property() {
		// Casts nodeObject to Alias, as supplied by AliassNode when it builds its children.
		new AliasPropertyDialog(httpSession, (Alias) nodeObject).draw();
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);//不提供修改和查询脚本
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}
	
	@Override
	public boolean hasChild() {
		return false;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		// Starts as null, so a user type outside 0 to 3 returns null, the same result as the audit
		// branch.
		CommonContextAction[] actions=null;
		// 按会话用户类型选择菜单：0 DBA，1 审计，2 安全，3 普通用户
		 switch (getHttpSession().getDbSessionUserType()) {
			case 0:
				actions= getSingleActionsForDba();
			    break; 
			case 1:
				actions= getSingleActionsForAudit();
			    break;
			case 2:
				actions= getSingleActionsForPolicy();
			    break;
			case 3:
				actions= getSingleActionsForDbo();
			    break;    
		 }
		 return actions;
	}
	private CommonContextAction[] getSingleActionsForDba() {
		// Refreshes the script actions before exportScriptMenuAction goes into the array.
		checkScriptActions();
		CommonContextAction[] actions = new CommonContextAction[] {
				aliasCreateAction, exportScriptMenuAction, separatorAction, dropAction,
				separatorAction, refreshAction, propertyAction };
		return actions;
	}
	
	private CommonContextAction[] getSingleActionsForAudit() {
		return null;
	}
	
	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { refreshAction, propertyAction };
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
	/**
	 * Built by the field initialisers after the superclass constructor returns, and reused in
	 * every menu the node builds.
	 */
	private AliasCreateAction aliasCreateAction =new AliasCreateAction(this);
}
