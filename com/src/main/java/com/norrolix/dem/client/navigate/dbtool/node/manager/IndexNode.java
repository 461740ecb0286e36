/*
 * Represents one index in the tree and builds its icon, property dialog, optional child and
 * context menu. getSingleActions picks a builder by the session's user type. The Dba and Dbo
 * builders return the full menu, whose enabled states come from the index's flags and its owning
 * table. The other two builders return only refresh and property. property fetches the owning
 * tablespace asynchronously before opening the dialog. loadChild adds one ObjectPolicysNode built
 * from the index id, and hasChild reports a child only for user type 2.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.IndexPropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IndexCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IndexDisableAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IndexModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IndexMonitorAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.IndexVisibleAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ResetStatisticAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableRebuildAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UpdateStatisticAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class IndexNode extends ScriptableNode {

	public IndexNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// The drop script entry survives only when the owning table's type is exactly 2; every
		// removal after this applies to all tables.
		if (((Index) nodeObject).getTable().getType() != 2)
			exportScriptMenuAction.removeAction(exportDropScriptMenuAction);
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
		exportScriptMenuAction.removeAction(separatorAction);
		exportScriptMenuAction.removeAction(exportSelectScriptMenuAction);
		exportScriptMenuAction.removeAction(exportInsertScriptMenuAction);
		exportScriptMenuAction.removeAction(exportUpdateScriptMenuAction);
		exportScriptMenuAction.removeAction(exportDeleteScriptMenuAction);
	}

	public String getNodeImage() {
		Index index = (Index) nodeObject;
		if (!index.isEnable())
			return Images.INDEX_DISABLED;
		return Images.INDEX;
	}

	/* (non-Javadoc)
	 * @see com.norrolix.common.gwt.gui.CommonTreeNode#property()
	 */
	@Override
	public void property() {
		ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
		// The dialog needs the tablespace name, so it is drawn only inside onSuccess; on failure
		// only the error dialog appears.
		tableService.getOwnerTableSpace(httpSession, (Index) nodeObject, new AsyncCallback<String>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取所属表空间失败!", caught);
			}

			@Override
			public void onSuccess(String result) {
				new IndexPropertyDialog(httpSession, (Index) nodeObject, result).draw();
			}
		});
	}

	public boolean hasChild() {
		// Only user type 2 gets a child; with 0, 1, 3 or any other value the node is a leaf.
		if (getHttpSession().getDbSessionUserType() == 2)
			return true;
		return false;
	}

	@Override
	protected void loadChild() {
		Index index = (Index) nodeObject;
		ObjectPolicys objectPolicys = new ObjectPolicys();
		objectPolicys.setColName("");
		// The id is held as a string and parsed here; a non-numeric id makes Long.parseLong throw
		// NumberFormatException before the child is added and before afterLoadChild runs.
		objectPolicys.setObjID(Long.parseLong(index.getId()));
		objectPolicys.setObjType("INDEX");
		addChild(new ObjectPolicysNode(this, objectPolicys));
		afterLoadChild();
	}

	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// Types 0 and 3 get the same full menu, 1 and 2 get refresh and property only, and any
		// other value returns null rather than an empty array.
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
		default:
			actions = null;
			break;
		}
		return actions;
	}

	private CommonContextAction[] getSingleActionsForDba() {
		RenameAction renameAction = new RenameAction(this);
		IndexDisableAction disableAction = new IndexDisableAction(this);
		Table table = ((Index) nodeObject).getTable();
		// dropAction is shared node state, so it is set in both branches and a flag left from an
		// earlier menu never carries over; renameAction and disableAction are new on each call and
		// need only the false branch.
		if (table.getType() == 1) {
			disableAction.setEnable(false);
			renameAction.setEnable(false);
			dropAction.setEnable(false);
		} else {
			dropAction.setEnable(true);
		}
		Index index = (Index) nodeObject;
		// 已禁用、位图、位图连接、聚簇索引，部分子表索引及临时表索引不可实施禁用操作
		if (!index.isEnable() || index.isBitmap() || index.isBitmapJoin() || index.isCluster() || (table.isSubTable() && (table.getDbType() != 5)) || table.getTempType() != 0)
			disableAction.setEnable(false);
		checkScriptActions();
		// 如果表是临时表则重建动作不可用
		TableRebuildAction rebuildAction = new TableRebuildAction(this);
		rebuildAction.setEnable(table.getTempType() == 0);
		// Exactly one action of each pair is enabled: the visibility pair follows isVisible, and
		// the monitor pair below follows isMonitor.
		IndexVisibleAction visAction = new IndexVisibleAction(this, true);
		visAction.setEnable(!index.isVisible());
		IndexVisibleAction invisAction = new IndexVisibleAction(this, false);
		invisAction.setEnable(index.isVisible());
		IndexMonitorAction monAction = new IndexMonitorAction(this, true);
		monAction.setEnable(!index.isMonitor());
		IndexMonitorAction noMonAction = new IndexMonitorAction(this, false);
		noMonAction.setEnable(index.isMonitor());
		// New action objects are built on every call, except the shared export, separator, drop,
		// refresh and property actions.
		return new CommonContextAction[] { new IndexCreateAction(this), new IndexModifyAction(this), exportScriptMenuAction, separatorAction, rebuildAction, disableAction,
				separatorAction, new UpdateStatisticAction(this), new ResetStatisticAction(this), new DependObjectAction(this), separatorAction, separatorAction, visAction,
				invisAction, separatorAction, monAction, noMonAction, separatorAction, renameAction, dropAction, separatorAction, refreshAction, propertyAction };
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
