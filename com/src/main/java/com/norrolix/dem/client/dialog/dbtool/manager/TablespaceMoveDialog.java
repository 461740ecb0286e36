/*
 * Lets the user move a table, or one partition of it, to another tablespace, showing the generated
 * DDL. The constructor works out a partition name from the table's name relative to its parent
 * table. initDialog fills the schema and table name fields and loads the tablespace names into a
 * combo box. checkFields packs the target into a TableSpaceMoveInfo, which both buildDDL and
 * okPressed send to the table service together with the level.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceMoveInfo;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import java.util.List;

/**
 * 移动表空间对话框
 * 
 */
public class TablespaceMoveDialog extends DatabaseObjectDialog {

	private TextItem schemaNameText;
	private CommonCaseTextItem tableNameText;
	private SelectItem tableSpaceNameCombo;
	private List<TableSpace> tsList = null;
	private TableSpaceMoveInfo tableSpaceMoveInfo;
	private Table table;
	/**
	 * Used for the prefix when deriving partitionName and, when level is not 0, as the table named
	 * in the move request.
	 */
	private Table parentTable;
	private String partitionName;
	/**
	 * 0 means the move targets the table itself; any other value names the parent table instead.
	 */
	private int level;

	private ITableSpaceServiceAsync tsService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);
	private ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);

	public TablespaceMoveDialog(int actionType, TableNode tableNode, Table parentTable, int level) {
		super(actionType, tableNode);
		this.table = (Table) this.dbObjectTreeNode.getNodeObject();
		this.parentTable = parentTable;
		this.level = level;
		initPartList();
	}

	private void initPartList() {
		int idx = -1;
		String stName = table.getName();

		// Strips the parent name and its underscore: parent "T1" with table "T1_P2" yields "P2".
		// The match is found anywhere in the name, but the cut always starts right after
		// parent-name length plus one.
		idx = stName.indexOf(parentTable.getName() + "_");
		if (idx >= 0) {
			partitionName = stName.substring(parentTable.getName().length() + 1);
		} else {
			// When the name does not contain the parent prefix, the full table name is used as the
			// partition name.
			partitionName = stName;
		}
	}

	@Override
	protected String getDialogImg() {
		return Images.TABLE_SPACE;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "表空间";
	}

	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		return new StringBuilder("移动表空间").append(" - ").append(getDatabaseObjectName(dbObject)).toString();
	}

	@Override
	protected void createDialog() {
		// 常规页
		addGeneralPage();
		// DDL页
		addDDLPage();
	}

	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");

		generalForm.setNumCols(2);

		this.schemaNameText = new TextItem();
		this.schemaNameText.setTitle("模式名");
		this.schemaNameText.setColSpan(2);
		this.schemaNameText.setWidth("100%");
		this.schemaNameText.setDisabled(true);

		// The argument is 1 when the double-quote preference is off and 0 when it is on.
		this.tableNameText = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote() == false ? 1 : 0);
		this.tableNameText.setTitle("表名");
		this.tableNameText.setColSpan(2);
		this.tableNameText.setWidth("100%");

		this.schemaNameText.setDisabled(true);

		this.tableSpaceNameCombo = new SelectItem();
		this.tableSpaceNameCombo.setTitle("分区类型");
		this.tableSpaceNameCombo.setWidth("*");
		this.tableSpaceNameCombo.setColSpan(2);

		generalForm.setItems(new FormItem[] { schemaNameText, tableNameText, tableSpaceNameCombo });
	}

	@Override
	protected void initDialog() {
		super.initDialog();
		initGeneralPage();
	}

	private void initGeneralPage() {
		// The items are created in addGeneralPage, so they are null unless createDialog has
		// already run; these checks skip them in that case.
		if (this.schemaNameText != null) {
			this.schemaNameText.setValue(table.getSchemaName());
		}
		if (this.tableNameText != null) {
			this.tableNameText.setValue(table.getName());
		}

		// Names fill the combo in the order the service returns them, and the first name becomes
		// the default selection.
		this.tsService.getTableSpaces(httpSession, null, false, new AsyncCallback<List<TableSpace>>() {
			public void onSuccess(List<TableSpace> result) {
				tsList = result;
				String[] tsNames = new String[tsList.size()];
				int tempIndx = 0;
				for (TableSpace ts : tsList) {
					tsNames[tempIndx++] = ts.getName();
				}
				tableSpaceNameCombo.setValueMap(tsNames);
				tableSpaceNameCombo.setValue(tsNames[0]);
			}

			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("获取表空间失败!", t);
			}
		});
	}

	@Override
	protected void okPressed() {
		// Sends the tableSpaceMoveInfo built by the latest checkFields call. On success the dialog
		// is destroyed; on failure it shows an error and is re-enabled for another attempt.
		tableService.moveTableSpace(httpSession, tableSpaceMoveInfo, level, new AsyncCallback<Void>() {
			public void onSuccess(Void result) {
				destroy();
			}

			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("移动表空间失败!", t);
				enableDialog();
			}
		});
	}

	@Override
	protected void buildDDL() {
		// Uses the same move info and level as okPressed, so the preview matches what OK would
		// run.
		this.tableService.buildMoveTableSpaceDDL(httpSession, tableSpaceMoveInfo, level, new AsyncCallback<String>() {
			public void onSuccess(String result) {
				setDDL(result);
			}

			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("DDL语句获取失败!", t);
				enableDialog();
			}
		});
	}

	@Override
	protected boolean checkFields(boolean check) {

		// A fresh TableSpaceMoveInfo is built on every call, so values from earlier calls never
		// carry over.
		this.tableSpaceMoveInfo = new TableSpaceMoveInfo();

		if (this.level == 0) {
			this.tableSpaceMoveInfo.setTableFullName(table.getFullName());
		} else {
			this.tableSpaceMoveInfo.setTableFullName(parentTable.getFullName());
		}
		this.tableSpaceMoveInfo.setPartitionName(this.partitionName);

		// Validation runs only when check is true. Otherwise the selected value, even if empty, is
		// copied as it is. On failure the dialog returns to the general page and focuses the table
		// name field.
		if (check && CStringUtil.isEmpty(this.tableSpaceNameCombo.getValueAsString())) {
			this.selectPage(0);
			SimpleMessageDialog.openError("必须选择表空间!");
			this.tableNameText.focusInItem();
			return false;
		}
		this.tableSpaceMoveInfo.setTableSpaceName(this.tableSpaceNameCombo.getValueAsString());
		return true;
	}

}
