/*
 * Creates or edits a unique constraint through a form with schema and table names, a constraint
 * name and a two-sided column chooser. In standalone mode the constraint is a tree node's object:
 * columns come from the table service, DDL and the final create or modify go to the server, and
 * the returned id, name and columns are copied back onto that object. In internal mode the dialog
 * works on a ConstraintModel inside a ConstraintTable, takes its columns from the given SQLColumn
 * array, shows no DDL page, and on OK only updates that table. An actionType of 1 means creation
 * throughout. checkFields writes the name and chosen columns into tempUnique, which buildDDL and
 * okPressed then send.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonItemChoose;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.ConstraintModel;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.manager.UniqueConstraintNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.UniqueConstraint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.validator.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UniqueConstraintDialog extends DatabaseObjectDialog {

	private TextItem schemaNameTextItem;
	
	private TextItem tableNameTextItem;
	
	private CommonCaseTextItem consNameTextItem;
	
	private CommonItemChoose choose;
	
	private UCTable leftTable;
	
	private UCTable rightTable;

	private static final ITableServiceAsync tableService = (ITableServiceAsync)GWT.create(ITableService.class);
	
	private UniqueConstraint unique;
	
	/**
	 * This is the working copy that is sent to the server. When creating, or in internal mode, it
	 * is the same object as unique. When modifying in standalone mode it is a separate object, so
	 * the modify calls can receive both the new and the original constraint.
	 */
	private UniqueConstraint tempUnique;
	
	/**
	 * Set to true only by the constructor that takes a ConstraintModel.
	 */
	private boolean internal = false;
	private String tableName;
	private SQLColumn[] sqlColumns;
	private ConstraintModel consModel;
	private ConstraintTable consTable;
	
	public UniqueConstraintDialog(int actionType, UniqueConstraintNode ukNode) {
		super(actionType, ukNode);
		this.unique = (UniqueConstraint)dbObjectTreeNode.getNodeObject();
		if(actionType == 1){
			tempUnique = this.unique;
		}else {
			// The copy carries the table, name and id but no columns. checkFields fills in the
			// name and columns before any DDL or save.
			tempUnique = new UniqueConstraint();
			tempUnique.setTable(unique.getTable());
			tempUnique.setName(unique.getName());
			tempUnique.setId(unique.getId());
		}
	}

	public UniqueConstraintDialog(HttpSession httpSession, int actionType, ConstraintModel consModel, String tableName, SQLColumn[] sqlColumns, ConstraintTable consTable){
		// The base dialog gets a new ToolTreeNode that wraps the model's constraint, so
		// dbObjectTreeNode has an object to work with.
		super(actionType, new ToolTreeNode(null, consModel.getUnique(), httpSession));
		this.internal = true;
		this.consModel = consModel;
		this.consTable = consTable;
		this.tableName = tableName;
		this.sqlColumns = sqlColumns;
		this.actionType = actionType;
		this.unique = consModel.getUnique();
		// Internal mode always edits the model's constraint in place, for modification as well as
		// creation.
		this.tempUnique = unique;
	}
	
	@Override
	protected String getDialogImg() {
		return Images.UNIQUE_CONSTRAINT;
	}
		
	@Override
	protected String getDialogTitle(DatabaseObject dbObject) {
		if(internal) return "配置唯一约束";
		return super.getDialogTitle(dbObject);
	}
	
	@Override
	protected String getDatabaseObjectTypeName() {
		return "唯一约束";
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
		if(!internal) addDDLPage();
	}
	
	private void addGeneralPage(){
		DynamicForm generalForm = newPage("常规");
		generalForm.setOverflow(Overflow.HIDDEN);
		generalForm.setNumCols(2);
		
		schemaNameTextItem = new TextItem();
		schemaNameTextItem.setTitle("模式名");
		schemaNameTextItem.setColSpan(1);
		schemaNameTextItem.setWidth("100%");
		schemaNameTextItem.setDisabled(true);
		
		tableNameTextItem = new TextItem();
		tableNameTextItem.setTitle("表名");
		tableNameTextItem.setColSpan(1);
		tableNameTextItem.setWidth("100%");
		tableNameTextItem.setDisabled(true);
		
		// The int passed here depends on the double-quote preference: 1 when it is off, 0 when it
		// is on.
		consNameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote()?1:0);
		consNameTextItem.setTitle("约束名");
		consNameTextItem.setColSpan(1);
		consNameTextItem.setWidth("100%");
		// checkFields applies this validator through validate() before it accepts the name.
		consNameTextItem.setValidators(new Validator[]{CSQLUtil.getRegExpValidator()});
		
		leftTable = new UCTable();
		rightTable = new UCTable();
		
		// leftTable holds the available columns and rightTable the chosen ones. The left-all and
		// right-all buttons are hidden, and the up and down buttons are shown.
		choose = new CommonItemChoose(){
			@Override
			protected CommonTable getLeftTable() {
				return leftTable;
			}
			@Override
			protected CommonTable getRightTable() {
				return rightTable;
			}
			@Override
			protected boolean showLeftAndRightAllButton() {
				return false;
			}
			@Override
			protected boolean showUpAndDownButton() {
				return true;
			}
		};
		choose.setWidth100();
		choose.setHeight100();
		
		CanvasItem columnChooseCanvasItem = new CanvasItem();
		columnChooseCanvasItem.setShowTitle(false);
		columnChooseCanvasItem.setColSpan(2);
		columnChooseCanvasItem.setWidth("100%");
		columnChooseCanvasItem.setCanvas(choose);
		columnChooseCanvasItem.setTitle("约束列选择");
		columnChooseCanvasItem.setTitleOrientation(TitleOrientation.TOP);
		
		generalForm.setFields(new FormItem[]{
				schemaNameTextItem,
				tableNameTextItem,
				consNameTextItem,
				columnChooseCanvasItem
		});
	}
	
	@Override
	protected void initDialog() {
		if(internal){
			schemaNameTextItem.setValue(unique.getTable().getSchema().getName());
			tableNameTextItem.setValue(tableName);
			
			// If no columns were supplied, the chooser stays empty.
			if(sqlColumns == null) return;
			
			if(actionType == 1){
				initColumnChooser(getColumnList(sqlColumns), false);
			}else {
				// In internal mode the constraint name stays editable when modifying. The
				// standalone path below passes false, which disables the name field.
				initGeneralPageForModify(getColumnList(sqlColumns), true);
			}
		} else {
			schemaNameTextItem.setValue(unique.getTable().getSchema().getName());
			tableNameTextItem.setValue(unique.getTable().getName());
			
			if(actionType == 1){
				initGeneralPageForNew();
			}else{
				initGeneralPageForModify(null, false);
			}
		}
	}
	
	private void initGeneralPageForNew(){
		// The chooser is filled only when the server replies. On failure only an error dialog is
		// shown, and both sides stay empty.
		tableService.getColumnNamesWithType(httpSession, unique.getTable(), new AsyncCallback<List<List<String>>>(){
			public void onSuccess(List<List<String>> result) {
				initColumnChooser(result, false);
			}
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取列名失败", caught);
			}});
	}
	
	private void initGeneralPageForModify(List<List<String>> columns, boolean editable){
		consNameTextItem.setValue(unique.getName());
		consNameTextItem.setDisabled(!editable);
		final List<String> uniqueColumnNames = Arrays.asList(unique.getColumns());
		
		// A null column list, which only the standalone path passes, means the table's columns are
		// fetched from the server first.
		if(columns == null){
			tableService.getColumnNamesWithType(httpSession, unique.getTable(), new AsyncCallback<List<List<String>>>(){
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取列名失败", caught);
				}
				public void onSuccess(List<List<String>> columns) {
					initColumns(uniqueColumnNames, columns);
				}});
		} else {
			initColumns(uniqueColumnNames, columns);
		}
	}
	
	private void initColumns(List<String> uniqueColumnNames, List<List<String>> columns){
		List<List<String>> otherColumns = new ArrayList<>();
		// Each column goes to the right (chosen) side if its name is one of the constraint's
		// columns, otherwise to the left. The left side keeps table order; the right side keeps
		// the constraint's column order.
		for(List<String> column : columns){
			String columnName = column.get(0);
			if(!uniqueColumnNames.contains(columnName)){
				otherColumns.add(column);
			}
		}
		List<List<String>> uniqueColumns = inNameOrder(uniqueColumnNames, columns);
		// The order of these two calls matters. Filling the left side also clears the right side,
		// so filling the right side first would wipe out the chosen columns.
		initColumnChooser(otherColumns, false);
		initColumnChooser(uniqueColumns, true);
	}
	
	private void initColumnChooser(List<List<String>> columns, boolean right){
		// Each column list is [name, type], and the item is built as name-(type). For example,
		// ["ID", "INTEGER"] becomes "ID-(INTEGER)".
		String[] items = new String[columns.size()];
		for(int i=0; i<items.length; i++){
			List<String> column = columns.get(i);
			items[i] = new StringBuilder(column.get(0)).append("-(").append(column.get(1)).append(")").toString();
		}
		// A left fill empties rightTable. A right fill replaces only rightTable.
		if(!right){
			leftTable.setElements(items);
			rightTable.removeElements();
		}else{
			rightTable.setElements(items);
		}
	}
	
	/**
	 * Reverses the item format by cutting each item at the first "-(". For example, "ID-(INTEGER)"
	 * becomes "ID".
	 */
	private String[] getColumnNames(String[] items){
		String[] names = new String[items.length];
		for(int i=0; i< names.length; i++){
			String item = items[i];
			names[i] = item.substring(0, item.indexOf("-("));
		}
		return names;
	}
	
	/**
	 * Builds the same [name, typeName] shape that the table service returns, so both sources go
	 * through the same chooser code.
	 */
	private List<List<String>> getColumnList(SQLColumn[] sqlColumns){
		List<List<String>> columnList = new ArrayList<List<String>>();
		
		for(SQLColumn sqlColumn : sqlColumns){
			List<String> colList = new ArrayList<String>();
			colList.clear();
			colList.add(sqlColumn.getName());
			colList.add(sqlColumn.getTypeName());
			columnList.add(colList);
		}
		
		return columnList;
	}

	@Override
	protected void buildDDL() {
		// The create DDL needs only the new constraint. The modify DDL also gets the original
		// constraint, unique.
		if(actionType == 1){
			// The quoting preference is read again here, so the DDL follows its current value.
			tempUnique.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			tableService.buildUniqueConstraintCreateDDL(httpSession, tempUnique, new AsyncCallback<String>(){
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}
				public void onSuccess(String result) {
					setDDL(result);
				}});
		}else{
			tableService.buildUniqueConstraintModifyDDL(httpSession, tempUnique, unique, new AsyncCallback<String>(){
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取DDL失败", caught);
				}
				public void onSuccess(String result) {
					setDDL(result);
				}});
		}
	}

	@Override
	protected void okPressed() {

		// Internal mode makes no server call. The model is added when creating or refreshed when
		// modifying, then it is selected, the property table is refreshed and the dialog closes.
		if(internal){
			if(actionType == 1){
				consTable.addElement(consModel);
			} else {
				consTable.refreshElement(consModel);
			}
			consTable.selectElement(consModel);
			consTable.refreshPropertyTable();
			destroy();
			return;
		}
		
		if(actionType == 1){
			tempUnique.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			tableService.createUniqueConstraint(httpSession, tempUnique, new AsyncCallback<UniqueConstraint>(){
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建唯一约束失败", caught);
					// On failure destroy is not called, so the dialog stays open after
					// enableDialog.
					enableDialog();
				}
				@Override
				public void onSuccess(UniqueConstraint result) {
					// The server's id, name and columns are copied onto the node object before the
					// new node is added.
					resetUniqueConstraint(result);
					addNewNode();
					destroy();
				}});
		}else{
			tableService.modifyUniqueConstraint(httpSession, tempUnique, unique, new AsyncCallback<UniqueConstraint>(){
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改唯一约束失败", caught);
					enableDialog();
				}
				@Override
				public void onSuccess(UniqueConstraint result) {
					resetUniqueConstraint(result);
					destroy();
				}});
		}
	}

	/**
	 * The parameter shadows the field of the same name. Only this.unique is written here, with id,
	 * name and columns taken from the server result.
	 */
	private void resetUniqueConstraint(UniqueConstraint tempUnique){
		this.unique.setId(tempUnique.getId());
		this.unique.setName(tempUnique.getName());
		this.unique.setColumns(tempUnique.getColumns());
	}

	@Override
	protected boolean checkFields(boolean check) {
		// The name is trimmed, and a missing value becomes an empty string before it is checked
		// and stored.
		String constraintName = CStringUtil.trimToEmpty(consNameTextItem.getValueAsString());
		// When check is false, none of the warnings are raised, but the name and columns are still
		// written into tempUnique and the method returns true.
		if(check && (CStringUtil.isEmpty(constraintName) || !consNameTextItem.validate())){
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("唯一约束名设置出错!");
			selectPage(0);
			consNameTextItem.focusInItem();
			return false;
		}
		tempUnique.setName(constraintName);
		
		List<Object> items = rightTable.getElementList();
		if(check && (items == null || items.size() == 0)){
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("缺少约束列!");
			selectPage(0);
			rightTable.focus();
			return false;
		}
		// A null element list gives an empty column array. Each item is reduced to its bare column
		// name, in the order it has in rightTable.
		tempUnique.setColumns(getColumnNames(items == null ? new String[0] : items.toArray(new String[0])));
		return true;
	}
}
