/*
 * Base tree node that owns a two-level "generate SQL script" menu, with one entry for each
 * statement kind and four ExportScriptAction items under each entry. The constructor calls
 * initExportScriptActions, which subclasses override: they call super and then remove the
 * statement entries they do not support. Subclasses call checkScriptActions while building a menu,
 * which enables each entry's fourth item only when a SQL editor panel is active. An override runs
 * from this constructor before the subclass's own field initializers, so it must not rely on
 * subclass fields.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExportScriptAction;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.manager.SQLEditPanel;
import com.smartgwt.client.widgets.Canvas;

public class ScriptableNode extends ToolTreeNode {

	/**
	 * Top-level script menu; its children are the statement entries below plus separatorAction.
	 */
	protected CommonContextAction exportScriptMenuAction = new CommonContextAction(
			"生成SQL脚本");
	protected CommonContextAction exportCreateScriptMenuAction = new CommonContextAction(
			"Create To");
	protected CommonContextAction exportAlterScriptMenuAction = new CommonContextAction(
			"Alter To");
	protected CommonContextAction exportDropScriptMenuAction = new CommonContextAction(
			"Drop To");
	protected CommonContextAction exportSelectScriptMenuAction = new CommonContextAction(
			"Select To");
	protected CommonContextAction exportInsertScriptMenuAction = new CommonContextAction(
			"Insert To");
	protected CommonContextAction exportUpdateScriptMenuAction = new CommonContextAction(
			"Update To");
	protected CommonContextAction exportDeleteScriptMenuAction = new CommonContextAction(
			"Delete To");
	protected CommonContextAction exportCallScriptMenuAction = new CommonContextAction(
			"Call To");
	protected CommonContextAction toFileMenuAction = new CommonContextAction(
			"Update To");
	protected CommonContextAction toClipBoardMenuAction = new CommonContextAction(
			"Insert To");
	protected CommonContextAction toNewEditorMenuAction = new CommonContextAction(
			"Delete To");
	protected CommonContextAction toCurrentEditorMenuAction = new CommonContextAction(
			"Call To");

	public ScriptableNode(final CommonTreeNode parentNode,
			final Object nodeObject) {
		super(parentNode, nodeObject);
		this.initExportScriptActions();
	}

	protected void initExportScriptActions() {
		// Clears the top menu first, so a repeated call does not add the statement entries twice.
		this.exportScriptMenuAction.removeAll();
		// Type codes are paired with stmtActions by position: 1 Create, 2 Alter, 3 Drop, 4 Select,
		// 5 Insert, 6 Update, 7 Delete, 8 Call.
		final int[] scriptType = { 1, 2, 3, 4, 5, 6, 7, 8 };
		int indexStmt = 0;
		final CommonContextAction[] stmtActions = { this.exportCreateScriptMenuAction, this.exportAlterScriptMenuAction,
				this.exportDropScriptMenuAction, this.exportSelectScriptMenuAction,
				this.exportInsertScriptMenuAction, this.exportUpdateScriptMenuAction,
				this.exportDeleteScriptMenuAction, this.exportCallScriptMenuAction };
		final int[] array;
		final int length = (array = scriptType).length;
		int i = 0;
		while (i < length) {
			final int curScriptType = array[i];
			// Each statement entry gets four items that differ only in the third argument, 1 to 4.
			// For example, i = 3 gives Select To the items (this, 4, 1) through (this, 4, 4).
			stmtActions[indexStmt].addAction(new ExportScriptAction(
					this, curScriptType, 1));
			stmtActions[indexStmt].addAction(new ExportScriptAction(
					this, curScriptType, 2));
			stmtActions[indexStmt].addAction(new ExportScriptAction(
					this, curScriptType, 3));
			stmtActions[indexStmt].addAction(new ExportScriptAction(
					this, curScriptType, 4));
			++indexStmt;
			++i;
		}
		this.exportScriptMenuAction
				.addAction(this.exportCreateScriptMenuAction);
		this.exportScriptMenuAction
				.addAction(this.exportAlterScriptMenuAction);
		this.exportScriptMenuAction.addAction(this.exportDropScriptMenuAction);
		// Splits Create/Alter/Drop from Select/Insert/Update/Delete; subclasses that remove it
		// lose this grouping.
		this.exportScriptMenuAction.addAction(this.separatorAction);
		this.exportScriptMenuAction
				.addAction(this.exportSelectScriptMenuAction);
		this.exportScriptMenuAction
				.addAction(this.exportInsertScriptMenuAction);
		this.exportScriptMenuAction
				.addAction(this.exportUpdateScriptMenuAction);
		this.exportScriptMenuAction
				.addAction(this.exportDeleteScriptMenuAction);
	}

	/**
	 * 在进行脚本生成之前的脚本菜单检查
	 */
	protected void checkScriptActions() {
		boolean hasSqlEditor = false;
		// Reads the active tab on each call, so the enabled state follows whichever panel is in
		// front when the menu is built.
		final Canvas curTabPanel = PanelEngine.getActivePanel();
		if (curTabPanel != null && curTabPanel instanceof SQLEditPanel) {
			hasSqlEditor = true;
		}
		final CommonContextAction[] actions = this.exportScriptMenuAction
				.getActions();
		final int length = actions.length;
		int i = 0;
		while (i < length) {
			final CommonContextAction action = actions[i];
			final CommonContextAction[] subActions = action.getActions();
			// Only entries with exactly four sub-items, which are the statement entries built
			// above, are changed; other entries are skipped.
			if (subActions != null && subActions.length == 4) {
				subActions[0].setEnable(true);
				subActions[1].setEnable(true);
				subActions[2].setEnable(true);
				// The fourth item, added with third argument 4, is enabled only while a
				// SQLEditPanel is active; the first three are set enabled on every call.
				subActions[3].setEnable(hasSqlEditor);
			}
			++i;
		}
	}
}
