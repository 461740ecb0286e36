/*
 * Tree node for one table whose children, context menus and property dialog vary with the
 * session's user type number and the table's type values. loadChild wraps the Table in small
 * holder models (columns, keys, constraints, indexes, object policies, sub-tables) and adds a node
 * for each. getSingleActions and getMultActions build menus per user type and share the export and
 * import action fields. property chains several asynchronous table-service calls, each started
 * from the previous call's success callback, and opens TablePropertyDialog only at the end of that
 * chain.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.TablePropertyDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.action.manager.AuditSettingAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.CommentAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.DependObjectAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ExportAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ImportAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.PrivilegeManagerAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.RenameAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.ResetStatisticAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.SpaceLimitAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableAdvancedLogAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableBrowseAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableCreateAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableLogicLogAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableModifyAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableRebuildAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableSpaceMoveAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableUsingLongRowAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TableWithDeltaAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.TriggerStatusMenuAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.UpdateStatisticAction;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.CheckConstraint;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Columns;
import com.norrolix.manager.model.Constraints;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.Indexs;
import com.norrolix.manager.model.Keys;
import com.norrolix.manager.model.ObjectPolicys;
import com.norrolix.manager.model.SubTables;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具管理器-表节点
 */
public class TableNode extends ScriptableNode {

	/**
	 * These two actions are fields rather than being rebuilt per menu, so the same instances
	 * appear in both the single-node and multi-selection menus. The setEnable calls made for type
	 * 1 tables act on these shared objects.
	 */
	private ExportAction expAction = new ExportAction(this);
	private ImportAction impAction = new ImportAction(this);

	/**
	 * 构造方法
	 * 
	 * @param parentNode
	 *            父节点
	 */
	public TableNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
		
	}

	/**
	 * One static RPC proxy serves every TableNode instance.
	 */
	private static final ITableServiceAsync tableService = (ITableServiceAsync) GWT
			.create(ITableService.class);

	@Override
	protected void initExportScriptActions() {
		super.initExportScriptActions();
		// Removes the alter-script entry from the export script menu built by the superclass,
		// leaving the other script exports in place.
		exportScriptMenuAction.removeAction(exportAlterScriptMenuAction);
	}
	
	@Override
	public String getNodeImage() {
		return Images.TABLE;
	}

	@Override
	public void property() {
		// Runs dependent RPC steps in sequence: columns, owner tablespace, used pages, then a
		// type-specific partition lookup. Each step starts only after the previous one succeeds. A
		// failure at any step shows an error dialog and stops, so no property dialog opens.
		final Table table = ((Table) nodeObject);
		tableService.getColumns(httpSession, table, false,
				new AsyncCallback<List<Column>>() {
					public void onSuccess(final List<Column> colList) {
						tableService.getOwnerTableSpace(httpSession, table,
								new AsyncCallback<String>() {

									public void onFailure(Throwable caught) {
										SimpleMessageDialog
												.openError("获取所属表空间失败!",
														caught);
									}

									public void onSuccess(
											final String ownerTableSpace) {
										tableService
												.getTableUsedPages(
														httpSession,
														table.getSchemaName(),
														table.getName(),
														table.getDbType(),
														new AsyncCallback<Long>() {
									
															public void onFailure(
																	Throwable caught) {
																SimpleMessageDialog.openError("获取使用数据页失败!", caught);
															}

															public void onSuccess(
																	final Long usedTableSpace) {
																final StringBuilder dbTypeStr = new StringBuilder();
																// The label starts with the text mapped from the
																// table's type, passed through trimToEmpty. The
																// branches below may then append a partition
																// description in parentheses.
																dbTypeStr.append(CStringUtil.trimToEmpty(TablePropertyDialog.DB_TYPE_MAP.get(table.getDbType())));
																// Types in one case group share one way of
																// describing partitions; any type not listed opens
																// the dialog with the bare label.
																switch (table.getDbType()) {
																case 6:
																case 8:
																case 11:
																case 17:
																case 20:
																case 22:
																case 24:
																case 26:
																case 28:
																	tableService
																	.getPartitionColumns(
																			httpSession,
																			table,
																			new AsyncCallback<List<String>>() {

																				public void onFailure(
																						Throwable caught) {
																					SimpleMessageDialog
																					.openError("获取分区列失败!",
																							caught);
																				}

																				public void onSuccess(
																						List<String> result) {

																					// A null or empty list leaves the label unchanged.
																					// Otherwise each column is followed by a comma, and
																					// the last comma is replaced by the closing
																					// parenthesis: columns A and B give (分区列:A,B).
																					if (result != null && result.size() > 0) {
																						dbTypeStr.append("(分区列:");
																						
																						for (String column : result) {
																							dbTypeStr.append(column).append(",");
																						}
																						dbTypeStr.deleteCharAt(dbTypeStr.length()-1)
																						         .append(")");
																					}
																					
																					// A used-page count of -1 is shown as 0; every other
																					// count is passed unchanged, and every branch below
																					// does the same.
																					new TablePropertyDialog(
																					httpSession,
																					(Table) nodeObject,
																					colList,
																					ownerTableSpace,
																					usedTableSpace == -1 ? 0
																					: usedTableSpace,
																					dbTypeStr)
																					.draw();
																				
																				}
																			});
																	break;
																case 4:
																	// Fetches this table's sub-tables, then asks the
																	// service for one column-name string built from that
																	// list, which is appended after the opening text.
																	tableService
																	.getTables(
																			httpSession,
																			table.getSchema(),
																			table,
																			0,
																			false,
																			new AsyncCallback<List<Table>>() {

																			public void onFailure(
																					Throwable caught) {
																				SimpleMessageDialog
																				.openError("获取分区表失败!",
																						caught);
																				}
																			
																				public void onSuccess(final List<Table> subTableList) {
																					if (subTableList != null && subTableList.size() > 0 ) {
																						dbTypeStr.append("(分区列:");
																						// The opening text is appended before this second
																						// call, so the column string lands directly after
																						// it.
																						tableService.getColumnNamesByTableList(httpSession, subTableList, 
																								new AsyncCallback<String>() {
																									
																									public void onSuccess(
																											String result) {
																										dbTypeStr.append(result);
																									
																										new TablePropertyDialog(
																										httpSession,
																										(Table) nodeObject,
																										colList,
																										ownerTableSpace,
																										usedTableSpace == -1 ? 0
																										: usedTableSpace,
																										dbTypeStr)
																										.draw();
																								}
																									
																					
																					public void onFailure(
																							Throwable caught){
																						SimpleMessageDialog
																						.openError("获取分区列失败!",
																								caught);
																					}
																				});
																					}
																				}
																			});
																	break;
																case 5:
																	tableService.getColumnNames(httpSession, table, new AsyncCallback<List<String>>() {
																		
																		public void onSuccess(
																				List<String> result) {
																			// Same comma trimming as the partition-column branch
																			// but with a different prefix; the dialog opens
																			// whether or not any names came back.
																			if (result != null && result.size() > 0) {
																				dbTypeStr.append("(分区标识:");
																				for (String col : result) {
																					dbTypeStr.append( col).append(",");
																				}
																				dbTypeStr.deleteCharAt(dbTypeStr.length()-1).append(")");
																			}
																			new TablePropertyDialog(
																					httpSession,
																					(Table) nodeObject,
																					colList,
																					ownerTableSpace,
																					usedTableSpace == -1 ? 0
																							: usedTableSpace,
																					dbTypeStr).draw();
																		}
																		
																		public void onFailure(
																				Throwable caught) {
																			SimpleMessageDialog
																			.openError("获取列名失败!",
																					caught);														
																		}

																	});
																	
																	break;
																case 9:
																case 21:
																case 27:
																	// These types get a fixed HASH description with no
																	// further service call, so the dialog opens straight
																	// away.
																	dbTypeStr.append("(分区标识:");
																	dbTypeStr.append("HASH").append(")");
																	new TablePropertyDialog(
																			httpSession,
																			(Table) nodeObject,
																			colList,
																			ownerTableSpace,
																			usedTableSpace == -1 ? 0
																					: usedTableSpace,
																			dbTypeStr).draw();
																	break;
																	
																case 7:
																case 12:
																case 18:
																case 23:
																case 25:
																case 29:
																	tableService.getCheckConstraints(httpSession, table, new AsyncCallback<List<CheckConstraint>>() {
																	
																		public void onSuccess(
																				List<CheckConstraint> result) {
																			if (result != null && result.size() > 0) {
																				// Only the first check constraint's expression is
																				// used as the description, however many the service
																				// returns.
																				dbTypeStr.append("(分区标识:").append(result.get(0).getConstraintExpr()).append(")");						
																				}
																			new TablePropertyDialog(
																					httpSession,
																					(Table) nodeObject,
																					colList,
																					ownerTableSpace,
																					usedTableSpace == -1 ? 0
																							: usedTableSpace,
																					dbTypeStr).draw();
																		}
																	
																		public void onFailure(
																				Throwable caught) {
																			SimpleMessageDialog
																			.openError("获取检查约束失败!",
																					caught);
																		}
																	});
																	break;
																default:
																	// Remaining types skip any partition lookup and show
																	// only the mapped type text.
																	new TablePropertyDialog(
																			httpSession,
																			(Table) nodeObject,
																			colList,
																			ownerTableSpace,
																			usedTableSpace == -1 ? 0
																					: usedTableSpace,
																					dbTypeStr).draw();
																}
															}
														});
									}
								});
					}

					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取列失败!", caught);
					}
				});
	}

	protected void loadChild() {
		// Children depend on the user type; a value outside 0 to 3 adds no role-specific children.
		switch (getHttpSession().getDbSessionUserType()) {
		case 0:
			loadChildForDba();
			break;
		case 1:
			loadChildForAudit();
			break;
		case 2:
			loadChildForPolicy();
			break;
		case 3:
			loadChildForDbo();
			break;
		}

		// 载入子表
		final Table table = (Table) nodeObject;
		// The sub-tables node is added for every user type, after the role-specific children, and
		// only when the table reports sub-tables.
		if (table.hasSubTable()) {
			SubTables subTables = new SubTables();
			subTables.setTable(table);
			addChild(new SubTablesNode(this, subTables));
		}
	}

	protected void loadChildForDba() {
		Table table = (Table) nodeObject;
		Columns columns = new Columns();
		columns.setTable(table);
		addChild(new ColumnsNode(this, columns));

		// Keys, constraints and indexes are added only when this node belongs to a ToolTree; in
		// any other tree only the columns child appears.
		if (getTree() instanceof ToolTree) {
			Keys keys = new Keys();
			keys.setTable(table);
			addChild(new KeysNode(this, keys));

			Constraints constraints = new Constraints();
			constraints.setTable(table);
			addChild(new ConstraintsNode(this, constraints));

			// 以下表类型不加载索引节点
			int dbtype = table.getDbType(); 
			// For example, a table of type 9 gets columns, keys and constraints but no indexes
			// node.
			if(dbtype != 7 && dbtype != 9 && dbtype != 12){
				Indexs indexs = new Indexs();
				indexs.setTable(table);
				addChild(new IndexsNode(this, indexs));
			}
		}
		// Reached on every path of this method, after all children are added.
		afterLoadChild();
	}

	protected void loadChildForAudit() {
		Table table = (Table) nodeObject;
		Columns columns = new Columns();
		columns.setTable(table);
		addChild(new ColumnsNode(this, columns));

		afterLoadChild();
	}

	protected void loadChildForPolicy() {
		Table table = (Table) nodeObject;
		Columns columns = new Columns();
		columns.setTable(table);
		addChild(new ColumnsNode(this, columns));

		// Unlike loadChildForDba, indexes are added here whatever the tree class or table type.
		Indexs indexs = new Indexs();
		indexs.setTable(table);
		addChild(new IndexsNode(this, indexs));

		ObjectPolicys objectPolicys = new ObjectPolicys();
		objectPolicys.setColName("");
		// The table id is a string parsed as a long. A non-numeric id throws
		// NumberFormatException, and this method then ends before afterLoadChild.
		objectPolicys.setObjID(Long.parseLong(table.getId()));
		objectPolicys.setObjType("TABLE");
		addChild(new ObjectPolicysNode(this, objectPolicys));

		afterLoadChild();
	}

	protected void loadChildForDbo() {
		// User type 3 gets exactly the children of type 0.
		loadChildForDba();
	}

	public CommonContextAction[] getSingleActions() {
		CommonContextAction[] actions = null;
		// Returns null when the user type is none of 0 to 3.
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

	protected CommonContextAction[] getSingleActionsForDba() {
		// Runs before exportScriptMenuAction is placed in the returned array.
		checkScriptActions();
		TableModifyAction modifyAction = new TableModifyAction(this);
		RenameAction renameAction = new RenameAction(this);
		// The rebuild submenu holds two TableRebuildAction variants; the second is created with a
		// true flag.
		CommonContextAction rebuildMenu = new CommonContextAction("重建", null,
				new TableRebuildAction(this),
				new TableRebuildAction(this, true));
		CommonContextAction statisticMenu = new CommonContextAction("统计信息",
				null, new UpdateStatisticAction(this),
				new ResetStatisticAction(this));
		TriggerStatusMenuAction triggerStatusMenuAction = new TriggerStatusMenuAction(
				this);

		Table table = (Table) nodeObject;
		int level = 0;
		Table parentTable = null;
		// Finds the enclosing table for the tablespace-move action. A SubTableNode walks up its
		// parents, adding one to level per hop, until it reaches a TableNode that is not a
		// SubTableNode; if that node is two hops up, level is 2. A plain TableNode uses its own
		// table with level 0.
		if (!(this instanceof TableNode) || (this instanceof SubTableNode)) {
			CommonTreeNode parent = getParentNode();
			level++;
			while (parent instanceof SubTableNode
					|| !(parent instanceof TableNode)) {
				parent = parent.getParentNode();
				level++;
			}
			parentTable = (Table) parent.getNodeObject();
		} else {
			level = 0;
			parentTable = table;
		}

		TableSpaceMoveAction tableSpaceMoveAction = new TableSpaceMoveAction(
				this, parentTable, level);

		SpaceLimitAction spaceLimitAction = new SpaceLimitAction(this);

		TableUsingLongRowAction usingLongRowAction = new TableUsingLongRowAction(
				this);

		TableWithDeltaAction withDeltaAction = new TableWithDeltaAction(this);

		TableLogicLogAction logciLogAction = new TableLogicLogAction(this);

		// The advanced-log toggle is created with the opposite of the table's current setting. The
		// truncate entry is enabled below only when advanced logging is on.
		TableAdvancedLogAction advancedLogAction = new TableAdvancedLogAction(
				this, !table.isAdvancedLog(), false);

		TableAdvancedLogAction advancedLogTruncateAction = new TableAdvancedLogAction(
				this, false, true);

		List<CommonContextAction> actions = new ArrayList<CommonContextAction>();
		actions.add(tableSpaceMoveAction);
		actions.add(spaceLimitAction);
		actions.add(usingLongRowAction);
		actions.add(withDeltaAction);
		// 服务器版本支持时才添加逻辑日志选项
		if (supportAddLogicLog()) {
			actions.add(logciLogAction);
		}
		actions.add(new CommonContextAction("高级日志", null, advancedLogAction,
				advancedLogTruncateAction));
		// All storage options are grouped into one submenu; the logic-log entry is absent when the
		// server version check fails.
		CommonContextAction advancedMenu = new CommonContextAction("存储选项",
				null, actions.toArray(new CommonContextAction[0]));

		// Enable flags follow the table's current settings: long-row storage only when not yet
		// used, delta storage only for huge tables without delta, and logic log only for tables
		// that are not huge.
		advancedLogTruncateAction.setEnable(table.isAdvancedLog());
		// 使用大字段存储
		usingLongRowAction.setEnable(!table.isUseLongRow());
		// 使用增量存储
		withDeltaAction.setEnable(table.isHugeTable() && !table.isWithDelta());
		// 逻辑日志
		logciLogAction.setEnable(!table.isHugeTable());
		
		// 该类型的表禁用大部分修改操作
		if (table.getType() == 1) {
			// This block runs after the flag settings above, so for type 1 tables it overrides
			// them; it also disables the shared export and import fields.
			modifyAction.setEnable(false);
			renameAction.setEnable(false);
			dropAction.setEnable(false);
			spaceLimitAction.setEnable(false);
			triggerStatusMenuAction.setEnable(false);
			usingLongRowAction.setEnable(false);
			withDeltaAction.setEnable(false);
			advancedLogTruncateAction.setEnable(false);
			expAction.setEnable(false);
	        impAction.setEnable(false);
		}

		return new CommonContextAction[] {
				new TableCreateAction(this),
				modifyAction,
				exportScriptMenuAction,
				separatorAction,
				new TableBrowseAction(this),
				separatorAction,
				rebuildMenu,
				separatorAction,
				statisticMenu,
				separatorAction,
				triggerStatusMenuAction,
				separatorAction,
				new DependObjectAction(this),
				separatorAction,
				new PrivilegeManagerAction(this),
				separatorAction,
				new CommentAction(this),
				separatorAction,
				advancedMenu,
				separatorAction,
				renameAction,
				separatorAction,
				dropAction,
				separatorAction,
				expAction,
				impAction,
				separatorAction,
				refreshAction,
				propertyAction };
	}
	
	/**
	 * 表是否支持添加逻辑日志选项
	 */
	private boolean supportAddLogicLog(){
		// A null session or a null database gives false; otherwise the server version string and
		// the two given numbers go to CStringUtil.versionSupport.
		Database db = httpSession!=null ? httpSession.getDatabase() : null;
		if(db!=null && CStringUtil.versionSupport(db.getServerVersion(), 8, 98497L)){
			return true;
		}
		return false;
	}

	protected CommonContextAction[] getSingleActionsForAudit() {
		Table table = (Table) nodeObject;

		// Audit users get no browse entry for type 2 tables; all other tables get audit settings,
		// browse, refresh and property.
		if (table.getType() == 2) {
			return new CommonContextAction[] { new AuditSettingAction(this),
					separatorAction, refreshAction, propertyAction };
		} else {
			return new CommonContextAction[] { new AuditSettingAction(this),
					separatorAction, new TableBrowseAction(this),
					separatorAction, refreshAction, propertyAction };
		}
	}

	protected CommonContextAction[] getSingleActionsForPolicy() {
		Table table = (Table) nodeObject;

		// For type 2 tables, policy users get only refresh and property; other tables also get
		// browse.
		if (table.getType() == 2) {
			return new CommonContextAction[] { refreshAction, propertyAction };
		} else {
			return new CommonContextAction[] { new TableBrowseAction(this),
					separatorAction, refreshAction, propertyAction };
		}
	}

	protected CommonContextAction[] getSingleActionsForDbo() {
		// User type 3 shares the full type 0 menu, including the type 1 restrictions.
		return getSingleActionsForDba();
	}

	@Override
	public CommonContextAction[] getMultActions() {
		// User types 0 and 3 get the inherited multi-selection actions copied into a list,
		// followed by a separator and the shared export and import actions. Any other user type
		// gets the inherited array unchanged.
		CommonContextAction[] actions = super.getMultActions();
		switch (getHttpSession().getDbSessionUserType()) {
		case 0:
		case 3:
			List<CommonContextAction> actionList = new ArrayList<CommonContextAction>();
			for (CommonContextAction action : actions) {
				actionList.add(action);
			}
			actionList.add(separatorAction);
			actionList.add(expAction);
			actionList.add(impAction);
			return actionList.toArray(new CommonContextAction[actionList.size()]);
		}
		return actions;
	}
}
