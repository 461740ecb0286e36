/*
 * Presents one external table in the database tree. It reuses table-node behaviour from its parent
 * class but supplies its own icon, context menu and children. The export-script submenu keeps only
 * what remains after the alter, insert, update, delete and call entries are removed. Expanding the
 * node makes no server call: it wraps the table in a Columns holder and adds a single columns
 * child.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CommentAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExternalTableCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExternalTableModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableBrowseAction;
import com.norrolix.manager.model.Columns;
import com.norrolix.manager.model.Table;

/**
 * 外部表节点 
 */
public class ExternalTableNode extends TableNode {

	public ExternalTableNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
	@Override
	public String getNodeImage() {
		return Images.TABLE_EXTERNAL;
	}
	
	/**
	 * The parent setup runs first so that the submenu and its entries exist before the
	 * data-changing and call scripts are taken out of it.
	 */
	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
		exportScriptMenuAction.removeAction(exportCallScriptMenuAction);
	}
	
	@Override
	public CommonContextAction[] getSingleActions() {
		checkScriptActions();
		return new CommonContextAction[]{
				new ExternalTableCreateAction(this),
				new ExternalTableModifyAction(this),
				exportScriptMenuAction,
				separatorAction,
				new TableBrowseAction(this),
				separatorAction,
				new DependObjectAction(this),
				separatorAction,
				new PrivilegeManagerAction(this),
				separatorAction,
				new CommentAction(this),
				separatorAction,
				dropAction,
				separatorAction,
				refreshAction,
				propertyAction};
	}
	
	/**
	 * The columns child reaches the table only through the Columns object, so it must be given the
	 * same Table this node holds. afterLoadChild follows straight away because no asynchronous
	 * fetch is involved.
	 */
	@Override
	protected void loadChild(){
		Table externalTable=(Table) nodeObject;
		Columns column=new Columns();
		column.setTable(externalTable);
		addChild(new ExternalTableColumnsNode(this, column));
		afterLoadChild();
	}
}
