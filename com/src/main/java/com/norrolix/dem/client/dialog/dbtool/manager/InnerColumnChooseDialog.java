/*
 * A checkbox-tree dialog for choosing tables or views and their columns for a query builder. The
 * constructor snapshots the entries of viewObjTable and, when conf is true, the currently stored
 * columns, and turns each object into a "*" entry that starts checked if it matches a stored
 * column. Expanding an object node fetches its column names from the table service or the view
 * service. Each column becomes a leaf that is pre-checked the same way and is also appended to
 * allQueryObjectList. On OK the selected entries go into viewOutColTable or viewConColTable,
 * replacing or appending according to conf. The table service then builds the SQL from all three
 * tables, and the SQL is written into the editor before the dialog closes.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IViewService;
import com.norrolix.dem.client.service.dbtool.manager.IViewServiceAsync;
import com.norrolix.manager.model.DatabaseObject;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <strong>功能说明</strong>：
 * <ul>
 * <li>选择拆入拆出列</li>
 * </ul>
 * </p>
 */
public class InnerColumnChooseDialog extends ChooseDialog {

	private static final ITableServiceAsync tableService = GWT.create(ITableService.class);

	private static final IViewServiceAsync viewService = GWT.create(IViewService.class);

	private ColumnChooseTree columnChooseTree;

	/**
	 * Snapshot of viewObjTable's entries; it stays null when that table is empty.
	 */
	private DDSQueryObject[] objectQueryObjects = null;

	/**
	 * Stored columns used to pre-check nodes. This is null when conf is false or the source table
	 * is empty, and then nothing starts checked.
	 */
	private DDSQueryObject[] columnQueryObjects = null;

	/**
	 * Holds the object entries built in the constructor plus column entries appended as object
	 * nodes load; the root node reads only the object entries.
	 */
	private List<DDSQueryObject> allQueryObjectList;

	private List<DDSQueryObject> checkQueryObjectList;

	private CommonTable viewObjTable;

	private CommonTable viewOutColTable;

	private CommonTable viewConColTable;

	private CodeMirror sqlCodeMirror;

	// 是否更新,是否输出(true:输出列配置，false:输入列配置)，是否重新加载列配置
	private boolean checkUpdate = false, output = true, conf = true;

	/**
	 * initAllQueryObjectList fills the list that the root node's loadChild iterates to create the
	 * object nodes.
	 */
	public InnerColumnChooseDialog(HttpSession httpSession, int actionType, CommonTable viewObjTable, CommonTable viewOutColTable, CommonTable viewConColTable, CodeMirror sqlCodeMirror, boolean checkUpdate, boolean output, boolean conf) {
		super(httpSession, actionType);
		this.viewObjTable = viewObjTable;
		this.viewOutColTable = viewOutColTable;
		this.viewConColTable = viewConColTable;
		this.sqlCodeMirror = sqlCodeMirror;
		this.checkUpdate = checkUpdate;
		this.output = output;
		this.conf = conf;
		initAllQueryObjectList();
	}

	@Override
	protected String getDialogImg() {
		return Images.SQL;
	}

	@Override
	protected String getDialogTitle() {
		return "列选择";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		columnChooseTree = new ColumnChooseTree();
		columnChooseTree.setRoot(new QueryObjectRootNode(columnChooseTree, null, new DatabaseObject()));
		columnChooseTree.setWidth100();
		columnChooseTree.setHeight100();
		// Marks the object behind the currently selected record as checked.
		columnChooseTree.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {

			@Override
			public void onSelectionUpdated(SelectionUpdatedEvent event) {
				CommonTreeNode node = (CommonTreeNode) columnChooseTree.getSelectedRecord();
				if (node != null) {
					DDSQueryObject object = (DDSQueryObject) node.getNodeObject();
					object.setChecked(true);
				}
			}
		});
		layout.addMember(columnChooseTree);
	}

	@Override
	protected void okPressed() {
		// Both object nodes (their "*" entries) and column nodes can appear in the collected list.
		ListGridRecord[] records = columnChooseTree.getSelectedRecords(true);
		checkQueryObjectList = new ArrayList<DDSQueryObject>();
		for (ListGridRecord record : records) {
			CommonTreeNode node = (CommonTreeNode) record;
			checkQueryObjectList.add((DDSQueryObject) node.getNodeObject());
		}
		// output picks the target table; conf chooses between replacing its contents with
		// setElements and appending with addElements.
		if (output) {
			if (conf) {
				viewOutColTable.setElements(checkQueryObjectList.toArray(new DDSQueryObject[0]));
			} else {
				viewOutColTable.addElements(checkQueryObjectList.toArray(new DDSQueryObject[0]));
			}
		} else {
			if (conf) {
				viewConColTable.setElements(checkQueryObjectList.toArray(new DDSQueryObject[0]));
			} else {
				viewConColTable.addElements(checkQueryObjectList.toArray(new DDSQueryObject[0]));
			}
		}

		// 显示界面发生变化，resetsql
		resetSql();
	}

	/**
	 * An empty or null element list becomes a null array for the service call. On success the SQL
	 * replaces the editor text and the dialog is destroyed; on failure it shows an error and
	 * re-enables the buttons, leaving the dialog open.
	 */
	private void resetSql() {

		DDSQueryObject[] objColQueryObjects = null;
		DDSQueryObject[] outColQueryObjects = null;
		DDSQueryObject[] conColQueryObjects = null;

		List<Object> colList = viewObjTable.getElementList();
		if (colList != null && colList.size() > 0) {
			objColQueryObjects = colList.toArray(new DDSQueryObject[colList.size()]);
		}
		colList = viewOutColTable.getElementList();
		if (colList != null && colList.size() > 0) {
			outColQueryObjects = colList.toArray(new DDSQueryObject[colList.size()]);
		}
		colList = viewConColTable.getElementList();
		if (colList != null && colList.size() > 0) {
			conColQueryObjects = colList.toArray(new DDSQueryObject[colList.size()]);
		}

		tableService.buildQueryObjectDDL(httpSession, objColQueryObjects, outColQueryObjects, conColQueryObjects, checkUpdate, new AsyncCallback<String>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
				enableButtonsAndHideWaiting();
			}

			@Override
			public void onSuccess(String result) {
				sqlCodeMirror.setText(result);
				destroy();
			}

		});
	}

	/**
	 * Cascade selection makes ticking an object tick its loaded columns, and partial selection
	 * marks an object where only some columns are ticked.
	 */
	class ColumnChooseTree extends CommonTree {

		public ColumnChooseTree() {
			super();
			setSelectionAppearance(SelectionAppearance.CHECKBOX);
			setShowSelectedStyle(false);
			setShowPartialSelection(true);
			setCascadeSelection(true);
		}

		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "对象名" };
		}
	}

	/**
	 * 根节点
	 */
	class QueryObjectRootNode extends CommonTreeNode {

		public QueryObjectRootNode(CommonTree tree, CommonTreeNode parentNode, Object nodeObject) {
			super(tree, parentNode, nodeObject);
		}

		@Override
		public boolean hasChild() {
			return true;
		}

		/**
		 * Only entries whose isObject is true become child nodes, so column entries added later
		 * never appear at the top level.
		 */
		@Override
		protected void loadChild() {
			for (DDSQueryObject object : allQueryObjectList) {
				if (object.isObject()) {
					addChild(new QueryObjectNode(this, object));
				}
			}
		}
	}

	/**
	 * 某一个 对象（包括表和视图
	 */
	class QueryObjectNode extends CommonTreeNode {

		public QueryObjectNode(CommonTreeNode parentNode, Object nodeObject) {
			super(parentNode, nodeObject);
			// The stored checked flag is shown by selecting or deselecting this record in the
			// tree.
			setChecked(((DDSQueryObject) nodeObject).isChecked());
		}

		@Override
		public String getNodeImage() {
			return Images.TABLE;
		}

		@Override
		public boolean hasChild() {
			return true;
		}

		public void setChecked(boolean isChecked) {
			if (isChecked) {
				getTree().selectRecord(this);
			} else {
				getTree().deselectRecord(this);
			}
		}

		@Override
		protected void loadChild() {
			final DDSQueryObject object = (DDSQueryObject) nodeObject;

			// Re-applies the object's checked state before its columns arrive, so cascade
			// selection can reach the new leaves.
			setChecked(object.isChecked());

			// Objects typed "表" are resolved through the table service and all others through the
			// view service. On failure only an error is shown and the node gets no children.
			if (CStringUtil.equals("表", object.getObjectType())) {
				tableService.getColumnNames(httpSession, object.getObjectSchemaName(), object.getObjectName(), new AsyncCallback<List<String>>() {

					@Override
					public void onSuccess(List<String> result) {
						for (String columnName : result) {
							DDSQueryObject columnQueryObject = new DDSQueryObject(object.getObjectSchemaName(), object.getObjectName(), columnName, false);
							// Each new column entry is pre-checked when a stored column has the
							// same schema, object and column name.
							columnQueryObject.setChecked(getObjectCheckStatus(columnQueryObject));
							allQueryObjectList.add(columnQueryObject);
							addChild(new QueryObjectColumnNode(QueryObjectNode.this, columnQueryObject));
						}
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取表列失败!", caught);
					}
				});
			} else {
				viewService.getColumnNames(httpSession, object.getObjectSchemaName(), object.getObjectName(), new AsyncCallback<List<String>>() {

					@Override
					public void onSuccess(List<String> result) {
						for (String columnName : result) {
							DDSQueryObject columnQueryObject = new DDSQueryObject(object.getObjectSchemaName(), object.getObjectName(), columnName, false);
							columnQueryObject.setChecked(getObjectCheckStatus(columnQueryObject));
							allQueryObjectList.add(columnQueryObject);
							addChild(new QueryObjectColumnNode(QueryObjectNode.this, columnQueryObject));
						}
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获视图列失败", caught);
					}
				});
			}
		}
	}

	/**
	 * 某一个 列 （包括视图表
	 */
	class QueryObjectColumnNode extends CommonTreeNode {

		public QueryObjectColumnNode(CommonTreeNode parentNode, Object nodeObject) {
			super(parentNode, nodeObject);
			setChecked(((DDSQueryObject) nodeObject).isChecked());
		}

		@Override
		public String getNodeImage() {
			return Images.COLUMN;
		}

		public void setChecked(boolean isChecked) {
			if (isChecked) {
				getTree().selectRecord(this);
			} else {
				getTree().deselectRecord(this);
			}
		}

		@Override
		public boolean hasChild() {
			return false;
		}
	}

	/**
	 * Each object entry copies its schema and object name into the column fields and uses "*" as
	 * its column name. Example: a stored column (S, T, "*") makes object T start checked, while
	 * (S, T, "ID") checks only column ID once T's columns load.
	 */
	private void initAllQueryObjectList() {
		if (viewObjTable.getElementList() != null && viewObjTable.getElementList().size() > 0) {
			objectQueryObjects = viewObjTable.getElementList().toArray(new DDSQueryObject[0]);
		}
		if (output) {
			if (conf && (viewOutColTable.getElementList() != null) && (viewOutColTable.getElementList().size() > 0)) {
				columnQueryObjects = viewOutColTable.getElementList().toArray(new DDSQueryObject[0]);
			}
		} else {
			if (conf && (viewConColTable.getElementList() != null) && (viewConColTable.getElementList().size() > 0)) {
				columnQueryObjects = viewConColTable.getElementList().toArray(new DDSQueryObject[0]);
			}
		}

		allQueryObjectList = new ArrayList<DDSQueryObject>();
		// With no objects the list stays empty, so the root shows no children.
		if (objectQueryObjects == null) {
			return;
		}
		for (DDSQueryObject object : objectQueryObjects) {
			DDSQueryObject objectQueryObject = new DDSQueryObject(object.getObjectSchemaName(), object.getObjectName(), object.getObjectType(), true);
			objectQueryObject.setColumnSchemaName(objectQueryObject.getObjectSchemaName());
			objectQueryObject.setColumnObjectName(objectQueryObject.getObjectName());
			objectQueryObject.setColumnName("*");
			objectQueryObject.setChecked(getObjectCheckStatus(objectQueryObject));
			allQueryObjectList.add(objectQueryObject);
		}
	}

	private boolean getObjectCheckStatus(DDSQueryObject allQueryObject) {
		// Matching requires all three column fields to be equal under CStringUtil.equals; with no
		// stored columns nothing is checked.
		if (columnQueryObjects == null || columnQueryObjects.length == 0) {
			return false;
		}
		for (DDSQueryObject colummQueryObject : columnQueryObjects) {
			if (CStringUtil.equals(colummQueryObject.getColumnSchemaName(), allQueryObject.getColumnSchemaName()) && (CStringUtil.equals(colummQueryObject.getColumnObjectName(), allQueryObject.getColumnObjectName()) && CStringUtil.equals(colummQueryObject.getColumnName(), allQueryObject.getColumnName()))) {
				return true;
			}
		}
		return false;
	}
}
