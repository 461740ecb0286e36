/*
 * Builds a tabbed SmartGWT dialog for a materialized view log: a general page (schema, table,
 * comment, WITH and PURGE options), a storage page (tablespace, extents, fill factor, space limit,
 * column compression) and a DDL page. createDialog creates the widgets of the general and storage
 * pages, and initDialog fills their value maps and defaults, so it can only run after
 * createDialog. checkFields copies widget values into tempMvLog, turning each chosen option string
 * into its index. buildDDL and okPressed send that object through IMViewService to get create DDL
 * or to create the log. The PURGE choice swaps one of seven pre-built sub-forms into a canvas
 * item, and the column buttons fetch column names through ITableService and open a chooser bound
 * to a text field.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.MViewLogNode;
import com.norrolix.dem.client.service.dbtool.manager.IMViewService;
import com.norrolix.dem.client.service.dbtool.manager.IMViewServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.manager.model.MViewLog;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.List;

/** 物化视图日志管理对象窗口 */
public class MViewLogDialog extends DatabaseObjectDialog 
{
	// 模式
	private TextItem schemaNameTextItem;
	// 表名
	private SelectItem tableNameSelectItem;
	// 注释
	private TextItem commentTextItem;
	// WITH选项
	private SelectItem withOptionSelectItem;
	// 设定列
	private TextItem withColumnTextItem;
	// 选择列按钮
	private Button withColumnButton;
	// PURGE选项
	private SelectItem purgeOptionSelectItem;
	// 下次时间
	private TextItem nextTimeTextItem;
	// 时间间隔
	private TextItem repeatIntervalTextItem;
	// 操作方式
	private RadioGroupItem immediateRadioGroupItem;
	// 起始时间
	private TextItem	swStartTextItem;
	/**
	 * Start time of the START WITH...NEXT... sub-form; it is separate from swStartTextItem because
	 * each PURGE sub-form owns its own widgets.
	 */
	private TextItem	swnStartTextItem;
	// 下次时间
	private TextItem	swnNextTextItem;
	/**
	 * Start time of the START WITH...REPEAT... sub-form, read only when purgeOption[6] is
	 * selected.
	 */
	private TextItem	swrStartTextItem;
	// 时间间隔
	private TextItem	swrRepeatTextItem;
	
	// 表空间设置
	private SelectItem tableSpaceSelectItem;
	// 初始分配簇
	private TextItem initExtentsTextItem;
	// 下次分配簇
	private TextItem nextExtentsTextItem;
	// 最小分配簇
	private TextItem minExtentsTextItem;
	// 填充比例
	private TextItem fillFactorTextItem;
	// 空间设定
	private SelectItem spaceLimitSelectItem;
	// 设定空间
	private TextItem limitSpaceTextItem;
	// 压缩列设定
	private SelectItem compressColumnSelectItem;
	// 设定压缩列
	private TextItem columnCompressTextItem;
	// 选择列按钮
	private Button compressColumnButton;

	/**
	 * Field initializers run after the superclass constructor returns, so this reads
	 * dbObjectTreeNode as that constructor left it and casts its node object to MViewLog.
	 */
	private MViewLog mvLog = (MViewLog)dbObjectTreeNode.getNodeObject();
	// 用于修改时临时保存值
	private MViewLog tempMvLog;
	
	/**
	 * Supplies the choices of tableSpaceSelectItem in initDialog; checkFields declares a local
	 * list of the same name that shadows this field.
	 */
	private List<TableSpace> tsList;
	/**
	 * Becomes the value map of tableNameSelectItem in initDialog, so it must be non-null by then
	 * or toArray throws.
	 */
	private List<String> tableNameList;
	
	// 远程服务
	private static final IMViewServiceAsync mviewService = GWT.create(IMViewService.class);
	/**
	 * Used only by ColumnClickHandler to fetch the column names of the selected table.
	 */
	private static final ITableServiceAsync tableService = GWT.create(ITableService.class);
	
	// WITH选项
	private static final String[] withOption = { "<--DEFAULT-->", "WITH",
			"WITH ROWID", "WITH PRIMARY KEY", "WITH ROWID PRIMARY KEY" };
	// PURGE选项
	private static final String[] purgeOption = { "<--DEFAULT-->", "NEXT...",
			"REPEAT...", "IMMEDIATE...", "START WITH...",
			"START WITH...NEXT...", "START WITH...REPEAT..." };
	// 操作方式
	private static final String[] operateOption =  { "同步", "异步" };
	// 空间设定
	private static final String[] spaceLimitOption = { "<--DEFAULT-->", "设定限制空间" };
	// 压缩列设定
	private static final String[] compressOption = { "<--DEFAULT-->", "压缩",
		"指定压缩列", "指定非压缩列" };
	
	/** 构造函数
	 * 
	 * @param actionType 操作类型
	 * @param mviewLogNode 节点
	 */
	public MViewLogDialog(int actionType, MViewLogNode mviewLogNode, List<TableSpace> tsList, List<String> tableNameList) 
	{
		// The superclass constructor runs before the mvLog initializer above, and before tsList
		// and tableNameList are assigned just below.
		super(actionType, mviewLogNode);
		
		this.tsList = tsList;
		this.tableNameList = tableNameList;
		
		// With actionType 1, tempMvLog is the node's own object, so checkFields writes straight
		// into it. Any other value gets a fresh MViewLog that carries over only id, name and
		// schema, leaving mvLog untouched until resetMViewLog.
		if (actionType == 1)
		{
			tempMvLog = mvLog;
		}
		else
		{
			tempMvLog = new MViewLog();
			tempMvLog.setId(mvLog.getId());
			tempMvLog.setName(mvLog.getName());
			tempMvLog.setSchema(mvLog.getSchema());
		}
	}
	
	@Override
	protected String getDialogImg() {
		return Images.TABLE;
	}
	
	@Override
	protected String getDatabaseObjectTypeName() {
		return "日志表";
	}

	/** 添加页面及控件 */
	@Override
	protected void createDialog()
	{
		addGeneralPage();
		addStoragePage();
		addDDLPage();
	}
	
	/** 添加常规页面 */
	private void addGeneralPage()
	{
		DynamicForm form = newPage("常规");
		form.setOverflow(Overflow.HIDDEN);
		form.setNumCols(5);
		// Five columns laid out as title, field, title, field, button. A full-width item takes its
		// title cell plus colSpan 4, so 1 + 4 = 5 fills a row, and the WITH row is 2 + 2 + 1 = 5.
		form.setColWidths(new Object[] { 95, "*", 80, "*", 70 });
		
		// 模式
		schemaNameTextItem = new TextItem();
		schemaNameTextItem.setColSpan(4);
		schemaNameTextItem.setTitle("模式名");
		schemaNameTextItem.setWrapTitle(false);
		schemaNameTextItem.setWidth("100%");
		schemaNameTextItem.setDisabled(true);
		 
		// 表名
		tableNameSelectItem = new SelectItem();
		// 转义HTML
		tableNameSelectItem.setAttribute("escapeHTML", true);
		tableNameSelectItem.setColSpan(4);
		tableNameSelectItem.setTitle("表名");
		tableNameSelectItem.setWrapTitle(false);
		tableNameSelectItem.setWidth("100%");
		
		// 注释
	    commentTextItem = new TextItem();
	    commentTextItem.setColSpan(4);
	    commentTextItem.setTitle("注释");
	    commentTextItem.setWrapTitle(false);
	    commentTextItem.setWidth("100%");
	    
	    // WITH选项
	    withOptionSelectItem = new SelectItem();
	    withOptionSelectItem.setColSpan(1);
	    withOptionSelectItem.setTitle("WITH选项");
	    withOptionSelectItem.setWrapTitle(false);
	    withOptionSelectItem.setWidth("100%");
	 
	    // 设定列
	    withColumnTextItem = new TextItem();
	    withColumnTextItem.setColSpan(1);
	    withColumnTextItem.setTitle("设定列");
	    withColumnTextItem.setWrapTitle(false);
	    withColumnTextItem.setWidth("100%");
	   
	    // 选择列按钮
	    withColumnButton = new Button("选择列");
	    withColumnButton.setWidth(60);
	    
	    CanvasItem withColumnButtonItem = new CanvasItem();
	    withColumnButtonItem.setWidth("*");
	    // The fixed height keeps the button row as tall as the text items beside it.
	    withColumnButtonItem.setHeight(25);
	    withColumnButtonItem.setShowTitle(false);
	    withColumnButtonItem.setColSpan(1);
	    withColumnButtonItem.setCanvas(withColumnButton);
	   
	    // PURGE选项
	    purgeOptionSelectItem = new SelectItem();
	    purgeOptionSelectItem.setColSpan(4);
	    purgeOptionSelectItem.setTitle("PURGE选项");
	    purgeOptionSelectItem.setWrapTitle(false);
	    purgeOptionSelectItem.setWidth("100%");
	  
	    // purge下面的form,默认为一个空的
	    final DynamicForm defaultForm = createDefaultForm();
	    final DynamicForm nextForm = createNextForm();
	    final DynamicForm repeatForm = createRepeatForm();
	    final DynamicForm immediateForm = createImmediateForm();
	    final DynamicForm startWithForm = createStartWithForm();
	    final DynamicForm startWithNextForm = createStartWithNextForm();
	    final DynamicForm startWithRepeatForm = createStartWithRepeatForm();
	    
	    final CanvasItem purgeFormItem = new CanvasItem();
	    purgeFormItem.setWidth("*");
	    purgeFormItem.setHeight(25);
	    purgeFormItem.setShowTitle(false);
	    // With showTitle false, colSpan 5 gives the sub-form the whole row under the PURGE select.
	    purgeFormItem.setColSpan(5);
	    // 默认为空白
	    purgeFormItem.setCanvas(defaultForm);
	    
	    // 表名更改事件，清空设定列
	    tableNameSelectItem.addChangedHandler(new ChangedHandler() {
			@Override 
			public void onChanged(ChangedEvent event) 
			{
				// A new table has different columns, so any columns picked for the old table are
				// cleared.
				withColumnTextItem.setValue("");
			}
		});
	    
	    // WITH选项更改事件
	    withOptionSelectItem.addChangedHandler(new ChangedHandler() 
	    {
			@Override
			public void onChanged(ChangedEvent event) 
			{
				// Choosing the default option clears the chosen columns and disables the picker.
				// Any other option only enables the button; the text item itself stays disabled
				// from initDialog.
				if (CStringUtil.equalsIgnoreCase(withOptionSelectItem.getValueAsString(), "<--DEFAULT-->")) {
					withColumnTextItem.setValue("");
					withColumnButton.disable();
				} else {
					withColumnButton.enable();
				}
			}
		});
	    
	    // 设定列按钮点击事件
	    withColumnButton.addClickHandler(new ColumnClickHandler(withColumnTextItem, false));
	    
	    // PURGE选项更改事件
	    purgeOptionSelectItem.addChangedHandler(new ChangedHandler() 
	    {
			@Override
			public void onChanged(ChangedEvent event) 
			{
				// Each purgeOption index picks the sub-form built for it, from 0 (empty form) to 6
				// (start plus repeat). A value that matches none of them leaves the current canvas
				// in place.
				if (CStringUtil.equalsIgnoreCase(purgeOptionSelectItem.getValueAsString(), purgeOption[0])) {
					purgeFormItem.setCanvas(defaultForm);
				} else if (CStringUtil.equalsIgnoreCase(purgeOptionSelectItem.getValueAsString(), purgeOption[1])) {
					purgeFormItem.setCanvas(nextForm);
				} else if (CStringUtil.equalsIgnoreCase(purgeOptionSelectItem.getValueAsString(), purgeOption[2])) {
					purgeFormItem.setCanvas(repeatForm);
				} else if (CStringUtil.equalsIgnoreCase(purgeOptionSelectItem.getValueAsString(), purgeOption[3])) {
					purgeFormItem.setCanvas(immediateForm);
				} else if (CStringUtil.equalsIgnoreCase(purgeOptionSelectItem.getValueAsString(), purgeOption[4])) {
					purgeFormItem.setCanvas(startWithForm);
				} else if (CStringUtil.equalsIgnoreCase(purgeOptionSelectItem.getValueAsString(), purgeOption[5])) {
					purgeFormItem.setCanvas(startWithNextForm);
				} else if (CStringUtil.equalsIgnoreCase(purgeOptionSelectItem.getValueAsString(), purgeOption[6])) {
					purgeFormItem.setCanvas(startWithRepeatForm);
				}
			}
		});
	    
	    // The order here is the layout order. Each item fills columns left to right until the five
	    // columns are used.
	    form.setFields(new FormItem[] { schemaNameTextItem, tableNameSelectItem,
				commentTextItem, withOptionSelectItem, withColumnTextItem,
				withColumnButtonItem, purgeOptionSelectItem, purgeFormItem });
	}
	
	/**
	 * purge选项为缺省时显示的空白表单
	 */
	private DynamicForm createDefaultForm() {
		// Holds no fields; it keeps the canvas area blank while the PURGE option is the default.
		final DynamicForm  defaultForm = new DynamicForm();
		defaultForm.setWidth100();
		defaultForm.setHeight100();
		defaultForm.setTitleAlign(Alignment.LEFT);
		return defaultForm;
	}
	
	/**
	 * 新建包含next...的form
	 */
	private DynamicForm createNextForm() 
	{
		final DynamicForm nextForm = new DynamicForm();
		nextForm.setWidth100();
		nextForm.setHeight100();
		nextForm.setTitleAlign(Alignment.LEFT);
		nextForm.setNumCols(3);
		// Three columns: a 95-wide title that lines up with the main form's first column, the text
		// field, and a 30-wide cell for the "..." button.
		nextForm.setColWidths(new Object[] { 95, "*", 30 });
		
		// 下次时间
		nextTimeTextItem = new TextItem();
		nextTimeTextItem.setColSpan(1);
		nextTimeTextItem.setTitle("下次时间");
		nextTimeTextItem.setWrapTitle(false);
		nextTimeTextItem.setWidth("100%");
		
		// 时间选择弹出窗按钮
	    Button nextTimeButton = new Button("...");
	    nextTimeButton.setWidth(30);
	    
	    CanvasItem nextTimeButtonItem = new CanvasItem();
	    nextTimeButtonItem.setWidth("*");
	    nextTimeButtonItem.setHeight(25);
	    nextTimeButtonItem.setShowTitle(false);
	    nextTimeButtonItem.setColSpan(1);
	    nextTimeButtonItem.setCanvas(nextTimeButton);
	    
	    // 时间选择弹出窗点击事件
	    nextTimeButton.addClickHandler(new ClickHandler() 
	    {
			@Override
			public void onClick(ClickEvent event) 
			{
				// The picker is handed nextTimeTextItem itself, so the chosen time is tied to this
				// field rather than passed back through the click handler.
				DateTimeDialog dialog = new DateTimeDialog(1, nextTimeTextItem);
				dialog.draw();
			}
		});
	    
	    nextForm.setFields(new FormItem[] { nextTimeTextItem, nextTimeButtonItem });
	    
	    return nextForm;
	}
	
	private DynamicForm createRepeatForm() 
	{
		final DynamicForm repeatForm = new DynamicForm();
		repeatForm.setWidth100();
		repeatForm.setHeight100();
		repeatForm.setTitleAlign(Alignment.LEFT);
		// No setNumCols call here, so the form keeps its default column count. The two widths give
		// the title the same 95 width as the other sub-forms.
		repeatForm.setColWidths(new Object[] { 95, "*" });
		
		// 时间间隔
	    repeatIntervalTextItem = new TextItem();
	    repeatIntervalTextItem.setTitle("时间间隔");
	    repeatIntervalTextItem.setWrapTitle(false);
	    repeatIntervalTextItem.setWidth("100%");
		
		repeatForm.setFields(new FormItem[] { repeatIntervalTextItem });
		
		return repeatForm;
	}
	
	private DynamicForm createImmediateForm() 
	{
		final DynamicForm immediateForm = new DynamicForm();
		immediateForm.setWidth100();
		immediateForm.setHeight100();
		immediateForm.setTitleAlign(Alignment.LEFT);
		immediateForm.setColWidths(new Object[] { 95, "*" });
		
		// 操作方式
		immediateRadioGroupItem = new RadioGroupItem();
		immediateRadioGroupItem.setTextAlign(Alignment.CENTER);
		immediateRadioGroupItem.setTitle("操作方式");
		immediateRadioGroupItem.setWrapTitle(false);
		immediateRadioGroupItem.setWidth("100%");
		immediateRadioGroupItem.setVertical(false);
		// The two labels of operateOption become the choices; checkFields compares the selected
		// one against operateOption[0].
		immediateRadioGroupItem.setValueMap(operateOption);
		
		immediateForm.setFields(new FormItem[] { immediateRadioGroupItem });
		
		return immediateForm;
	}

	private DynamicForm createStartWithForm() 
	{
		final DynamicForm startWithForm = new DynamicForm();
		startWithForm.setWidth100();
		startWithForm.setHeight100();
		startWithForm.setTitleAlign(Alignment.LEFT);
		startWithForm.setNumCols(3);
		startWithForm.setColWidths(new Object[] { 95, "*", 30 });
		
		// 起始时间
		swStartTextItem = new TextItem();
		swStartTextItem.setColSpan(1);
		swStartTextItem.setTitle("起始时间");
		swStartTextItem.setWrapTitle(false);
		swStartTextItem.setWidth("100%");
		
		// 时间选择弹出窗按钮
	    Button startTimeButton = new Button("...");
	    startTimeButton.setWidth(30);
	    
	    CanvasItem startTimeButtonItem = new CanvasItem();
	    startTimeButtonItem.setWidth("*");
	    startTimeButtonItem.setHeight(25);
	    startTimeButtonItem.setShowTitle(false);
	    startTimeButtonItem.setColSpan(1);
	    startTimeButtonItem.setCanvas(startTimeButton);
	    
	    // 时间选择弹出窗点击事件
	    startTimeButton.addClickHandler(new ClickHandler() 
	    {
			@Override
			public void onClick(ClickEvent event) 
			{
				DateTimeDialog dialog = new DateTimeDialog(1, swStartTextItem);
				dialog.draw();
			}
		});

	    startWithForm.setFields(new FormItem[] { swStartTextItem, startTimeButtonItem });
	    
	    return startWithForm;
	}

	private DynamicForm createStartWithNextForm() 
	{
		final DynamicForm startWithNextForm = new DynamicForm();
		startWithNextForm.setWidth100();
		startWithNextForm.setHeight100();
		startWithNextForm.setTitleAlign(Alignment.LEFT);
		startWithNextForm.setNumCols(3);
		// Title, field and button fill the three columns, so start time takes the first row and
		// next time wraps to the second.
		startWithNextForm.setColWidths(new Object[] { 95, "*", 30 });
		
		// 起始时间
		swnStartTextItem = new TextItem();
		swnStartTextItem.setColSpan(1);
		swnStartTextItem.setTitle("起始时间");
		swnStartTextItem.setWrapTitle(false);
		swnStartTextItem.setWidth("100%");
		
		// 时间选择弹出窗按钮
	    Button startTimeButton = new Button("...");
	    startTimeButton.setWidth(30);
	    
	    CanvasItem startTimeButtonItem = new CanvasItem();
	    startTimeButtonItem.setWidth("*");
	    startTimeButtonItem.setHeight(25);
	    startTimeButtonItem.setShowTitle(false);
	    startTimeButtonItem.setColSpan(1);
	    startTimeButtonItem.setCanvas(startTimeButton);
	    
	    // 下次时间
	    swnNextTextItem = new TextItem();
	    swnNextTextItem.setColSpan(1);
	    swnNextTextItem.setTitle("下次时间");
	    swnNextTextItem.setWrapTitle(false);
	    swnNextTextItem.setWidth("100%");
	    
	    // 时间选择弹出窗按钮
	    Button nextTimeButton = new Button("...");
	    nextTimeButton.setWidth(30);
	    
	    CanvasItem nextTimeButtonItem = new CanvasItem();
	    nextTimeButtonItem.setWidth("*");
	    nextTimeButtonItem.setHeight(25);
	    nextTimeButtonItem.setShowTitle(false);
	    nextTimeButtonItem.setColSpan(1);
	    nextTimeButtonItem.setCanvas(nextTimeButton);
	    
	    // 时间选择弹出窗点击事件
	    startTimeButton.addClickHandler(new ClickHandler() 
	    {
			@Override
			public void onClick(ClickEvent event) 
			{
				// Each button is bound to its own text item, so the start and next pickers fill
				// separate fields.
				DateTimeDialog dialog = new DateTimeDialog(1, swnStartTextItem);
				dialog.draw();
			}
		});
	    
	    // 时间选择弹出窗点击事件
	    nextTimeButton.addClickHandler(new ClickHandler() 
	    {
			@Override
			public void onClick(ClickEvent event) 
			{
				DateTimeDialog dialog = new DateTimeDialog(1, swnNextTextItem);
				dialog.draw();
			}
		});
	    
	    startWithNextForm.setFields(new FormItem[] { 
	    		swnStartTextItem, startTimeButtonItem, swnNextTextItem, nextTimeButtonItem });
	    
	    return startWithNextForm;
	}

	private DynamicForm createStartWithRepeatForm() 
	{
		final DynamicForm startWithRepeatForm = new DynamicForm();
		startWithRepeatForm.setWidth100();
		startWithRepeatForm.setHeight100();
		startWithRepeatForm.setTitleAlign(Alignment.LEFT);
		startWithRepeatForm.setNumCols(3);
		startWithRepeatForm.setColWidths(new Object[] { 95, "*", 30 });
		
		// 起始时间
		swrStartTextItem = new TextItem();
		swrStartTextItem.setColSpan(1);
		swrStartTextItem.setTitle("起始时间");
		swrStartTextItem.setWrapTitle(false);
		swrStartTextItem.setWidth("100%");
		
		// 时间选择弹出窗按钮
	    Button startButton = new Button("...");
	    startButton.setWidth(30);
	    
	    CanvasItem startButtonItem = new CanvasItem();
	    startButtonItem.setWidth("*");
	    startButtonItem.setHeight(25);
	    startButtonItem.setShowTitle(false);
	    startButtonItem.setColSpan(1);
	    startButtonItem.setCanvas(startButton);
	    
	    // 时间选择弹出窗点击事件
	    startButton.addClickHandler(new ClickHandler() 
	    {
			@Override
			public void onClick(ClickEvent event) 
			{
				DateTimeDialog dialog = new DateTimeDialog(1, swrStartTextItem);
				dialog.draw();
			}
		});
	    
	    // 时间间隔
	    swrRepeatTextItem = new TextItem();
	    // Title plus colSpan 2 spans all three columns, because this row has no picker button.
	    swrRepeatTextItem.setColSpan(2);
	    swrRepeatTextItem.setTitle("时间间隔");
	    swrRepeatTextItem.setWrapTitle(false);
	    swrRepeatTextItem.setWidth("100%");
	    
	    startWithRepeatForm.setFields(new FormItem[] { swrStartTextItem, startButtonItem, swrRepeatTextItem });
	    
	    return startWithRepeatForm;
	}
	
	/** 添加存储页面 */
	private void addStoragePage()
	{
		DynamicForm form = newPage("存储");
		form.setNumCols(5);
		// Five columns again. A tablespace title plus colSpan 4 fills row one; each extents item
		// uses 1 + 3 = 4 columns, so the next item cannot fit in the last column and starts a new
		// row.
		form.setColWidths(new Object[] { 80, "*", 80, "*", "*" });
		
		// 表空间设置
		tableSpaceSelectItem = new SelectItem();
		// 转义HTML
		tableSpaceSelectItem.setAttribute("escapeHTML", true);
		tableSpaceSelectItem.setColSpan(4);
		tableSpaceSelectItem.setTitle("表空间设置");
		tableSpaceSelectItem.setWrapTitle(false);
		tableSpaceSelectItem.setWidth("100%");
		
		// 初始分配簇
		initExtentsTextItem = new TextItem();
		initExtentsTextItem.setColSpan(3);
		initExtentsTextItem.setTitle("初始分配簇");
		initExtentsTextItem.setWrapTitle(false);
		initExtentsTextItem.setWidth("100%");
		initExtentsTextItem.setHint("<nobr>(1~256)</nobr>");
		// Only digits can be typed. The 1~256 hint is shown to the user, but checkFields only
		// checks that the value is not empty.
		initExtentsTextItem.setKeyPressFilter("[0-9]");

		// 下次分配簇
		nextExtentsTextItem = new TextItem();
		nextExtentsTextItem.setColSpan(3);
		nextExtentsTextItem.setTitle("下次分配簇");
		nextExtentsTextItem.setWrapTitle(false);
		nextExtentsTextItem.setWidth("100%");
		nextExtentsTextItem.setHint("<nobr>(1~256)</nobr>");
		nextExtentsTextItem.setKeyPressFilter("[0-9]");

		// 最小分配簇
		minExtentsTextItem = new TextItem();
		minExtentsTextItem.setColSpan(3);
		minExtentsTextItem.setTitle("最小分配簇");
		minExtentsTextItem.setWrapTitle(false);
		minExtentsTextItem.setWidth("100%");
		minExtentsTextItem.setHint("<nobr>(1~256)</nobr>");
		minExtentsTextItem.setKeyPressFilter("[0-9]");
		
		// 填充比例
		fillFactorTextItem = new TextItem();
		fillFactorTextItem.setColSpan(3);
		fillFactorTextItem.setTitle("填充比例");
		fillFactorTextItem.setWrapTitle(false);
		fillFactorTextItem.setWidth("100%");
		fillFactorTextItem.setHint("<nobr>(0~100)</nobr>");
		fillFactorTextItem.setKeyPressFilter("[0-9]");
		
		// 空间设定
		spaceLimitSelectItem = new SelectItem();
		// Space limit and its value take 2 + 2 = 4 columns; the compress select then needs 2 more,
		// so it wraps and shares its row with the compress text item and button (2 + 2 + 1 = 5).
		spaceLimitSelectItem.setColSpan(1);
		spaceLimitSelectItem.setTitle("空间设定");
		spaceLimitSelectItem.setWrapTitle(false);
		spaceLimitSelectItem.setWidth("100%");
		
		// 设定空间
		limitSpaceTextItem = new TextItem();
		limitSpaceTextItem.setColSpan(1);
		limitSpaceTextItem.setTitle("设定空间");
		limitSpaceTextItem.setWrapTitle(false);
		limitSpaceTextItem.setWidth("100%");
		limitSpaceTextItem.setKeyPressFilter("[0-9]");
		
		// 压缩列设定
		compressColumnSelectItem = new SelectItem();
		compressColumnSelectItem.setColSpan(1);
		compressColumnSelectItem.setTitle("压缩列设定");
		compressColumnSelectItem.setWrapTitle(false);
		compressColumnSelectItem.setWidth("100%");

		// 设定压缩列
		columnCompressTextItem = new TextItem();
		columnCompressTextItem.setColSpan(1);
		columnCompressTextItem.setTitle("设定压缩列");
		columnCompressTextItem.setWrapTitle(false);
		columnCompressTextItem.setWidth("100%");
		
		// 选择列按钮
		compressColumnButton = new Button("选择列");
		compressColumnButton.setWidth(60);
		
		final CanvasItem compressColumnItem = new CanvasItem();
		compressColumnItem.setWidth("*");
		compressColumnItem.setHeight(25);
		compressColumnItem.setShowTitle(false);
		compressColumnItem.setColSpan(1);
		compressColumnItem.setCanvas(compressColumnButton);
		
		// 空间设定改变事件
		spaceLimitSelectItem.addChangedHandler(new ChangedHandler() 
		{
			@Override
			public void onChanged(ChangedEvent event) 
			{
				// Choosing the default clears and disables the limit value, so checkFields never
				// sees a stale number for an unlimited log.
				if (CStringUtil.equalsIgnoreCase(spaceLimitSelectItem.getValueAsString(), "<--DEFAULT-->"))
				{
					limitSpaceTextItem.setValue("");					
					limitSpaceTextItem.disable();
				}
				else
				{
					limitSpaceTextItem.enable();
				}
			}
		});
		
		// 压缩列设定改变事件
		compressColumnSelectItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				String compressOptionStr = compressColumnSelectItem
						.getValueAsString();
				// Options 0 and 1 (default and compress all) need no column list, so the list is
				// cleared and the picker disabled. Options 2 and 3 name columns and enable it.
				if (CStringUtil.equalsIgnoreCase(compressOptionStr,compressOption[0]) 
						|| CStringUtil.equalsIgnoreCase(compressOptionStr,compressOption[1])) 
				{
					columnCompressTextItem.setValue("");					
					compressColumnButton.disable();
				} else 
				{
					compressColumnButton.enable();
				}
			}
		});
		
		// 压缩列按钮点击事件
		compressColumnButton.addClickHandler(new ColumnClickHandler(columnCompressTextItem, true));
		
		form.setFields(new FormItem[] { 
				tableSpaceSelectItem, initExtentsTextItem, nextExtentsTextItem, 
				minExtentsTextItem, fillFactorTextItem, spaceLimitSelectItem, limitSpaceTextItem,
				compressColumnSelectItem, columnCompressTextItem, compressColumnItem });
	}
	
	/** 初始化窗口 */
	@Override
	protected void initDialog()
	{
		// 模式
		String unName = mvLog.getSchemaName();
		// The schema field is disabled in addGeneralPage, so it only shows this value;
		// ColumnClickHandler reads it back as the schema argument.
		schemaNameTextItem.setValue(unName);
		
		tableNameSelectItem.setValueMap(tableNameList.toArray(new String[0]));
		
		// WITH选项
		withOptionSelectItem.setValueMap(withOption);
		// PURGE选项
		purgeOptionSelectItem.setValueMap(purgeOption);
		
		// The tablespace choices come from the list given to the constructor.
		tableSpaceSelectItem.setValueMap(TableSpace.getTsNames(tsList, true));
		
		// 空间设定选项
		spaceLimitSelectItem.setValueMap(spaceLimitOption);
		
		// 压缩列设定选项
		compressColumnSelectItem.setValueMap(compressOption);
		
		// The column text items stay disabled for the whole life of the dialog; the change
		// handlers only toggle the buttons, which pass the text item to ColumnChooseDialog.
		withColumnTextItem.setDisabled(true);
		withColumnButton.disable();
		columnCompressTextItem.setDisabled(true);
		compressColumnButton.disable();
		
		// 如果是添加，设置默认值
		if (actionType == 1)
		{
			// Defaults are applied only when actionType is 1. The tablespace default is the
			// literal that checkFields treats as no explicit tablespace.
			tableNameSelectItem.setDefaultToFirstOption(true);
			withOptionSelectItem.setDefaultToFirstOption(true);
			purgeOptionSelectItem.setDefaultToFirstOption(true);
			tableSpaceSelectItem.setDefaultValue("<--DEFAULT-->");
			spaceLimitSelectItem.setDefaultToFirstOption(true);
			compressColumnSelectItem.setDefaultToFirstOption(true);
			// Starting values sit at the low ends of the hinted ranges (1~256 for extents, 0~100
			// for fill factor), so the not-empty checks in checkFields pass without input.
			initExtentsTextItem.setValue(1);
			nextExtentsTextItem.setValue(1);
			minExtentsTextItem.setValue(1);
			fillFactorTextItem.setValue(0);
		}
	}
	
	/**
	 * 生成DDL脚本
	 */
	@Override
	protected void buildDDL()
	{
		// 添加物化视图日志
		if (actionType == 1)
		{
			// Sends tempMvLog as it stands, so the DDL reflects only what the last checkFields
			// call copied into it.
			mviewService.buildMViewLogCreateDDL(
					httpSession, 
					tempMvLog,
					new AsyncCallback<List<String>>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取DDL失败", caught);
						}
						
						@Override
						public void onSuccess(List<String> result) {
							// Each returned statement is followed by a blank line; for statements
							// A and B the text is "A\n\nB\n\n". An empty result gives an empty
							// DDL.
							StringBuilder sql = new StringBuilder();
							for(String tsql : result){
								sql.append(tsql).append("\n").append("\n");
							}
							setDDL(sql.toString());
						}
					}
					);
		}
		else
		{
			// Only actionType 1 produces DDL; every other action type clears the DDL page.
			setDDL("");
		}
	}
	
	/** 点击确定按钮 */
	@Override
	protected void okPressed()
	{
		// 添加物化视图日志
		if (actionType != 2)
		{
			// Runs for every action type except 2. tempMvLog must already hold the form values,
			// because nothing here reads the widgets.
			mviewService.createMViewLog(
					httpSession,
					tempMvLog,
					new AsyncCallback<MViewLog>() {
						@Override
						public void onFailure(Throwable caught) {
							// On failure the error is shown and enableDialog is called before the
							// dialog stays open.
							SimpleMessageDialog.openError("创建物化视图日志表失败", caught);
							enableDialog();
						}
						
						@Override
						public void onSuccess(MViewLog result) {
							// The server's object is copied into the node object before the node
							// is added, and only then is the dialog destroyed.
							resetMViewLog(result);
							addNewNode();
							destroy();
						}
					});
		}
	}

	/**
	 * Copies eight properties (id, name, comment, table name, create date, branch flag, db type,
	 * temp type) from the server result into mvLog. The option and storage settings are not
	 * copied.
	 */
	private void resetMViewLog(MViewLog tmvlog) 
	{
		mvLog.setId(tmvlog.getId());
		mvLog.setName(tmvlog.getName());
		mvLog.setComment(tmvlog.getComment());
		mvLog.setTableName(tmvlog.getTableName());
		mvLog.setCreateDate(tmvlog.getCreateDate());
		mvLog.setBranch(tmvlog.isBranch());
		mvLog.setDbType(tmvlog.getDbType());
		mvLog.setTempType(tmvlog.getTempType());
	}
	
	/** 检查页面输入信息 */
	@Override
	protected boolean checkFields(boolean check)
	{
		// Walks the general page and then the storage page, copying each value into tempMvLog.
		// With check true, the first empty required field shows a warning, selects its page (0
		// general, 1 storage), focuses it and returns false; fields copied before that point stay
		// written. With check false every value is copied and the method always returns true.
		String val = null;

		// 表名
		val = CStringUtil.trimToEmpty(tableNameSelectItem.getValueAsString());
		if (check && CStringUtil.isEmpty(val))
		{
			SimpleMessageDialog.openWarning("表名不能为空");
			selectPage(0);
			tableNameSelectItem.focusInItem();
			return false;
		}
		tempMvLog.setTableName(val);
		// 注释
		tempMvLog.setComment(CStringUtil.trimToEmpty(commentTextItem.getValueAsString()));
		// WITH选项
		val = withOptionSelectItem.getValueAsString();
		// Stores the position of the chosen text in withOption, from 0 to 4; for example "WITH
		// ROWID" is stored as 2. A value matching none of them leaves withOpt as it was.
		if (CStringUtil.equalsIgnoreCase(val, withOption[0]))
		{
			tempMvLog.setWithOpt(0);
		}
		else if (CStringUtil.equalsIgnoreCase(val, withOption[1]))
		{
			tempMvLog.setWithOpt(1);
		}
		else if (CStringUtil.equalsIgnoreCase(val, withOption[2]))
		{
			tempMvLog.setWithOpt(2);
		}
		else if (CStringUtil.equalsIgnoreCase(val, withOption[3]))
		{
			tempMvLog.setWithOpt(3);
		}
		else if (CStringUtil.equalsIgnoreCase(val, withOption[4]))
		{
			tempMvLog.setWithOpt(4);
		}
		// 设定列
		val = CStringUtil.trimToEmpty(withColumnTextItem.getValueAsString());
		// Only withOpt 1 requires a column list; options 2 to 4 accept an empty one.
		if (check && CStringUtil.isEmpty(val) && tempMvLog.getWithOpt() == 1)
		{
			SimpleMessageDialog.openWarning("设定列不能为空");
			selectPage(0);
			withColumnButton.focus();
			return false;
		}
		tempMvLog.setWithColumn(val);
		// PURGE选项
		val = purgeOptionSelectItem.getValueAsString();
		// purgeOpt is the index in purgeOption. Only the fields of the selected sub-form are read,
		// so values typed into other sub-forms are ignored.
		if (CStringUtil.equalsIgnoreCase(val, purgeOption[0]))
		{
			tempMvLog.setPurgeOpt(0);
		}
		else if (CStringUtil.equalsIgnoreCase(val, purgeOption[1]))
		{
			tempMvLog.setPurgeOpt(1);
			// 下次时间
			String nextTime = CStringUtil.trimToEmpty(nextTimeTextItem.getValueAsString());
			if (check && CStringUtil.isEmpty(nextTime))
			{
				SimpleMessageDialog.openWarning("下次时间不能为空");
				selectPage(0);
				nextTimeTextItem.focusInItem();
				return false;
			}
			tempMvLog.setNexp(nextTime);
		}
		else if (CStringUtil.equalsIgnoreCase(val, purgeOption[2]))
		{
			tempMvLog.setPurgeOpt(2);
			// 时间间隔
			String repeatInterval = CStringUtil.trimToEmpty(repeatIntervalTextItem.getValueAsString());
			if (check && CStringUtil.isEmpty(repeatInterval))
			{
				SimpleMessageDialog.openWarning("时间间隔不能为空");
				selectPage(0);
				repeatIntervalTextItem.focusInItem();
				return false;
			}
			tempMvLog.setIexp(repeatInterval);
		}
		else if (CStringUtil.equalsIgnoreCase(val, purgeOption[3]))
		{
			// syn is true only when the selected radio value equals operateOption[0]; any other
			// selection gives false.
			tempMvLog.setPurgeOpt(3);
			// 操作方式
			tempMvLog.setSyn(CStringUtil.equalsIgnoreCase(immediateRadioGroupItem.getValueAsString(), operateOption[0]));
		}
		else if (CStringUtil.equalsIgnoreCase(val, purgeOption[4]))
		{
			tempMvLog.setPurgeOpt(4);
			// 起始时间
			String startTime = CStringUtil.trimToEmpty(swStartTextItem.getValueAsString());
			if (check && CStringUtil.isEmpty(startTime))
			{
				SimpleMessageDialog.openWarning("起始时间不能为空");
				selectPage(0);
				swStartTextItem.focusInItem();
				return false;
			}
			tempMvLog.setSexp(startTime);
		}
		else if (CStringUtil.equalsIgnoreCase(val, purgeOption[5]))
		{
			tempMvLog.setPurgeOpt(5);
			// 起始时间
			String startTime = CStringUtil.trimToEmpty(swnStartTextItem.getValueAsString());
			if (check && CStringUtil.isEmpty(startTime))
			{
				SimpleMessageDialog.openWarning("起始时间不能为空");
				selectPage(0);
				swnStartTextItem.focusInItem();
				return false;
			}
			tempMvLog.setSexp(startTime);
			// 下次时间
		    String nextTime = CStringUtil.trimToEmpty(swnNextTextItem.getValueAsString());
		    if (check && CStringUtil.isEmpty(nextTime))
		    {
		    	SimpleMessageDialog.openWarning("下次时间不能为空");
		    	selectPage(0);
		    	swnNextTextItem.focusInItem();
		    	return false;
		    }
		    tempMvLog.setNexp(nextTime);
		}
		else if (CStringUtil.equalsIgnoreCase(val, purgeOption[6]))
		{
			tempMvLog.setPurgeOpt(6);
			// 起始时间
			String startTime = CStringUtil.trimToEmpty(swrStartTextItem.getValueAsString());
			if (check && CStringUtil.isEmpty(startTime))
			{
				SimpleMessageDialog.openWarning("起始时间不能为空");
				selectPage(0);
				swrStartTextItem.focusInItem();
				return false;
			}
			tempMvLog.setSexp(startTime);
			// 时间间隔
		    String repeatInterval = CStringUtil.trimToEmpty(swrRepeatTextItem.getValueAsString());
		    if (check && CStringUtil.isEmpty(repeatInterval))
		    {
		    	SimpleMessageDialog.openWarning("时间间隔不能为空");
		    	selectPage(0);
		    	swrRepeatTextItem.focusInItem();
		    	return false;
		    }
		    tempMvLog.setIexp(repeatInterval);
		}
		// 表空间
		List<TableSpace> tsList = new ArrayList<TableSpace>();
		if (!CStringUtil.equalsIgnoreCase(tableSpaceSelectItem.getValueAsString(), "<--DEFAULT-->"))
		{
			tsList.add(new TableSpace(tableSpaceSelectItem.getValueAsString()));
		}
		tempMvLog.setTableSpaceList(tsList);
		// 初始分配簇
		tempMvLog.setIniExtents(CStringUtil.trimToEmpty(initExtentsTextItem.getValueAsString()));
		if (check && CStringUtil.isEmpty(tempMvLog.getIniExtents()))
		{
			SimpleMessageDialog.openWarning("初始分配簇数不能为空");
			selectPage(1);
			initExtentsTextItem.focusInItem();
			return false;
		}
		// 下次分配簇
		tempMvLog.setNextExtents(CStringUtil.trimToEmpty(nextExtentsTextItem.getValueAsString()));
		if (check && CStringUtil.isEmpty(tempMvLog.getNextExtents()))
		{
			SimpleMessageDialog.openWarning("下次分配簇数不能为空");
			selectPage(1);
			nextExtentsTextItem.focusInItem();
			return false;
		}
		// 最小分配簇
		tempMvLog.setMinExtents(CStringUtil.trimToEmpty(minExtentsTextItem.getValueAsString()));
		if (check && CStringUtil.isEmpty(tempMvLog.getMinExtents()))
		{
			SimpleMessageDialog.openWarning("最小分配簇数不能为空");
			selectPage(1);
			minExtentsTextItem.focusInItem();
			return false;
		}
		// 填充比例
		tempMvLog.setFillFactor(CStringUtil.trimToEmpty(fillFactorTextItem.getValueAsString()));
		if (check && CStringUtil.isEmpty(tempMvLog.getFillFactor()))
		{
			SimpleMessageDialog.openWarning("填充比例不能为空");
			selectPage(1);
			fillFactorTextItem.focusInItem();
			return false;
		}
		// 空间设定
		val = spaceLimitSelectItem.getValueAsString();
		if (CStringUtil.equalsIgnoreCase(val, spaceLimitOption[0]))
		{
			tempMvLog.setSpaceLimited(false);
		}
		else if (CStringUtil.equalsIgnoreCase(val, spaceLimitOption[1]))
		{
			tempMvLog.setSpaceLimited(true);
			// 限定空间
			tempMvLog.setLimitSpace(CStringUtil.trimToEmpty(limitSpaceTextItem.getValueAsString()));
			// The limit value is required only when a limit is chosen. With the default choice,
			// limitSpace is not written.
			if (check && CStringUtil.isEmpty(tempMvLog.getLimitSpace()))
			{
				SimpleMessageDialog.openWarning("限定空间不能为空");
				selectPage(1);
				limitSpaceTextItem.focusInItem();
				return false;
			}
		}
		// 压缩列设定
		val = compressColumnSelectItem.getValueAsString();
		// compressOption is the index plus one, so "指定压缩列" at index 2 is stored as 3. Options 3
		// and 4 also take the column list from columnCompressTextItem.
		if (CStringUtil.equalsIgnoreCase(val, compressOption[0]))
		{
			tempMvLog.setCompressOption(1);
		}
		else if (CStringUtil.equalsIgnoreCase(val, compressOption[1]))
		{
			tempMvLog.setCompressOption(2);
		}
		else if (CStringUtil.equalsIgnoreCase(val, compressOption[2]))
		{
			tempMvLog.setCompressOption(3);
			// 压缩列
			tempMvLog.setCompressColumnList(CStringUtil.trimToEmpty(columnCompressTextItem.getValueAsString()));
			if (check && CStringUtil.isEmpty(tempMvLog.getCompressColumnList()))
			{
				SimpleMessageDialog.openWarning("压缩列不能为空");
				selectPage(1);
				columnCompressTextItem.focusInItem();
				return false;
			}
		}
		else if (CStringUtil.equalsIgnoreCase(val, compressOption[3]))
		{
			tempMvLog.setCompressOption(4);
			// 非压缩列
			tempMvLog.setCompressColumnList(CStringUtil.trimToEmpty(columnCompressTextItem.getValueAsString()));
			if (check && CStringUtil.isEmpty(tempMvLog.getCompressColumnList()))
			{
				SimpleMessageDialog.openWarning("非压缩列不能为空");
				selectPage(1);
				columnCompressTextItem.focusInItem();
				return false;
			}
		}

		return true;
	}

	/**
	 * 列按钮点击事件响应
	 * 
	 */
	class ColumnClickHandler implements ClickHandler {
		/**
		 * The field that the chooser opened by this handler is bound to.
		 */
		private TextItem objTextItem;
		/**
		 * When true, the log's system column names are added to the fetched table columns.
		 */
		private boolean check = true;

		/**
		 * 
		 * @param objTextItem
		 *            列按钮对应的textItem，即对应的输入列的位置
		 * @param check
		 *            是否附加系统列；比如，压缩列需要加系统行等信息
		 */
		public ColumnClickHandler(TextItem objTextItem, boolean check) {
			this.objTextItem = objTextItem;
			this.check = check;
		}

		@Override
		public void onClick(ClickEvent event) {
			// Schema and table come from the form at click time, so the fetched columns follow the
			// current table selection.
			tableService.getColumnNames(httpSession,
					schemaNameTextItem.getValueAsString(),
					tableNameSelectItem.getValueAsString(),
					new AsyncCallback<List<String>>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取列名失败!", caught);
						}

						@Override
						public void onSuccess(List<String> result) {
							if (check) {
								// These four names are added to the server's list after the
								// table's own columns, so they appear last in the chooser.
								result.add("M_ROW$$");
								result.add("SNAPTIME$$");
								result.add("DMLTYPE$$");
								result.add("SEQUENCE$$");
							}
							// Each name is wrapped in a SQLColumn carrying only its name, because
							// the chooser takes SQLColumn objects.
							List<SQLColumn> columnList = new ArrayList<SQLColumn>();

							SQLColumn sqlColumn = null;
							for (String name : result) {
								sqlColumn = new SQLColumn();
								sqlColumn.setName(name);
								columnList.add(sqlColumn);
							}

							ColumnChooseDialog dialog = new ColumnChooseDialog(
									columnList.toArray(new SQLColumn[0]),
									objTextItem);
							dialog.draw();
						}
					});
		}
	}

}
