/*
 * Shows the database's schemas as child nodes of a tree node and builds a right-click menu chosen
 * by the session's user type. loadChild asks the schema RPC service for all schemas, then hands
 * the list to a ScheduleTask that adds a SchemaNode for each index and calls afterLoadChild when
 * it finishes. The failure path shows an error titled with the node title and also calls
 * afterLoadChild, so a failed load is still closed. When DEM.QIYUN2 is set, only the schema whose
 * name equals fixedShemaName is added.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.ScheduleTask;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ImportAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SchemaCreateAction;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Schema;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public class SchemasNode extends FilterableTreeNode {

	private final ISchemaServiceAsync schemaService = (ISchemaServiceAsync) GWT
			.create(ISchemaService.class);
	/**
	 * Read only when DEM.QIYUN2 is set. It stays null with the two-argument constructor, and
	 * equals(null) is false for any name, so no schema is added in that case.
	 */
	private String fixedShemaName;

	public SchemasNode(final CommonTreeNode parentNode, final Object nodeObject) {
		super(parentNode, nodeObject);
	}

	public SchemasNode(final CommonTreeNode parentNode,
			final Object nodeObject, final String fixedShemaName) {
		// Chains to the two-argument constructor first, so the name is assigned only after
		// superclass construction; anything the superclass constructor runs sees it as null.
		this(parentNode, nodeObject);
		this.fixedShemaName = fixedShemaName;
	}

	@Override
	protected void initExportScriptActions() {
		// Strips Alter To, the separator and the Select/Insert/Update/Delete entries from the
		// script menu built by super, so of ScriptableNode's list only Create To and Drop To stay.
		super.initExportScriptActions();
		this.exportScriptMenuAction.removeAction(this.exportAlterScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.separatorAction);
		this.exportScriptMenuAction.removeAction(this.exportSelectScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportInsertScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportUpdateScriptMenuAction);
		this.exportScriptMenuAction.removeAction(this.exportDeleteScriptMenuAction);
	}

	public String getNodeTitle() {
		return "模式";
	}

	protected boolean showMaskWhenLoad() {
		return true;
	}

	protected void loadChild() {
		this.schemaService.getSchemas(this.httpSession,
				new AsyncCallback<List<Schema>>() {
					public void onFailure(final Throwable t) {
						SimpleMessageDialog.openError((new StringBuilder(String
								.valueOf(SchemasNode.this.getNodeTitle())))
								.append("获取失败!").toString(), t);
						SchemasNode.this.afterLoadChild();
					}

					public void onSuccess(final List<Schema> result) {
						// The task is sized by the list length, and scheduleExecute receives an
						// index into result; an empty list has no valid index, so no child is
						// added.
						final ScheduleTask task = new ScheduleTask(
								result.size()) {
							protected void scheduleExecute(final int index) {
								if (DEM.QIYUN2) {
									// String.equals makes the match case-sensitive. For example,
									// fixedShemaName "HR" with schemas A, HR and B yields one
									// child, HR.
									if (result.get(index).getName()
											.equals(
													SchemasNode.this.fixedShemaName)) {
										SchemasNode.this
												.addChild(new SchemaNode(
														SchemasNode.this,
														result.get(index)));
									}
								} else {
									SchemasNode.this.addChild(new SchemaNode(
											SchemasNode.this, result
													.get(index)));
								}
							}

							protected void afterScheduleExecute() {
								// Closes the load on the success path once the task finishes,
								// matching the failure path.
								SchemasNode.this.afterLoadChild();
							}
						};
						task.scheduleIncremental();
					}
				});
	}

	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// User types 0 to 3 map to the DBA, AUDIT, POLICY and DBO menus named in the helper
		// comments; any other value leaves actions null.
		switch (this.getHttpSession().getDbSessionUserType()) {
		case 0: {
			actions = this.getSingleActionsForDba();
			break;
		}
		case 1: {
			actions = this.getSingleActionsForAudit();
			break;
		}
		case 2: {
			actions = this.getSingleActionsForPolicy();
			break;
		}
		case 3: {
			actions = this.getSingleActionsForDbo();
			break;
		}
		}
		return actions;
	}

	/**
	 * DBA权限下模式的右键菜单选项
	 */
	private CommonContextAction[] getSingleActionsForDba() {
		// 检查菜单项是否可用
		this.checkScriptActions();
		// 创建模式的时候以导入脚本的方式创建模式
		final ImportAction impAction = new ImportAction(this);
		// New create and import actions are built on each call, and the same separatorAction
		// instance is used three times to split the groups.
		return new CommonContextAction[] {
				new SchemaCreateAction(this),
				this.exportScriptMenuAction, this.separatorAction,
				this.getFilterSettingAction(), this.getFilterRemoveAction(),
				this.separatorAction, impAction, this.separatorAction,
				this.refreshAction };
	}

	/**
	 * AUDIT权限下模式的右键菜单选项
	 */
	private CommonContextAction[] getSingleActionsForAudit() {
		return new CommonContextAction[] { this.getFilterSettingAction(),
				this.getFilterRemoveAction(), this.separatorAction,
				this.refreshAction };
	}

	/**
	 * POLICY权限下模式的右键菜单选项
	 */
	private CommonContextAction[] getSingleActionsForPolicy() {
		return new CommonContextAction[] { this.getFilterSettingAction(),
				this.getFilterRemoveAction(), this.separatorAction,
				this.refreshAction };
	}

	/**
	 * DBO权限下模式的右键菜单选项
	 */
	private CommonContextAction[] getSingleActionsForDbo() {
		// DBO gets exactly the DBA menu, including the script-menu check.
		return this.getSingleActionsForDba();
	}
}
