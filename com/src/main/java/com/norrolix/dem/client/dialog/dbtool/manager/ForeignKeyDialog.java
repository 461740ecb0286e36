/*
 * A dialog creates or modifies one foreign key constraint in one of two modes. Built from a
 * ForeignKeyNode, it loads the key's columns and reference through RPC and saves through the table
 * service. Built from a ConstraintModel, it works inside a constraint design table and only writes
 * the choices back into that model. initDialog fills the two column choosers and the reference
 * selectors, mostly through asynchronous callbacks. checkFields turns the chosen "name-(type)"
 * entries into plain column names and cascade codes, and buildDDL and okPressed then read those
 * fields, so checkFields must run before either of them.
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
import com.norrolix.dem.client.navigate.dbtool.node.manager.ForeignKeyNode;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaService;
import com.norrolix.dem.client.service.dbtool.manager.ISchemaServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * fk is the key shown in the tree or model, while tempFk collects the edited name, columns and
 * actions. In modify mode fk keeps the stored state until resetForeignKey copies the server result
 * into it.
 */
public class ForeignKeyDialog extends DatabaseObjectDialog {
	// *********************************
	// 页面组件
	// *********************************
	private TextItem schemaNameTextItem, tableNameTextItem;
	/**
	 * Built with case mode 1 when the preference does not add double quotes, otherwise 0; the name
	 * is checked by the regular expression validator and must not be blank when checked.
	 */
	private CommonCaseTextItem foreignKeyNameTextItem;
	
	/**
	 * The left table holds columns still available and the right table holds the chosen ones; the
	 * order of the right table is the column order that checkFields sends.
	 */
	private CommonItemChoose fkChoose;
	private CommonTable leftFkTable, rightFkTable;

	/**
	 * Changing the schema reloads the table list, and changing the table reloads the referenced
	 * primary key columns into fkRefChoose.
	 */
	private SelectItem schemaRefSelectItem, tableRefSelectItem;
	private CommonItemChoose fkRefChoose;
	private CommonTable leftFkRefTable, rightFkRefTable;
	
    /**
     * Each checkbox enables its action select; when it is unchecked, checkFields stores action 3
     * instead of reading the select.
     */
    private CheckboxItem updateCheckBoxItem;
    private SelectItem updateSelectItem;
    
    private CheckboxItem deleteCheckBoxItem;
	private SelectItem deleteSelectItem;
	
	// *********************************
	// 远程组件
	// *********************************
	private static final ISchemaServiceAsync schemaService = 
			(ISchemaServiceAsync) GWT.create(ISchemaService.class);
	/**
	 * The RPC proxies are created once and shared by every instance of the dialog.
	 */
	private static final ITableServiceAsync tableService = 
			(ITableServiceAsync) GWT.create(ITableService.class);
	
	// *********************************
	// 全局变量
	// *********************************
	private ForeignKey fk, tempFk;
	/**
	 * schema and table describe the table that owns the key, taken from fk in both constructors.
	 */
	private Schema schema;
	private Table table;
	/**
	 * Both arrays are null until checkFields fills them with bare column names, and the getters
	 * return them as they are.
	 */
	private String[] fkColumns, refColumns;
	
	/**
	 * Set in checkFields from the two reference selects; buildDDL and okPressed wrap them in a
	 * Table that carries only a name and schema.
	 */
	private String refSchemaName, refTableName;
	
	@Override
	protected String getDialogImg(){
		return Images.FOREIGN_KEY;
	}
	
	@Override
	protected String getDatabaseObjectTypeName() {
		return "外键";
	}
	
	@Override
	protected String getDialogTitle(DatabaseObject dbObject){
		if(internal){
			return "配置外键约束";
		}else{
			return super.getDialogTitle(dbObject);
		}
	}
	
	/**
	 * For action type 1, tempFk is fk itself, so the new key is filled in place. Otherwise tempFk
	 * is a fresh key on the same table, and fk is passed beside it to the modify calls.
	 */
	public ForeignKeyDialog(int actionType, ForeignKeyNode fkNode) {
		super(actionType, fkNode);
		
		fk = (ForeignKey) dbObjectTreeNode.getNodeObject();
		table = fk.getTable();
		schema = table.getSchema();
		if(actionType == 1){
			tempFk = fk;
		}else{
			tempFk = new ForeignKey();
			tempFk.setTable(fk.getTable());	
		}
	}
	
	// 创建对象树内部对话框
	private boolean internal = false;
	/**
	 * tableName and sqlColumns are only read in internal mode, where columns come from the design
	 * page and not from the server.
	 */
	private String tableName;
	private SQLColumn[] sqlColumns;
	// 约束状态模型
	private ConstraintModel consModel;
	
	// 参照表列表中排除的表类型
	private static List<Integer> excTableDbTypeList = new ArrayList<Integer>();
	static{
		excTableDbTypeList.add(7);
		excTableDbTypeList.add(9);
		excTableDbTypeList.add(12);
	}
	
	// 该表是给基于约束的设计页面对话框使用，因此需要保存约束设计模型
	private ConstraintTable consTable;

	/**
	 * The model's key is wrapped in a ToolTreeNode whose first argument is null, which gives the
	 * base dialog a node. tempFk is the model's key, so checkFields writes the name and actions
	 * straight into it.
	 */
	public ForeignKeyDialog(HttpSession httpSession, int actionType, ConstraintModel consModel, 
			String tableName, SQLColumn[] sqlColumns, ConstraintTable consTable) {
		super(actionType, new ToolTreeNode(null, consModel.getFk(), httpSession));
		
		// 对象树内部
		internal = true;
		
		this.consModel = consModel;
		this.tableName = tableName;			// 表名
		this.sqlColumns = sqlColumns;		// 展示的列
		this.consTable = consTable;			// 约束配置表格
		
		fk = consModel.getFk();
		table = fk.getTable();
		schema = table.getSchema();	
		
		tempFk = fk;
	}
	
	@Override
	protected void createDialog() {
		// Internal mode has no DDL page because nothing is sent to the database from here.
		addGeneralPage();
		
		if(!internal){
			addDDLPage();
		}
	}

	/**
	 * Only builds widgets and their handlers; initDialog supplies the values. Each group is its
	 * own DynamicForm wrapped in a CanvasItem that spans both columns of the two-column page.
	 */
	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");
		generalForm.setOverflow(Overflow.HIDDEN);
		generalForm.setNumCols(2);
		schemaNameTextItem = new TextItem();
		schemaNameTextItem.setTitle("模式名");
		schemaNameTextItem.setColSpan(1);
		schemaNameTextItem.setWidth("100%");
		// 不可编辑
		schemaNameTextItem.setDisabled(true);
		
		tableNameTextItem = new TextItem();
		tableNameTextItem.setTitle("表名");
		tableNameTextItem.setColSpan(1);
		tableNameTextItem.setWidth("100%");
		// 不可编辑
		tableNameTextItem.setDisabled(true);
		
		foreignKeyNameTextItem = new CommonCaseTextItem(
				!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		foreignKeyNameTextItem.setTitle("外键名");
		foreignKeyNameTextItem.setColSpan(1);
		foreignKeyNameTextItem.setWidth("100%");
		// 正则表达式校验
		foreignKeyNameTextItem.setValidators(CSQLUtil.getRegExpValidator());
		
		// The local and referenced choosers each get their own pair of FkTable instances, which
		// the anonymous CommonItemChoose subclasses hand back.
		leftFkTable = new FkTable();
		rightFkTable = new FkTable();
		fkChoose = new CommonItemChoose(){
			@Override
			protected CommonTable getLeftTable() {
				return leftFkTable;
			}

			@Override
			protected CommonTable getRightTable() {
				return rightFkTable;
			}

			// The move-all buttons are hidden while up and down are shown, so columns are picked
			// one at a time and their order can be set.
			@Override
			protected boolean showLeftAndRightAllButton() {
				return false;
			}

			@Override
			protected boolean showUpAndDownButton() {
				return true;
			}
		};
		
		fkChoose.setHeight100();
		fkChoose.setWidth100();
		
		CanvasItem fkColumnsCanvasItem = new CanvasItem();
		fkColumnsCanvasItem.setShowTitle(false);
		fkColumnsCanvasItem.setColSpan(2);
		fkColumnsCanvasItem.setWidth("100%");
		fkColumnsCanvasItem.setCanvas(fkChoose);
		
		DynamicForm fkForm = new DynamicForm();
		fkForm.setWidth100();
		fkForm.setHeight(120);
		fkForm.setTitleAlign(Alignment.LEFT);
		fkForm.setNumCols(2);
		fkForm.setIsGroup(true);
		fkForm.setGroupTitle("外键列选择");
		fkForm.setPadding(5);
		fkForm.setFields(new FormItem[] {fkColumnsCanvasItem});
		
		// CanvasItem中嵌入Form
		CanvasItem fkCanvasItem = new CanvasItem();
		fkCanvasItem.setShowTitle(false);
		fkCanvasItem.setColSpan(2);
		fkCanvasItem.setWidth("100%");
		fkCanvasItem.setCanvas(fkForm);
		
		schemaRefSelectItem = new SelectItem();
		// escapeHTML makes schema and table names show as plain text in the list.
		schemaRefSelectItem.setAttribute("escapeHTML", true);
		schemaRefSelectItem.setTitle("参照模式");
		schemaRefSelectItem.setColSpan(1);
		schemaRefSelectItem.setWidth("100%");
		
		tableRefSelectItem = new SelectItem();
		tableRefSelectItem.setAttribute("escapeHTML", true);
		tableRefSelectItem.setTitle("参照表");
		tableRefSelectItem.setColSpan(1);
		tableRefSelectItem.setWidth("100%");
		
		leftFkRefTable = new FkTable();
		rightFkRefTable = new FkTable();
		fkRefChoose = new CommonItemChoose(){
			@Override
			protected CommonTable getLeftTable() {
				return leftFkRefTable;
			}

			@Override
			protected CommonTable getRightTable() {
				return rightFkRefTable;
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
		
		fkRefChoose.setHeight100();
		fkRefChoose.setWidth100();
		
		CanvasItem fkRefColumnsCanvasItem = new CanvasItem();
		fkRefColumnsCanvasItem.setShowTitle(false);
		fkRefColumnsCanvasItem.setColSpan(2);
		fkRefColumnsCanvasItem.setWidth("100%");
		fkRefColumnsCanvasItem.setCanvas(fkRefChoose);
		
		DynamicForm fkRefForm = new DynamicForm();
		fkRefForm.setWidth100();
		fkRefForm.setHeight(150);
		fkRefForm.setTitleAlign(Alignment.LEFT);
		fkRefForm.setNumCols(2);
		fkRefForm.setIsGroup(true);
		fkRefForm.setGroupTitle("参照列选择");
		fkRefForm.setPadding(5);
		fkRefForm.setFields(new FormItem[] {schemaRefSelectItem, tableRefSelectItem, fkRefColumnsCanvasItem});
		
		// CanvasItem中嵌入Form
		CanvasItem fkRefCanvasItem = new CanvasItem();
		fkRefCanvasItem.setShowTitle(false);
		fkRefCanvasItem.setColSpan(2);
		fkRefCanvasItem.setWidth("100%");
		fkRefCanvasItem.setCanvas(fkRefForm);
		
		updateCheckBoxItem = new CheckboxItem();
		updateCheckBoxItem.setTitle("更新时:");
		updateCheckBoxItem.setShowTitle(false);
		updateCheckBoxItem.setColSpan(1);
		updateCheckBoxItem.setWidth("100%");

		updateSelectItem = new SelectItem();
		updateSelectItem.setShowTitle(false);
		updateSelectItem.setColSpan(1);
		updateSelectItem.setWidth("100%");

		deleteCheckBoxItem = new CheckboxItem();
		deleteCheckBoxItem.setTitle("删除时:");
		deleteCheckBoxItem.setShowTitle(false);
		deleteCheckBoxItem.setColSpan(1);
		deleteCheckBoxItem.setWidth("100%");

		deleteSelectItem = new SelectItem();
		deleteSelectItem.setShowTitle(false);
		deleteSelectItem.setColSpan(1);
		deleteSelectItem.setWidth("100%");
		
		DynamicForm cascadeForm = new DynamicForm();
		cascadeForm.setTitleAlign(Alignment.LEFT);
		// Six columns leave room for the four cascade items, each spanning one column.
		cascadeForm.setNumCols(6);
		cascadeForm.setWidth100();
		cascadeForm.setHeight(50);
		cascadeForm.setIsGroup(true);
		cascadeForm.setGroupTitle("级联选项");
		cascadeForm.setPadding(5);
		cascadeForm.setFields(new FormItem[] {updateCheckBoxItem, updateSelectItem, deleteCheckBoxItem, deleteSelectItem});
		
		// CanvasItem中嵌入Form
		CanvasItem cascadeCanvasItem = new CanvasItem();
		cascadeCanvasItem.setShowTitle(false);
		cascadeCanvasItem.setColSpan(2);
		cascadeCanvasItem.setWidth("100%");
		cascadeCanvasItem.setCanvas(cascadeForm);
		
		generalForm.setFields(new FormItem[] { schemaNameTextItem, tableNameTextItem, foreignKeyNameTextItem, 
				fkCanvasItem, fkRefCanvasItem, cascadeCanvasItem });
		
		// A null table name makes getTableNames select the first table and load its primary key
		// columns as well.
		schemaRefSelectItem.addChangedHandler(new ChangedHandler(){
			public void onChanged(ChangedEvent event) {
				getTableNames(schemaRefSelectItem.getValueAsString(), null);
			}
		});
		
		tableRefSelectItem.addChangedHandler(new ChangedHandler(){
			public void onChanged(ChangedEvent event) {
				// An empty selection clears both referenced tables, so no old columns remain
				// chosen.
				String tableName = tableRefSelectItem.getValueAsString();
				if(CStringUtil.isEmpty(tableName)){
					leftFkRefTable.setElements(new String[]{});
					rightFkRefTable.removeElements();
				}else{
					// initColumnChooser with ref true and right false fills the referenced left
					// table and empties the referenced right table.
					tableService.getPrimaryKeyColumnsWithType(
							httpSession, 
							schemaRefSelectItem.getValueAsString(), tableName, 
							new AsyncCallback<List<List<String>>>(){
								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("获取列名失败", caught);; 
								}
								@Override
								public void onSuccess(List<List<String>> result) {
									initColumnChooser(result, true, false);
								}
					});
				}
			}
		});
		
		// Only the select's enabled state changes here; its value stays as it was.
		updateCheckBoxItem.addChangedHandler(new ChangedHandler(){
			public void onChanged(ChangedEvent event) {
				if(updateCheckBoxItem.getValueAsBoolean()){
					updateSelectItem.enable();
				}else{
					updateSelectItem.disable();
				}
			}
		});
		
		deleteCheckBoxItem.addChangedHandler(new ChangedHandler(){
			public void onChanged(ChangedEvent event) {
				if(deleteCheckBoxItem.getValueAsBoolean()){
					deleteSelectItem.enable();
				}else{
					deleteSelectItem.disable();
				}
			}
		});
	}
	
	/**
	 * Replaces the value map with the returned schema names and then selects schemaName. The old
	 * value is cleared first so it does not remain against the new map.
	 */
	private void getSchemaNames(final String schemaName){
		schemaService.getSchemaNames(
				httpSession, 
				new AsyncCallback<List<String>>(){
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取外键参照模式失败", caught);; 
					}
					@Override
					public void onSuccess(List<String> result) {
						schemaRefSelectItem.clearValue();
						schemaRefSelectItem.setValueMap(result.toArray(new String[0]));
						schemaRefSelectItem.setValue(schemaName);
					}
		});
	}
	
	/**
	 * Loads the referenced table choices for a schema and selects tableName when the list holds it,
	 * else the first one, or nothing when the list is empty. A null tableName means the caller has
	 * no known reference yet. In that case the primary key columns of the newly selected table are
	 * loaded at once to fill the referenced chooser. With a non-null tableName the caller loads
	 * those columns itself, so the chooser is not overwritten.
	 */
	private void getTableNames(final String schemaName, final String tableName){
		// Requests table names with the argument 2 and excTableDbTypeList as passed in. The result
		// fills the reference table select.
		tableService.getTableNames(
				httpSession, schemaName, 
				2,
				excTableDbTypeList, 
				new AsyncCallback<List<String>>(){
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取表名失败", caught);; 
					}
					@Override
					public void onSuccess(List<String> result) {
						tableRefSelectItem.clearValue();
						tableRefSelectItem.setValueMap(result.toArray(new String[0]));
						// With result ["A","B"], a tableName of "B" selects "B" and a tableName of
						// "C" selects "A". A null tableName is not contained, so it also selects
						// "A", and an empty list selects nothing.
						tableRefSelectItem.setValue(result.contains(tableName) ? tableName : result.size() > 0 ? result.get(0) : null);
						
						// 如果表名为null，则需要同步获取主键
						if(tableName == null){
							tableService.getPrimaryKeyColumnsWithType(
									httpSession, schemaName, 
									tableRefSelectItem.getValueAsString(), 
									new AsyncCallback<List<List<String>>>(){
										@Override
										public void onFailure(Throwable caught) {
											SimpleMessageDialog.openError("获取主键列名失败", caught);; 
										}
										@Override
										public void onSuccess(List<List<String>> result) {
											initColumnChooser(result, true, false);
										}
							});
						}
					}
		});
	}

	/**
	 * The map keys "0", "2" and "4" are the action codes stored on the key, and the labels come
	 * from the first three entries of the CSQLUtil arrays. String keys match String.valueOf of the
	 * stored action in the modify paths.
	 */
	@Override
	protected void initDialog() {
		// 初始化更新，删除策略
		LinkedHashMap<String, String> updateValueMap = new LinkedHashMap<String, String>();
		updateValueMap.put("0", CSQLUtil.UPDATE_ACTIONS[0]);
		updateValueMap.put("2", CSQLUtil.UPDATE_ACTIONS[1]);
		updateValueMap.put("4", CSQLUtil.UPDATE_ACTIONS[2]);

		LinkedHashMap<String, String> deleteValueMap = new LinkedHashMap<String, String>();
		deleteValueMap.put("0", CSQLUtil.DELETE_ACTIONS[0]);
		deleteValueMap.put("2", CSQLUtil.DELETE_ACTIONS[1]);
		deleteValueMap.put("4", CSQLUtil.DELETE_ACTIONS[2]);

		updateSelectItem.setValueMap(updateValueMap);
		deleteSelectItem.setValueMap(deleteValueMap);

		// With the default set to the first option, checking a box yields code "0" until another
		// option is picked.
		updateSelectItem.setDefaultToFirstOption(true);
		deleteSelectItem.setDefaultToFirstOption(true);
	    
		// Both selects start disabled; the modify paths enable them again only for actions the key
		// already references.
		updateSelectItem.disable();
		deleteSelectItem.disable();
		
		if(internal){
			schemaNameTextItem.setValue(table.getSchema().getName());
			tableNameTextItem.setValue(tableName);
			
			// With no columns from the design page, the dialog returns here, leaving the choosers
			// and reference selects unfilled.
			if(sqlColumns == null){
				return;
			}else{
				// Internal modify passes the model's stored columns and reference with editable
				// true, so the name stays editable. The tree modify path passes false.
				if(actionType == 1){
					// 新建约束，使用新建方法
					initGeneralPageForNew(getColumnList(sqlColumns));
				}else{
					// 修改约束，使用修改方法
					initGeneralPageForModifyIternal(
							Arrays.asList(consModel.getFkColumns()),
							getColumnList(sqlColumns), 
							Arrays.asList(new String[]{consModel.getFkRefSchemaName(), consModel.getFkRefTableName()}), 
							Arrays.asList(consModel.getFkRefColumns()), 
							true);
				}		
			}
			
		}else{
			schemaNameTextItem.setValue(table.getSchema().getName());
			tableNameTextItem.setValue(table.getName());			
			
			if (actionType == 1){
				initGeneralPageForNew(null);
			}else{
				initGeneralPageForModify(false);
			}
		}
	}
	
	/**
	 * A null list means the local columns are fetched for the table from the server. The schema,
	 * table and column loads are independent requests that fill separate widgets, so the order
	 * they return in does not matter.
	 */
	private void initGeneralPageForNew(List<List<String>> columnList){
		if(columnList == null){
			tableService.getColumnNamesWithType(
					httpSession, 
					table, 
					new AsyncCallback<List<List<String>>>(){
						@Override
						public void onSuccess(List<List<String>> result) {
							initColumnChooser(result, false, false);
						}
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取列名失败", caught);; 
						}
			});			
		}else{
			initColumnChooser(columnList, false, false);
		}
		
		// 获取模式名称，默认当前模式
		getSchemaNames(schema.getName());
		
		// 获取参照表名
		getTableNames(schema.getName(), null);
	}
	
	/**
	 * Each [name, type] pair becomes an entry such as ["ID","NUMBER"] → "ID-(NUMBER)", which
	 * checkFields cuts back to "ID" at the first "-(". Filling a left table also empties its right
	 * table, so callers must fill the left side before the right.
	 */
	private void initColumnChooser(List<List<String>> columns, boolean ref, boolean right){
		String[] elements = new String[columns.size()];
		for (int i = 0; i < elements.length; i++) {
			List<String> column = columns.get(i);
			elements[i] = column.get(0) + "-(" + column.get(1) + ")";
		}
		if (ref){
			if (!right){
				leftFkRefTable.setElements(elements);
				rightFkRefTable.removeElements();
			}else{
				rightFkRefTable.setElements(elements);
			}
		}else {
			if(!right){
				leftFkTable.setElements(elements);
				rightFkTable.removeElements();
			}else{
				rightFkTable.setElements(elements);
			}
		}
		
	}
	
	/**
	 * Columns are split by name into chosen and unchosen. The chosen ones are passed through
	 * inNameOrder with the stored names before they fill the right table.
	 */
	private void initGeneralPageForModifyIternal(List<String> fkColumnNames,
			final List<List<String>> columns, 
			List<String> refSchemaTableName, 
			final List<String> refPkColumnNames,
			boolean editable) {
		foreignKeyNameTextItem.setValue(fk.getName());
		foreignKeyNameTextItem.setDisabled(!editable);
		
		// 初始化外键列
		// 遍历外键列名,获取外键列类型的组合,根据列名选择列
		List<List<String>> fkColumns = new ArrayList<List<String>>();
		List<List<String>> unFkColumns = new ArrayList<List<String>>();
		for (List<String> column : columns) {
			String fkColumnName = column.get(0);
			if (fkColumnNames.contains(fkColumnName)) {
				fkColumns.add(column);
			} else {
				unFkColumns.add(column);
			}
		}
		
		// Left comes first because filling the left table clears the right one.
		initColumnChooser(unFkColumns, false, false);
		initColumnChooser(inNameOrder(fkColumnNames, fkColumns), false, true);
		
		//获取可选模式,默认外键当前模式
		getSchemaNames(refSchemaTableName.get(0));
		//获取可选表名
		getTableNames(refSchemaTableName.get(0), refSchemaTableName.get(1));
		// getTableNames gets a non-null table name above, so it does not load key columns. Here
		// they are loaded and split against the stored referenced names instead.
		tableService.getPrimaryKeyColumnsWithType(
					httpSession, 
					refSchemaTableName.get(0), 
					refSchemaTableName.get(1),
					new AsyncCallback<List<List<String>>>(){
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取主键列失败", caught);; 
						}
						@Override
						public void onSuccess(List<List<String>> result) {
							// 遍历外键参照主键列
							List<List<String>> refPkColumns = new ArrayList<List<String>>();
							List<List<String>> unRefPkColumns = new ArrayList<List<String>>();
							for (List<String> pkColumn : result) {
								String pkColumnName = pkColumn.get(0);
								if (refPkColumnNames.contains(pkColumnName)) {
									refPkColumns.add(pkColumn);
								} else {
									unRefPkColumns.add(pkColumn);
								}
							}

							initColumnChooser(unRefPkColumns, true, false);
							initColumnChooser(inNameOrder(refPkColumnNames, refPkColumns), true, true);
						}
		});
		
		// Runs after initDialog disabled the selects, so only referenced actions get enabled. Each
		// action is set as a string so it matches a value map key.
		if (fk.isUpdateRef()) {
			updateCheckBoxItem.setValue(true);
			updateSelectItem.enable();
			updateSelectItem.setValue(String.valueOf(fk.getUpdateAction()));
		}
		if (fk.isDeleteRef()) {
			deleteCheckBoxItem.setValue(true);
			deleteSelectItem.enable();
			deleteSelectItem.setValue(String.valueOf(fk.getDeleteAction()));
		}
	}
	
	/**
	 * Works in two independent RPC chains. One chain fetches the key's column names, then the
	 * table's columns, then splits them. The other fetches the referenced table, then its schemas
	 * and tables, the referenced column names and finally its primary key columns. The chains can
	 * finish in either order because they fill different choosers.
	 */
	private void initGeneralPageForModify(boolean editable) {
		foreignKeyNameTextItem.setValue(fk.getName());
		foreignKeyNameTextItem.setDisabled(!editable);

		tableService.getForeignKeyColumnNames(httpSession, fk, 
				new AsyncCallback<List<String>>(){
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取外键列名失败", caught);; 
					}
					@Override
					public void onSuccess(final List<String> fkColumnNames) {
						// 外键主表获取所有列名,遍历外键列名,获取外键列类型的组合,根据列名选择列
						tableService.getColumnNamesWithType(
								httpSession, 
								table, 
								new AsyncCallback<List<List<String>>>(){
									@Override
									public void onFailure(Throwable caught) {
										SimpleMessageDialog.openError("获取列名失败", caught);; 
									}
									@Override
									public void onSuccess(final List<List<String>> columns) {
										List<List<String>> fkColumns = new ArrayList<List<String>>();
										List<List<String>> unFkColumns = new ArrayList<List<String>>();
										for (List<String> column : columns) {
											String fkColumnName = column.get(0);
											if (fkColumnNames.contains(fkColumnName)) {
												fkColumns.add(column);
											} else {
												unFkColumns.add(column);
											}
										}

										initColumnChooser(unFkColumns, false, false);
										initColumnChooser(inNameOrder(fkColumnNames, fkColumns), false, true);
									}
							});
					}
		});
		
		//获取外键参照表对象
		tableService.getForeignKeyRefTable(httpSession, fk, 
				new AsyncCallback<Table>(){
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取外键参照表失败", caught);; 
					}
					// A non-null table name selects the referenced table in the list, and the key
					// columns are loaded further down this chain.
					@Override
					public void onSuccess(final Table result) {
						//获取可选模式,默认外键当前模式
						getSchemaNames(result.getSchemaName());
						//获取可选表名
						getTableNames(result.getSchemaName(), result.getName());
						
						//获取外键参照主键列组合
						tableService.getForeignKeyRefColumnNames(
								httpSession,
								fk, 
								new AsyncCallback<List<String>>(){
									@Override
									public void onFailure(Throwable caught) {
										SimpleMessageDialog.openError("获取外键参照列名失败", caught);; 
									}
									@Override
									public void onSuccess(final List<String> refPkColumnNames) {
										//获取所有主键列名
										tableService.getPrimaryKeyColumnsWithType(
											httpSession, 
											result.getSchemaName(), 
											result.getName(),
											new AsyncCallback<List<List<String>>>(){
												@Override
												public void onFailure(Throwable caught) {
													SimpleMessageDialog.openError("获取主键列失败", caught);; 
												}
												@Override
												public void onSuccess(List<List<String>> result) {
													// 遍历外键参照主键列
													List<List<String>> refPkColumns = new ArrayList<List<String>>();
													List<List<String>> unRefPkColumns = new ArrayList<List<String>>();
													for (List<String> pkColumn : result) {
														String pkColumnName = pkColumn.get(0);
														if (refPkColumnNames.contains(pkColumnName)) {
															refPkColumns.add(pkColumn);
														} else {
															unRefPkColumns.add(pkColumn);
														}
													}

													initColumnChooser(unRefPkColumns, true, false);
													initColumnChooser(inNameOrder(refPkColumnNames, refPkColumns), true, true);
												}
											});
										
									}
						});
						
					}
			});
		
		// These lines run right away and do not wait for the callbacks above, because the cascade
		// flags come from fk itself.
		if (fk.isUpdateRef()) {
			updateCheckBoxItem.setValue(true);
			updateSelectItem.enable();
			updateSelectItem.setValue(String.valueOf(fk.getUpdateAction()));
		}
		if (fk.isDeleteRef()) {
			deleteCheckBoxItem.setValue(true);
			deleteSelectItem.enable();
			deleteSelectItem.setValue(String.valueOf(fk.getDeleteAction()));
		}
	}

	/**
	 * Reads the fields filled by checkFields. Action type 1 asks for create DDL with the current
	 * double-quote preference. Other action types ask for modify DDL from tempFk and the original
	 * fk. The returned text goes to setDDL.
	 */
	@Override
	protected void buildDDL() {
		Schema tmpSchema = new Schema();
		Table tmpTable = new Table();
		tmpSchema.setName(refSchemaName);
		tmpTable.setName(refTableName);
		tmpTable.setSchema(tmpSchema);
		if(actionType == 1){
            tempFk.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			tableService.buildForeignKeyCreateDDL(
					httpSession,
					tempFk, table, fkColumns, tmpTable, refColumns,
					new AsyncCallback<String>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取DDL失败", caught);; 
						}
						@Override
						public void onSuccess(String result) {
							setDDL(result);
						}
					});
		}else{
			tableService.buildForeignKeyModifyDDL(
					httpSession,
					tempFk, fkColumns, tmpTable, refColumns, fk,
					new AsyncCallback<String>(){
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取DDL失败", caught);; 
						}
						@Override
						public void onSuccess(String result) {
							setDDL(result);
						}
					});
		}
	}
	
	@Override
	protected void okPressed() {
		// Internal mode saves nothing to the database. It stores the chosen columns and reference
		// in the model and updates the design table. On modify, the model fields are rewritten and
		// the row is refreshed.
		if(internal){
			// 构造模型
			consModel.setFkColumns(getFkColumns());
			consModel.setFkRefColumns(getRefColumns());
			consModel.setFkRefSchemaName(getRefSchemaName());
			consModel.setFkRefTableName(getRefTableName());
			
			if(actionType == 1){
				// 新建表行，增加到表格中
				consTable.addElement(consModel);				
			}else{
				// 修改表行
				consTable.refreshElement(consModel);
			}
			
			// 刷新
			consTable.selectElement(consModel);
			consTable.refreshPropertyTable();
			// 销毁
			destroy();
			return;
		}
		
		// Builds the same name-only reference Table as buildDDL from the fields set by
		// checkFields.
		Schema tmpSchema = new Schema();
		Table tmpTable = new Table();
		tmpSchema.setName(refSchemaName);
		tmpTable.setName(refTableName);
		tmpTable.setSchema(tmpSchema);
		if (actionType == 1) {
			tempFk.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			tableService.createForeignKey(
					httpSession,
					tempFk, table, fkColumns, tmpTable, refColumns, 
					new AsyncCallback<ForeignKey> () {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("创建外键失败", caught);; 
							// On failure the dialog is enabled again so the user can change the
							// values and retry.
							enableDialog();
						}
						@Override
						public void onSuccess(ForeignKey result) {
							// fk is updated from the returned key before the node is added and the
							// dialog destroyed.
							resetForeignKey(result);
							addNewNode();
							destroy();
						}
					});
		} else {
			tableService.modifyForeignKey(
					httpSession,
					tempFk, fkColumns, tmpTable, refColumns, fk,
					new AsyncCallback<ForeignKey>(){
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("修改外键失败", caught);; 
							enableDialog();
						}
						@Override
						public void onSuccess(ForeignKey result) {
							resetForeignKey(result);
							destroy();
						}
			});
		}
	}
	
	/**
	 * With check false, a blank name and unequal column counts are let through, but zero chosen
	 * local columns still fails. Example: check false with 2 local and 0 referenced columns
	 * returns true. Each pass rewrites tempFk's name, the column arrays, the reference names and
	 * both actions.
	 */
	@Override
	protected boolean checkFields(boolean check){
		String constraintName = CStringUtil.trimToEmpty(foreignKeyNameTextItem.getValueAsString());
		if(check && (CStringUtil.isEmpty(constraintName) || 
				!foreignKeyNameTextItem.validate())){
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("外键名设置出错!"); 
			selectPage(0);
			foreignKeyNameTextItem.focusInItem();
			return false;
		}
		tempFk.setName(constraintName);
		
		List<Object> elementList = rightFkTable.getElementList();
		if (elementList != null && elementList.size() > 0) {
			// Entries look like "ID-(NUMBER)"; indexOf("-(") is 2, so substring(0, 2) gives "ID".
			fkColumns = elementList.toArray(new String[0]);
			for (int i = 0; i < fkColumns.length; i++) {
				// 转化为列名
				fkColumns[i] = fkColumns[i].substring(0,
						fkColumns[i].indexOf("-("));
			}
		} else {
			fkColumns = new String[0];
		}
		
		elementList = rightFkRefTable.getElementList();
		if (elementList != null && elementList.size() > 0) {
			refColumns = elementList.toArray(new String[0]);
			for (int i = 0; i < refColumns.length; i++) {
				// 转化为列名
				refColumns[i] = refColumns[i].substring(0,
						refColumns[i].indexOf("-("));
			}
		} else {
			refColumns = new String[0];
		}
		
		// Example: check true with 2 local and 1 referenced column fails here and returns to the
		// general page.
		if ((check && fkColumns.length != refColumns.length) ||  fkColumns.length == 0) {
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openError("列设置错误!"); 
			selectPage(0);
			fkChoose.focus();
			return false;
		}
		
		// 用于执行参照引用
		refSchemaName = schemaRefSelectItem.getValueAsString();
		refTableName = tableRefSelectItem.getValueAsString();
		
		if(updateCheckBoxItem.getValueAsBoolean()){
			int action = 0;
            // The select's value is one of the codes 0, 2 or 4, and the switch carries that code
            // over unchanged; any other value leaves 0.
            switch (Integer.parseInt(updateSelectItem.getValueAsString())) {
            case 0:
                action = 0;
                break;
            case 2:
                action = 2;
                break;
            case 4:
                action = 4;
                break;
            }
            tempFk.setUpdateAction(action);
        }else{
        	// An unchecked box stores code 3, whatever the select shows.
        	tempFk.setUpdateAction(3);
        }
		
        if(deleteCheckBoxItem.getValueAsBoolean()){
        	int action = 0;
            switch (Integer.parseInt(deleteSelectItem.getValueAsString())) {
            case 0:
                action = 0;
                break;
            case 2:
                action = 2;
                break;
            case 4:
                action = 4;
                break;
            }
            tempFk.setDeleteAction(action);
        }else{
        	tempFk.setDeleteAction(3);
        }
		
		return true;
	}
	
	/**
	 * Copies only the id, name and both actions from the server result into fk; its columns and
	 * reference are not touched.
	 */
	private void resetForeignKey(ForeignKey tempFk) {
		fk.setId(tempFk.getId());
		fk.setName(tempFk.getName());
		fk.setUpdateAction(tempFk.getUpdateAction());
		fk.setDeleteAction(tempFk.getDeleteAction());
	}
	
	// 约束内部使用辅助方法
	private List<List<String>> getColumnList(SQLColumn[] sqlColumns){
		List<List<String>> columnList = new ArrayList<List<String>>();
		for (SQLColumn sqlColumn : sqlColumns) {
			List<String> colList = new ArrayList<String>();
			colList.clear();
			colList.add(sqlColumn.getName());
			colList.add(sqlColumn.getTypeName());

			columnList.add(colList);
		}
		
		return columnList;
	}

	/**
	 * These getters return the arrays from the last checkFields run, or null if it has not run.
	 */
	public String[] getFkColumns() {
		return fkColumns;
	}
	
	public String[] getRefColumns() {
		return refColumns;
	}

	public String getRefSchemaName() {
		return refSchemaName;
	}

	public String getRefTableName() {
		return refTableName;
	}
}
