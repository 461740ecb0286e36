/*
 * Builds a form of checkboxes, selectors and a column chooser that decide which parts of a table
 * definition are carried to the destination, and converts those choices to and from
 * `TransformStrategy` values. The constructor reads the `type` bitmask once and builds only the
 * groups whose bits are set, so fields of absent groups stay null and every later method checks
 * the same bit before touching them. Change handlers route through `setComponentStatus`, which
 * recomputes enabled states from the checkboxes and from the mapped `TransformItem`. `init` loads
 * a strategy set into the widgets and `createTransformStrategies` reads them back as a list.
 * Subclasses must supply `openStorageOptionsDialog` and may override the column, compression and
 * refresh hooks.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public abstract class TableTransformStrategyForm extends DynamicForm{
	
	//表定义相关定义
	protected CheckboxItem createCheckButton;
	/**
	 * These two storage widgets are created only when `type` contains `TRANSFORM_STORAGE`;
	 * otherwise they stay null.
	 */
	protected CheckboxItem includeTableStorageButton;
	protected SelectItem tableStorageCombo;
	
	//已经存在表的处理
	protected CheckboxItem existCheckButton;
	//生成主键
	protected CheckboxItem primarykeyCheckButton;
	/**
	 * Created only when `type` contains `TRANSFORM_PRIMARY`; its value is one of the three `PK_`
	 * keys below, and it defaults to `PK_SAVE`.
	 */
	protected RadioGroupItem primarykeyTypeRadio;
	/**
	 * These keys are the radio's values. `createTransformStrategies` maps each key to a
	 * primary-key strategy, and `init` maps the strategy back to the key.
	 */
	protected static final String PK_SAVE="pk_save";
	protected static final String PK_FORCE_CLUSTERED="pk_force_clustered";
	protected static final String PK_FORCE_NO_CLUSTERED="pk_force_no_clustered";
	//压缩
	protected CheckboxItem transformerCompressButton;
	/**
	 * Created only with `TRANSFORM_COMPRESS`. The column text and chooser button also need
	 * `supportCustomCompressColumn()` to return true, so code tests `compressColumnText` for null
	 * before using either of them.
	 */
	protected SelectItem compressTypeItem;
	protected TextItem compressColumnText;
	protected ButtonItem chooseCompressColumnButton;
	
	//创建约束
	protected CheckboxItem transformConstraintButton;
	//外键
	protected CheckboxItem foreignKeyButton;
	//保留引用表原有模式信息
	protected CheckboxItem keepForeignKeyPkSchemaButton;
	//创建唯一性约束
	protected CheckboxItem uniqueConstrainButton;
	//创建检验约束
	protected CheckboxItem checkConstrainButton;
	
	//创建索引
	protected CheckboxItem transformIndexButton;
	//索引存储
	protected CheckboxItem includeIndexStorageButton;
	protected SelectItem indexStorageCombo;
	
	/**
	 * Can be null. `setComponentStatus` then treats the item as neither a query nor a hand-edited
	 * definition, and `init` skips loading the compression values.
	 */
	private TransformItem mappingTransformItem;
	
	//创建触发器
	private CheckboxItem transformTriggersButton;
	
	//创建对象权限
	private CheckboxItem transformPrivilegeButton;
	
	//创建表及列注释
	private CheckboxItem transformCommentButton;
	
	/**
	 * Bit flags that are ORed into `type`, one per optional group. For example, `TRANSFORM_PRIMARY
	 * | TRANSFORM_INDEX` is 0x24. It yields the table-definition row, the drop-if-exists and
	 * primary-key options, and the index row, with no storage widgets on that row.
	 */
	public static final int TRANSFORM_STORAGE = 0x2;
	public static final int TRANSFORM_PRIMARY = 0x4;
	public static final int TRANSFORM_COMPRESS = 0x8;
	public static final int TRANSFORM_CONSTRAINT = 0x10;
	public static final int TRANSFORM_INDEX = 0x20;
	public static final int TRANSFORM_TRIGGER = 0x40;
	public static final int TRANSFORM_PRIVILEGE = 0x80;
	public static final int TRANSFORM_COMMENT = 0x100;
	
	/**
	 * Set once by the constructor and only read afterwards, so the set of widgets never changes
	 * during the form's life.
	 */
	private int type;
	/**
	 * The storage selectors store these values as the strings "1" and "2", and the handlers read
	 * them back with `Integer.parseInt`.
	 */
	private static final int STORAGE_KEEP = 1;
	private static final int STORAGE_CONFIG = 2;
	
	/**
	 * All fields are built from inside this constructor. Any subclass override of
	 * `createFormItems` or `supportCustomCompressColumn` therefore runs before the subclass's own
	 * field initializers and constructor body.
	 */
	public TableTransformStrategyForm(TransformItem mappingTransformItem,int type){
		this.mappingTransformItem = mappingTransformItem;
		this.type = type;
		setTitleAlign(Alignment.LEFT);
		setNumCols(3);
		// Three columns: 200 pixels for titles, the remaining width for the editors, and 80 pixels
		// at the end.
		this.setColWidths(new Object[]{"200","*",80});
		this.setPadding(0);
		setFields(createFormItems());
	}
	
	/**
	 * Wraps the given items in a nested `DynamicForm` hosted by a title-less `CanvasItem`. A row
	 * can then have its own column count and widths while spanning `colSpan` columns of the outer
	 * form. A null `colWidths` keeps the nested form's default widths.
	 */
	private CanvasItem createSubFormItem(int colSpan,int numCols,Object[] colWidths,FormItem... items){
		CanvasItem item = new CanvasItem();
		item.setShowTitle(false);
		item.setColSpan(colSpan);
		item.setWidth("*");
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(numCols);
		if(colWidths != null)
			form.setColWidths(colWidths);
		form.setPadding(0);
		form.setItems(items);
		item.setCanvas(form);
		return item;
	}
	
	/**
	 * 创建自身表单项
	 */
	protected FormItem[] createFormItems(){
		List<FormItem> items = new ArrayList<FormItem>();
		
		//表定义
		createCheckButton = new CheckboxItem();
		createCheckButton.setTitle("表定义");
		createCheckButton.setShowTitle(false);
		createCheckButton.setWrapTitle(false);
		createCheckButton.setColSpan(1);
		createCheckButton.setWidth("*");
		// Ticking or unticking the table definition cascades the same value to the constraint and
		// index checkboxes through `createTableSelected`.
		createCheckButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				createTableSelected(createCheckButton.getValueAsBoolean());				
			}
		});
		
		if((type & TRANSFORM_STORAGE)!=0){
			includeTableStorageButton =  new CheckboxItem();
			includeTableStorageButton.setTitle("包含存储");
			includeTableStorageButton.setShowTitle(false);
			includeTableStorageButton.setWrapTitle(false);
			includeTableStorageButton.setColSpan(1);
			includeTableStorageButton.setStartRow(false);
			includeTableStorageButton.setEndRow(false);
			includeTableStorageButton.setWidth("*");
			includeTableStorageButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			
			tableStorageCombo =new SelectItem();
			tableStorageCombo.setShowTitle(false);
			tableStorageCombo.setColSpan(1);
			tableStorageCombo.setStartRow(false);
			tableStorageCombo.setEndRow(false);
			tableStorageCombo.setWidth("*");
			LinkedHashMap<String,String> valueMap = new LinkedHashMap<String,String>();
			valueMap.put(String.valueOf(STORAGE_KEEP),  "保留原有存储选项" );
			valueMap.put(String.valueOf(STORAGE_CONFIG), "配置存储选项..." );
			tableStorageCombo.setValueMap(valueMap);
			tableStorageCombo.setDefaultToFirstOption(true);
			// "Keep" copies the source table's storage option onto the destination table.
			// "Configure" asks the subclass to open the table storage dialog. Both branches then
			// refresh the enabled states.
			tableStorageCombo.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					if(Integer.parseInt(tableStorageCombo.getValueAsString()) == STORAGE_KEEP){
						mappingTransformItem.getDestTable().setTableStorageOption(mappingTransformItem.getSourceTable().getTableStorageOption());
					}
					
					if(Integer.parseInt(tableStorageCombo.getValueAsString()) == STORAGE_CONFIG){//配置存储选项
						openStorageOptionsDialog(StorageOptionsDialog.TABLE_STORE_OPTION);						
					}
					setComponentStatus();
				}
			});
		}
		// With the storage bit set, the row holds the create checkbox, the include-storage
		// checkbox and the selector; otherwise it holds the checkbox alone.
		items.add(createSubFormItem(3,3,null,(type & TRANSFORM_STORAGE)!=0?new FormItem[]{createCheckButton,includeTableStorageButton,tableStorageCombo}:new FormItem[]{createCheckButton}));
		
		List<FormItem> tableItems = new ArrayList<FormItem>();
		//已经存在表的处理
		existCheckButton = new CheckboxItem();
		existCheckButton.setTitle("如果目的表存在先删除");
		existCheckButton.setShowTitle(true);
		existCheckButton.setWrapTitle(false);
		existCheckButton.setColSpan(3);
		existCheckButton.setStartRow(false);
		existCheckButton.setEndRow(false);
		existCheckButton.setWidth("*");
		// Enabled states are refreshed first. `resetColumnMapping` is called only when the box
		// becomes checked, never on uncheck.
		existCheckButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged( ChangedEvent event) {						
				setComponentStatus();
				if(existCheckButton.getValueAsBoolean())
					resetColumnMapping(existCheckButton.getValueAsBoolean());
			}
		});
		tableItems.add(existCheckButton);
		//主键
		if((type & TRANSFORM_PRIMARY)!=0){
			primarykeyCheckButton = new CheckboxItem();
			primarykeyCheckButton.setTitle("主键");
			primarykeyCheckButton.setShowTitle(true);
			primarykeyCheckButton.setWrapTitle(false);
			primarykeyCheckButton.setColSpan(3);
			primarykeyCheckButton.setStartRow(false);
			primarykeyCheckButton.setEndRow(false);
			primarykeyCheckButton.setWidth("*");
			primarykeyCheckButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {		
					setComponentStatus();
				}
			});
			tableItems.add(primarykeyCheckButton);
			tableItems.add(GUIUtil.createLevelSpaceItem());			
			primarykeyTypeRadio = new RadioGroupItem();
			primarykeyTypeRadio.setColSpan(3);
			primarykeyTypeRadio.setShowTitle(false);
			primarykeyTypeRadio.setVertical(true);
			LinkedHashMap<String,String> valueMap = new LinkedHashMap<String,String>();
			valueMap.put(PK_SAVE, "保留主键类型");
			valueMap.put(PK_FORCE_CLUSTERED, "强制聚集主键");
			valueMap.put(PK_FORCE_NO_CLUSTERED, "强制非聚集主键");
			primarykeyTypeRadio.setValueMap(valueMap);
			primarykeyTypeRadio.setDefaultValue(PK_SAVE);
			primarykeyTypeRadio.setWidth("*");
			primarykeyTypeRadio.addChangedHandler(new ChangedHandler() {				
				@Override
				public void onChanged(ChangedEvent event) {					
					setComponentStatus();
				}
			});
			tableItems.add(primarykeyTypeRadio);
		}
		
		//压缩
		if((type & TRANSFORM_COMPRESS)!=0){
			transformerCompressButton = new CheckboxItem();
			transformerCompressButton.setTitle("压缩");
			transformerCompressButton.setShowTitle(true);
			transformerCompressButton.setWrapTitle(false);
			transformerCompressButton.setColSpan(3);
			transformerCompressButton.setStartRow(false);
			transformerCompressButton.setEndRow(false);
			transformerCompressButton.setWidth("*");
			transformerCompressButton.addChangedHandler(new ChangedHandler() {			
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			tableItems.add(transformerCompressButton);
			tableItems.add(GUIUtil.createLevelSpaceItem());
			compressTypeItem = new SelectItem();
			compressTypeItem.setTitle(CStringUtil.getHtmlBlankSpace(2)+"压缩方式");
			compressTypeItem.setWrapTitle(false);
			compressTypeItem.setColSpan(2);	
			LinkedHashMap<String,String> compressValueMap = new LinkedHashMap<String,String>();
			compressValueMap.put("0", "<--DEFAULT-->");
			compressValueMap.put("1", "压缩");
			// The two column-specific modes "2" and "3" are offered only when custom compression
			// columns are supported; otherwise only "0" and "1" exist.
			if(supportCustomCompressColumn()){
				compressValueMap.put("2", "指定压缩列");
				compressValueMap.put("3", "指定非压缩列");
			}
			compressTypeItem.setValueMap(compressValueMap);
			compressTypeItem.setDefaultToFirstOption(true);
			// A null column text means custom columns are unsupported, so there is nothing to
			// toggle. Modes 2 and 3 enable the chooser button. Modes 0 and 1 clear any chosen
			// columns and disable it: picking "1" after choosing columns empties the text.
			compressTypeItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					if(compressColumnText == null)
						return;
					String value = compressTypeItem.getValueAsString();
					int compressType = Integer.parseInt(value);
					if(compressType != 0 && compressType != 1){
						chooseCompressColumnButton.enable();
					}else{
						compressColumnText.setValue("");
						chooseCompressColumnButton.disable();
					}
				}
			});
			compressTypeItem.setDefaultToFirstOption(true);
			compressTypeItem.setWidth("*");
			tableItems.add(compressTypeItem);
			tableItems.add(GUIUtil.createLevelSpaceItem());
			if(supportCustomCompressColumn()){
				compressColumnText = new TextItem();
				compressColumnText.setTitle(CStringUtil.getHtmlBlankSpace(2) + "压缩列");
				compressColumnText.setColSpan(1);
				compressColumnText.setWidth("75");
				// The text starts disabled and is filled from the chooser dialog's `afterOk`,
				// which writes the joined column string into it.
				compressColumnText.setDisabled(true);
				tableItems.add(compressColumnText);	
				
				chooseCompressColumnButton = new ButtonItem();
				chooseCompressColumnButton.setTitle("选择列...");
				chooseCompressColumnButton.setWrapTitle(false);
				chooseCompressColumnButton.setStartRow(false);
				chooseCompressColumnButton.setEndRow(false);
				chooseCompressColumnButton.setWidth("65");
				chooseCompressColumnButton.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						// Each element from `getColumnInfo` is cast to `Column` to collect its
						// name. The base `getColumnInfo` returns an empty array, so the dialog
						// lists no columns unless a subclass overrides it.
						List<String> columnList = new ArrayList<String>();
						Object[] colModels = getColumnInfo();
						if(colModels != null && colModels.length != 0)
					         for(Object colModel :colModels)
					        	 columnList.add(((Column)colModel).getColumnName());
						TableColumnChooseDialog dialog = new TableColumnChooseDialog(columnList, null, true){
							@Override
							protected void afterOk(String columnStr,List<String> columnList){
								compressColumnText.setValue(columnStr);
							}
						};
						dialog.draw();
					}
				});
				// The button starts disabled until a column-specific compression mode enables it,
				// or until `setComponentStatus` sets its state.
				chooseCompressColumnButton.disable();
				tableItems.add(chooseCompressColumnButton);
			}
		}	
		// Four columns, the first only 10 wide, so the options after a level-space item appear
		// indented under their parent checkbox.
		items.add(createSubFormItem(3,4,new Object[]{10,"*","*","*"},tableItems.toArray(new FormItem[0])));
		
		//创建约束
		if((type & TRANSFORM_CONSTRAINT)!=0){
			transformConstraintButton = new CheckboxItem();
			transformConstraintButton.setTitle("约束");
			transformConstraintButton.setShowTitle(false);
			transformConstraintButton.setWrapTitle(false);
			transformConstraintButton.setColSpan(3);
			transformConstraintButton.setStartRow(false);
			transformConstraintButton.setEndRow(false);
			transformConstraintButton.setWidth("*");
			transformConstraintButton.addChangedHandler(new ChangedHandler() {
	 			@Override
				public void onChanged(ChangedEvent event) {
					// Turning constraints on while none of foreign key, unique and check is ticked
					// ticks all three. If any one is already ticked, the sub-choices are left as
					// they are. Turning constraints off keeps their values and only disables them.
					if (transformConstraintButton.getValueAsBoolean() 
							&& !foreignKeyButton.getValueAsBoolean() 
							&& !uniqueConstrainButton.getValueAsBoolean() 
							&& !checkConstrainButton.getValueAsBoolean()) {
						foreignKeyButton.setValue(true);
						uniqueConstrainButton.setValue(true);
						checkConstrainButton.setValue(true);
					}
					setComponentStatus();
				}
			});
			items.add(transformConstraintButton);
			
			// Built inline rather than through `createSubFormItem` because the child items are
			// created afterwards and attached with `setFields`.
			CanvasItem consItem= new CanvasItem();
			consItem.setShowTitle(false);
			consItem.setColSpan(3);
			consItem.setWidth("*");
			DynamicForm consForm = new DynamicForm();
			consForm.setWidth100();
			consForm.setTitleAlign(Alignment.LEFT);
			consForm.setNumCols(4);
			consForm.setColWidths(new Object[]{10,"*","*","*"});
			consForm.setPadding(0);
			consItem.setCanvas(consForm);
			
			List<FormItem> consItems = new ArrayList<FormItem>();
			//外键
			foreignKeyButton = new CheckboxItem();
			foreignKeyButton.setTitle("外键");
			foreignKeyButton.setShowTitle(true);
			foreignKeyButton.setWrapTitle(false);
			foreignKeyButton.setColSpan(1);
			foreignKeyButton.setStartRow(false);
			foreignKeyButton.setEndRow(false);
			foreignKeyButton.setWidth("*");
			foreignKeyButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();	
				}
			});
			consItems.add(foreignKeyButton);
			keepForeignKeyPkSchemaButton = new CheckboxItem();
			keepForeignKeyPkSchemaButton.setTitle("保留引用表原有模式信息");
			keepForeignKeyPkSchemaButton.setWrapTitle(false);
			keepForeignKeyPkSchemaButton.setStartRow(false);
			keepForeignKeyPkSchemaButton.setEndRow(false);
			keepForeignKeyPkSchemaButton.setColSpan(3);
			keepForeignKeyPkSchemaButton.setWidth("*");
			// The keep-schema option sits in its own nested form spanning two columns, beside the
			// foreign key checkbox.
			consItems.add(createSubFormItem(2,3,null,keepForeignKeyPkSchemaButton));
			
			//创建唯一约束
			uniqueConstrainButton = new CheckboxItem();
			uniqueConstrainButton.setTitle("唯一约束");
			uniqueConstrainButton.setShowTitle(true);
			uniqueConstrainButton.setWrapTitle(false);
			uniqueConstrainButton.setColSpan(3);
			// `setStartRow(true)` places the unique and check constraint boxes each on a new row,
			// below the foreign key line.
			uniqueConstrainButton.setStartRow(true);
			uniqueConstrainButton.setEndRow(false);
			uniqueConstrainButton.setWidth("*");
			uniqueConstrainButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			consItems.add(uniqueConstrainButton); 
			checkConstrainButton = new CheckboxItem();
			checkConstrainButton.setTitle("检验约束");
			checkConstrainButton.setShowTitle(true);
			checkConstrainButton.setWrapTitle(false);
			checkConstrainButton.setColSpan(3);
			checkConstrainButton.setStartRow(true);
			checkConstrainButton.setEndRow(false);
			checkConstrainButton.setWidth("*");
			checkConstrainButton.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			consItems.add(checkConstrainButton);   
			
			consForm.setFields(consItems.toArray(new FormItem[0]));
			items.add(consItem);
		}
		
		//创建索引
		if((type & TRANSFORM_INDEX)!=0){
			transformIndexButton = new CheckboxItem();
			transformIndexButton.setTitle("索引");
			transformIndexButton.setShowTitle(false);
			transformIndexButton.setWrapTitle(false);
			transformIndexButton.setColSpan(1);
			transformIndexButton.setStartRow(false);
			transformIndexButton.setEndRow(false);
			transformIndexButton.setWidth("*");
			transformIndexButton.addChangedHandler(new ChangedHandler() {			
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			
			// Index storage widgets exist only when both `TRANSFORM_INDEX` and `TRANSFORM_STORAGE`
			// are set.
			if((type & TRANSFORM_STORAGE)!=0){
				includeIndexStorageButton =  new CheckboxItem();
				includeIndexStorageButton.setTitle("包含存储");
				includeIndexStorageButton.setShowTitle(false);
				includeIndexStorageButton.setWrapTitle(false);
				includeIndexStorageButton.setColSpan(1);
				includeIndexStorageButton.setStartRow(false);
				includeIndexStorageButton.setEndRow(false);
				includeIndexStorageButton.setWidth("*");
				includeIndexStorageButton.addChangedHandler(new ChangedHandler() {
					@Override
					public void onChanged(ChangedEvent event) {
						setComponentStatus();
					}
				});
				
				indexStorageCombo =new SelectItem();
				indexStorageCombo.setShowTitle(false);
				indexStorageCombo.setColSpan(1);
				indexStorageCombo.setStartRow(false);
				indexStorageCombo.setEndRow(false);
				indexStorageCombo.setWidth("*");
				LinkedHashMap<String,String> valueMap = new LinkedHashMap<String,String>();
				valueMap.put(String.valueOf(STORAGE_KEEP), "保留原有存储选项");
				valueMap.put(String.valueOf(STORAGE_CONFIG), "配置存储选项...");
				indexStorageCombo.setValueMap(valueMap);
				indexStorageCombo.setDefaultToFirstOption(true);
				indexStorageCombo.addChangedHandler(new ChangedHandler() {
					@Override
					public void onChanged(ChangedEvent event) {
						if(Integer.parseInt(tableStorageCombo.getValueAsString()) == STORAGE_KEEP){
							mappingTransformItem.getDestTable().setTableStorageOption(mappingTransformItem.getSourceTable().getTableStorageOption());
						}
						
						// Choosing "configure" asks the subclass to open the storage dialog in
						// index mode.
						if(Integer.parseInt(indexStorageCombo.getValueAsString()) == STORAGE_CONFIG){//配置存储选项
							openStorageOptionsDialog(StorageOptionsDialog.INDEX_STORE_OPTION);
						}
						setComponentStatus();
					}
				});			
			}
			items.add(createSubFormItem(3,3,null,(type & TRANSFORM_STORAGE)!=0?new FormItem[]{transformIndexButton,includeIndexStorageButton,indexStorageCombo}:new FormItem[]{transformIndexButton}));
		}
		
		//创建触发器
		if((type & TRANSFORM_TRIGGER)!=0){
			// The trigger, privilege and comment checkboxes have no change handler. Only
			// `setComponentStatus` sets their enabled state, and they feed
			// `createTransformStrategies` directly.
			transformTriggersButton  = new CheckboxItem();
			transformTriggersButton.setTitle("触发器");
			transformTriggersButton.setShowTitle(false);
			transformTriggersButton.setWrapTitle(false);
			transformTriggersButton.setColSpan(3);
			transformTriggersButton.setStartRow(false);
			transformTriggersButton.setEndRow(false);
			transformTriggersButton.setWidth("*");
			items.add(transformTriggersButton);
		}
		
		//创建对象权限
		if((type & TRANSFORM_PRIVILEGE)!=0){
			transformPrivilegeButton  = new CheckboxItem();
			transformPrivilegeButton.setTitle("对象权限");
			transformPrivilegeButton.setShowTitle(false);
			transformPrivilegeButton.setWrapTitle(false);
			transformPrivilegeButton.setColSpan(3);
			transformPrivilegeButton.setStartRow(false);
			transformPrivilegeButton.setEndRow(false);
			transformPrivilegeButton.setWidth("*");
			items.add(transformPrivilegeButton);
		}
		
		//表及列注释
		if((type & TRANSFORM_COMMENT)!=0){
			transformCommentButton = new CheckboxItem();
			transformCommentButton.setTitle("表及字段注释");
			transformCommentButton.setShowTitle(false);
			transformCommentButton.setWrapTitle(false);
			transformCommentButton.setColSpan(3);
			transformCommentButton.setStartRow(false);
			transformCommentButton.setEndRow(false);
			transformCommentButton.setWidth("*");
			items.add(transformCommentButton);
		}
		
		return items.toArray(new FormItem[0]);
	}
	
	/**
	 * Hook with an empty default body, called from the drop-if-exists handler only when the box is
	 * checked, always with `true`.
	 */
	protected void resetColumnMapping(boolean deleteTable){
		
	}
	
	/**
	 * Returns true by default. An override returning false removes compression modes 2 and 3 along
	 * with the column text and chooser button. Because it is consulted during construction, it
	 * must not depend on subclass fields.
	 */
	protected boolean supportCustomCompressColumn(){
		return true;
	}
	
	/**
	 * 处理创建表选定时,创建约束,索引也选定或不选定
	 */
	protected void createTableSelected(boolean isCreateTable) {	
		if((type & TRANSFORM_CONSTRAINT)!=0){
			transformConstraintButton.setValue(isCreateTable);
			foreignKeyButton.setValue(isCreateTable);
			uniqueConstrainButton.setValue(isCreateTable);
			checkConstrainButton.setValue(isCreateTable);
		}
		if((type & TRANSFORM_INDEX)!=0)
			transformIndexButton.setValue(isCreateTable);
		setComponentStatus();		
	}
	
	public boolean isCreateCheck(){
		return createCheckButton.getValueAsBoolean();
	}
	
	/**
	 * Recomputes every enabled state from three flags: whether the table definition is ticked,
	 * whether the mapped item is a query (item type 0), and whether the destination definition was
	 * hand-edited. Primary key and compression need a ticked definition that is neither edited nor
	 * a query. Constraints need only not-query and not-edited, and index, trigger, privilege and
	 * comment need only not-query. For example, with the definition ticked but edited, the primary
	 * key, compression and constraints are disabled while the index stays enabled.
	 */
	public void setComponentStatus() {
		// With a null mapping item, both `isQuery` and `sqlEdited` are false, so only the create
		// checkbox restricts anything.
		boolean isQuery = mappingTransformItem != null && mappingTransformItem.getItemType() == 0;
		boolean isCreateTable = createCheckButton.getValueAsBoolean();
		boolean sqlEdited = mappingTransformItem != null && !mappingTransformItem.getDestObject().isDefinitionAutoGenerated();
		
		GUIUtil.setEnabled(existCheckButton, isCreateTable);
		if((type & TRANSFORM_STORAGE)!=0){
			GUIUtil.setEnabled(includeTableStorageButton, isCreateTable);
			GUIUtil.setEnabled(tableStorageCombo, includeTableStorageButton.getValueAsBoolean() && isCreateTable);
		}
		if((type & TRANSFORM_PRIMARY)!=0){
			boolean isTranformPK=primarykeyCheckButton.getValueAsBoolean();
			GUIUtil.setEnabled(primarykeyCheckButton, isCreateTable && !sqlEdited && !isQuery);
			GUIUtil.setEnabled(primarykeyTypeRadio,  isCreateTable && isTranformPK && !sqlEdited && !isQuery);
		}
		if((type & TRANSFORM_COMPRESS)!=0){
			boolean isTranformCompress=transformerCompressButton.getValueAsBoolean();
			GUIUtil.setEnabled(transformerCompressButton, isCreateTable && !sqlEdited && !isQuery);
			GUIUtil.setEnabled(compressTypeItem, isTranformCompress && isCreateTable && !sqlEdited && !isQuery);
			if(compressColumnText != null){
				GUIUtil.setEnabled(compressColumnText, isTranformCompress && isCreateTable && !sqlEdited && !isQuery);
				GUIUtil.setEnabled(chooseCompressColumnButton, isTranformCompress && isCreateTable && !sqlEdited && !isQuery);
			}
		}
		if((type & TRANSFORM_CONSTRAINT)!=0){
			boolean isTranformConstraint=transformConstraintButton.getValueAsBoolean();
			GUIUtil.setEnabled(transformConstraintButton, !isQuery && !sqlEdited);
			// Child states read `transformConstraintButton.isDisabled()` just after the previous
			// line set it, so the parent must be updated first. Otherwise the children would
			// follow the stale state.
			GUIUtil.setEnabled(foreignKeyButton, isTranformConstraint && !transformConstraintButton.isDisabled());			
			// Depends on the foreign key state computed on the previous line. Keep-schema is
			// enabled only when foreign key is both enabled and ticked.
			GUIUtil.setEnabled(keepForeignKeyPkSchemaButton, !foreignKeyButton.isDisabled() && foreignKeyButton.getValueAsBoolean());
			GUIUtil.setEnabled(uniqueConstrainButton, isTranformConstraint && !transformConstraintButton.isDisabled());
			GUIUtil.setEnabled(checkConstrainButton, isTranformConstraint && !transformConstraintButton.isDisabled());
		}
		if((type & TRANSFORM_INDEX)!=0){
			boolean isTranformIndex=transformIndexButton.getValueAsBoolean();
			GUIUtil.setEnabled(transformIndexButton, !isQuery);
			if((type & TRANSFORM_STORAGE)!=0){
				GUIUtil.setEnabled(includeIndexStorageButton, isTranformIndex && !transformIndexButton.isDisabled());
				// Likewise reads the include-index-storage state just set above. The selector is
				// enabled only when that box is enabled and ticked.
				GUIUtil.setEnabled(indexStorageCombo, !includeIndexStorageButton.isDisabled() && includeIndexStorageButton.getValueAsBoolean());
			}
		}
		if((type & TRANSFORM_TRIGGER)!=0)
			GUIUtil.setEnabled(transformTriggersButton,  !isQuery);
		if((type & TRANSFORM_PRIVILEGE)!=0)
			GUIUtil.setEnabled(transformPrivilegeButton, !isQuery);
		if((type & TRANSFORM_COMMENT)!=0)
			GUIUtil.setEnabled(transformCommentButton, !isQuery);
		// Each storage flag passed to the hook is true only when its checkbox exists, is enabled
		// and is ticked. A form built without the storage bit passes false for both.
		afterRefreshComponentStatus(isCreateTable, 
				includeTableStorageButton != null&& !includeTableStorageButton.isDisabled() && includeTableStorageButton.getValueAsBoolean(), 
				includeIndexStorageButton != null&& !includeIndexStorageButton.isDisabled() && includeIndexStorageButton.getValueAsBoolean());
	}
	
	/**
	 * Hook with an empty default body, run at the end of every `setComponentStatus`, so subclasses
	 * can adjust their own widgets from the final states.
	 */
	protected void afterRefreshComponentStatus(boolean isCreateTable,boolean includeTableStorage,boolean includeIndexStorage){
		
	}
	
	/**
	 * Builds the strategy list in a fixed order. Table-level strategies are added only when the
	 * definition is ticked: `CREATE`, `DROP_AND_CREATE`, primary key, compression, storage.
	 * Constraints, indexes, triggers, privileges and comments follow regardless of the definition
	 * box. Example: definition and drop ticked, radio at `PK_FORCE_CLUSTERED`, storage bit set,
	 * include unticked, selector "1" gives `[CREATE, DROP_AND_CREATE, FORCE_CLUSTERD_PRIMARYKEY,
	 * KEEP_TABLE_STORAGE_OPTION]`.
	 */
	public List<TransformStrategy> createTransformStrategies(){
		List<TransformStrategy> transformStrategies = new ArrayList<TransformStrategy>();
		boolean isCreateTable = createCheckButton.getValueAsBoolean();
		if(isCreateTable){
			transformStrategies.add(TransformStrategy.CREATE);
			if(existCheckButton.getValueAsBoolean())
				transformStrategies.add(TransformStrategy.DROP_AND_CREATE);	
			if((type & TRANSFORM_PRIMARY)!=0){
				boolean isTranformPK=primarykeyCheckButton.getValueAsBoolean();
				// A ticked but disabled primary key box adds nothing, for example when the
				// destination definition was edited or the item is a query.
				if(isTranformPK && !primarykeyCheckButton.isDisabled()){
					String value = primarykeyTypeRadio.getValueAsString();
					if(PK_FORCE_CLUSTERED .equals(value))
						transformStrategies.add(TransformStrategy.FORCE_CLUSTERD_PRIMARYKEY);	
					else if(PK_FORCE_NO_CLUSTERED .equals(value))
						transformStrategies.add(TransformStrategy.FORCE_NOCLUSTERD_PRIMARYKEY);	
					else
						transformStrategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);	
				}
			}
			if((type & TRANSFORM_COMPRESS)!=0 && transformerCompressButton != null && !transformerCompressButton.isDisabled() && transformerCompressButton.getValueAsBoolean()){
				transformStrategies.add(TransformStrategy.TRANSFORM_COMPRESS);		
			}
			if((type & TRANSFORM_STORAGE)!=0){
				boolean isTranformTableStoreOption=includeTableStorageButton.getValueAsBoolean();
				if(isTranformTableStoreOption)
					transformStrategies.add(TransformStrategy.TRANSFORM_TABLE_STORE_OPTION);			
				// One of the keep or configure strategies is added whenever the storage bit is
				// set, whether or not the include-storage box is ticked.
				if(Integer.parseInt(tableStorageCombo.getValueAsString()) == STORAGE_KEEP)//保留原有存储选项
					transformStrategies.add(TransformStrategy.KEEP_TABLE_STORAGE_OPTION);		
				else//配置存储选项
					transformStrategies.add(TransformStrategy.CONFIG_TABLE_STORAGE_OPTION);		
			}

		}		
		// Constraint strategies depend on the constraint checkbox being ticked and enabled, not on
		// the table-definition box.
		if((type & TRANSFORM_CONSTRAINT)!=0){
			boolean isTranformConstraint=transformConstraintButton.getValueAsBoolean();
			if(isTranformConstraint && !transformConstraintButton.isDisabled()){
				if(foreignKeyButton.getValueAsBoolean()){
					transformStrategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
					if(keepForeignKeyPkSchemaButton.getValueAsBoolean())
						transformStrategies.add(TransformStrategy.KEEP_FOREIGN_KEY_PK_SCHEMA);
					
				}
				if(uniqueConstrainButton.getValueAsBoolean()){
					transformStrategies.add(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS);	
				}
				if(checkConstrainButton.getValueAsBoolean())
					transformStrategies.add(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS);
			}			
		}
		if((type & TRANSFORM_INDEX)!=0){
			boolean isTranformIndex=transformIndexButton.getValueAsBoolean();
			if(isTranformIndex && !transformIndexButton.isDisabled()){
				transformStrategies.add(TransformStrategy.TRANSFORM_INDEXES);
				if((type & TRANSFORM_STORAGE)!=0){
					boolean isTranformIndexStoreOption=includeIndexStorageButton.getValueAsBoolean();
					if(isTranformIndexStoreOption)
						transformStrategies.add(TransformStrategy.TRANSFORM_INDEX_STORE_OPTION);			
					if(Integer.parseInt(indexStorageCombo.getValueAsString()) == STORAGE_KEEP)//保留原有存储选项
						transformStrategies.add(TransformStrategy.KEEP_INDEX_STORAGE_OPTION);	
					else	//配置存储选项
						transformStrategies.add(TransformStrategy.CONFIG_INDEX_STORAGE_OPTION);	
				}			
			}
		}
		// The trigger, privilege and comment strategies test only the checked value, not the
		// enabled state.
		if((type & TRANSFORM_TRIGGER)!=0){
			if(transformTriggersButton.getValueAsBoolean())
				transformStrategies.add(TransformStrategy.TRANSFORM_TABLE_TRIGGERS);
		}
		if((type & TRANSFORM_PRIVILEGE)!=0){
			if(transformPrivilegeButton.getValueAsBoolean())
				transformStrategies.add(TransformStrategy.TRANSFORM_PRIVILEGES);	
		}
		if((type & TRANSFORM_COMMENT)!=0){
			if(transformCommentButton.getValueAsBoolean())
				transformStrategies.add(TransformStrategy.TRANSFORM_COMMENTS);	
		}
		return transformStrategies;
	}
	
	/**
	 * Loads a strategy set into the widgets, mirroring `createTransformStrategies`. The
	 * drop-if-exists box ends up as follows: with `destObjectExist` true, it is checked only if
	 * `DROP_AND_CREATE` is present (it is set true, then false). With `destObjectExist` false and
	 * `DROP_AND_CREATE` present, it is checked. With both absent, it is left unchanged. Enabled
	 * states are not refreshed here.
	 */
	public void init(Set<TransformStrategy> transformStrategies,boolean destObjectExist) {
		createCheckButton.setValue(transformStrategies.contains(TransformStrategy.CREATE));
		if(destObjectExist || transformStrategies.contains(TransformStrategy.DROP_AND_CREATE))
			existCheckButton.setValue(true);
		if(destObjectExist && !transformStrategies.contains(TransformStrategy.DROP_AND_CREATE))
			existCheckButton.setValue(false);
		if((type & TRANSFORM_PRIMARY)!=0){
			// The primary key box is ticked when any of the three primary-key strategies is
			// present. The radio then prefers clustered, then non-clustered, then keep.
			if(!transformStrategies.contains(TransformStrategy.TRANSFORM_PRIMARY_KEY)
					&& !transformStrategies.contains(TransformStrategy.FORCE_CLUSTERD_PRIMARYKEY)
					&& !transformStrategies.contains(TransformStrategy.FORCE_NOCLUSTERD_PRIMARYKEY))
				primarykeyCheckButton.setValue(false);
			else{
				primarykeyCheckButton.setValue(true);
				if(transformStrategies.contains(TransformStrategy.FORCE_CLUSTERD_PRIMARYKEY))
					primarykeyTypeRadio.setValue(PK_FORCE_CLUSTERED);
				else if(transformStrategies.contains(TransformStrategy.FORCE_NOCLUSTERD_PRIMARYKEY))
					primarykeyTypeRadio.setValue(PK_FORCE_NO_CLUSTERED);
				else
					primarykeyTypeRadio.setValue(PK_SAVE);
			}
		}
		// Compression values come from the destination object, cast to `Table`. Its numeric
		// compress option becomes the selector's string key, for example 1 becomes "1". The column
		// list is copied only when non-null, so an earlier value stays otherwise.
		if((type & TRANSFORM_COMPRESS)!=0 && mappingTransformItem != null){
			transformerCompressButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_COMPRESS));
			compressTypeItem.setValue(((Table)mappingTransformItem.getDestObject()).getCompressOption() +"");
			if(compressColumnText != null){
				if(((Table)mappingTransformItem.getDestObject()).getCompressColumnList() != null){
					compressColumnText.setValue(((Table)mappingTransformItem.getDestObject()).getCompressColumnList());
				}
			}
		}	
		// The selector shows "configure" only when the set holds `CONFIG_TABLE_STORAGE_OPTION`.
		// Any other set, including one without storage strategies, selects "keep".
		if((type & TRANSFORM_STORAGE)!=0){
			includeTableStorageButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_TABLE_STORE_OPTION));
			if(transformStrategies.contains(TransformStrategy.CONFIG_TABLE_STORAGE_OPTION))
				tableStorageCombo.setValue(STORAGE_CONFIG);
			else
				tableStorageCombo.setValue(STORAGE_KEEP);
		}
		if((type & TRANSFORM_CONSTRAINT)!=0){
			// The parent constraint box is ticked when any of the foreign key, unique or check
			// strategies is present. The keep-schema box is loaded independently of the foreign
			// key box.
			if (!transformStrategies.contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS)
					&& !transformStrategies.contains(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS)
					&& !transformStrategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY))
				transformConstraintButton.setValue(false);
			else
				transformConstraintButton.setValue(true);
			foreignKeyButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_FOREIGN_KEY));
			keepForeignKeyPkSchemaButton.setValue(transformStrategies.contains(TransformStrategy.KEEP_FOREIGN_KEY_PK_SCHEMA));
			uniqueConstrainButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS));	
			checkConstrainButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS));
		}
		
		if((type & TRANSFORM_INDEX)!=0){
			transformIndexButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_INDEXES));
			if((type & TRANSFORM_STORAGE)!=0){
				includeIndexStorageButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_INDEX_STORE_OPTION));
				if(transformStrategies.contains(TransformStrategy.CONFIG_INDEX_STORAGE_OPTION))
					indexStorageCombo.setValue(STORAGE_CONFIG);
				else
					indexStorageCombo.setValue(STORAGE_KEEP);
			}
		}
		
		if((type & TRANSFORM_TRIGGER)!=0)
			transformTriggersButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_TABLE_TRIGGERS));
		if((type & TRANSFORM_PRIVILEGE)!=0)
			transformPrivilegeButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_PRIVILEGES));
		if((type & TRANSFORM_COMMENT)!=0)
			transformCommentButton.setValue(transformStrategies.contains(TransformStrategy.TRANSFORM_COMMENTS));
	}
	
	/**
	 * Supplies the columns for the compression chooser. Every element returned must be a `Column`,
	 * because the click handler casts each one. The default empty array yields an empty list.
	 */
	protected Object[] getColumnInfo(){
		return new Column[0];
	}
	
	/**
	 * Called when a storage selector switches to "configure", with
	 * `StorageOptionsDialog.TABLE_STORE_OPTION` for the table or
	 * `StorageOptionsDialog.INDEX_STORE_OPTION` for indexes.
	 */
	protected abstract void openStorageOptionsDialog(int storeOption);
}
