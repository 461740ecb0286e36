/*
 * Tree node for one database package, holding a Package model object, that builds its child
 * category nodes and its right-click menu. loadChild wraps the same Package into variable,
 * procedure, function and type container nodes, and adds an object-policy node only when the
 * session user type is 2. getSingleActions picks a menu list by session user type. The DBA list
 * relies on the export menu trimmed in initExportScriptActions and checked by checkScriptActions.
 * The icon shows whether the package is valid.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.manager.PackagePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CompileAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PackageCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PackageModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.Package;
import com.norrolix.manager.model.SubFunctions;
import com.norrolix.manager.model.SubProcedures;
import com.norrolix.manager.model.SubTypes;
import com.norrolix.manager.model.SubVariables;

/**
 * 包节点
 *
 */
public class PackageNode extends DebugableNode {

    public PackageNode(CommonTreeNode parentNode, Object nodeObject){
		super(parentNode, nodeObject);
	}
	
	/*
	 * 初始化导出SQL脚本菜单
	 */
	protected void initExportScriptActions() {
		// The parent builds the full export submenu first. The removals below then drop the alter,
		// select, insert, update and delete entries and one separator, so only the entries not
		// named here remain for a package.
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	@Override
	public boolean hasChild() {
		// Always reports children, since loadChild adds at least the four container nodes without
		// a server call.
		return true;
	}
	
	@Override
	protected void loadChild() {
		// Children are added in a fixed order: variables, procedures, functions, types, then the
		// optional policy node. Each container receives the package through setPackage.
		Package pkg = (Package) nodeObject;
		
		SubVariables variables = new SubVariables();
		variables.setPackage(pkg);
		addChild(new SubVariablesNode(this, variables));
		
		SubProcedures procedures = new SubProcedures();
		procedures.setPackage(pkg);
		addChild(new SubProceduresNode(this, procedures));
		
		SubFunctions functions = new SubFunctions();
		functions.setPackage(pkg);
		addChild(new SubFunctionsNode(this, functions));
		
		SubTypes types=new SubTypes();
		types.setPackage(pkg);
		addChild(new SubTypesNode(this, types));
		
		// 安全管理员可见对象策略
		if (getHttpSession().getDbSessionUserType() == 2) {
			ObjectPolicys policys = new ObjectPolicys();
			policys.setColName("");
			// The package id is a string. parseLong throws NumberFormatException when it is not a
			// decimal long, which stops loadChild before the policy node is added.
			policys.setObjID(Long.parseLong(pkg.getId()));
			policys.setObjType("PACKAGE");
			addChild(new ObjectPolicysNode(this, policys));
		}
	}
	
	/*
	 * 性质窗口
	 */
	@Override
	public void property(){
		(new PackagePropertyDialog(httpSession, (Package) nodeObject)).draw();
	}
	
	@Override
	public String getNodeImage(){
		Package pkg = (Package) nodeObject;
		if(pkg.isValid()) 
			return Images.PACKAGE;
		else 
			return Images.PACKAGE_UNCOMPILED;
	}

	@Override
	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// Types 0 and 3 both get the DBA list and type 2 gets a two-entry list. Type 1, or any
		// other value, yields null.
		switch(getHttpSession().getDbSessionUserType()){
			case 0:
				actions =getSingleActionsForDba();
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
		// Runs before the array is built because the list reuses the shared
		// exportScriptMenuAction. The Policy list has no export entry and skips this call.
		checkScriptActions();
		return new CommonContextAction[] {
				new PackageCreateAction(this),
				new PackageModifyAction(this),
				exportScriptMenuAction,
				separatorAction,
				new PrivilegeManagerAction(this),
                separatorAction,
				new CompileAction(this),
                debugMenuAction,
				new DependObjectAction(this),
                separatorAction,
				dropAction,
                separatorAction,
				refreshAction,
				propertyAction
				};
	}

	private CommonContextAction[] getSingleActionsForAudit() {
		return null;
	}
	
	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] {
				refreshAction, 
				propertyAction 
				};
	}

	private CommonContextAction[] getSingleActionsForDbo() {
		return getSingleActionsForDba();
	}
}
