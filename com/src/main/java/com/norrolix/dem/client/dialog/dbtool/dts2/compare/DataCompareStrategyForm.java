/*
 * Edits one data-comparison configuration (CompareDataConfig) as a SmartGWT form: row-count and
 * detail switches, read and buffer sizes, number and time formats, the column type strategy,
 * sorted comparison, inconsistency limits, concurrent reads and a table for mismatched rows. The
 * constructor builds every item through createFormItems(), which groups them into nested sub-forms
 * with createSubFormItem(), and then asks the service for the schema lists of each side. init()
 * copies a config into the fields and check() validates the fields and writes them back into a
 * config. Every ChangedHandler calls setComponentStatus(), which enables items from four switches:
 * the flag set by isCompareData(), the detail checkbox, the compare type and the insert-table
 * checkbox.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses override getItem() to supply the compared item with its source and destination
 * tables; a non-null item adds the sort-column row and makes the column chooser usable. Overriding
 * supportDiffTableName() switches the layout of the mismatch-table row.
 */
public abstract class DataCompareStrategyForm extends DynamicForm {
	//对比数据行数
	protected CheckboxItem compareDataColNumsButton;
	
	//是否对比详细数据
	protected CheckboxItem compareDataDetailButton;
	
	//采样率
	protected SelectItem sampleCombo;
	//源数据读取每页行数
	protected TextItem sourceFetchSizeText;
	//目的段数据读取每页行数
	protected TextItem destFetchSizeText;
	//源数据缓冲池大小
	protected TextItem sourceBufferSizeText;
	//目的数据缓冲池大小
	protected TextItem destBufferSizeText;	
	//每次对比的行数 
	protected TextItem batchSizeText;
	//列类型的对比策略
	protected RadioGroupItem columnTypeRadio;
	//近似数值类型保留浮点位数量
	protected TextItem floatDigitText;
	//精确数值类型保留浮点位数量
	protected TextItem numericDigitText;
	//时间格式
	protected SelectItem timePatternCombo;
	//日期时间格式
	protected SelectItem timestampPatternCombo;
	//对比类型：自动对比、排序后对比
	protected RadioGroupItem compareTypeRadio;
	//源表排序列
	protected TextItem sourceSortColumnText;
	// 自定义源排序列按键
	protected ButtonItem chooseSourceColumnButton;
	//源表排序方向
	protected RadioGroupItem sourceSortDirectionRadio;
	//目的表排序列
	protected TextItem destSortColumnText;
	// 自定义目的排序列按键
	protected ButtonItem chooseDestColumnButton;
	//目的表排序方向
	protected RadioGroupItem destSortDirectionRadio;
	
	/**
	 * Keys shared by the column type radio and the mismatch-table position combo; SOURCE and DEST
	 * appear in both value maps, so check() can compare either item's value against the same
	 * constants.
	 */
	protected static final String SOURCE = "source";
	protected static final String DEST = "dest";
	protected static final String ORIGINAL = "original";
	
	/**
	 * Each pattern is both the key and the label in its combo, so check() stores the selected
	 * pattern text unchanged and init() must be given one of these strings to show a selection.
	 */
	private static final String TIME_PATTERN_WITHOUT_MS = "HH:mm:ss";
	private static final String TIME_PATTERN_WITH_MS = "HH:mm:ss.SSS";
	private static final String TIMESTAMP_PATTERN_WITHOUT_MS = "yyyy-MM-dd HH:mm:ss";
	private static final String TIMESTAMP_PATTERN_WITH_MS = "yyyy-MM-dd HH:mm:ss.SSS";
	
	//自动对比
	public static final int AUTO_COMPARE = 0;
	//排序后对比
	public static final int COMPARE_AFTER_SORT = 1;
	//列排序方向 - 升序
	public static final String ASC = "asc";
	//列排序方向 - 降序
	public static final String DESC = "desc";
	
	//一致性检查最大不一致行数
	protected TextItem maxInconsistText;
	//不一致行数百分比
	protected CheckboxItem percentOfTotalButton;
	// 并发抽取源数据
	protected CheckboxItem sourceThreadButton;
	// 并发抽取源数据线程数
	protected TextItem sourceThreadText;
	// 并发抽取目的数据
	protected CheckboxItem destThreadButton;
	// 并发抽取目的数据线程数
	protected TextItem destThreadText;
	// 不一致行是否保存插入到表
	protected CheckboxItem diffInsertTableButton;
	// 不一致行插入表位置
	protected SelectItem diffTablePosCombo;
	// 不一致行插入表模式
	protected SelectItem diffTableSchemaCombo;	
	// 不一致行插入表名（自动生成）
	protected StaticTextItem diffTableNameLabel;
	// 不一致行插入表名提示
	protected StaticTextItem diffTableNameTip;
	// 不一致行插入表名前缀
	protected TextItem diffTableNamePreText;
	// 不一致行插入表删除已存在按钮
	protected CheckboxItem dropDiffTableButton;
	
	/**
	 * Keyed by side: true holds the schemas of the source, false those of the destination,
	 * matching the boolean the schema combo's click handler derives from the position combo. It
	 * starts empty, so clicks before the reply find no list, and the service reply replaces the
	 * whole map.
	 */
	Map<Boolean, List<String>> diffTableSchemaValueMap = new HashMap<Boolean, List<String>>();
	/**
	 * Created in a field initializer, which Java runs before the constructor body, so the
	 * constructor can already send the schema request.
	 */
	protected IDtsService2Async dtsService = (IDtsService2Async) GWT.create(IDtsService2.class);
	/**
	 * Used only to scope the schema request sent from the constructor.
	 */
	private long pluginId;
	
	/**
	 * createFormItems() runs inside this constructor and calls getItem() and
	 * supportDiffTableName(); overrides therefore run before any subclass constructor body and
	 * must not rely on fields the subclass assigns there.
	 */
	public DataCompareStrategyForm(long pluginId) {
		this.pluginId = pluginId;
		setTitleAlign(Alignment.LEFT);
		// Four top-level columns; every sub-form is placed with a column span of 4, so each group
		// fills a whole row of this grid.
		setNumCols(4);
		setPadding(0);
		setFields(this.createFormItems());
		
		// The request runs asynchronously, so the form can be shown and used before the schemas
		// arrive. The reply leaves the schema selection as it is, so a value set earlier by init()
		// survives it.
		dtsService.compareGetDiffTableSchemas(this.pluginId, new AsyncCallback<Map<Boolean, List<String>>>() {
			
			// A failed request leaves the map as it was (empty on a fresh form), so the schema
			// combo then offers no choices.
			@Override
			public void onFailure(Throwable caught) {
			}

			@Override
			public void onSuccess(Map<Boolean, List<String>> result) {
				// The reply may be null; the click handler on the schema combo checks for a null
				// map before reading it.
				diffTableSchemaValueMap = result;
			}
			
		});
		
	}
	
	/**
	 * Assigns every item field and returns the items in display order; each group lives in its own
	 * sub-form. Some items are built but not placed (the sort-column row without an item, and
	 * either the prefix field or the fixed name label), so other methods can still reference every
	 * field without a null check.
	 */
	private FormItem[] createFormItems(){
		List<FormItem> items = new ArrayList<FormItem>();
		
		//--------------对比内容--------------------
		compareDataColNumsButton = new CheckboxItem();
		compareDataColNumsButton.setTitle("对比数据行数");
		compareDataColNumsButton.setShowTitle(false);
		compareDataColNumsButton.setWrapTitle(false);	
		compareDataColNumsButton.setColSpan(1);
		compareDataColNumsButton.setWidth("*");
		compareDataColNumsButton.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		
		compareDataDetailButton = new CheckboxItem();
		compareDataDetailButton.setTitle("对比数据详细");
		compareDataDetailButton.setShowTitle(false);
		compareDataDetailButton.setWrapTitle(false);	
		compareDataDetailButton.setColSpan(1);
		compareDataDetailButton.setWidth("*");
		compareDataDetailButton.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		// Both switches share one row; the detail checkbox decides whether almost every other item
		// is enabled.
		items.add(createSubFormItem(4, 4, null, compareDataColNumsButton, compareDataDetailButton));
		//--------------------------------------------------------
		
		sampleCombo = new SelectItem();
		sampleCombo.setTitle("采样率");
		sampleCombo.setWrapTitle(false);
		sampleCombo.setColSpan(1);
		sampleCombo.setWidth("*");
		sampleCombo.setStartRow(true);
		sampleCombo.setEndRow(false);
		// Defaulting to the first option keeps a value in the combo before init() runs, so check()
		// always has a sample rate to store.
		sampleCombo.setValueMap(CompareDataConfig.SAMPLE_VALUES);
		sampleCombo.setDefaultToFirstOption(true);
		sampleCombo.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});

		batchSizeText = new TextItem();		
		batchSizeText.setTitle("一次比对的行数");
		batchSizeText.setWrapTitle(false);
		batchSizeText.setStartRow(false);
		batchSizeText.setEndRow(false);
		batchSizeText.setWidth("*");
		batchSizeText.setColSpan(1);
		batchSizeText.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		
		sourceFetchSizeText = new TextItem();		
		sourceFetchSizeText.setTitle("源一次读取的行数");
		sourceFetchSizeText.setWrapTitle(false);
		sourceFetchSizeText.setStartRow(true);
		sourceFetchSizeText.setEndRow(false);
		sourceFetchSizeText.setColSpan(1);
		sourceFetchSizeText.setWidth("*");
		sourceFetchSizeText.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		
		destFetchSizeText = new TextItem();		
		destFetchSizeText.setTitle("目的一次读取的行数");
		destFetchSizeText.setWrapTitle(false);
		destFetchSizeText.setColSpan(1);
		destFetchSizeText.setWidth("*");
		destFetchSizeText.setStartRow(false);
		destFetchSizeText.setEndRow(false);
		destFetchSizeText.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		
		sourceBufferSizeText = new TextItem();		
		sourceBufferSizeText.setTitle("源缓冲池大小");
		sourceBufferSizeText.setWrapTitle(false);
		sourceBufferSizeText.setStartRow(true);
		sourceBufferSizeText.setEndRow(false);
		sourceBufferSizeText.setColSpan(1);
		sourceBufferSizeText.setWidth("*");
		sourceBufferSizeText.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		
		destBufferSizeText = new TextItem();		
		destBufferSizeText.setTitle("目的缓冲池大小");
		destBufferSizeText.setWrapTitle(false);
		destBufferSizeText.setColSpan(1);
		destBufferSizeText.setWidth("*");
		destBufferSizeText.setStartRow(false);
		destBufferSizeText.setEndRow(false);
		destBufferSizeText.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		// Widths alternate a 150-pixel title column with a field column that takes the rest. The
		// startRow flags on the source fetch and source buffer items break the six items into
		// three rows: sample and batch, the two fetch sizes, the two buffer sizes.
		items.add(createSubFormItem(4, 4, new Object[]{"150", "*", "150", "*"},  sampleCombo, batchSizeText, sourceFetchSizeText, 
				destFetchSizeText, sourceBufferSizeText, destBufferSizeText));
		
		//---------------------------------------------

		columnTypeRadio = new RadioGroupItem();
		// A span of 3 plus the one title cell fills the four top-level columns.
		columnTypeRadio.setColSpan(3);
		columnTypeRadio.setTitle("对比列类型");
		columnTypeRadio.setShowTitle(true);
		columnTypeRadio.setVertical(false);
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put(SOURCE, "按源列类型对比");
        valueMap.put(DEST, "按目的列类型对比");
        valueMap.put(ORIGINAL, "按原有列类型对比");
        columnTypeRadio.setValueMap(valueMap);
        // init() sets this radio only for strategy codes 1 to 3, so any other code leaves this
        // default (or an earlier value) in place.
        columnTypeRadio.setDefaultValue(SOURCE);
        columnTypeRadio.setWidth("*");
        columnTypeRadio.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
        items.add(columnTypeRadio);
        //------------对比列类型-----------------------------
        
        
        //--------------------数值类型保存的小数位数------------------
        floatDigitText = new TextItem();		
		floatDigitText.setTitle("近似数值类型保留小数位数");
		floatDigitText.setWrapTitle(false);
		floatDigitText.setColSpan(2);
		floatDigitText.setShowTitle(true);
		floatDigitText.setWidth("*");
		floatDigitText.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		// The hint explains the lower bound that check() passes for this field: -1 is an accepted
		// entry, not an error.
		floatDigitText.setHint("(-1表示保持原始值)");
        floatDigitText.setAttribute("wrapHintText", false);
		floatDigitText.setShowHint(true);
		floatDigitText.setShowHintInField(false);
		
        numericDigitText = new TextItem();		
        numericDigitText.setTitle("精确数值类型保留小数位数");
        numericDigitText.setWrapTitle(false);
        numericDigitText.setColSpan(2);
        numericDigitText.setShowTitle(true);
        numericDigitText.setWidth("*");
        numericDigitText.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
        numericDigitText.setHint("(-1表示保持原始值)");
        numericDigitText.setAttribute("wrapHintText", false);
        numericDigitText.setShowHint(true);
        numericDigitText.setShowHintInField(false);

        items.add(createSubFormItem(4, 4, null, floatDigitText,
        		numericDigitText));
        //----------------------小数--------------------------------
        
		//时间、日期时间格式
        timePatternCombo = new SelectItem();
        timePatternCombo.setTitle("时间类型格式");
        timePatternCombo.setShowTitle(true);
        timePatternCombo.setColSpan(1);
        timePatternCombo.setWrapTitle(false);
        timePatternCombo.setWidth("*");        
        LinkedHashMap<String, String> timeValueMap = new LinkedHashMap<String, String>();
        timeValueMap.put(TIME_PATTERN_WITHOUT_MS, TIME_PATTERN_WITHOUT_MS);
        timeValueMap.put(TIME_PATTERN_WITH_MS, TIME_PATTERN_WITH_MS);
        timePatternCombo.setValueMap(timeValueMap);
        // Preselects the pattern without milliseconds until init() supplies the stored pattern.
        timePatternCombo.setDefaultToFirstOption(true);
        timePatternCombo.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
        
        timestampPatternCombo = new SelectItem();
        timestampPatternCombo.setTitle("日期时间类型格式");
        timestampPatternCombo.setShowTitle(true);
        timestampPatternCombo.setWrapTitle(false);
        timestampPatternCombo.setColSpan(1);
        timestampPatternCombo.setWidth("*");        
        LinkedHashMap<String, String> timestampValueMap = new LinkedHashMap<String, String>();
        timestampValueMap.put(TIMESTAMP_PATTERN_WITHOUT_MS, TIMESTAMP_PATTERN_WITHOUT_MS);
        timestampValueMap.put(TIMESTAMP_PATTERN_WITH_MS, TIMESTAMP_PATTERN_WITH_MS);
        timestampPatternCombo.setValueMap(timestampValueMap);
        timestampPatternCombo.setDefaultToFirstOption(true);
        timestampPatternCombo.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
        // A narrower 100-pixel title column for the time pattern and 150 for the longer timestamp
        // title.
        items.add(createSubFormItem(4, 4, new Object[]{"100", "*", "150", "*"}, timePatternCombo, timestampPatternCombo));
        //--------------------------------------------------------------------
        
		//--------------自定义对比策略------------------
		compareTypeRadio = new RadioGroupItem();		
		compareTypeRadio.setTitle("对比方式");
		compareTypeRadio.setVertical(false);
		compareTypeRadio.setColSpan(3);
		compareTypeRadio.setShowTitle(true);
        LinkedHashMap<String, String> typeValueMap = new LinkedHashMap<String, String>();
        typeValueMap.put(String.valueOf(AUTO_COMPARE), "自动对比");
        typeValueMap.put(String.valueOf(COMPARE_AFTER_SORT), "排序后对比");
        // The radio holds the keys 0 and 1 as text. setComponentStatus() and check() parse the
        // value back to an Integer, so the value must never be null. The default keeps it set
        // until init() runs.
        compareTypeRadio.setValueMap(typeValueMap);
        compareTypeRadio.setDefaultValue(AUTO_COMPARE);
        compareTypeRadio.setWidth("*");
        compareTypeRadio.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
        items.add(compareTypeRadio);
		//--------------------------------
        
        //--------排序规则--------------
        sourceSortColumnText = new TextItem();
        sourceSortColumnText.setTitle("源排序列");
        sourceSortColumnText.setShowTitle(true);
        sourceSortColumnText.setColSpan(1);
        sourceSortColumnText.setWidth("*");
        sourceSortColumnText.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});

		// Opens the column chooser for the source table; the result is written into
		// sourceSortColumnText.
		chooseSourceColumnButton = new ButtonItem();
		chooseSourceColumnButton.setTitle("选择列");
		chooseSourceColumnButton.setStartRow(false);
		chooseSourceColumnButton.setEndRow(false);
		chooseSourceColumnButton.setWidth("*");
		chooseSourceColumnButton.setColSpan(1);
		chooseSourceColumnButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				customerSortColumn(true, sourceSortColumnText);
			}
		});
		// Disabled when built; setComponentStatus() enables it only while detail comparison and
		// sorted comparison are both selected.
		chooseSourceColumnButton.disable();

        destSortColumnText = new TextItem();
    	destSortColumnText.setTitle("目的排序列");
    	destSortColumnText.setStartRow(false);
    	destSortColumnText.setColSpan(1);
    	destSortColumnText.setWidth("*");
    	destSortColumnText.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});

		// Same chooser for the destination table, writing into destSortColumnText.
		chooseDestColumnButton = new ButtonItem();
		chooseDestColumnButton.setTitle("选择列");
		chooseDestColumnButton.setStartRow(false);
		chooseDestColumnButton.setColSpan(1);
		chooseDestColumnButton.setWidth("*");
		chooseDestColumnButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				customerSortColumn(false, destSortColumnText);
			}
		});
		chooseDestColumnButton.disable();
        
	 // The sort-column row is placed only when getItem() returns an item at construction time;
	 // without it the base class would have no tables to offer in the chooser.
	 if(supportCustomColumn()){
			// Six columns give each side a title, a field and a button: 80-pixel title, flexible
			// field, 70-pixel button.
			items.add(createSubFormItem(4, 6, new Object[]{"80", "*", "70", "80", "*", "70"},  sourceSortColumnText, chooseSourceColumnButton, destSortColumnText, chooseDestColumnButton));
        }
		//-------------------------------------------------------------------------
        
        sourceSortDirectionRadio = new RadioGroupItem();		
		sourceSortDirectionRadio.setTitle("源排序方向");
		sourceSortDirectionRadio.setColSpan(2);
		sourceSortDirectionRadio.setWrap(false);
		sourceSortDirectionRadio.setVertical(false);
		sourceSortDirectionRadio.setShowTitle(true);
        LinkedHashMap<String, String> sourceSortType = new LinkedHashMap<String, String>();
        sourceSortType.put(ASC, "升序");
        sourceSortType.put(DESC, "降序");
        // The direction radios get no default value here; init() sets both to ASC or DESC, and
        // check() reads them only for sorted comparison.
        sourceSortDirectionRadio.setValueMap(sourceSortType);
        sourceSortDirectionRadio.setWidth("*");
        sourceSortDirectionRadio.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
        

        
        destSortDirectionRadio = new RadioGroupItem();
		destSortDirectionRadio.setTitle("目的排序方向");
		destSortDirectionRadio.setColSpan(2);
		destSortDirectionRadio.setWrapTitle(false);
		destSortDirectionRadio.setVertical(false);
		destSortDirectionRadio.setShowTitle(true);
        LinkedHashMap<String, String> destSortType = new LinkedHashMap<String, String>();
        destSortType.put(ASC, "升序");
        destSortType.put(DESC, "降序");
        destSortDirectionRadio.setValueMap(destSortType);
        destSortDirectionRadio.setWidth("*");
        destSortDirectionRadio.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
        
        // Source and destination directions sit side by side in one six-column row.
        items.add(createSubFormItem(4, 6, new Object[]{"90", "*", "*", "90", "*", "*"}, 
        	sourceSortDirectionRadio, 
        	destSortDirectionRadio
        ));
        

        
		maxInconsistText = new TextItem();
		maxInconsistText.setTitle("最大不一致行数");
		maxInconsistText.setWrapTitle(false);
		maxInconsistText.setColSpan(1);
		maxInconsistText.setShowTitle(true);
		maxInconsistText.setWidth("*");
		maxInconsistText.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		
		percentOfTotalButton = new CheckboxItem();
		// This checkbox changes the bounds check() passes for maxInconsistText: 0 to 100 when
		// ticked, 0 to Integer.MAX_VALUE otherwise, and it is stored as the percent flag.
		percentOfTotalButton.setTitle("占源总行数的百分比(0为不限制)");
		percentOfTotalButton.setColSpan(1);
		percentOfTotalButton.setShowTitle(false);
		percentOfTotalButton.setWrapTitle(false);
		percentOfTotalButton.setWidth("*");
		percentOfTotalButton.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		items.add(createSubFormItem(4, 4, null, maxInconsistText, percentOfTotalButton));
		
		//并发抽取源数据
		sourceThreadButton = new CheckboxItem();
		// Ticking this makes check() read sourceThreadText with bounds 2 to 128; unticked, the
		// stored count becomes 1.
		sourceThreadButton.setTitle("并发读取源，并发数: ");
		sourceThreadButton.setColSpan(1);
		sourceThreadButton.setShowTitle(false);
		sourceThreadButton.setWrapTitle(false);
		sourceThreadButton.setWidth("*");
		sourceThreadButton.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});

		sourceThreadText = new TextItem();
		sourceThreadText.setTitle("并发读取源并发数");
		sourceThreadText.setShowTitle(false);
		sourceThreadText.setWrapTitle(false);
		sourceThreadText.setColSpan(1);
		sourceThreadText.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});

		destThreadButton = new CheckboxItem();
		destThreadButton.setTitle("并发读取目的，并发数: ");
		destThreadButton.setColSpan(1);
		destThreadButton.setShowTitle(false);
		destThreadButton.setWrapTitle(false);
		destThreadButton.setWidth("*");
		destThreadButton.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});

		destThreadText = new TextItem();
		destThreadText.setTitle("并发读取目的并发数");
		destThreadText.setShowTitle(false);
		destThreadText.setWrapTitle(false);
		destThreadText.setColSpan(1);
		destThreadText.addChangedHandler(new ChangedHandler() {			
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});		
		

		// Checkbox and count for each side share one four-column row.
		items.add(createSubFormItem(4, 4, null, sourceThreadButton, sourceThreadText, destThreadButton, destThreadText));
		
		// 不一致行插入表
		diffInsertTableButton = new CheckboxItem();
		diffInsertTableButton.setTitle("不一致数据插入到表");
		// Spans the whole top-level row, since this checkbox stands alone above the table settings
		// it controls.
		diffInsertTableButton.setColSpan(4);
		diffInsertTableButton.setEndRow(false);
		diffInsertTableButton.setWrapTitle(false);
		diffInsertTableButton.setShowTitle(false);
		diffInsertTableButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		items.add(diffInsertTableButton);
		
		diffTablePosCombo = new SelectItem();
		diffTablePosCombo.setTitle("表创建在");
		diffTablePosCombo.setShowTitle(true);
		diffTablePosCombo.setColSpan(1);
		diffTablePosCombo.setWidth("*");        
		LinkedHashMap<String, String> diffPosValueMap = new LinkedHashMap<String, String>();
		diffPosValueMap.put(SOURCE, "源端");
		diffPosValueMap.put(DEST, "目的端");
		diffTablePosCombo.setValueMap(diffPosValueMap);
		// Source is preselected, so the schema click handler and check() always find SOURCE or
		// DEST here.
		diffTablePosCombo.setDefaultToFirstOption(true);
		
		diffTableSchemaCombo = new SelectItem();
		diffTableSchemaCombo.setTitle("表模式");
		diffTableSchemaCombo.setShowTitle(true);
		diffTableSchemaCombo.setColSpan(1);
		diffTableSchemaCombo.setWidth("*"); 
		// The option list is rebuilt on every click from the schema map for the side currently
		// chosen in the position combo, so changing the position and clicking again shows the
		// other side's schemas.
		diffTableSchemaCombo.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				// true selects the source schemas and false the destination ones, matching the
				// keys of diffTableSchemaValueMap.
				boolean source = diffTablePosCombo.getValueAsString().equals(SOURCE);
				// 模式列表可能尚未加载或加载失败
				List<String> schemas = diffTableSchemaValueMap == null ? null : diffTableSchemaValueMap.get(source);
				if(schemas != null){
					for(String schema : schemas){
						map.put(schema, schema);
					}
				}
				// Replaces all options; when no schemas are known the list becomes empty while the
				// current value stays in the item.
				diffTableSchemaCombo.setValueMap(map);
			}  
		});
		
		diffTableNameLabel = new StaticTextItem();
		diffTableNameLabel.setValue("表名自动生成");
		diffTableNameLabel.setWrapTitle(false);
		diffTableNameLabel.setShowTitle(false);
		diffTableNameLabel.setColSpan(1);
		diffTableNameLabel.setWidth("*");        

		diffTableNameTip = new StaticTextItem();
		diffTableNameTip.setWrapTitle(false);
		diffTableNameTip.setShowTitle(false);
		diffTableNameTip.setColSpan(1);
		diffTableNameTip.setWidth("*");        
		// Inline HTML draws a small round badge with an exclamation mark; the explanation lives in
		// the prompt set below, shown on hover.
		String tipHtml = "<div style=\"display: inline-block; width: 12px; height: 12px; line-height: 100%; border: 1px solid #3088d8; border-radius: 50%; overflow: hidden; vertical-align: middle; text-align: center; font-size: 8px;\">!</div>";    
		diffTableNameTip.setValue(tipHtml);
		// The hover text lists the two result table names, each formed from the prefix plus one of
		// the suffix constants of CompareDataConfig, and the default prefix built from both table
		// names.
		diffTableNameTip.setPrompt(new StringBuilder("表名:").append("\n")
				.append("  1.源中与目的中不一致数据存放的表名=表名前缀").append(CompareDataConfig.DIFF_SUFFIX_ONLY_SOURCE).append(";").append("\n")
				.append("  2.目的中与源中不一致数据存放的表名=表名前缀").append(CompareDataConfig.DIFF_SUFFIX_ONLY_DEST).append(";").append("\n")
				.append("  表名前缀默认为:").append("$DTS_").append("源表名_目的表名").toString());
		
		diffTableNamePreText = new TextItem();
		diffTableNamePreText.setTitle("表名前缀");
		diffTableNamePreText.setWrapTitle(false);
		diffTableNamePreText.setColSpan(2);
		diffTableNamePreText.setWidth("*");
		// The default is shown as a hint in the empty field, not as a value, so an untouched field
		// saves no prefix and the task uses the default name.
		diffTableNamePreText.setHint("默认为$DTS_源表名_目的表名");
		diffTableNamePreText.setShowHintInField(true);
		diffTableNamePreText.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		
		dropDiffTableButton = new CheckboxItem();
		dropDiffTableButton.setTitle("删除已存在的表");
		dropDiffTableButton.setShowTitle(false);
		dropDiffTableButton.setWrapTitle(false);
		dropDiffTableButton.setColSpan(1);
		dropDiffTableButton.setWidth("*");
		dropDiffTableButton.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				setComponentStatus();
			}
		});
		
        // With supportDiffTableName() true (the default) the prefix field is placed and editable;
        // otherwise a fixed label saying the name is generated takes its place, with a narrower
        // grid of eight columns.
        if(supportDiffTableName()){
	        items.add(createSubFormItem(4, 10, new Object[]{"80", "*", "80", "*", "80", "*", "140"}, diffTablePosCombo, diffTableSchemaCombo, 
	    			diffTableNamePreText, diffTableNameTip, dropDiffTableButton));
        }else{
	        items.add(createSubFormItem(4, 8, new Object[]{"80", "*", "80", "*", "100", "50", "140"}, diffTablePosCombo, diffTableSchemaCombo, 
		    			diffTableNameLabel, diffTableNameTip, dropDiffTableButton));        	
        }		
		
		return items.toArray(new FormItem[0]);
	}
	
	/**
	 * Wraps a group of items in its own DynamicForm inside a CanvasItem, so each group gets its
	 * own column count and widths independent of the top-level four-column grid. Values are still
	 * read through the item fields, not through the nested form. A null width array keeps the
	 * nested form's default widths.
	 */
	private CanvasItem createSubFormItem(int colSpan, int formNumCols, Object[] formColWidths, FormItem... formItems){
		CanvasItem item = new CanvasItem();
		item.setShowTitle(false);
		item.setColSpan(colSpan);
		item.setWidth("*");
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(formNumCols);
		if(formColWidths != null){
			form.setColWidths(formColWidths);
		}
		form.setPadding(0);
		item.setCanvas(form);
		form.setItems(formItems);
		return item;
	}

	/**
	 * Enables items in layers. The flag from isCompareData() enables the two top checkboxes. The
	 * detail checkbox enables all detail settings. Sorted comparison also enables the sort
	 * columns, chooser buttons and directions, and the insert-table checkbox enables the table
	 * settings. Example: flag true, detail ticked, compare type "0": isSortType is false, so the
	 * six sort items are disabled while everything else under detail is enabled. The row-count
	 * checkbox gates nothing.
	 */
	protected void setComponentStatus(){
		GUIUtil.setEnabled(this.compareDataDetailButton, isCompareData);
		GUIUtil.setEnabled(this.compareDataColNumsButton, isCompareData);
		
		boolean isCompareDataDetail= compareDataDetailButton.getValueAsBoolean();
		// The radio text "0" or "1" is parsed and compared with AUTO_COMPARE (0); "1" gives 1 !=
		// 0, so isSortType is true.
		boolean isSortType = Integer.valueOf(compareTypeRadio.getValueAsString()) != AUTO_COMPARE;
		boolean isInsertTable = diffInsertTableButton.getValueAsBoolean();
		
		GUIUtil.setEnabled(this.sampleCombo, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.sourceFetchSizeText, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.destFetchSizeText, isCompareData && isCompareDataDetail);	
		GUIUtil.setEnabled(this.batchSizeText, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.sourceBufferSizeText, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.destBufferSizeText, isCompareData && isCompareDataDetail);		
		
		GUIUtil.setEnabled(this.columnTypeRadio, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.floatDigitText, isCompareData && isCompareDataDetail);	
		GUIUtil.setEnabled(this.numericDigitText, isCompareData && isCompareDataDetail);
		
		GUIUtil.setEnabled(this.timePatternCombo, isCompareData && isCompareDataDetail);	
		GUIUtil.setEnabled(this.timestampPatternCombo, isCompareData && isCompareDataDetail);
		
		GUIUtil.setEnabled(this.compareTypeRadio, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.sourceSortColumnText, isCompareData && isCompareDataDetail && isSortType);
		GUIUtil.setEnabled(this.destSortColumnText, isCompareData && isCompareDataDetail && isSortType);
		GUIUtil.setEnabled(this.chooseSourceColumnButton, isCompareData && isCompareDataDetail && isSortType);
		GUIUtil.setEnabled(this.chooseDestColumnButton, isCompareData && isCompareDataDetail && isSortType);
		GUIUtil.setEnabled(this.sourceSortDirectionRadio, isCompareData && isCompareDataDetail && isSortType);
		GUIUtil.setEnabled(this.destSortDirectionRadio, isCompareData && isCompareDataDetail && isSortType);
		
		GUIUtil.setEnabled(this.maxInconsistText, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.percentOfTotalButton, isCompareData && isCompareDataDetail);
		
		GUIUtil.setEnabled(this.sourceThreadText, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.sourceThreadButton, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.destThreadText, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.destThreadButton, isCompareData && isCompareDataDetail);
		GUIUtil.setEnabled(this.diffInsertTableButton, isCompareData && isCompareDataDetail);
		// Only the name item actually placed by createFormItems() is toggled, chosen by the same
		// supportDiffTableName() test.
		if(supportDiffTableName()){
			GUIUtil.setEnabled(this.diffTableNamePreText, isCompareData && isCompareDataDetail && isInsertTable);
		}else{
			GUIUtil.setEnabled(this.diffTableNameLabel, isCompareData && isCompareDataDetail && isInsertTable);
			GUIUtil.setEnabled(this.diffTableNameTip, isCompareData && isCompareDataDetail && isInsertTable);
		}
		GUIUtil.setEnabled(this.diffTablePosCombo, isCompareData && isCompareDataDetail && isInsertTable);
		GUIUtil.setEnabled(this.diffTableSchemaCombo, isCompareData && isCompareDataDetail && isInsertTable);
		GUIUtil.setEnabled(this.dropDiffTableButton, isCompareData && isCompareDataDetail && isInsertTable);
	}
	
	/**
	 * Declared after its first use, but Java runs field initializers before the constructor body,
	 * so it is already true when createFormItems() and the handlers run.
	 */
	private boolean isCompareData = true;
	
	/**
	 * 控制规则的变化
	 * @param isCompareData
	 */
	protected void isCompareData(Boolean isCompareData){
		// The Boolean argument is unboxed here, so passing null throws a NullPointerException.
		this.isCompareData = isCompareData;
		this.setComponentStatus();
	}
	
	/**
	 * 初始化
	 * @param dataConfig
	 */
	public void init(CompareDataConfig dataConfig){
		// A null config is replaced by a new default one, so init(null) fills the form with the
		// defaults of CompareDataConfig.
		if(dataConfig == null){
			dataConfig = new CompareDataConfig();
		}
		compareDataDetailButton.setValue(dataConfig.isCompareDataDetail());
		this.compareDataColNumsButton.setValue(dataConfig.isCompareRowCount());
		
		// 配置中 1 为自动对比，2 为排序后对比
		if(dataConfig.getCompareType() == 1){
			// Codes other than 1 and 2 match neither branch and leave the radio at its current
			// value, AUTO_COMPARE on a fresh form.
			compareTypeRadio.setValue(AUTO_COMPARE);
		}else if(dataConfig.getCompareType() == 2){
			compareTypeRadio.setValue(COMPARE_AFTER_SORT);
			sourceSortColumnText.setValue(dataConfig.getSourceSortColumns());
			destSortColumnText.setValue(dataConfig.getDestSortColumns());
			sourceSortDirectionRadio.setValue(dataConfig.isSourceSortByDesc() ? DESC : ASC);
			destSortDirectionRadio.setValue(dataConfig.isDestSortByDesc() ? DESC : ASC);
		}
		
		// Concatenating with an empty string turns the number into the text the field shows.
		maxInconsistText.setValue(dataConfig.getMaxInconsistRow() + "");
		percentOfTotalButton.setValue(dataConfig.isMaxIncosistIsPercentOfTotal());
		sampleCombo.setValue(dataConfig.getSampleRate());
		
		// Both directions are set for every compare type, not only sorted comparison, so the
		// radios hold ASC or DESC once init() has run.
		if(dataConfig.isSourceSortByDesc()){
			sourceSortDirectionRadio.setValue(DESC);
		}else{
			sourceSortDirectionRadio.setValue(ASC);
		}
		
		if(dataConfig.isDestSortByDesc()){
			destSortDirectionRadio.setValue(DESC);
		}else{
			destSortDirectionRadio.setValue(ASC);
		}
		
		// Only non-empty column lists overwrite the field, so an empty config value keeps whatever
		// text the field already shows.
		if(CStringUtil.isNotEmpty(dataConfig.getSourceSortColumns())== true){
			sourceSortColumnText.setValue(dataConfig.getSourceSortColumns());
		}
		
		if(CStringUtil.isNotEmpty(dataConfig.getDestSortColumns())== true){
			destSortColumnText.setValue(dataConfig.getDestSortColumns());
		}
		
		batchSizeText.setValue(String.valueOf(dataConfig.getBatchSize()));
		sourceFetchSizeText.setValue(String.valueOf(dataConfig.getSourceFetchSize()));
		destFetchSizeText.setValue(String.valueOf(dataConfig.getDestFetchSize()));
		sourceBufferSizeText.setValue(String.valueOf(dataConfig.getSourceBufSize()));
		destBufferSizeText.setValue(String.valueOf(dataConfig.getDestBufSize()));
		
		
		// The checkbox is ticked only for counts above 1: a count of 4 ticks it and shows "4",
		// while a count of 1 leaves it unticked but still shows "1".
		sourceThreadButton.setValue(dataConfig.getExtractSourceDataThreadCount() > 1);
		sourceThreadText.setValue(String.valueOf(dataConfig.getExtractSourceDataThreadCount()));
		destThreadButton.setValue(dataConfig.getExtractDestDataThreadCount() > 1);
		destThreadText.setValue(String.valueOf(dataConfig.getExtractDestDataThreadCount()));
		// 列类型策略：1 源列类型，2 目的列类型，3 原有列类型
		if(dataConfig.getColumnTypeStrategy() == 1){
			// Strategy codes outside 1 to 3 leave the radio unchanged, so the SOURCE default
			// remains on a fresh form.
			columnTypeRadio.setValue(SOURCE);			
		}else if(dataConfig.getColumnTypeStrategy() == 2){
			columnTypeRadio.setValue(DEST);		
		}else if(dataConfig.getColumnTypeStrategy() == 3){
			columnTypeRadio.setValue(ORIGINAL);	
		}
		
		// The digit counts are shown as stored, so -1 appears as "-1", the entry the hint
		// explains.
		floatDigitText.setValue(String.valueOf(dataConfig.getFloatDigits()));
		numericDigitText.setValue(String.valueOf(dataConfig.getNumberDigits()));
		
		timePatternCombo.setValue(dataConfig.getTimePattern());
		timestampPatternCombo.setValue(dataConfig.getTimestampPattern());
		
		// When the config has no mismatch table, the table items keep their current values;
		// setComponentStatus() then disables them because the checkbox stays unticked.
		if(dataConfig.isDiffInsertTable()){
			diffInsertTableButton.setValue(true);
			diffTablePosCombo.setValue((dataConfig.isDiffTableOnSource() ? SOURCE : DEST));
			
			if(CStringUtil.isNotEmpty(dataConfig.getDiffTableSchema())){
				diffTableSchemaCombo.setValue(dataConfig.getDiffTableSchema());
			}
			
			// The prefix is copied only when set; an empty prefix leaves the field empty so its
			// hint shows the default name.
			if(CStringUtil.isNotEmpty(dataConfig.getDiffTableNamePre()) && diffTableNamePreText != null){
				diffTableNamePreText.setValue(dataConfig.getDiffTableNamePre());
			}
			
			dropDiffTableButton.setValue(dataConfig.isDropDiffTable());
		}
		
		// Enablement is recomputed once, after all values are in place.
		this.setComponentStatus();
		
		
	}
	
	/**
	 * Copies the fields into dataConfig in order and stops at the first rejected number, focusing
	 * that field and returning false; setters already called stay applied. Fields are read even
	 * when disabled. With a null config nothing is read and the result is true.
	 */
	public boolean check(CompareDataConfig dataConfig){
		if(dataConfig != null){
			boolean isCompareDataNums = compareDataColNumsButton.getValueAsBoolean();
			dataConfig.setCompareRowCount(isCompareDataNums);
			boolean isCompareDataDefine = compareDataDetailButton.getValueAsBoolean();
			dataConfig.setCompareDataDetail(isCompareDataDefine);
			dataConfig.setSampleRate(sampleCombo.getValueAsString());
			
			// The code treats -1 from GUIUtil.getIntergerValue as a rejected entry; here the
			// bounds span the whole int range.
			int value = GUIUtil.getIntergerValue(sourceFetchSizeText, Integer.MIN_VALUE, Integer.MAX_VALUE);
			if(value == -1){
				sourceFetchSizeText.focusInItem();
				return false;
			}
			dataConfig.setSourceFetchSize(value);	
			
			value = GUIUtil.getIntergerValue(destFetchSizeText, Integer.MIN_VALUE, Integer.MAX_VALUE);
			if(value == -1){
				destFetchSizeText.focusInItem();
				return false;
			}
			dataConfig.setDestFetchSize(value);
			
			// Buffer sizes are checked with bounds 0 and 1000.
			value = GUIUtil.getIntergerValue(sourceBufferSizeText, 0, 1000);
			if(value == -1){
				sourceBufferSizeText.focusInItem();
				return false;
			}
			dataConfig.setSourceBufSize(value);	
			
			value = GUIUtil.getIntergerValue(destBufferSizeText, 0, 1000);
			if(value == -1){
				destBufferSizeText.focusInItem();
				return false;
			}
			dataConfig.setDestBufSize(value);	
			
			// The batch size is checked with bounds 1 and 10000.
			value = GUIUtil.getIntergerValue(batchSizeText, 1, 10000);
			if(value == -1){
				batchSizeText.focusInItem();
				return false;
			}
			dataConfig.setBatchSize(value);
			
			// In percent mode the same field is checked with bounds 0 to 100 and the percent flag
			// is stored as true; otherwise any non-negative int is allowed and the flag is stored
			// as false.
			if(percentOfTotalButton.getValueAsBoolean()){
				value = GUIUtil.getIntergerValue(maxInconsistText, 0, 100);
				if(value == -1){
					maxInconsistText.focusInItem();
					return false;
				}
				dataConfig.setMaxInconsistRow(value);
				dataConfig.setMaxIncosistIsPercentOfTotal(true);
			}else{
				value = GUIUtil.getIntergerValue(maxInconsistText, 0, Integer.MAX_VALUE);
				if(value == -1){
					maxInconsistText.focusInItem();
					return false;
				}
				dataConfig.setMaxInconsistRow(value);
				dataConfig.setMaxIncosistIsPercentOfTotal(false);
			}
			
			// Thread counts, limited to 2 to 128, are written when their checkbox is ticked. When it
			// is unticked, the count is set to 1, which the compare task reads as no concurrency.
			if(sourceThreadButton != null && sourceThreadButton.getValueAsBoolean() && sourceThreadText != null) {
				value = GUIUtil.getIntergerValue(sourceThreadText, 2, 128);
				if(value == -1){
					sourceThreadText.focusInItem();
					return false;
				}
				dataConfig.setExtractSourceDataThreadCount(value);
			}else if(sourceThreadButton != null){
				dataConfig.setExtractSourceDataThreadCount(1);
			}
			if(destThreadButton != null && destThreadButton.getValueAsBoolean() && destThreadText != null) {
				value = GUIUtil.getIntergerValue(destThreadText, 2, 128);
				if(value == -1){
					destThreadText.focusInItem();
					return false;
				}
				dataConfig.setExtractDestDataThreadCount(value);			
			}else if(destThreadButton != null){
				dataConfig.setExtractDestDataThreadCount(1);
			}
			
			// No -1 test follows here, because -1 lies inside these bounds and is itself the entry
			// meaning the original value is kept; the result is stored directly.
			value = GUIUtil.getIntergerValue(floatDigitText, -1, 100);
			dataConfig.setFloatDigits(value);
			
			value = GUIUtil.getIntergerValue(numericDigitText, -1, 100);
			dataConfig.setNumberDigits(value);
			
			// Maps the radio keys to strategy codes 1, 2 and 3, the reverse of the mapping in
			// init().
			if(columnTypeRadio.getValueAsString().equals(SOURCE)){
				dataConfig.setColumnTypeStrategy(1);				
			}else if(columnTypeRadio.getValueAsString().equals(DEST)){
				dataConfig.setColumnTypeStrategy(2);				
			}else if(columnTypeRadio.getValueAsString().equals(ORIGINAL)){
				dataConfig.setColumnTypeStrategy(3);				
			}
			
			dataConfig.setTimePattern(timePatternCombo.getValueAsString());
			dataConfig.setTimestampPattern(timestampPatternCombo.getValueAsString());
			
			// Written as 1 first so that any radio value other than "1" ends up as automatic
			// comparison.
			dataConfig.setCompareType(1);
			
			// The type is written as 1 for automatic and 2 for sorted comparison, the codes that
			// init() reads. The sort columns and directions are saved only for sorted comparison.
			if(Integer.valueOf(compareTypeRadio.getValueAsString()) == COMPARE_AFTER_SORT ){
				dataConfig.setCompareType(2);
				
				dataConfig.setSourceSortColumns(sourceSortColumnText.getValueAsString());
				dataConfig.setDestSortColumns(destSortColumnText.getValueAsString());
				dataConfig.setSourceSortByDesc(sourceSortDirectionRadio.getValueAsString().equals(DESC));
				dataConfig.setDestSortByDesc(destSortDirectionRadio.getValueAsString().equals(DESC));				
			}
			
			// The insert flag is always stored; position, schema, prefix and the drop flag are
			// written only when it is ticked, so an unticked box leaves those config values as
			// they were.
			dataConfig.setDiffInsertTable(diffInsertTableButton.getValueAsBoolean());
			if(diffInsertTableButton.getValueAsBoolean()){
				
				// A value matching neither key leaves the stored position unchanged.
				if(diffTablePosCombo.getValueAsString().equals(SOURCE)){
					dataConfig.setDiffTableOnSource(true);
				}else if(diffTablePosCombo.getValueAsString().equals(DEST)){
					dataConfig.setDiffTableOnSource(false);
				}
				dataConfig.setDiffTableSchema(diffTableSchemaCombo.getValueAsString());
				dataConfig.setDiffTableNamePre(diffTableNamePreText.getValueAsString());
				dataConfig.setDropDiffTable(dropDiffTableButton.getValueAsBoolean());
			}
		}
		
		return true;
	}

	/**
	 * Collects the chosen table's columns, opens the column chooser preselected with the text
	 * already in the matching sort field, and writes the chooser's column string back into
	 * sortColumnText when confirmed. getItem() must return an item here, since its tables are read
	 * directly.
	 */
	protected void customerSortColumn(boolean source, final TextItem sortColumnText){
		final List<Column> columnList = new ArrayList<Column>();
		Table table = source ? this.getItem().getSourceTable() : this.getItem().getDestTable();
		Column[] columns = table.getColumns();
		String orgColumnStr = source ? sourceSortColumnText.getValueAsString() : destSortColumnText.getValueAsString();
		for(Column column : columns){
			columnList.add(column);
		}
		
		TableColumnChooseDialog dialog = new TableColumnChooseDialog(columnList, orgColumnStr, true, true){
			@Override
			protected void afterOk(String columnStr, List<String> columnNameList) {
				sortColumnText.setValue(columnStr);
			}
		};
		dialog.draw();
	}
	
	/**
	 * Default true: the mismatch-table row shows the editable prefix field. Returning false shows
	 * the fixed generated-name label instead and also changes which name item setComponentStatus()
	 * toggles.
	 */
	protected boolean supportDiffTableName(){
		return true;
	}
	
    /**
     * True only when getItem() returns an item; evaluated once while createFormItems() builds the
     * layout.
     */
    private boolean supportCustomColumn(){
		if(this.getItem()!=null){
			return true;
		}
		return false;
	}
	
    /**
     * The base form has no item; subclasses return the item whose source and destination tables
     * feed the sort-column chooser.
     */
    protected BaseItem getItem(){
    	return null;
    }	
}
