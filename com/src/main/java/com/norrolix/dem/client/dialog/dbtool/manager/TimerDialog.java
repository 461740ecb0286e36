/*
 * Builds a dialog page for defining a scheduled timer: a single run, or a schedule that repeats by
 * day, week or month, with a per-day run time or interval and a start and optional end.
 * addGeneralPage assembles nested forms whose changed handlers show, hide, enable or disable
 * related controls as choices change. initDialog then loads oldTimer through initOldTimer, which
 * decodes the timer's type code, intervals and day mask back into control states. checkFields does
 * the reverse, validating the controls and encoding them into a fresh newTimer, which buildDDL and
 * okPressed send through the asynchronous timer service. After a successful create, resetTimer
 * copies the server's timer into oldTimer before a node is added and the dialog closes.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.manager.Property;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TimerNode;
import com.norrolix.dem.client.service.dbtool.manager.ITimerService;
import com.norrolix.dem.client.service.dbtool.manager.ITimerServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Timer;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.TimeDisplayFormat;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.SpinnerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TimeItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Timer type codes written by checkFields and read by initOldTimer are: 1 for a single run, 2 for
 * every N days, 3 for every N weeks on a day mask, 4 for a given day of every N months, and 5 to 9
 * for a weekday in the first, second, third, fourth or last week of every N months, in the order
 * of weekOfMonthSelect's keys.
 */
public class TimerDialog extends DatabaseObjectDialog {
	private SelectItem typeSelect;

	private SelectItem categorySelect;

	/**
	 * EXEC_ONCE and EXEC_REPEAT equal the typeSelect keys "1" and "2". EXEC_REPEAT is also the
	 * Timer type that checkFields writes for a daily schedule.
	 */
	private static final int EXEC_ONCE = 1;// 执行一次
	private static final int EXEC_REPEAT = 2;//反复执行
	/**
	 * These equal the categorySelect keys "3", "4" and "5", so Integer.valueOf of the selected key
	 * can be switched on directly in checkFields.
	 */
	private static final int CATEGORY_DAY = 3;//天
	private static final int CATEGORY_WEEK = 4;//周
	private static final int CATEGORY_MONTH = 5;//月

	private SpinnerItem dailySpinner;

	private SpinnerItem weeklySpinner;
	private CommonTable dayOfWeekTable;

	private SpinnerItem monthlySpinner;
	private RadioGroupItem dayOfMonthRG;
	private SpinnerItem dayOfMonthSpinner;
	private SelectItem weekOfMonthSelect;
	private SelectItem dayOfWeekSelect;
	private RadioGroupItem weekOfMonthRG;

	private CanvasItem occurCanvas_daily;
	private CanvasItem occurCanvas_weekly;
	private CanvasItem occurCanvas_monthly;

	private RadioGroupItem doOnceRG;
	private RadioGroupItem doCycleRG;

	private TimeItem onceTime;

	private SpinnerItem everySpinner;
	private SelectItem minuteOrHourSelect;

	/**
	 * These are the minuteOrHourSelect keys. checkFields multiplies the spinner value by 1 when
	 * EVERY_MINUTE is chosen and by 60 otherwise.
	 */
	private static final int EVERY_MINUTE = 6;//分钟
	private static final int EVERY_HOUR = 7;//小时

	private TimeItem dailyFrequencyStartTime;
	private TimeItem dailyFrequencyEndTime;

	private DateItem durationTimeStartDate;
	private TimeItem durationTimeStartTime;
	private DateItem durationTimeEndDate;
	private TimeItem durationTimeEndTime;
	private CheckboxItem noEndDatetime;

	private DynamicForm dailyFrequencyForm;
	private DynamicForm durationForm;
	private DynamicForm occurFrequencyForm;

	private CanvasItem durationTimeCanvas;
	private CanvasItem dailyFrequencyCanvas;
	private CanvasItem occurFrequencyCanvas;
	private DateItem execOnceDate;
	private TimeItem execOnceTime;
	/**
	 * Captured once at construction and used as the default for every date and time item. Those
	 * defaults therefore show the moment the dialog object was built.
	 */
	private Date today = new java.util.Date();
	/**
	 * newTimer is rebuilt from the controls on each checkFields call. oldTimer is the timer that
	 * initOldTimer displays and that resetTimer overwrites.
	 */
	protected Timer newTimer;
	protected Timer oldTimer;
	private CommonCaseTextItem timerNameText;
	private CheckboxItem timerEnableCheckBox;
	private TextAreaItem descriptionTextArea;
	/**
	 * GWT.create returns the asynchronous RPC proxy. Its calls return at once and report their
	 * results later through an AsyncCallback.
	 */
	private ITimerServiceAsync timerService = GWT.create(ITimerService.class);
	private DynamicForm generalForm;

	/**
	 * Takes the timer from the node. When actionType is 1, this timer must not be null, because
	 * okPressed writes the server result into it through resetTimer.
	 */
	public TimerDialog(int actionType, TimerNode timerNode) {
		super(actionType, timerNode);
		this.actionType = actionType;
		this.oldTimer = (Timer) timerNode.getNodeObject();
	}

	/**
	 * Passes no node to the base dialog and takes the timer directly. The same non-null
	 * requirement applies when actionType is 1.
	 */
	public TimerDialog(int actionType, Timer timer) {
		super(actionType, null);
		this.actionType = actionType;
		this.oldTimer = timer;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "定时器";
	}

	/**
	 * The second page is added only when actionType is 1. That is also the only case in which
	 * okPressed creates the timer on the server.
	 */
	@Override
	protected void createDialog() {
		addGeneralPage();
		if (actionType == 1)
			addDDLPage();
	}

	/**
	 * 常规页面
	 */
	protected void addGeneralPage() {
		// Four columns: the name spans two and the enable checkbox one, while the description and
		// each nested canvas span all four.
		generalForm = newPage("常规");
		generalForm.setNumCols(4);
		// 调度类型|select-类型（执行一次,反复执行）
		typeSelect = new SelectItem();
		typeSelect.setTitle("调度类型");
		typeSelect.setColSpan(2);
		typeSelect.setWidth("100%");
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "执行一次");
		valueMap.put("2", "反复执行");
		typeSelect.setValueMap(valueMap);
		// A default of 2 selects the repeating schedule, which matches the initial layout: the
		// repeat canvases are shown and the single-run date and time are hidden.
		typeSelect.setDefaultValue(2);

		// The handler refers to items created further down this method, which works because it
		// runs only on a later user change. Key 1 shows the single-run date and time and hides the
		// three repeat groups; any other key reverses this.
		typeSelect.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (Integer.valueOf(typeSelect.getValueAsString()) == 1) {
					// 执行一次
					execOnceDate.show();
					execOnceTime.show();
					occurFrequencyCanvas.hide();
					dailyFrequencyCanvas.hide();
					durationTimeCanvas.hide();

				} else {
					// 反复执行
					execOnceDate.hide();
					execOnceTime.hide();
					occurFrequencyCanvas.show();
					dailyFrequencyCanvas.show();
					durationTimeCanvas.show();

				}
			}
		});

		// 执行一次的时间
		execOnceDate = new DateItem();
		execOnceDate.setTitle("时间");
		execOnceDate.setColSpan(1);
		execOnceDate.setUseTextField(true);
		execOnceDate.setDisabled(false);
		execOnceDate.setDefaultValue(today);
		// Hidden at start because typeSelect defaults to 2. Only initOldTimer and the typeSelect
		// handler show it.
		execOnceDate.setVisible(false);
		execOnceDate.setUseMask(true);
		execOnceDate.setPickerIconPrompt("选择时间");
		execOnceTime = new TimeItem();
		execOnceTime.setShowTitle(false);
		execOnceTime.setColSpan(2);
		execOnceTime.setAttribute("use24HourTime", true);
		execOnceTime.setAttribute("useTextField", true);
		execOnceTime.setUseMask(true);
		execOnceTime.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);
		execOnceTime.setDefaultValue(today);
		execOnceTime.setVisible(false);

		// Each helper also stores its inner form and controls in fields, which the handlers,
		// initOldTimer and checkFields read later.
		occurFrequencyCanvas = occurFrequencyCanvas();
		dailyFrequencyCanvas = dailyFrequencyCanvas();
		durationTimeCanvas = durationTimeCanvas();

		// When this returns false, the name, enable and description items are never created, and
		// every later use of them is guarded by the same call.
		if (showTimerName()) {
			// 名称
			timerNameText = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
			timerNameText.setTitle("名称");
			timerNameText.setColSpan(2);
			timerNameText.setWidth("100%");
			// 启用
			timerEnableCheckBox = new CheckboxItem("启用");
			timerEnableCheckBox.setShowTitle(false);
			timerEnableCheckBox.setDefaultValue(true);
			timerEnableCheckBox.setColSpan(1);
			timerEnableCheckBox.setAlign(Alignment.CENTER);
			// 描述
			descriptionTextArea = new TextAreaItem();
			descriptionTextArea.setTitle("描述");
			descriptionTextArea.setColSpan(4);
			descriptionTextArea.setWidth("100%");
			descriptionTextArea.setHeight("*");

			// The single-run items follow the three repeat canvases in both layouts; the
			// typeSelect handler keeps only one of the two sets visible.
			generalForm.setFields(new FormItem[] { timerNameText, timerEnableCheckBox, typeSelect, occurFrequencyCanvas, dailyFrequencyCanvas,
					durationTimeCanvas, execOnceDate, execOnceTime, descriptionTextArea });
		} else {
			generalForm.setFields(new FormItem[] { typeSelect, occurFrequencyCanvas, dailyFrequencyCanvas, durationTimeCanvas, execOnceDate,
					execOnceTime });
		}
	}

	/**
	 * Overridable. Returning false drops the name, enable and description items from the page and
	 * from the timer that checkFields builds.
	 */
	protected boolean showTimerName() {
		return true;
	}

	/**
	 * Builds the duration group: start date and time, end date and time, and the no-end checkbox.
	 * The end items start disabled to match the checkbox's default of true.
	 */
	@SuppressWarnings("rawtypes")
	private CanvasItem durationTimeCanvas() {
		CanvasItem canvas = new CanvasItem();
		canvas.setShowTitle(false);
		canvas.setColSpan(4);
		canvas.setWidth("100%");
		durationForm = new DynamicForm();
		durationForm.setTitle("持续时间");
		durationForm.setGroupTitle("持续时间");
		durationForm.setIsGroup(true);
		durationForm.setNumCols(6);
		durationTimeStartDate = new DateItem();
		durationTimeStartDate.setTitle("开始日期");
		durationTimeStartDate.setColSpan(1);
		durationTimeStartDate.setUseTextField(true);
		durationTimeStartDate.setDefaultValue(today);
		durationTimeStartDate.setUseMask(true);
		durationTimeStartDate.setPickerIconPrompt("选择开始日期");
		durationTimeStartTime = new TimeItem();
		durationTimeStartTime.setShowTitle(false);
		durationTimeStartTime.setColSpan(3);
		durationTimeStartTime.setAttribute("use24HourTime", true);
		durationTimeStartTime.setAttribute("useTextField", true);
		durationTimeStartTime.setUseMask(true);
		durationTimeStartTime.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);

		durationTimeStartTime.setWidth(70);
		durationTimeStartTime.setDefaultValue(today);
		durationTimeEndDate = new DateItem();
		durationTimeEndDate.setTitle("结束日期");
		durationTimeEndDate.setColSpan(1);
		durationTimeEndDate.setUseTextField(true);
		durationTimeEndDate.setDefaultValue(today);
		durationTimeEndDate.setUseMask(true);
		durationTimeEndDate.setDisabled(true);
		durationTimeEndDate.setPickerIconPrompt("选择结束日期");
		durationTimeEndTime = new TimeItem();
		durationTimeEndTime.setShowTitle(false);
		durationTimeEndTime.setColSpan(1);
		durationTimeEndTime.setAttribute("use24HourTime", true);
		durationTimeEndTime.setAttribute("useTextField", true);
		durationTimeEndTime.setUseMask(true);
		durationTimeEndTime.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);

		durationTimeEndTime.setWidth(70);
		durationTimeEndTime.setDefaultValue(today);
		durationTimeEndTime.setDisabled(true);
		noEndDatetime = new CheckboxItem("无结束日期");
		noEndDatetime.setShowTitle(false);
		noEndDatetime.setColSpan(1);
		noEndDatetime.setDefaultValue(true);
		noEndDatetime.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// While the box is checked, both end items are disabled, and checkFields then
				// skips them and writes an empty end.
				if (noEndDatetime.getValueAsBoolean()) {
					durationTimeEndDate.disable();
					durationTimeEndTime.disable();
				} else {
					durationTimeEndDate.enable();
					durationTimeEndTime.enable();
				}
			}
		});
		durationForm.setItems(new FormItem[] { durationTimeStartDate, durationTimeStartTime, durationTimeEndDate, durationTimeEndTime, noEndDatetime });
		canvas.setCanvas(durationForm);
		return canvas;
	}

	/**
	 * Builds the daily frequency group from two single-option radio groups that act as one choice:
	 * selecting either one clears the other and flips which controls are enabled. doOnceRG starts
	 * selected, so the interval spinner, unit select and start and end times start disabled.
	 */
	@SuppressWarnings("rawtypes")
	private CanvasItem dailyFrequencyCanvas() {
		CanvasItem canvas = new CanvasItem();
		canvas.setShowTitle(false);
		canvas.setColSpan(4);
		canvas.setWidth("100%");
		dailyFrequencyForm = new DynamicForm();
		dailyFrequencyForm.setTitle("每日频率");
		dailyFrequencyForm.setGroupTitle("每日频率");
		dailyFrequencyForm.setIsGroup(true);
		dailyFrequencyForm.setNumCols(4);
		doOnceRG = new RadioGroupItem();
		doOnceRG.setColSpan(1);
		doOnceRG.setShowTitle(false);
		doOnceRG.setVertical(false);
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "执行一次：");
		doOnceRG.setValueMap(valueMap);
		// checkFields relies on one of the pair being set: a null doOnceRG value is taken as the
		// interval choice.
		doOnceRG.setValue(1);

		doOnceRG.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// The null check is needed because clearValue from the other group leaves this one
				// empty.
				if (doOnceRG.getValue() != null && Integer.valueOf(doOnceRG.getValueAsString()) == 1) {
					// 执行一次
					onceTime.enable();
					// Each group has a single option and cannot deselect itself, so clearing the
					// other group is what keeps the pair exclusive.
					doCycleRG.clearValue();
					everySpinner.disable();
					minuteOrHourSelect.disable();
					dailyFrequencyStartTime.disable();
					dailyFrequencyEndTime.disable();
				}
			}
		});
		onceTime = new TimeItem();
		onceTime.setShowTitle(false);
		onceTime.setColSpan(3);
		onceTime.setAttribute("use24HourTime", true);
		onceTime.setAttribute("useTextField", true);
		onceTime.setUseMask(true);
		onceTime.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);
		onceTime.setWidth(70);
		onceTime.setDefaultValue(today);
		doCycleRG = new RadioGroupItem();
		doCycleRG.setColSpan(1);
		doCycleRG.setShowTitle(false);
		doCycleRG.setVertical(false);

		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "执行周期：");
		doCycleRG.setValueMap(valueMap);

		doCycleRG.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (doCycleRG.getValue() != null && Integer.valueOf(doCycleRG.getValueAsString()) == 1) {
					// 执行周期
					onceTime.disable();
					doOnceRG.clearValue();
					everySpinner.enable();
					minuteOrHourSelect.enable();
					dailyFrequencyStartTime.enable();
					dailyFrequencyEndTime.enable();
				}
			}
		});
		CanvasItem everyCanvas = new CanvasItem();
		everyCanvas.setShowTitle(false);
		everyCanvas.setColSpan(3);
		everyCanvas.setWidth(180);
		DynamicForm everyForm = new DynamicForm();
		everyForm.setNumCols(6);
		
		StaticTextItem everyText = new StaticTextItem();
		everyText.setShowTitle(false);
		everyText.setColSpan(1);
		everyText.setValue("每隔");
		
		everySpinner = new SpinnerItem();
		everySpinner.setShowTitle(false);
		everySpinner.setColSpan(2);
		everySpinner.setWidth(60);
		// Defaults to 1 with the unit set to hours and a maximum of 23. The unit handler below
		// raises the maximum when minutes are chosen.
		everySpinner.setDefaultValue(1);
		everySpinner.setDisabled(true);
		everySpinner.setMin(1);
		everySpinner.setMax(23);
		minuteOrHourSelect = new SelectItem();
		minuteOrHourSelect.setShowTitle(false);
		minuteOrHourSelect.setColSpan(3);
		minuteOrHourSelect.setWidth(60);
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put(String.valueOf(EVERY_MINUTE), "分");
		valueMap.put(String.valueOf(EVERY_HOUR), "小时");

		minuteOrHourSelect.setValueMap(valueMap);
		minuteOrHourSelect.setDefaultValue(EVERY_HOUR);
		minuteOrHourSelect.setDisabled(true);
		minuteOrHourSelect.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Switching units only moves the spinner's maximum, to 1439 for minutes or 23 for
				// hours.
				if (Integer.valueOf(minuteOrHourSelect.getValueAsString()) == EVERY_MINUTE) {
					everySpinner.setMax(1439);
				} else {
					everySpinner.setMax(23);
				}
			}
		});

		everyForm.setItems(new FormItem[] { everyText,everySpinner, minuteOrHourSelect });
		everyCanvas.setCanvas(everyForm);
		// An empty cell under the cycle radio, so that the start and end times line up under the
		// interval row in the four-column form.
		StaticTextItem emptyText = new StaticTextItem();
		emptyText.setShowTitle(false);
		emptyText.setColSpan(1);
		
		CanvasItem startAndEndTimeCanvas = new CanvasItem();
		startAndEndTimeCanvas.setShowTitle(false); 
		startAndEndTimeCanvas.setColSpan(3);
		DynamicForm startAndEndTimeForm = new DynamicForm();
		startAndEndTimeForm.setNumCols(4);
		startAndEndTimeForm.setColWidths(new Object[]{"70","*","70","*"});
		StaticTextItem startTimeText = new StaticTextItem();
		startTimeText.setShowTitle(false);
		startTimeText.setColSpan(1);
		startTimeText.setValue("开始时间：");
		
		dailyFrequencyStartTime = new TimeItem();
		dailyFrequencyStartTime.setShowTitle(false);
		dailyFrequencyStartTime.setAttribute("use24HourTime", true);
		dailyFrequencyStartTime.setAttribute("useTextField", true);
		dailyFrequencyStartTime.setColSpan(1);
		dailyFrequencyStartTime.setUseMask(true);
		dailyFrequencyStartTime.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);
		dailyFrequencyStartTime.setWidth(70);
		// The default daily window runs from 00:00:00 to 23:59:59. It is parsed with format code
		// 3, the same code checkFields uses when writing these times.
		dailyFrequencyStartTime.setDefaultValue(CDateUtil.parse("00:00:00", 3));
		dailyFrequencyStartTime.setDisabled(true);
		//结束时间
		StaticTextItem endTimeText = new StaticTextItem();
		endTimeText.setShowTitle(false);
		endTimeText.setColSpan(1);
		endTimeText.setValue("结束时间：");
		
		dailyFrequencyEndTime = new TimeItem();
		dailyFrequencyEndTime.setShowTitle(false);
		dailyFrequencyEndTime.setColSpan(1);
		dailyFrequencyEndTime.setAttribute("use24HourTime", true);
		dailyFrequencyEndTime.setAttribute("useTextField", true);
		dailyFrequencyEndTime.setUseMask(true);
		dailyFrequencyEndTime.setTimeFormatter(TimeDisplayFormat.TOPADDED24HOURTIME);
		dailyFrequencyEndTime.setWidth(70);
		dailyFrequencyEndTime.setDefaultValue(CDateUtil.parse("23:59:59", 3));
		dailyFrequencyEndTime.setDisabled(true);
		startAndEndTimeForm.setItems(new FormItem[] {startTimeText ,dailyFrequencyStartTime,endTimeText ,dailyFrequencyEndTime});
		startAndEndTimeCanvas.setCanvas(startAndEndTimeForm);

		dailyFrequencyForm.setItems(new FormItem[] { doOnceRG, onceTime, doCycleRG, everyCanvas, emptyText,startAndEndTimeCanvas });
		canvas.setCanvas(dailyFrequencyForm);
		return canvas;
	}

	/**
	 * Builds the occurrence group: the category select and three sub-canvases, one per category,
	 * of which only the one matching the selection is visible. Week is the default category, so
	 * only the weekly canvas starts visible.
	 */
	@SuppressWarnings("rawtypes")
	private CanvasItem occurFrequencyCanvas() {
		CanvasItem canvas = new CanvasItem();
		canvas.setShowTitle(false);
		canvas.setColSpan(4);
		canvas.setWidth("100%");
		occurFrequencyForm = new DynamicForm();
		occurFrequencyForm.setTitle("发生频率");
		occurFrequencyForm.setGroupTitle("发生频率");
		occurFrequencyForm.setIsGroup(true);
		occurFrequencyForm.setNumCols(4);
		// 天｜周｜月
		categorySelect = new SelectItem();
		categorySelect.setTitle("类别");
		categorySelect.setColSpan(4);
		categorySelect.setWidth(60);
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("3", "天");
		valueMap.put("4", "周");
		valueMap.put("5", "月");
		categorySelect.setValueMap(valueMap);
		categorySelect.setDefaultValue(4);

		categorySelect.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Any key other than 3 or 4 shows the monthly canvas.
				Integer categoray = Integer.valueOf(categorySelect.getValueAsString());
				if (categoray == 3) {
					occurCanvas_daily.show();
					occurCanvas_weekly.hide();
					occurCanvas_monthly.hide();
				} else if (categoray == 4) {
					occurCanvas_daily.hide();
					occurCanvas_weekly.show();
					occurCanvas_monthly.hide();
				} else {
					occurCanvas_daily.hide();
					occurCanvas_weekly.hide();
					occurCanvas_monthly.show();
				}
			}
		});

		// 按天-发生
		occurCanvas_daily = new CanvasItem();
		occurCanvas_daily.setShowTitle(false);
		occurCanvas_daily.setColSpan(4);
		occurCanvas_daily.setVisible(false);
		DynamicForm Day_occurForm = new DynamicForm();
		Day_occurForm.setNumCols(4);
		dailySpinner = new SpinnerItem();
		dailySpinner.setTitle("每");
		dailySpinner.setHint("天");
		dailySpinner.setMin(1);

		dailySpinner.setMax(100);
		dailySpinner.setDefaultValue(1);
		dailySpinner.setWidth(60);
		dailySpinner.setColSpan(1);
		Day_occurForm.setItems(new FormItem[] { dailySpinner });
		occurCanvas_daily.setCanvas(Day_occurForm);

		// 按周-发生
		occurCanvas_weekly = new CanvasItem();
		occurCanvas_weekly.setShowTitle(false);
		occurCanvas_weekly.setColSpan(4);
		occurCanvas_weekly.setVisible(true);
		DynamicForm Week_occurForm = new DynamicForm();
		Week_occurForm.setNumCols(4);
		Week_occurForm.setColWidths(new Object[] { "100", "100", "100", "*" });
		weeklySpinner = new SpinnerItem();
		weeklySpinner.setTitle("每");
		weeklySpinner.setTitleVAlign(VerticalAlignment.TOP);
		weeklySpinner.setHint("周");
		weeklySpinner.setMin(1);
		weeklySpinner.setMax(99);
		weeklySpinner.setDefaultValue(1);
		weeklySpinner.setAttribute("vAlign", VerticalAlignment.TOP);
		weeklySpinner.setWidth(60);
		weeklySpinner.setColSpan(1);

		CanvasItem dayOfWeekCanvas = new CanvasItem();
		dayOfWeekCanvas.setShowTitle(false);
		dayOfWeekCanvas.setColSpan(2);
		dayOfWeekCanvas.setWidth(120);
		dayOfWeekCanvas.setHeight(130);
		// The table's elements are Property.DAYS_OF_WEEK in order, so row i and bit i of the
		// weekly mask refer to the same day in both initOldTimer and checkFields.
		dayOfWeekTable = weekDaysTable();
		dayOfWeekTable.setElements(Property.DAYS_OF_WEEK);
		dayOfWeekTable.setSelectionType(SelectionStyle.SIMPLE);
		dayOfWeekTable.setSelectionAppearance(SelectionAppearance.CHECKBOX);
		dayOfWeekCanvas.setCanvas(dayOfWeekTable);

		Week_occurForm.setItems(new FormItem[] { weeklySpinner, dayOfWeekCanvas });
		occurCanvas_weekly.setCanvas(Week_occurForm);
		// 按月-发生
		occurCanvas_monthly = new CanvasItem();
		occurCanvas_monthly.setShowTitle(false);
		occurCanvas_monthly.setColSpan(4);
		occurCanvas_monthly.setVisible(false);
		DynamicForm Month_occurForm = new DynamicForm();
		Month_occurForm.setNumCols(6);
		monthlySpinner = new SpinnerItem();
		monthlySpinner.setTitle("每");
		monthlySpinner.setHint("月");
		monthlySpinner.setMin(1);
		// No maximum is set for months, unlike the day spinner (1 to 100) and the week spinner (1
		// to 99).
		monthlySpinner.setDefaultValue(1);
		monthlySpinner.setWidth(60);
		monthlySpinner.setColSpan(1);

		DynamicForm dayOfMonthForm = new DynamicForm();
		dayOfMonthForm.setNumCols(6);

		// dayOfMonthRG and weekOfMonthRG form another single-option pair with empty labels.
		// dayOfMonthRG starts selected, so the week-of-month selects start disabled.
		dayOfMonthRG = new RadioGroupItem();
		dayOfMonthRG.setColSpan(1);
		dayOfMonthRG.setShowTitle(false);
		dayOfMonthRG.setVertical(false);

		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "");
		dayOfMonthRG.setValueMap(valueMap);
		dayOfMonthRG.setValue(1);

		dayOfMonthRG.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Same exclusive-pair pattern as the daily radios; the value check guards against
				// the cleared, null state.
				if (dayOfMonthRG.getValue() != null && Integer.valueOf(dayOfMonthRG.getValueAsString()) == 1) {
					weekOfMonthRG.clearValue();
					dayOfMonthSpinner.enable();
					weekOfMonthSelect.disable();
					dayOfWeekSelect.disable();
				}
			}
		});

		dayOfMonthSpinner = new SpinnerItem();
		dayOfMonthSpinner.setColSpan(1);
		dayOfMonthSpinner.setTitle("第");
		dayOfMonthSpinner.setHint("日");
		dayOfMonthSpinner.setMin(1);
		dayOfMonthSpinner.setMax(31);
		dayOfMonthSpinner.setDefaultValue(1);

		dayOfMonthSpinner.setWidth(60);

		weekOfMonthRG = new RadioGroupItem();
		weekOfMonthRG.setColSpan(1);
		weekOfMonthRG.setShowTitle(false);
		weekOfMonthRG.setVertical(false);
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "");
		weekOfMonthRG.setValueMap(valueMap);
		weekOfMonthRG.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (weekOfMonthRG.getValue() != null && Integer.valueOf(weekOfMonthRG.getValueAsString()) == 1) {
					dayOfMonthRG.clearValue();
					dayOfMonthSpinner.disable();
					weekOfMonthSelect.enable();
					dayOfWeekSelect.enable(); 
				}
			}
		});

		weekOfMonthSelect = new SelectItem();
		weekOfMonthSelect.setColSpan(1);
		weekOfMonthSelect.setShowTitle(false);
		weekOfMonthSelect.setWidth(70);
		// Keys 0 to 4 give the weekday's occurrence within the month. checkFields maps them to
		// Timer types 5 to 9.
		valueMap = new LinkedHashMap<String, String>();
		valueMap.put("0", "第一个");
		valueMap.put("1", "第二个");
		valueMap.put("2", "第三个");
		valueMap.put("3", "第四个");
		valueMap.put("4", "最后一个");
		weekOfMonthSelect.setValueMap(valueMap);
		weekOfMonthSelect.setDefaultValue(0);
		weekOfMonthSelect.setDisabled(true);

		dayOfWeekSelect = new SelectItem();
		dayOfWeekSelect.setColSpan(1);
		dayOfWeekSelect.setShowTitle(false);
		dayOfWeekSelect.setWidth(70);
		valueMap = new LinkedHashMap<String, String>();
		// Keys are indexes into getWeeks. checkFields stores index + 1 as the sub-interval, and
		// initOldTimer subtracts 1 again. The default list has nine entries.
		String[] days = getWeeks();
		for (int i = 0; i < days.length; i++) {
			valueMap.put(String.valueOf(i), days[i]);
		}
		dayOfWeekSelect.setValueMap(valueMap);
		dayOfWeekSelect.setDefaultValue(0);
		dayOfWeekSelect.setDisabled(true);

		dayOfMonthForm.setItems(new FormItem[] { dayOfMonthRG, dayOfMonthSpinner, weekOfMonthRG, weekOfMonthSelect, dayOfWeekSelect });
		CanvasItem weekOfMonthCanvas = new CanvasItem();
		weekOfMonthCanvas.setShowTitle(false);
		weekOfMonthCanvas.setCanvas(dayOfMonthForm);

		Month_occurForm.setItems(new FormItem[] { monthlySpinner, weekOfMonthCanvas });
		occurCanvas_monthly.setCanvas(Month_occurForm);

		occurFrequencyForm.setItems(new FormItem[] { categorySelect, occurCanvas_daily, occurCanvas_weekly, occurCanvas_monthly });
		canvas.setCanvas(occurFrequencyForm);
		return canvas;
	}

	/**
	 * Overridable label list for dayOfWeekSelect. Its order defines the stored sub-interval
	 * values, so reordering it changes how saved timers are read back.
	 */
	protected String[] getWeeks() {
		return new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "工作日", "周末" };
	}

	/**
	 * A minimal CommonTable for the day checkboxes: no header, each element shown as its own text,
	 * and a fixed column width of 60.
	 */
	private CommonTable weekDaysTable() {
		return new CommonTable() {

			@Override
			protected boolean showColumnHeader() {
				return false;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				return element;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return 60;
			}
		};
	}

	/**
	 * 对话框初始化
	 * 必要的控件的可用状态,
	 * 在初始化完成后所调用
	 */
	@Override
	protected void initDialog() {
		// Dereferences the controls directly, so the page must already be built. Saved values load
		// only when actionType is not 1 and a timer is present. For actionType 3, every input is
		// disabled afterwards, including those that initOldTimer enabled.
		if (actionType != 1 && oldTimer != null) {
			initOldTimer();
		}
		if (actionType == 3) {
			if (showTimerName()) {
				timerNameText.setDisabled(true);
				timerEnableCheckBox.setDisabled(true);
				descriptionTextArea.setDisabled(true);
			}
			typeSelect.setDisabled(true);
			categorySelect.setDisabled(true);
			dailySpinner.setDisabled(true);
			weeklySpinner.setDisabled(true);
			dayOfWeekTable.setDisabled(true);
			monthlySpinner.setDisabled(true);
			dayOfMonthRG.setDisabled(true);
			dayOfMonthSpinner.setDisabled(true);
			weekOfMonthSelect.setDisabled(true);
			dayOfWeekSelect.setDisabled(true);
			weekOfMonthRG.setDisabled(true);
			doOnceRG.setDisabled(true);
			doCycleRG.setDisabled(true);
			onceTime.setDisabled(true);
			everySpinner.setDisabled(true);
			minuteOrHourSelect.setDisabled(true);
			dailyFrequencyStartTime.setDisabled(true);
			dailyFrequencyEndTime.setDisabled(true);
			durationTimeStartDate.setDisabled(true);
			durationTimeStartTime.setDisabled(true);
			durationTimeEndDate.setDisabled(true);
			durationTimeEndTime.setDisabled(true);
			noEndDatetime.setDisabled(true);
			execOnceDate.setDisabled(true);
			execOnceTime.setDisabled(true);
		}
	}

	/**
	 * 初始化老定时器
	 */
	private void initOldTimer() {
		// Maps oldTimer back onto the controls. Programmatic setValue does not fire the changed
		// handlers, so each visibility and enabled state those handlers would set is set here by
		// hand. The whole body is in one try block: an exception shows an error dialog and leaves
		// the controls filled up to that point.
		if (showTimerName()) {
			timerNameText.setValue(CStringUtil.trimToEmpty(oldTimer.getName()));
			timerEnableCheckBox.setValue(oldTimer.isEnable());
			descriptionTextArea.setValue(CStringUtil.trimToEmpty(oldTimer.getDescription()));
		}
		try {
			int type = oldTimer.getType();
			int subInterval = oldTimer.getFreqenceSubInterval();
			Date datetime = null;
			switch (type) {
			case 1:
				typeSelect.setValue(1);
				execOnceDate.setVisible(true);
				execOnceTime.setVisible(true);
				occurFrequencyCanvas.setVisible(false);
				dailyFrequencyCanvas.setVisible(false);
				durationTimeCanvas.setVisible(false);
				// Type 1 keeps its whole moment in DuringStartDate. Parsing it with format code 2
				// yields one Date that fills both the date item and the time item.
				datetime = CDateUtil.parse(oldTimer.getDuringStartDate(), 2);
				execOnceDate.setValue(datetime);
				execOnceTime.setValue(datetime);
				break;
			case 2:
				typeSelect.setValue(2);
				categorySelect.setValue(CATEGORY_DAY);
				occurCanvas_daily.setVisible(true);
				occurCanvas_weekly.setVisible(false);
				occurCanvas_monthly.setVisible(false);
				dailySpinner.setValue(oldTimer.getFreqenceInterval());
				break;
			case 3:
				typeSelect.setValue(2);
				// No visibility change is made here, because the weekly canvas is the one visible
				// by default.
				categorySelect.setValue(CATEGORY_WEEK);
				weeklySpinner.setValue(oldTimer.getFreqenceInterval());
				int day = 0;
				// Decodes the day mask, where bit i selects row i. Example: subInterval 5 is
				// binary 101, so rows 0 and 2 are selected and row 1 is not.
				for (int i = 0; i < dayOfWeekTable.getElementCount(); i++) {
					day = subInterval >> i & 1;
					if (day == 1)
						dayOfWeekTable.selectRecord(i);
				}
				break;
			case 4:
				typeSelect.setValue(2);
				categorySelect.setValue(CATEGORY_MONTH);
				occurCanvas_daily.setVisible(false);
				occurCanvas_weekly.setVisible(false);
				occurCanvas_monthly.setVisible(true);
				dayOfMonthRG.setValue(1);
				weekOfMonthRG.clearValue();
				dayOfMonthSpinner.setDisabled(false);
				weekOfMonthSelect.setDisabled(true);
				dayOfWeekSelect.setDisabled(true);
				monthlySpinner.setValue(oldTimer.getFreqenceInterval());
				dayOfMonthSpinner.setValue(oldTimer.getFreqenceSubInterval());
				break;
			case 5:
				typeSelect.setValue(2);
				categorySelect.setValue(CATEGORY_MONTH);
				occurCanvas_daily.setVisible(false);
				occurCanvas_weekly.setVisible(false);
				occurCanvas_monthly.setVisible(true);
				dayOfMonthRG.clearValue();
				weekOfMonthRG.setValue(1);
				dayOfMonthSpinner.setDisabled(true);
				weekOfMonthSelect.setDisabled(false);
				dayOfWeekSelect.setDisabled(false);
				monthlySpinner.setValue(oldTimer.getFreqenceInterval());
				// Cases 5 to 9 differ only in this key, which is the type minus 5. The stored
				// sub-interval is the getWeeks index plus one, hence subInterval - 1 below.
				weekOfMonthSelect.setValue(0);
				dayOfWeekSelect.setValue(subInterval - 1);
				break;
			case 6:
				typeSelect.setValue(2);
				categorySelect.setValue(CATEGORY_MONTH);
				occurCanvas_daily.setVisible(false);
				occurCanvas_weekly.setVisible(false);
				occurCanvas_monthly.setVisible(true);
				dayOfMonthRG.clearValue();
				weekOfMonthRG.setValue(1);
				dayOfMonthSpinner.setDisabled(true);
				weekOfMonthSelect.setDisabled(false);
				dayOfWeekSelect.setDisabled(false);
				monthlySpinner.setValue(oldTimer.getFreqenceInterval());
				weekOfMonthSelect.setValue(1);
				dayOfWeekSelect.setValue(subInterval - 1);
				break;
			case 7:
				typeSelect.setValue(2);
				categorySelect.setValue(CATEGORY_MONTH);
				occurCanvas_daily.setVisible(false);
				occurCanvas_weekly.setVisible(false);
				occurCanvas_monthly.setVisible(true);
				dayOfMonthRG.clearValue();
				weekOfMonthRG.setValue(1);
				dayOfMonthSpinner.setDisabled(true);
				weekOfMonthSelect.setDisabled(false);
				dayOfWeekSelect.setDisabled(false);
				monthlySpinner.setValue(oldTimer.getFreqenceInterval());
				weekOfMonthSelect.setValue(2);
				dayOfWeekSelect.setValue(subInterval - 1);
				break;
			case 8:
				typeSelect.setValue(2);
				categorySelect.setValue(CATEGORY_MONTH);
				occurCanvas_daily.setVisible(false);
				occurCanvas_weekly.setVisible(false);
				occurCanvas_monthly.setVisible(true);
				dayOfMonthRG.clearValue();
				weekOfMonthRG.setValue(1);
				dayOfMonthSpinner.setDisabled(true);
				weekOfMonthSelect.setDisabled(false);
				dayOfWeekSelect.setDisabled(false);
				monthlySpinner.setValue(oldTimer.getFreqenceInterval());
				weekOfMonthSelect.setValue(3);
				dayOfWeekSelect.setValue(subInterval - 1);
				break;
			case 9:
				typeSelect.setValue(2);
				categorySelect.setValue(CATEGORY_MONTH);
				occurCanvas_daily.setVisible(false);
				occurCanvas_weekly.setVisible(false);
				occurCanvas_monthly.setVisible(true);
				dayOfMonthRG.clearValue();
				weekOfMonthRG.setValue(1);
				dayOfMonthSpinner.setDisabled(true);
				weekOfMonthSelect.setDisabled(false);
				dayOfWeekSelect.setDisabled(false);
				monthlySpinner.setValue(oldTimer.getFreqenceInterval());
				weekOfMonthSelect.setValue(4);
				dayOfWeekSelect.setValue(subInterval - 1);
				break;
			}
			// A minute interval of 0 marks a single run per day, matching what checkFields writes.
			// This block runs for every type, including type 1, whose daily group is hidden.
			if (oldTimer.getFreqenceMinuteInterval() == 0) {// 执行一次
				doOnceRG.setValue(1);
				onceTime.setDisabled(false);
				doCycleRG.clearValue();
				everySpinner.setDisabled(true);
				minuteOrHourSelect.setDisabled(true);
				dailyFrequencyStartTime.setDisabled(true);
				dailyFrequencyEndTime.setDisabled(true);
				// The per-day time comes from StartTime, falling back to the duration start when
				// StartTime does not parse.
				datetime = CDateUtil.parse(oldTimer.getStartTime(), 3);
				if (datetime == null) {
					datetime = CDateUtil.parse(oldTimer.getDuringStartDate(), 2);
				}
				onceTime.setValue(datetime);
			} else {
				doOnceRG.clearValue();
				onceTime.setDisabled(true);
				doCycleRG.setValue(1);
				everySpinner.setDisabled(false);
				minuteOrHourSelect.setDisabled(false);
				dailyFrequencyStartTime.setDisabled(false);
				dailyFrequencyEndTime.setDisabled(false);
				// The stored interval is in minutes, so the unit is forced to minutes and the
				// maximum raised before the value is set. For example, a timer saved as every 2
				// hours reopens as every 120 minutes.
				minuteOrHourSelect.setValue(EVERY_MINUTE);
				everySpinner.setMax(1439);
				everySpinner.setValue(oldTimer.getFreqenceMinuteInterval());
				datetime = CDateUtil.parse(oldTimer.getStartTime(), 3);
				dailyFrequencyStartTime.setValue(datetime);
				datetime = CDateUtil.parse(oldTimer.getEndTime(), 3);
				dailyFrequencyEndTime.setValue(datetime);
			}
			// The duration start is restored for every type, parsed with format code 2 like the
			// single-run moment.
			datetime = CDateUtil.parse(oldTimer.getDuringStartDate(), 2);
			durationTimeStartDate.setValue(datetime);
			durationTimeStartTime.setValue(datetime);
			// An empty end date means no end: the checkbox is set and the end items are disabled,
			// as the checkbox handler would do.
			if (CStringUtil.isEmpty(oldTimer.getDuringEndDate())) {
				noEndDatetime.setValue(true);
				durationTimeEndDate.setDisabled(true);
				durationTimeEndTime.setDisabled(true);
			} else {
				noEndDatetime.setValue(false);
				durationTimeEndDate.setDisabled(false);
				durationTimeEndTime.setDisabled(false);
				datetime = CDateUtil.parse(oldTimer.getDuringEndDate(), 2);
				durationTimeEndDate.setValue(datetime);
				durationTimeEndTime.setValue(datetime);
			}
		} catch (Exception ex) {
			SimpleMessageDialog.openError("初始化数据失败!", ex);
		}

	}

	/**
	 * 校验界面的字段,
	 * 并根据界面的值生成新的定时器对象
	 */
	@Override
	protected boolean checkFields(boolean validate) {
		// Builds a fresh newTimer from the controls. When validate is true, the first failing
		// check shows an error, focuses the item and returns false, leaving newTimer partly
		// filled. When validate is false, every check is skipped and the timer is built from
		// whatever the controls hold.
		newTimer = new Timer();
		if (showTimerName()) {
			String timerName = timerNameText.getValueAsString();
			if (validate && CStringUtil.isEmpty(timerName)) {
				SimpleMessageDialog.openError("名称不能为空!");
				timerNameText.focusInItem();
				return false;
			}
			newTimer.setName(CStringUtil.trimToEmpty(timerName));
			newTimer.setEnable(timerEnableCheckBox.getValueAsBoolean());
			newTimer.setDescription(CStringUtil.trimToEmpty(descriptionTextArea.getValueAsString()));
		}
		// 执行一次
		if (Integer.valueOf(typeSelect.getValueAsString()) == 1) {
			// Single-run branch: besides the name fields, it sets only the type, DuringStartDate
			// and StartTime; no interval fields are set here.
			Date time = null;
			Date date = execOnceDate.getValueAsDate();
			if (validate && date == null) {
				SimpleMessageDialog.openError("日期无效!");
				execOnceDate.focusInItem();
				return false;
			}
			try {
				// The cast sits inside the try block, so a value that is not a Date lands in the
				// catch and is reported as invalid when validating.
				time = (Date) execOnceTime.getValue();
				if (validate && time == null) {
					SimpleMessageDialog.openError("时间不能为空!");
					execOnceTime.focusInItem();
					return false;
				}
			} catch (Exception e) {
				if (validate) {
					SimpleMessageDialog.openError("时间无效!");
					execOnceTime.focusInItem();
					return false;
				}
			}
			// DuringStartDate joins the date string and the time string with one space, and
			// StartTime repeats only the time part.
			String dateStr = CDateUtil.getDateString(date, 0);
			String timeStr = CDateUtil.getDateString(time, 3);
			newTimer.setType(EXEC_ONCE);
			newTimer.setDuringStartDate(dateStr + " " + timeStr);
			newTimer.setStartTime(timeStr);
		} else {
			// Empty by default, so the mask loop below adds nothing for non-weekly categories.
			Object[] daysOfWeekly = new Object[] {};
			String onceTimeStr = null;
			String endTimeStr = null;
			String startTimeStr = null;
			String durationStartDTStr = null;
			String durationEndDTStr = null;
			// 按周星期
			if (Integer.valueOf(categorySelect.getValueAsString()) == CATEGORY_WEEK) {
				// A weekly schedule needs at least one day, which keeps the written mask non-zero
				// when validating.
				daysOfWeekly = dayOfWeekTable.getSelectElements();
				if (validate && (daysOfWeekly == null || daysOfWeekly.length == 0)) {
					SimpleMessageDialog.openError("请选择星期!");
					dayOfWeekTable.focus();
					return false;
				}
			}
			//执行一次
			if (doOnceRG.getValue() != null && Integer.valueOf(doOnceRG.getValueAsString()) == 1) {
				// The once-per-day branch reads only onceTime. The interval branch below reads the
				// start and end times instead.
				Date time = null;
				try {
					time = (Date) onceTime.getValue();
					if (validate && time == null) {
						SimpleMessageDialog.openError("执行一次时间不能为空!");
						onceTime.focusInItem();
						return false;
					}
				} catch (Exception e) {
					if (validate) {
						SimpleMessageDialog.openError("执行一次时间格式无效!");
						onceTime.focusInItem();
						return false;
					}
				}
				onceTimeStr = CDateUtil.getDateString(time, 3);
			} else {
				// 开始时间｜结束时间
				Date startDate = null;
				Date endDate = null;
				try {
					startDate = (Date) dailyFrequencyStartTime.getValue();
					if (validate && startDate == null) {
						SimpleMessageDialog.openError("开始时间不能为空!");
						dailyFrequencyStartTime.focusInItem();
						return false;
					}
				} catch (Exception e) {
					if (validate) {
						SimpleMessageDialog.openError("开始时间格式无效!");
						dailyFrequencyStartTime.focusInItem();
						return false;
					}
				}
				try {
					endDate = (Date) dailyFrequencyEndTime.getValue();
					if (validate && endDate == null) {
						SimpleMessageDialog.openError("结束时间不能为空!");
						dailyFrequencyEndTime.focusInItem();
						return false;
					}
				} catch (Exception e) {
					if (validate) {
						SimpleMessageDialog.openError("结束时间格式无效!");
						dailyFrequencyEndTime.focusInItem();
						return false;
					}
				}
				// Strict ordering is required, so equal times are rejected as well: 08:00:00 to
				// 08:00:00 fails.
				if (validate && CDateUtil.compareTime(startDate, endDate) >= 0) {
					SimpleMessageDialog.openError("开始时间必须小于结束时间!");
					dailyFrequencyStartTime.focusInItem();
					return false;
				}
				startTimeStr = CDateUtil.getDateString(startDate, 3);
				endTimeStr = CDateUtil.getDateString(endDate, 3);
			}
			// The duration start is required for every repeat category, whichever daily choice was
			// made above.
			Date startDate = durationTimeStartDate.getValueAsDate();
			if (validate && startDate == null) {
				SimpleMessageDialog.openError("持续时间的开始日期无效!");
				durationTimeStartDate.focusInItem();
				return false;
			}
			Date startTime = null;
			try {
				startTime = (Date) durationTimeStartTime.getValue();
				if (validate && startTime == null) {
					SimpleMessageDialog.openError("持续时间的开始时间不能为空!");
					durationTimeStartTime.focusInItem();
					return false;
				}
			} catch (Exception e) {
				if (validate) {
					SimpleMessageDialog.openError("持续时间的开始时间无效!");
					durationTimeStartTime.focusInItem();
					return false;
				}
			}
			// Combined as date string, one space, time string, the same shape the single-run
			// branch writes.
			durationStartDTStr = CDateUtil.getDateString(startDate, 0) + " "
					+ CDateUtil.getDateString(startTime, 3);
			if (!noEndDatetime.getValueAsBoolean()) {
				Date endDate = durationTimeEndDate.getValueAsDate();
				if (validate && endDate == null) {
					SimpleMessageDialog.openError("持续时间的结束日期无效!");
					durationTimeEndDate.focusInItem();
					return false;
				}
				// Compares the two date values. When they are equal, the times are compared
				// separately below.
				if (validate && startDate.compareTo(endDate) > 0) {
					SimpleMessageDialog.openError("开始日期不能大于结束日期!");
					durationTimeEndDate.focusInItem();
					return false;
				}
				Date endTime = null;
				try {
					endTime = (Date) durationTimeEndTime.getValue();
					if (validate && endTime == null) {
						SimpleMessageDialog.openError("持续时间的结束时间不能为空!");
						durationTimeEndTime.focusInItem();
						return false;
					}
				} catch (Exception e) {
					if (validate) {
						SimpleMessageDialog.openError("持续时间的结束时间无效!");
						durationTimeEndTime.focusInItem();
						return false;
					}
				}
				// 日期相同相同时间需要比较
				if (validate && startDate.compareTo(endDate) == 0 && startTime.compareTo(endTime) > 0) {
					// For a same-day window, a start time after the end time fails, but equal
					// times pass, unlike the daily start and end check.
					SimpleMessageDialog.openError("开始时间不能大于结束时间!");
					durationTimeEndTime.focusInItem();
					return false;
				}
				durationEndDTStr = CDateUtil.getDateString(endDate, 0) + " "
						+ CDateUtil.getDateString(endTime, 3);
			} else {
				durationEndDTStr = "";
			}
			// The category decides the type code and the intervals. Each spinner value is cast to
			// Integer.
			switch (Integer.valueOf(categorySelect.getValueAsString())) {
			case CATEGORY_DAY:
				newTimer.setType(EXEC_REPEAT);
				newTimer.setFreqenceInterval((Integer) dailySpinner.getValue());
				break;
			case CATEGORY_WEEK:
				newTimer.setType(3);
				newTimer.setFreqenceInterval((Integer) weeklySpinner.getValue());
				int subInterval = 0;
				// Builds the day mask: each selected name is looked up in Property.DAYS_OF_WEEK,
				// and its index becomes a set bit. Example: rows 0 and 2 give 1 | 4 = 5, which
				// initOldTimer decodes back to the same rows.
				for (Object obj : daysOfWeekly) {
					for (int i = 0; i < Property.DAYS_OF_WEEK.length; i++) {
						if (((String) obj).equals(Property.DAYS_OF_WEEK[i])) {
							subInterval = subInterval | (1 << i);
							break;
						}
					}
				}
				newTimer.setFreqenceSubInterval(subInterval);
				break;
			case CATEGORY_MONTH:
				newTimer.setFreqenceInterval((Integer) monthlySpinner.getValue());
				if (dayOfMonthRG.getValue() != null && Integer.valueOf(dayOfMonthRG.getValueAsString()) == 1) {
					newTimer.setType(4);
					// Day-of-month mode: the sub-interval is the day number, 1 to 31, taken from
					// the spinner.
					newTimer.setFreqenceSubInterval((Integer) dayOfMonthSpinner.getValue());
				} else {
					// Ordinal mode: keys 0 to 4 give types 5 to 9, and the stored sub-interval is
					// the getWeeks index plus one. Example: key 2 with the weekday at index 2
					// gives type 7 and sub-interval 3.
					int weekIndex = Integer.valueOf(weekOfMonthSelect.getValueAsString());
					switch (weekIndex) {
					case 0:
						newTimer.setType(5);
						break;
					case 1:
						newTimer.setType(6);
						break;
					case 2:
						newTimer.setType(7);
						break;
					case 3:
						newTimer.setType(8);
						break;
					case 4:
						newTimer.setType(9);
						break;
					}
					int freqenceWeeklyInterval = Integer.valueOf(dayOfWeekSelect.getValueAsString());
					newTimer.setFreqenceSubInterval(freqenceWeeklyInterval + 1);
				}
				break;
			}
			// Same test as above, so only the daily branch that ran has filled its strings.
			if (doOnceRG.getValue() != null && Integer.valueOf(doOnceRG.getValueAsString()) == 1) {
				// 执行一次
				newTimer.setFreqenceMinuteInterval(0);
				// A minute interval of 0 is the marker that initOldTimer uses to restore the
				// once-per-day choice.
				newTimer.setStartTime(CStringUtil.trimToEmpty(onceTimeStr));
			} else {
				// Stored in minutes: hours are multiplied by 60, so 2 with 小时 gives 120, and 45
				// with 分 gives 45.
				newTimer.setFreqenceMinuteInterval((Integer) everySpinner.getValue()
						* (Integer.valueOf(minuteOrHourSelect.getValueAsString()) == EVERY_MINUTE ? 1 : 60));
				newTimer.setStartTime(CStringUtil.trimToEmpty(startTimeStr));
				newTimer.setEndTime(CStringUtil.trimToEmpty(endTimeStr));
			}
			newTimer.setDuringStartDate(CStringUtil.trimToEmpty(durationStartDTStr));
			// An empty end string is what initOldTimer reads as no end date.
			newTimer.setDuringEndDate(noEndDatetime.getValueAsBoolean() ? "" : CStringUtil.trimToEmpty(durationEndDTStr));
		}
		return true;
	}

	/**
	 * 执行RPC, 获取DDL语句
	 */
	@Override
	protected void buildDDL() {
		// Sends the newTimer built by the last checkFields call. The DDL text arrives later
		// through setDDL, and a failure only shows the error.
		timerService.buildDDL(httpSession, newTimer, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(caught.getMessage(), caught);
			}
		});
	}

	/**
	 * When actionType is 1, the timer is created on the server. On success, the returned timer is
	 * copied into oldTimer before addNewNode runs, and then the dialog is destroyed. On failure,
	 * the dialog is re-enabled and stays open. actionType 3 only closes the dialog, and other
	 * action types do nothing here.
	 */
	@Override
	protected void okPressed() {
		if (actionType == 1) {
			timerService.createTimer(httpSession, newTimer, new AsyncCallback<Timer>() {
				@Override
				public void onSuccess(Timer result) {
					resetTimer(result);
					addNewNode();
					destroy();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建定时器失败!", caught);
					enableDialog();
				}
			});
		} else if (actionType == 3) {
			destroy();
		}
	}

	/**
	 * Copies the server's values into oldTimer field by field, so that references to it, such as
	 * the node object, see the update. DuringEndDate is copied as well.
	 */
	protected void resetTimer(Timer tempTimer) {
		// Every field that initOldTimer reads is in this list, so reopening a dialog on oldTimer
		// shows the server's values.
		oldTimer.setId(tempTimer.getId());
		oldTimer.setName(tempTimer.getName());
		oldTimer.setType(tempTimer.getType());
		oldTimer.setFreqenceInterval(tempTimer.getFreqenceInterval());
		oldTimer.setFreqenceSubInterval(tempTimer.getFreqenceSubInterval());
		oldTimer.setFreqenceMinuteInterval(tempTimer.getFreqenceMinuteInterval());
		oldTimer.setStartTime(tempTimer.getStartTime());
		oldTimer.setEndTime(tempTimer.getEndTime());
		oldTimer.setDuringStartDate(tempTimer.getDuringStartDate());
		oldTimer.setDuringEndDate(tempTimer.getDuringEndDate());
		oldTimer.setDescription(tempTimer.getDescription());
		oldTimer.setValid(tempTimer.isValid());
		oldTimer.setEnable(tempTimer.isEnable());
	}
}
