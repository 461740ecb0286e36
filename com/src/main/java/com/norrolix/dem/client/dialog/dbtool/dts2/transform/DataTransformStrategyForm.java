/*
 * Builds the SmartGWT form that edits the data-copy part of a transform strategy, and converts
 * between that form and a TransformItem. The constructor lays out the controls through
 * createFormItems. Optional sections appear only when the matching support* check, which asks the
 * shared pluginer, returns true; when it returns false their fields stay null. init copies an
 * item's numbers and a strategy set into the controls, and setComponentStatus enables or disables
 * controls from the checkbox states. check then merges the selected strategies and the validated
 * numbers back into an item.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**  
 * 包名：com.norrolix.dem.client.dialog.dbtool.dts2.transform
 * 类名: DataTransformStrategyForm   
 * 功能: 数据迁移策略 
 * 
 */
public abstract class DataTransformStrategyForm extends DynamicForm{
	
	//数据复选框
	protected CheckboxItem dataCheckButton;
	
	//目的表存在时不迁移数据复选框
	protected CheckboxItem existDataCheckButton;
	
	//标识列插入复选框
	protected CheckboxItem identityInsertButton;
	
	//显示行数选项
	protected CheckboxItem showRowNumButton;
	
	//数据迁移方式
	protected RadioGroupItem dataProcessRadioItem;
	
	/**
	 * Radio values for the copy mode: init selects APPEND for INSERT_ROW and REPLACE for
	 * DELETE_AND_INSERT_ROW, and createTransformStrategies maps them back the same way.
	 */
	protected static final String APPEND="append";
	
	protected static final String REPLACE="replace";
	
	//忽略错误复选框
	protected CheckboxItem ignoreErrorButton;
	
	//源允许脏读
	protected CheckboxItem readUncommitButton;
	
	//主键冲突处理按钮
	protected CheckboxItem primaryConflictBtn;
	
	//主键冲突处理选项
	protected RadioGroupItem primaryConflictItem;
	
	//主键冲突处理主键列
	protected TextItem primaryColumnItem;
	
	//选择主键冲突列
	protected ButtonItem selectPrimaryColumnItem;
	
	//迁移参数选项卡
	protected TabSet paraTabSet;
	
	//普通表选项卡
	protected Tab commonTab;
	
	//大字段选项卡
	protected Tab lobTab;
	
	//源一次读取行数
	protected TextItem fetchSizeText;
	
	//目的一次提交行数
	protected TextItem batchSizeText;
	
	//缓存批数
	protected TextItem bufferSizeText;
	
	//大字段源一次读取行数
	protected TextItem fetchSizeLobText;
	
	//大字段目的一次提交行数
	protected TextItem batchSizeLobText;
	
	//大字段缓存批数
	protected TextItem bufferSizeLobText;
	
	//并行导出		
	protected CheckboxItem parallelExportButton;
	
	//并行数
	protected TextItem parallelExportNumText;
	
	//并行导入		
	protected CheckboxItem parallelImportButton;
	
	//并行数
	protected TextItem parallelImportNumText;
	
	
	/**
	 * Shared source of the source type, destination type, category and capability flags; every
	 * support* method and setComponentStatus read it.
	 */
	private ShowablePluginer transfromer;
	
	/**
	 * 功能: 构造函数
	 * @param pluginer
	 */
	public DataTransformStrategyForm(ShowablePluginer pluginer){
		// Must be assigned before setFields(createFormItems()) runs, because the support* checks
		// called while building the controls dereference it.
		transfromer=pluginer;
		setTitleAlign(Alignment.LEFT);
		setNumCols(3);
		// Three root columns of 65, 140 and the remaining width; top-level items use colSpan 3 so
		// each fills one full row.
		setColWidths(new Object[]{"65","140","*"});
		setPadding(0);
		// The controls are built inside the constructor, so a subclass override of createFormItems
		// or of any support* method runs before that subclass's own field initializers and cannot
		// rely on them.
		setFields(createFormItems());
	}
	
	/**
	 * 功能: 创建界面组件
	 * @return
	 */
	protected FormItem[] createFormItems() {
		// Only the top-level items go into this list. The nested controls live in sub-forms hosted
		// by CanvasItems, so they are read and written through their fields rather than through
		// this form's values.
		List<FormItem> items=new ArrayList<FormItem>();
		
		//数据复选框
		dataCheckButton=new CheckboxItem();
		dataCheckButton.setTitle("数据");
		dataCheckButton.setShowTitle(false);
		dataCheckButton.setWrapTitle(false);
		dataCheckButton.setColSpan(3);
		dataCheckButton.setWidth("*");
		// Toggling the master data checkbox re-runs setComponentStatus, so every dependent control
		// follows its state at once.
		dataCheckButton.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		items.add(dataCheckButton);
		
		
		// Hosts the data sub-form as a single full-width row of the root form.
		CanvasItem dataItem=new CanvasItem();
		dataItem.setShowTitle(false);
		dataItem.setColSpan(3);
		dataItem.setWidth("*");
		items.add(dataItem);
		
		
		DynamicForm dataForm=new DynamicForm();
		dataForm.setWidth100();
		dataForm.setTitleAlign(Alignment.LEFT);
		dataForm.setNumCols(4);
		// Four columns in the sub-form, with a 10-pixel first column and a 180-pixel second column
		// before two flexible ones.
		dataForm.setColWidths(new Object[]{10,"180","*","*"});
		dataForm.setPadding(0);
		dataItem.setCanvas(dataForm);
		
		List<FormItem> dataItems=new ArrayList<FormItem>();
		//目的表存在时不迁移数据复选框
		existDataCheckButton=new CheckboxItem();
		existDataCheckButton.setTitle("如果目的表存在,不迁移数据");
		existDataCheckButton.setShowTitle(true);
		existDataCheckButton.setTitleColSpan(1);
		existDataCheckButton.setWrapTitle(false);
		existDataCheckButton.setColSpan(3);
		existDataCheckButton.setWidth("*");
		dataItems.add(existDataCheckButton);
		
		identityInsertButton=new CheckboxItem();
		identityInsertButton.setTitle("启用标志列插入");
		identityInsertButton.setShowTitle(true);
		identityInsertButton.setWrapTitle(false);
		identityInsertButton.setColSpan(3);
		identityInsertButton.setWidth("*");
		dataItems.add(identityInsertButton);
		
		//动态控制
		if(supportShowRowCount()){
			//显示行数
			showRowNumButton=new CheckboxItem();
			// Created only when supportShowRowCount returns true. The base class always returns
			// true, but an override returning false leaves the field null, which is why later code
			// checks it for null.
			showRowNumButton.setTitle("显示行数");
			showRowNumButton.setShowTitle(true);
			showRowNumButton.setWrapTitle(false);
			showRowNumButton.setColSpan(3);
			showRowNumButton.setWidth("*");
			dataItems.add(showRowNumButton);
		}
		
		
		dataProcessRadioItem=new RadioGroupItem();
		dataProcessRadioItem.setColSpan(3);
		dataProcessRadioItem.setShowTitle(false);
		dataProcessRadioItem.setVertical(false);
		LinkedHashMap<String,String> valueMap=new LinkedHashMap<String, String>();
		valueMap.put(APPEND, "拷贝记录");
		valueMap.put(REPLACE, "删除后拷贝记录");
		dataProcessRadioItem.setValueMap(valueMap);
		// With this default, createTransformStrategies yields INSERT_ROW until the user picks the
		// other option or init selects REPLACE.
		dataProcessRadioItem.setDefaultValue(APPEND);
		dataProcessRadioItem.setWidth("*");
		// Re-runs setComponentStatus so subclasses hooked through afterRefreshComponentStatus see
		// the new copy mode.
		dataProcessRadioItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		
		dataItems.add(GUIUtil.createLevelSpaceItem());
		dataItems.add(dataProcessRadioItem);
		
		//采集时忽略错误
		if(supportIgnoreError()){
			// Exists only when the destination type is 1; otherwise the field stays null and the
			// strategy builder skips IGNORE_ERROR_DATA.
			ignoreErrorButton=new CheckboxItem();
			ignoreErrorButton.setTitle("忽略错误");
			ignoreErrorButton.setShowTitle(true);
			ignoreErrorButton.setWrapTitle(false);
			ignoreErrorButton.setColSpan(3);
			ignoreErrorButton.setWidth("*");
			dataItems.add(ignoreErrorButton);
		}
		
		//源允许脏读
		if(supportReadUncommit()){
			// Exists only when supportReadUncommit allows it; a null field means
			// SOURCE_READ_UNCOMMITTED is never emitted.
			readUncommitButton=new CheckboxItem();
			readUncommitButton.setTitle("源允许脏读");
			readUncommitButton.setShowTitle(true);
			readUncommitButton.setWrapTitle(false);
			readUncommitButton.setColSpan(3);
			readUncommitButton.setWidth("*");
			dataItems.add(readUncommitButton);
		}
		
		// Items are set once, after all conditional additions, so their display order is the order
		// in which they were appended.
		dataForm.setItems(dataItems.toArray(new FormItem[0]));
		
		
		
		//迁移参数
		CanvasItem parameterItem=new CanvasItem();
		// Hosts the tab set of transfer parameters; the title is configured but hidden by
		// setShowTitle(false).
		parameterItem.setTitleOrientation(TitleOrientation.TOP);
		parameterItem.setTitle("迁移参数");
		parameterItem.setShowTitle(false);
		parameterItem.setColSpan(3);
		parameterItem.setOverflow(Overflow.HIDDEN);
		items.add(parameterItem);
		
		paraTabSet=new TabSet();
		paraTabSet.setWidth100();
		// Fixed height of 130 with hidden overflow, so content taller than that is clipped rather
		// than scrolled.
		paraTabSet.setHeight(130);
		paraTabSet.setOverflow(Overflow.HIDDEN);
		parameterItem.setCanvas(paraTabSet);
		
		commonTab=new Tab();
		commonTab.setTitle("普通表");
		
		DynamicForm commonForm=new DynamicForm();
		commonForm.setWidth100();
		commonForm.setTitleAlign(Alignment.LEFT);
		commonForm.setNumCols(2);
		commonForm.setColWidths(new Object[]{120,"*"});
		commonForm.setPadding(0);
		commonForm.setOverflow(Overflow.HIDDEN);
		
		// check reads the common-table values as integers with bounds 1–10000 for fetch and batch
		// and 1–100 for buffer batches.
		fetchSizeText=new TextItem();
		fetchSizeText.setTitle("源一次读取行数");
		fetchSizeText.setWrapTitle(false);
		fetchSizeText.setWidth("*");
		
		batchSizeText=new TextItem();
		batchSizeText.setTitle("目的一次提交行数");
		batchSizeText.setWrapTitle(false);
		batchSizeText.setWidth("*");
		
		bufferSizeText=new TextItem();
		bufferSizeText.setTitle("缓存批数");
		bufferSizeText.setWrapTitle(false);
		bufferSizeText.setWidth("*");
		
		commonForm.setFields(fetchSizeText,batchSizeText,bufferSizeText);
		commonTab.setPane(commonForm);
		
		lobTab=new Tab();
		lobTab.setTitle("大字段表");
		
		DynamicForm lobForm=new DynamicForm();
		lobForm.setWidth100();
		lobForm.setTitleAlign(Alignment.LEFT);
		lobForm.setNumCols(2);
		lobForm.setColWidths(new Object[]{120,"*"});
		lobForm.setPadding(0);
		lobForm.setOverflow(Overflow.HIDDEN);
		
		// LOB-table counterparts of the common values; check applies the same bounds and stores
		// them in the *_lob properties.
		fetchSizeLobText=new TextItem();
		fetchSizeLobText.setTitle("源一次读取行数");
		fetchSizeLobText.setWrapTitle(false);
		fetchSizeLobText.setWidth("*");
		
		batchSizeLobText=new TextItem();
		batchSizeLobText.setTitle("目的一次提交行数");
		batchSizeLobText.setWrapTitle(false);
		batchSizeLobText.setWidth("*");
		
		bufferSizeLobText=new TextItem();
		bufferSizeLobText.setTitle("缓存批数");
		bufferSizeLobText.setWrapTitle(false);
		bufferSizeLobText.setWidth("*");
		
		lobForm.setFields(fetchSizeLobText,batchSizeLobText,bufferSizeLobText);
	
		lobTab.setPane(lobForm);
		
		paraTabSet.setTabs(commonTab,lobTab);
		
		//主键冲突
		if(supportConflictProcess()){
			// Built only when supportConflictProcess is true; otherwise primaryConflictBtn and
			// primaryConflictItem stay null. setComponentStatus, init and check therefore call
			// supportConflictProcess again before touching them.
			CanvasItem pkConfictItem=new CanvasItem();
			pkConfictItem.setShowTitle(false);
			pkConfictItem.setColSpan(3);
			pkConfictItem.setWidth("*");
			items.add(pkConfictItem);
			
			DynamicForm pkConfilctForm=new DynamicForm();
			pkConfilctForm.setWidth100();
			pkConfilctForm.setTitleAlign(Alignment.LEFT);
			pkConfilctForm.setNumCols(4);
			pkConfilctForm.setColWidths(new Object[]{10,"180","*","*"});
			pkConfilctForm.setPadding(0);
			pkConfictItem.setCanvas(pkConfilctForm);
			
			primaryConflictBtn=new CheckboxItem();
			primaryConflictBtn.setTitle("主键冲突处理");
			primaryConflictBtn.setShowTitle(false);
			primaryConflictBtn.setWrapTitle(false);
			primaryConflictBtn.setColSpan(3);
			primaryConflictBtn.setWidth("*");
			primaryConflictBtn.addChangedHandler(new ChangedHandler() {
				
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			
			primaryConflictItem=new RadioGroupItem();
			primaryConflictItem.setColSpan(4);
			primaryConflictItem.setShowTitle(false);
			primaryConflictItem.setVertical(false);
			valueMap=new LinkedHashMap<String, String>();
			// Keys are the strings "1" to "3". check parses the selected key with
			// Integer.parseInt, and init selects one from getPrimaryConflictOpt()+"", so an option
			// of 2 becomes "2" and picks the second entry.
			valueMap.put(String.valueOf(1), "默认");
			valueMap.put(String.valueOf(2), "覆盖");
			valueMap.put(String.valueOf(3), "忽略");
			primaryConflictItem.setValueMap(valueMap);
			primaryConflictItem.setDefaultValue(APPEND);
			primaryConflictItem.setWidth("*");
			primaryConflictItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			
			// The column text box and its button are added only for the object types accepted by
			// supportCustomConflictColumn; otherwise primaryColumnItem stays null and the code
			// checks it before use.
			if(supportCustomConflictColumn()){
				primaryColumnItem=new TextItem();
				primaryColumnItem.setTitle("主键列");
				primaryColumnItem.setWrapTitle(false);
				primaryColumnItem.setColSpan(2);
				primaryColumnItem.setWidth("*");
				
				
				selectPrimaryColumnItem=new ButtonItem();
				selectPrimaryColumnItem.setTitle("选择列");
				selectPrimaryColumnItem.setWidth(60);
				selectPrimaryColumnItem.setColSpan(1);
				// With startRow false the button follows the two-column text on the same row,
				// using 3 of the sub-form's 4 columns.
				selectPrimaryColumnItem.setStartRow(false);
				
				pkConfilctForm.setItems(primaryConflictBtn,primaryConflictItem,primaryColumnItem,selectPrimaryColumnItem);
			}else{
				pkConfilctForm.setItems(primaryConflictBtn,primaryConflictItem);
			}
			
			
		}
		
		//并行导出	
		if(supportParallelExport()){
			//子布局
			CanvasItem subItem=new CanvasItem();
			// Sub-form columns are 100 and 60 pixels plus two flexible ones; the checkbox takes
			// one column with endRow false, so the count text sits beside it.
			subItem.setShowTitle(false);
			subItem.setColSpan(4);
			subItem.setWidth("*");
			items.add(subItem);
			
			DynamicForm subForm=new DynamicForm();
			subForm.setWidth100();
			subForm.setTitleAlign(Alignment.LEFT);
			subForm.setNumCols(4);
			subForm.setColWidths(new Object[]{"100","60","*","*"});
			subForm.setPadding(0);
			subItem.setCanvas(subForm);
			
			parallelExportButton=new CheckboxItem();
			parallelExportButton.setTitle("并行导出");
			parallelExportButton.setShowTitle(false);
			parallelExportButton.setWrapTitle(false);
			parallelExportButton.setColSpan(1);
			parallelExportButton.setWidth("*");
			parallelExportButton.setEndRow(false);
			// Re-runs setComponentStatus so the count text is enabled only while this checkbox is
			// checked and data transfer is on.
			parallelExportButton.addChangedHandler(new ChangedHandler() {
				
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			
			// check validates this value with bounds 2–16, and only when PARALLEL_EXPORT_DATAS is
			// in the item's strategies.
			parallelExportNumText=new TextItem();
			parallelExportNumText.setTitle("并行数");
			parallelExportNumText.setWrapTitle(false);
			parallelExportNumText.setStartRow(false);
			parallelExportNumText.setColSpan(2);
			parallelExportNumText.setWidth("*");
			subForm.setItems(parallelExportButton,parallelExportNumText);
		}
		
		//并行导入	
		if(supportParallelImp()){
			//子布局
			CanvasItem subItem=new CanvasItem();
			// Mirrors the parallel-export row for the import side, with the same layout,
			// enablement rule and 2–16 bounds in check.
			subItem.setShowTitle(false);
			subItem.setColSpan(4);
			subItem.setWidth("*");
			items.add(subItem);
			
			DynamicForm subForm=new DynamicForm();
			subForm.setWidth100();
			subForm.setTitleAlign(Alignment.LEFT);
			subForm.setNumCols(4);
			subForm.setColWidths(new Object[]{"100","60","*","*"});
			subForm.setPadding(0);
			subItem.setCanvas(subForm);
			
			parallelImportButton=new CheckboxItem();
			parallelImportButton.setTitle("并行导入");
			parallelImportButton.setShowTitle(false);
			parallelImportButton.setWrapTitle(false);
			parallelImportButton.setColSpan(1);
			parallelImportButton.setWidth("*");
			parallelImportButton.setEndRow(false);
			parallelImportButton.addChangedHandler(new ChangedHandler() {
				
				@Override
				public void onChanged(ChangedEvent event) {
					setComponentStatus();
				}
			});
			
			parallelImportNumText=new TextItem();
			parallelImportNumText.setTitle("并行数");
			parallelImportNumText.setWrapTitle(false);
			parallelImportNumText.setColSpan(2);
			parallelImportNumText.setWidth("*");
			subForm.setItems(parallelImportButton,parallelImportNumText);
		}
		// Top-level items in insertion order; sections whose support check failed are simply
		// absent.
		return items.toArray(new FormItem[0]);
	}
	
	
	/**
	 * 功能: 支持自定义主键冲突列
	 * @return
	 */
	protected boolean supportCustomConflictColumn(){
		// True only when the configured select object type is 1 or 3; any other value hides the
		// custom column controls.
		if(transfromer.getMetaData().getConfig().getSelectObjectType()!=1
				&& transfromer.getMetaData().getConfig().getSelectObjectType()!=3){
			return false;
		}
		return true;
	}


	/**
	 * Base forms always show the row-count option; subclasses can return false to omit it.
	 */
	protected boolean supportShowRowCount() {
		return true;
	}
	
	/**
	 * 功能: 采集对象支持忽略错误
	 * @return
	 */
	protected boolean supportIgnoreError(){
		// True only when the destination type is 1.
		if(transfromer.getDestType()==1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 功能: 采集对象支持并行导入
	 * @return
	 */
	protected boolean supportParallelImp(){
		// True for category ids 1, 2 or 3, or for source type 17 combined with destination type 1.
		if(transfromer.getCategory().getId()==2
				|| transfromer.getCategory().getId()==3
				|| transfromer.getCategory().getId()==1
				|| (transfromer.getSourceType()==17 && transfromer.getDestType()==1)){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 功能: 采集对象支持脏读控制
	 * @return
	 */
	protected boolean supportReadUncommit(){
		// False for category id 4 or source type 4, true otherwise.
		if(transfromer.getCategory().getId()==4
				|| transfromer.getSourceType()==4){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 功能: 采集支持主键冲突处理
	 * @return
	 */
	protected boolean supportConflictProcess(){
		// False for category id 5 or source types 16 and 19, true otherwise.
		if(transfromer.getCategory().getId()==5
				|| transfromer.getSourceType()==16
				|| transfromer.getSourceType()==19){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 功能: 设置组件状态
	 */
	public void setComponentStatus(){
		//是否迁移数据
		boolean isTranformData=dataCheckButton.getValueAsBoolean();
		// The data checkbox is the master switch: the parameter tabs and every data option below
		// are enabled only while it is checked.
		if(isTranformData){
			paraTabSet.enable();
		}else{
			paraTabSet.disable();
		}
		
		//迁移参数
		GUIUtil.setEnabled(fetchSizeText, isTranformData);
		GUIUtil.setEnabled(batchSizeText, isTranformData);
		GUIUtil.setEnabled(bufferSizeText, isTranformData);
		GUIUtil.setEnabled(fetchSizeLobText, isTranformData);
		GUIUtil.setEnabled(batchSizeLobText, isTranformData);
		GUIUtil.setEnabled(bufferSizeLobText, isTranformData);
		// Identity insert needs both the data checkbox and a destination that reports identity
		// support; either one false disables it.
		GUIUtil.setEnabled(identityInsertButton, isTranformData && transfromer.isDestSupportIdentity());
		if(showRowNumButton!=null){
			GUIUtil.setEnabled(showRowNumButton, isTranformData);
		}
		
		GUIUtil.setEnabled(dataProcessRadioItem, isTranformData);
		GUIUtil.setEnabled(existDataCheckButton, isTranformData);
		
		if(ignoreErrorButton!=null){
			GUIUtil.setEnabled(ignoreErrorButton, isTranformData);
		}
		
		if(readUncommitButton!=null){
			GUIUtil.setEnabled(readUncommitButton, isTranformData);
		}
		
		// The support checks are re-evaluated here instead of null-testing the fields, so they
		// must give the same answer as during construction.
		if(supportParallelExport()){
			GUIUtil.setEnabled(parallelExportButton, isTranformData);
			// Example: data checked but parallel export unchecked gives true for the checkbox and
			// false for the count text.
			GUIUtil.setEnabled(parallelExportNumText, isTranformData && parallelExportButton.getValueAsBoolean());
		}
		
		if(supportParallelImp()){
			GUIUtil.setEnabled(parallelImportButton, isTranformData);
			GUIUtil.setEnabled(parallelImportNumText, isTranformData && parallelImportButton.getValueAsBoolean());
		}
		
		
		if(supportConflictProcess()){
			setPrimryConfigBtnStatus(isTranformData);
		}
		
		// Called last, after all base enablement is applied, so a subclass can override any of
		// those states.
		afterRefreshComponentStatus(isTranformData);
	}
	
	/**
	 * The checkbox state is set first because the next lines read its disabled flag.
	 */
	protected void setPrimryConfigBtnStatus(boolean isTranformData) {
		GUIUtil.setEnabled(primaryConflictBtn, isTranformData);
		// The option group follows the checkbox only when the checkbox is both enabled and
		// checked; with data off the checkbox is disabled, so the options are disabled even if it
		// is ticked.
		GUIUtil.setEnabled(primaryConflictItem, !primaryConflictBtn.isDisabled() && primaryConflictBtn.getValueAsBoolean());
		if(primaryColumnItem!=null){
			GUIUtil.setEnabled(primaryColumnItem, !primaryConflictBtn.isDisabled() && primaryConflictBtn.getValueAsBoolean());
			GUIUtil.setEnabled(selectPrimaryColumnItem, !primaryConflictBtn.isDisabled() && primaryConflictBtn.getValueAsBoolean());
		}
	}
	
	
	/**
	 * 功能: 控制子组件状态
	 * @param isTranformData
	 */
	protected void afterRefreshComponentStatus(boolean isTranformData) {
		
	}
	
	/**
	 * 功能: 支持并行导出
	 * @return
	 */
	protected boolean supportParallelExport(){
		// Parallel export is offered only when the source reports LIMIT/OFFSET support.
		return transfromer.isSourceSupportLimitOffset();
	}


	/**
	 * 功能: 数据初始化
	 * @param mappingTransformItem
	 */
	public void init(TransformItem mappingTransformItem,Set<TransformStrategy> transformStrategies) {
		// The data checkbox is checked when either insert strategy is present and cleared
		// otherwise.
		if(transformStrategies.contains(TransformStrategy.INSERT_ROW) 
				|| transformStrategies.contains(TransformStrategy.DELETE_AND_INSERT_ROW)){
			dataCheckButton.setValue(true);
		}else{
			dataCheckButton.setValue(false);
		}
		
		identityInsertButton.setValue(transformStrategies.contains(TransformStrategy.IDENTITY_INSERT));
		
		if(showRowNumButton!=null){
			showRowNumButton.setValue(transformStrategies.contains(TransformStrategy.DISPLAY_ROWNUM));
		}
		
		// If both insert strategies are present, INSERT_ROW wins and APPEND is selected; if
		// neither is present, the radio keeps its current value.
		if(transformStrategies.contains(TransformStrategy.INSERT_ROW)){
			dataProcessRadioItem.setValue(APPEND);
		}else if(transformStrategies.contains(TransformStrategy.DELETE_AND_INSERT_ROW)){
			dataProcessRadioItem.setValue(REPLACE);
		}
		
		if(existDataCheckButton!=null){
			existDataCheckButton.setValue(transformStrategies.contains(TransformStrategy.DONT_TRANSFORM_DATA_IF_EXIST));
		}
		
		if(ignoreErrorButton!=null){
			ignoreErrorButton.setValue(transformStrategies.contains(TransformStrategy.IGNORE_ERROR_DATA));
		}
		
		if(readUncommitButton!=null){
			readUncommitButton.setValue(transformStrategies.contains(TransformStrategy.SOURCE_READ_UNCOMMITTED));
		}
		
		// Numeric item settings are shown as their decimal strings; check parses them back.
		fetchSizeText.setValue(String.valueOf(mappingTransformItem.getFetchSize()));
		batchSizeText.setValue(String.valueOf(mappingTransformItem.getBatchSize()));
		bufferSizeText.setValue(String.valueOf(mappingTransformItem.getBufSize()));
		fetchSizeLobText.setValue(String.valueOf(mappingTransformItem.getFetchSize_lob()));
		batchSizeLobText.setValue(String.valueOf(mappingTransformItem.getBatchSize_lob()));
		bufferSizeLobText.setValue(String.valueOf(mappingTransformItem.getBufSize_lob()));
		
		if(supportParallelExport()){
			parallelExportButton.setValue(transformStrategies.contains(TransformStrategy.PARALLEL_EXPORT_DATAS));
			parallelExportNumText.setValue(mappingTransformItem.getParallelExpNum() +"");
			// Count-text enablement here depends only on its checkbox. init never calls
			// setComponentStatus, so the data-checkbox dependency applies only after a later
			// setComponentStatus call.
			GUIUtil.setEnabled(parallelExportNumText, parallelExportButton.getValueAsBoolean());
		}
		
		if(supportParallelImp()){
			parallelImportButton.setValue(transformStrategies.contains(TransformStrategy.PARALLEL_IMP_DATAS));
			parallelImportNumText.setValue(mappingTransformItem.getParallelImpNum() +"");
			GUIUtil.setEnabled(parallelImportNumText, parallelImportButton.getValueAsBoolean());
		}
		
		if(supportConflictProcess()){
			//主键冲突处理
			//主键冲突处理功能：只有不选择创建表并且选择[数据]===》选择[主键冲突处理]
			boolean supportedPrimaryConflict = !mappingTransformItem.getTransformStrategies().contains(TransformStrategy.CREATE) 
					&& (mappingTransformItem.getTransformStrategies().contains(TransformStrategy.INSERT_ROW) 
							|| mappingTransformItem.getTransformStrategies().contains(TransformStrategy.DELETE_AND_INSERT_ROW));
			// Checked only when the item's own strategies lack CREATE and contain an insert
			// strategy. This reads mappingTransformItem's strategies, not the transformStrategies
			// argument.
			primaryConflictBtn.setValue(supportedPrimaryConflict);
			
			// Selects the radio entry whose key equals the stored option number.
			primaryConflictItem.setValue(mappingTransformItem.getPrimaryConflictOpt()+"");
			
			// Default primary columns are derived only when none are stored and the destination
			// object has a primary key; the destination object is cast to Table here.
			if(CStringUtil.isEmpty(mappingTransformItem.getPrimaryColumns()) && mappingTransformItem.getDestObject()!=null && ((Table)mappingTransformItem.getDestObject()).getPrimaryKey()!=null){
				String[] columnNames = ((Table)mappingTransformItem.getDestObject()).getPrimaryKey().getColumnNames();
				String primarys="";
				if(columnNames!=null) {
					for (int i = 0; i < columnNames.length; i++) {
						// Each name is wrapped in the destination quote and joined with commas;
						// with quote q and columns ID and CODE the result is qIDq,qCODEq.
						primarys += transfromer.getDestQuote() +columnNames[i] +transfromer.getDestQuote();
						if (i != columnNames.length - 1) {
							primarys += ",";
						}
					}
				}
				// Writes the derived list back into the item, so a later init finds it non-empty
				// and skips the rebuild.
				mappingTransformItem.setPrimaryColumns(primarys);
			}
			
			// Only a non-empty value is copied, so an empty one leaves the text box as it was.
			if(primaryColumnItem!=null &&!CStringUtil.isEmpty(mappingTransformItem.getPrimaryColumns())){
				primaryColumnItem.setValue(mappingTransformItem.getPrimaryColumns());
			}
		}
	}
	
	/**
	 * 功能: 根据界面组件内容构建数据迁移策略
	 * @return
	 */
	private List<TransformStrategy> createTransformStrategies(){
		// Builds a fresh list each call; it stays empty when the data checkbox is cleared, so no
		// data strategy is emitted.
		List<TransformStrategy> transformStrategies=new ArrayList<TransformStrategy>();
		//是否迁移数据
		boolean isTranformData = dataCheckButton.getValueAsBoolean();
		if (isTranformData) {
			// Any value other than APPEND, including no selection, produces DELETE_AND_INSERT_ROW.
			String value=dataProcessRadioItem.getValueAsString();
			if(APPEND.equals(value)){
				transformStrategies.add(TransformStrategy.INSERT_ROW);
			}else{
				transformStrategies.add(TransformStrategy.DELETE_AND_INSERT_ROW);
			}
			
			if(identityInsertButton.getValueAsBoolean()){
				transformStrategies.add(TransformStrategy.IDENTITY_INSERT);
			}
			
			if(showRowNumButton!=null && showRowNumButton.getValueAsBoolean()){
				transformStrategies.add(TransformStrategy.DISPLAY_ROWNUM);
			}
			
			if(existDataCheckButton!=null && existDataCheckButton.getValueAsBoolean()){
				transformStrategies.add(TransformStrategy.DONT_TRANSFORM_DATA_IF_EXIST);
			}
			
			if(ignoreErrorButton!=null && ignoreErrorButton.getValueAsBoolean()){
				transformStrategies.add(TransformStrategy.IGNORE_ERROR_DATA);
			}
			
			if(readUncommitButton!=null && readUncommitButton.getValueAsBoolean()){
				transformStrategies.add(TransformStrategy.SOURCE_READ_UNCOMMITTED);
			}
			
			// Needs the support check and a non-null checkbox, as well as the tick, before
			// PARALLEL_EXPORT_DATAS is added.
			if(supportParallelExport() && parallelExportButton!=null && parallelExportButton.getValueAsBoolean()){
				transformStrategies.add(TransformStrategy.PARALLEL_EXPORT_DATAS);
			}
			
			if(supportParallelImp() && parallelImportButton!=null && parallelImportButton.getValueAsBoolean()){
				transformStrategies.add(TransformStrategy.PARALLEL_IMP_DATAS);
			}
		}
		
		return transformStrategies;
	}
	
	/**
	 * 功能: 是否选择了数据策略
	 * @return
	 */
	public boolean isDataCheck(){
		// Reads the master data checkbox directly; it reflects only the UI state, not any stored
		// strategy.
		return dataCheckButton.getValueAsBoolean();
	}
	
	/**
	 * 功能: 获取主键冲突处理按钮
	 * @return
	 */
	public CheckboxItem getPrimaryConflictBtn(){
		// Returns null when the conflict section was not built.
		return primaryConflictBtn;
	}
	
	/**
	 * 功能: 策略对应的输入框检查
	 * @param mappingTransformItem
	 * @return
	 */
	public boolean check(TransformItem mappingTransformItem){
		// A null item returns true with nothing written. Otherwise the selected strategies are
		// merged into the item before any validation, so the parallel checks below can see the
		// PARALLEL_* entries just added.
		if (mappingTransformItem != null) {
			//数据迁移策略
			mappingTransformItem.getTransformStrategies().addAll(createTransformStrategies());
			
			// GUIUtil.getIntergerValue result -1 is treated as invalid input; the field gains
			// focus and check returns false at that first failure.
			int fetchSize = GUIUtil.getIntergerValue(fetchSizeText, 1, 10000);
			if(fetchSize==-1){
				fetchSizeText.focusInItem();
				return false;
			}
			// Each value is stored as soon as it passes, so a later failure leaves the earlier
			// values and the merged strategies already in the item.
			mappingTransformItem.setFetchSize(fetchSize);
			
			int batchSize = GUIUtil.getIntergerValue(batchSizeText, 1, 10000);
			if(batchSize==-1){
				batchSizeText.focusInItem();
				return false;
			}
			mappingTransformItem.setBatchSize(batchSize);
			
			// Buffer counts use the narrower 1–100 bounds.
			int bufSize = GUIUtil.getIntergerValue(bufferSizeText, 1, 100);
			if(bufSize==-1){
				bufferSizeText.focusInItem();
				return false;
			}
			mappingTransformItem.setBufSize(bufSize);
			
			
			//大字段迁移参数
			fetchSize = GUIUtil.getIntergerValue(fetchSizeLobText, 1, 10000);
			if(fetchSize==-1){
				fetchSizeLobText.focusInItem();
				return false;
			}
			mappingTransformItem.setFetchSize_lob(fetchSize);
			
			batchSize = GUIUtil.getIntergerValue(batchSizeLobText, 1, 10000);
			if(batchSize==-1){
				batchSizeLobText.focusInItem();
				return false;
			}
			mappingTransformItem.setBatchSize_lob(batchSize);
			
			bufSize = GUIUtil.getIntergerValue(bufferSizeLobText, 1, 100);
			if(bufSize==-1){
				bufferSizeLobText.focusInItem();
				return false;
			}
			mappingTransformItem.setBufSize_lob(bufSize);
			
			//主键冲突策略
			if(supportConflictProcess() &&!primaryConflictBtn.isDisabled() && primaryConflictBtn.getValueAsBoolean()){
				// Conflict settings are stored only when the checkbox is enabled and checked; the
				// selected key such as "3" is parsed to 3.
				mappingTransformItem.setPrimaryConflictOpt(Integer.parseInt(primaryConflictItem.getValueAsString()));
				if(primaryColumnItem!=null){
					mappingTransformItem.setPrimaryColumns(primaryColumnItem.getValueAsString());
				}
			}
			
			//并行导出
			if(supportParallelExport() && mappingTransformItem.getTransformStrategies().contains(TransformStrategy.PARALLEL_EXPORT_DATAS)){
				// Example: with the strategy present and text "8", 8 is stored; "1" or "20" fails
				// the 2–16 bounds and focuses the field.
				int parallelExportNum = GUIUtil.getIntergerValue(parallelExportNumText, 2, 16);
				if(parallelExportNum==-1){
					parallelExportNumText.focusInItem();
					return false;
				}
				mappingTransformItem.setParallelExpNum(parallelExportNum);
			}
			
			//并行导入
			if(supportParallelImp() && mappingTransformItem.getTransformStrategies().contains(TransformStrategy.PARALLEL_IMP_DATAS)){
				int parallelImportNum = GUIUtil.getIntergerValue(parallelImportNumText, 2, 16);
				if(parallelImportNum==-1){
					parallelImportNumText.focusInItem();
					return false;
				}
				mappingTransformItem.setParallelImpNum(parallelImportNum);
			}
		}
		
		// Reached after all validations pass, or when the item was null.
		return true;
	}
	
	public void setEnableDataParameter(boolean enable){
		// Toggles only the tab set, without changing the data checkbox or the other options.
		if(enable){
			paraTabSet.enable();
		}else{
			paraTabSet.disable();
		}
	}
	
	protected abstract void addTransformStrategy(TransformStrategy strategy);
	
	protected abstract void removeTransformStrategy(TransformStrategy strategy);
}
