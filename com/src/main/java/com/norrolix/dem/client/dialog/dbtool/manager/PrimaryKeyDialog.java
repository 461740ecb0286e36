/*
 * Dialog for creating or changing a table's primary key, working in two modes. In tree-node mode
 * the general page lists the table's columns fetched from the table service, and checkbox edits
 * mark the key columns. checkFields gathers the ticked names into pkColumns, and buildDDL and
 * okPressed send them to the service, along with the columns keyed at load time when modifying. A
 * successful save copies the server's id, name and creation date back onto the node's key. In
 * internal mode, set by the second constructor, the caller supplies the columns and OK only writes
 * pkColumns into the ConstraintModel and updates the ConstraintTable, with no server call and no
 * DDL page.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ConstraintModel;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.PrimaryKeyNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.PrimaryKey;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import java.util.ArrayList;
import java.util.List;

public class PrimaryKeyDialog extends DatabaseObjectDialog {
	private TextItem schemaNameTextItem;
	private TextItem tableNameTextItem;
	private CommonCaseTextItem pkNameTextItem;
	private CommonTable pkColumnsTable;
	/**
	 * Shared RPC proxy created once through GWT deferred binding; every server call in this dialog
	 * goes through it.
	 */
	private final static ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
	
	/**
	 * pk is the key held by the node and tempPk is what the service calls receive. They are the
	 * same object when creating and in internal mode, and separate objects when modifying, so pk
	 * then changes only through resetPrimaryKey after the server succeeds.
	 */
	private PrimaryKey pk; 
	private PrimaryKey tempPk;
	/**
	 * Names of the ticked columns, rebuilt on every checkFields call and null before the first
	 * one; orgPkColumns holds the columns flagged as key at load time when actionType is 2 and
	 * stays null otherwise.
	 */
	private String[] pkColumns;
	private String[] orgPkColumns;
	/**
	 * True only when built by the second constructor; it switches how columns are loaded, whether
	 * the DDL page exists and what OK does.
	 */
	private boolean internal = false; 
	private String tableName;
	private SQLColumn[] sqlColumns;
	private ConstraintModel consModel; 
	private ConstraintTable consTable; 
	
 
	public PrimaryKeyDialog(int actionType, PrimaryKeyNode pkNode) { 
		super(actionType, pkNode);
		pk = (PrimaryKey) pkNode.getNodeObject();

		// Action type 1 takes the create path throughout the dialog; any other value is handled as
		// a modification, so the edited copy starts from the existing table, id and name.
		if (actionType == 1) { 
			tempPk = pk;
		} else { 
			tempPk = new PrimaryKey();
			tempPk.setTable(pk.getTable());
			tempPk.setId(pk.getId());
			tempPk.setName(pk.getName());
		}
	}
	
	public PrimaryKeyDialog(HttpSession httpSession, int actionType, ConstraintModel consModel, String tableName, SQLColumn[] sqlColumns, ConstraintTable consTable) {
		super(actionType, new ToolTreeNode(null, consModel.getPk(), httpSession));
		internal = true;
		this.consModel = consModel;
		this.tableName = tableName;
		this.sqlColumns = sqlColumns;
		this.consTable = consTable;
		this.actionType = actionType;
		pk = consModel.getPk();
		tempPk = pk;
	}

	@Override
	protected String getDialogImg() { 
		return Images.PRIMARY_KEY;
	}
	
	@Override
	protected String getDatabaseObjectTypeName() {
		return "主键";
	}
	
	@Override
	protected String getDialogTitle(DatabaseObject dbObject) { 
		if (internal) return ("配置主键约束");
		return super.getDialogTitle(dbObject); 
	}

	protected void createDialog() {
		addGeneralPage();
		
		// The DDL page is added only in tree-node mode, so internal mode never shows generated
		// SQL.
		if (!internal) { 
			addDDLPage();
		}
	}

	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");
		generalForm.setOverflow(Overflow.HIDDEN);
		generalForm.setNumCols(2);

		schemaNameTextItem = new TextItem();
		schemaNameTextItem.setTitle("模式名");
		schemaNameTextItem.setColSpan(1);
		schemaNameTextItem.setWidth("100%");
		tableNameTextItem = new TextItem();
		tableNameTextItem.setTitle("表名");
		tableNameTextItem.setColSpan(1);
		tableNameTextItem.setWidth("100%");
		// The constructor argument is 0 when the double-quote preference is on and 1 otherwise.
		pkNameTextItem = new CommonCaseTextItem(DEM.preference.getManagerPreference().isAddDoubleQuote() ? 0 : 1);
		pkNameTextItem.setTitle("主键名");
		pkNameTextItem.setColSpan(1);
		pkNameTextItem.setWidth("100%");
		
		pkColumnsTable = getPkColumnsTable();
		pkColumnsTable.setWidth100();
		pkColumnsTable.setHeight100();
		pkColumnsTable.setBorder("1px solid var(--theme_border_color_default)");
        pkColumnsTable.setCanEdit(true);
		CanvasItem pkColumnsTableItem = new CanvasItem();
		pkColumnsTableItem.setTitle("主键列");
		pkColumnsTableItem.setTitleOrientation(TitleOrientation.TOP);
		pkColumnsTableItem.setWidth("100%");
		pkColumnsTableItem.setColSpan(2);
		pkColumnsTableItem.setCanvas(pkColumnsTable);
		
		generalForm.setFields(new FormItem[] { schemaNameTextItem, tableNameTextItem, pkNameTextItem, pkColumnsTableItem });
	}

	/**
	 * Each row is one SQLColumn shown in six columns; only column 0, a checkbox bound to the
	 * column's primary-key flag, can be edited.
	 */
	private CommonTable getPkColumnsTable() { 
		return new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "主键", "列名", "数据类型", "长度", "自增列", "允许为NULL" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = "";
				SQLColumn sqlColumn = (SQLColumn)element;

				switch (columnIndex) {
				case 0: value = sqlColumn.isPrimaryKey(); break;
				case 1: value = sqlColumn.getName(); break;
				case 2: value = sqlColumn.getTypeName(); break;
				case 3: value = String.valueOf(sqlColumn.getSize()); break;
				// Identity and nullability render as the first strYN entry when true and the
				// second when false.
				case 4: value = sqlColumn.isIdentity() ? CStringUtil.strYN[0] : CStringUtil.strYN[1]; break;
				case 5: value = sqlColumn.isAllowNull() ? CStringUtil.strYN[0] : CStringUtil.strYN[1]; break;
				default: break;
				}

				return value;
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0)
					return ListGridFieldType.BOOLEAN;
				return ListGridFieldType.TEXT;
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				if (columnIndex == 0) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// The checkbox value arrives as an object; its trimmed text goes through
				// Boolean.valueOf, so "true" in any case sets the flag and any other text clears
				// it.
				String str = CStringUtil.trimToEmpty(newValue.toString());
				boolean value = Boolean.valueOf(str);
				SQLColumn sqlColumn = (SQLColumn)element;
				sqlColumn.setPrimaryKey(value);
			}
		};
	}

	/**
	 * Schema and table names are display-only. Internal mode fills the grid at once from the
	 * supplied columns, while tree-node mode fills it in the callback of an asynchronous column
	 * fetch, so the grid and orgPkColumns stay empty until the reply arrives.
	 */
	protected void initDialog() {
		schemaNameTextItem.disable();
		tableNameTextItem.disable();

		if (internal) { 
			schemaNameTextItem.setValue(pk.getTable().getSchema().getName());
			tableNameTextItem.setValue(tableName);

			// With no supplied columns the grid stays empty and the key name field is left unset.
			if (sqlColumns == null) return;
			if (actionType == 1) {
				for (SQLColumn sqlColumn : sqlColumns) {
					pkColumnsTable.addElement(sqlColumn.clone());
				}
			}
			else {
				pkNameTextItem.setValue(pk.getName());
				for (SQLColumn sqlColumn : sqlColumns) {
					SQLColumn scol = sqlColumn.clone();
					int j = 0;
					// A clone is ticked when its name equals one of the model's key columns; if
					// the loop runs off the end, j equals the array length and the clone is
					// unticked. Example: columns ID, CODE, NAME with key {"CODE"} tick only CODE.
					for (j = 0; j < consModel.getPkColumns().length; j++) {
						if (CStringUtil.equals(sqlColumn.getName(), consModel.getPkColumns()[j])) {
							scol.setPrimaryKey(true);
							break;
						}
					}
					if (j == consModel.getPkColumns().length) 
						scol.setPrimaryKey(false); 
					
					pkColumnsTable.addElement(scol);
				}
			}

			return;
		}
		else {
			schemaNameTextItem.setValue(pk.getTable().getSchema().getName());
			tableNameTextItem.setValue(CStringUtil.trimToEmpty(pk.getTable().getName()));
			tableService.getColumns(httpSession, pk.getTable(), true, new AsyncCallback<List<Column>>() { 
				public void onSuccess(List<Column> result) {
					for (Column column : result) {
						// The service's own SQLColumn objects go into the grid, so checkbox edits
						// set their primary-key flags directly.
						pkColumnsTable.addElement(column.getSqlColumn());
					}

					// For a modification the name is shown but locked, and the columns flagged as
					// key when loaded become orgPkColumns, which the modify DDL and modify calls
					// receive next to pkColumns.
					if (actionType == 2) { 
						pkNameTextItem.setValue(pk.getName());
						pkNameTextItem.setDisabled(true);
						List<String> pkColumnList = new ArrayList<String>();
						pkColumnList.clear();
						for (Column col : result) {
							if (col.getSqlColumn().isPrimaryKey()) {
								pkColumnList.add(col.getName());
							}
						}
						orgPkColumns = new String[pkColumnList.size()];
						for (int i = 0; i < orgPkColumns.length; i++) {
							orgPkColumns[i] = pkColumnList.get(i);
						}
					}
				}

				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取列失败", caught);
				}
			});
		}
	}

	/**
	 * Uses tempPk and pkColumns as left by the last checkFields call. The create branch first
	 * copies the double-quote preference onto the key, and the modify branch also passes
	 * orgPkColumns.
	 */
	protected void buildDDL() {
		if (actionType == 1) {
			tempPk.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			
			tableService.buildPrimaryKeyCreateDDL(httpSession, tempPk, pkColumns, new AsyncCallback<String>() {
				public void onFailure(Throwable caught) { 
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				public void onSuccess(String result) {
					setDDL(result);
				}
			});
		}
		else {
			tableService.buildPrimaryKeyModifyDDL(httpSession, tempPk, pkColumns, orgPkColumns, new AsyncCallback<String>() {
				public void onFailure(Throwable caught) { 
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				public void onSuccess(String result) {
					setDDL(result);
				}
			});
		}
	}

	protected void okPressed() { 
		// Internal mode only records the ticked columns in the model, adds the model to the
		// constraint table or refreshes it there, selects it and closes; nothing is sent to the
		// server.
		if (internal) { 
			consModel.setPkColumns(pkColumns);

			if (actionType == 1) { 
				consTable.addElement(consModel);
			} else { 
				consTable.refreshElement(consModel);
			}
			consTable.selectElement(consModel);
			consTable.refreshPropertyTable();

			destroy(); 
			return;
		}
		
		if (actionType == 1) {
			// The preference is copied onto the key again here, so the create call uses the
			// setting current at OK time.
			tempPk.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			tableService.createPrimayKey(httpSession, tempPk, pkColumns, new AsyncCallback<PrimaryKey>() {
				// On failure the dialog is not destroyed; the error is shown and enableDialog is
				// called, leaving the dialog open.
				public void onFailure(Throwable caught) { 
					SimpleMessageDialog.openError("新建主键失败", caught);
					enableDialog();
				}

				public void onSuccess(PrimaryKey result) {
					// On success the server's id, name and creation date are copied onto pk,
					// addNewNode is called, and the dialog closes.
					resetPrimaryKey(result);
					addNewNode();
					destroy();
				}
			});
		} else {
			tableService.modifyPrimayKey(httpSession, tempPk, pkColumns, orgPkColumns, new AsyncCallback<PrimaryKey>() { 
				public void onFailure(Throwable caught) { 
					SimpleMessageDialog.openError("修改主键失败", caught);
					enableDialog();
				}

				public void onSuccess(PrimaryKey result) {
					resetPrimaryKey(result);
					destroy();
				}
			});
		}
	}

	/**
	 * Writes the trimmed name into tempPk and rebuilds pkColumns from the ticked rows in grid
	 * order; for example, rows ID (ticked), CODE, NAME (ticked) give {"ID", "NAME"}. An empty key
	 * is rejected only when check is true and the dialog is internal or creating, so a
	 * modification with no ticked columns still passes.
	 */
	protected boolean checkFields(boolean check) {
		tempPk.setName(CStringUtil.trimToEmpty(pkNameTextItem.getValueAsString()));

		List<String> pkColumnList = new ArrayList<String>();
		// A grid with no element list fails at once, whatever the value of check.
		if (pkColumnsTable.getElementList()==null){
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("主键列不能为空");
			return false;
		}
		for (Object element : pkColumnsTable.getElementList()) {
			SQLColumn sqlColumn = (SQLColumn)element;
			if (sqlColumn.isPrimaryKey()) {
				pkColumnList.add(sqlColumn.getName());
			}
		}
		pkColumns = pkColumnList.toArray(new String[0]);

		if (internal) { 
			if (check && (pkColumns == null || pkColumns.length == 0)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("主键列不能为空");
				return false;
			}
		}
		else if (actionType == 1) {
			if (check && (pkColumns == null || pkColumns.length == 0)) {
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("主键列不能为空");
				return false;
			}
		}

		return true;
	}

	public String[] getPkColumns() {
		return pkColumns;
	}

	/**
	 * Only id, name and creation date move onto pk; no other field of the server result is copied.
	 */
	private void resetPrimaryKey(PrimaryKey tpk) {
		pk.setId(tpk.getId());
		pk.setName(tpk.getName());
		pk.setCreateDate(tpk.getCreateDate());
	}

}
