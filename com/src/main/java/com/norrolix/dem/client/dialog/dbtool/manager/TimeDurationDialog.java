/*
 * Lets the user pick a time range and turns it into a ConnectionLimit. The range is either a
 * specific start and end date-time or, when justSpecify is false, a weekly range of weekday plus
 * time. createDialogArea builds the form items, initDialog fills their value maps and defaults,
 * and a radio change switches which group of items is enabled. okPressed builds the limit with
 * setSpecifyTD or setFormulatTD and rejects ranges that fail their end-after-start check. It then
 * skips ranges that already exist in the optional CommonTable, and otherwise appends the limit to
 * that table before closing. Callers without a table read the result through getConnectionLimit.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.manager.model.ConnectionLimit;
import com.smartgwt.client.data.DateRange;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.TimeDisplayFormat;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.DateRangeItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TimeItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/***
 * 
* <p>Title: TimeDurationDialog</p>
* <p>
* 	设置时间段
* </p>
* 
*/
public class TimeDurationDialog extends BaseDialog {

	private RadioGroupItem radioGroupItem;	//单选按钮,自定义时间段,每周时间段
	private DateRangeItem specificDurationItem;  //自定义时间段
	private SelectItem formulaDurationStartDateItem; //每周时间段中的开始时间
	private SelectItem formulaDurationEndDateItem;  //每周时间段中的结束时间
	private TimeItem formulaDurationStartTimeItem;
	private TimeItem formulaDurationEndTimeItem;

	/**
	 * Maps weekday keys to their display labels. The keys must match dateList, because the select
	 * items store the key and setFormulatTD looks that key up in dateList.
	 */
	private LinkedHashMap<String, String> dateValueMap;
	private LinkedHashMap<String, String> radioValueMap;
	/**
	 * The list order sets how weekdays compare: MON is index 0 and SUN index 6. The positions of
	 * the two keys decide whether a weekly range is valid.
	 */
	private List<String> dateList;
	
	private boolean justSpecify = false;	//是否仅仅显示指定时间段
	private static final int SPECIFIC_DURATION = 0;  //自定义时间段
	private static final int FORMULA_DURATION = 1;	//每周时间段
	private CommonTable table;
	/**
	 * Rebuilt from scratch on every OK press, and null until okPressed has run a builder.
	 */
	private ConnectionLimit limit = null;
	private String startDate;
	private String endDate;
	
	public TimeDurationDialog(int actionType,boolean justSpecify) {
		super(actionType);
		this.setIsModal(true);
		this.justSpecify = justSpecify;
	}
	
	/**
	 * With a table, an accepted range is appended to it and selected.
	 */
	public TimeDurationDialog(int actionType,boolean justSpecify, CommonTable table){
		this(actionType,justSpecify);
		this.table = table;
	}

	@Override
	protected String getDialogImg(){
		return Images.USER;
	}
	
	@Override
	protected String getDialogTitle() {
		return "时间段";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		// The radio group and weekly items are created only in this branch. In just-specify mode
		// they stay null and the form holds only the date range item.
		if(!justSpecify){
			radioGroupItem = new RadioGroupItem();
			radioGroupItem.setColSpan(2);
			radioGroupItem.setWidth("*");
			radioGroupItem.setShowTitle(false);
			radioGroupItem.setVertical(false);
			radioGroupItem.setWrap(false);
			radioGroupItem.addChangeHandler(new ChangeHandler() {
				
				@Override
				public void onChange(ChangeEvent event) {
					// The event value is a radio value-map key, "0" or "1", so parsing it yields
					// SPECIFIC_DURATION or FORMULA_DURATION.
					if(Integer.parseInt(event.getValue().toString())==SPECIFIC_DURATION){
						updateItemStatus(true);
					}else {
						updateItemStatus(false);
					}
				}
			});
			
			formulaDurationStartDateItem = new SelectItem();
			formulaDurationStartDateItem.setColSpan(1);
			formulaDurationStartDateItem.setWidth("*");
			formulaDurationStartDateItem.setTitle("开始时间");
			formulaDurationStartDateItem.setWrapTitle(false);
			
			formulaDurationStartTimeItem = new TimeItem();
			formulaDurationStartTimeItem.setColSpan(1);
			formulaDurationStartTimeItem.setShowTitle(false);
			formulaDurationStartTimeItem.setWidth("*");
			formulaDurationStartTimeItem.setTimeFormatter(TimeDisplayFormat.TO24HOURTIME);
			formulaDurationStartTimeItem.setShowHint(false);
			formulaDurationStartTimeItem.setUseMask(true);
			
			formulaDurationEndDateItem = new SelectItem();
			formulaDurationEndDateItem.setWidth("*");
			formulaDurationEndDateItem.setTitle("结束时间");
			formulaDurationEndDateItem.setWrapTitle(false);
			
			formulaDurationEndTimeItem = new TimeItem();
			formulaDurationEndTimeItem.setColSpan(1);
			formulaDurationEndTimeItem.setWidth("*");
			formulaDurationEndTimeItem.setShowTitle(false);
			formulaDurationEndTimeItem.setTimeFormatter(TimeDisplayFormat.TO24HOURTIME);
			formulaDurationEndTimeItem.setShowHint(false);
			formulaDurationEndTimeItem.setUseMask(true);
		}
		
		// Created in both modes. Relative dates are allowed, and initDialog sets both ends to the
		// current date.
		specificDurationItem = new DateRangeItem();
		specificDurationItem.setFromTitle("<nobr>开始</nobr>");
		specificDurationItem.setToTitle("<nobr>结束</nobr>");
		specificDurationItem.setColSpan(2);
		
		specificDurationItem.setDateFormatter(DateDisplayFormat.TOSERIALIZEABLEDATE);
		specificDurationItem.setTitle("时间范围");
		specificDurationItem.setAllowRelativeDates(true);
		
		DynamicForm form = new DynamicForm();
		form.setTitleAlign(Alignment.LEFT);
		// The title column takes the remaining width and each value column gets 40%. This fits a
		// titled weekday select followed by its untitled time item.
		form.setNumCols(3);
		form.setColWidths("*","40%","40%");
		form.setWidth100();
		form.setHeight100();
		form.setFields(new FormItem[]{radioGroupItem,
									  specificDurationItem, formulaDurationStartDateItem,
									  formulaDurationStartTimeItem, formulaDurationEndDateItem,
									  formulaDurationEndTimeItem});
		layout.setLayoutMargin(10);
		layout.addMember(form);
	}
	
	/**
	 * Enables exactly one input group and disables the other. It reads the weekly items, so it is
	 * only called when justSpecify is false.
	 */
	private void updateItemStatus(boolean isSpecific){
		if(isSpecific){
			specificDurationItem.enable();
			formulaDurationStartDateItem.disable();
			formulaDurationStartTimeItem.disable();
			formulaDurationEndDateItem.disable();
			formulaDurationEndTimeItem.disable();
		}else{
			specificDurationItem.disable();
			formulaDurationStartDateItem.enable();
			formulaDurationStartTimeItem.enable();
			formulaDurationEndDateItem.enable();
			formulaDurationEndTimeItem.enable();
		}
	}

	@Override
	protected void initDialog() {
		// The radio group and weekly select items are only set up when justSpecify is false,
		// since they are null otherwise.
		radioValueMap = new LinkedHashMap<String, String>();
		// The keys are the constants as strings ("0" and "1"), which okPressed and the change
		// handler parse back to int.
		radioValueMap.put(String.valueOf(SPECIFIC_DURATION), "自定义时间段 ");
		radioValueMap.put(String.valueOf(FORMULA_DURATION),"每周时间段");
		if(!justSpecify){
			radioGroupItem.setValueMap(radioValueMap);
			// The default choice is the specific range, which matches the updateItemStatus(true)
			// call at the end of initDialog.
			radioGroupItem.setValue(SPECIFIC_DURATION);
		}
		
		dateValueMap = new LinkedHashMap<String, String>();
		dateValueMap.put("MON","星期一");
		dateValueMap.put("TUE","星期二");
		dateValueMap.put("WED","星期三");
		dateValueMap.put("THURS","星期四");
		dateValueMap.put("FRI","星期五");
		dateValueMap.put("SAT","星期六");
		dateValueMap.put("SUN","星期日");
	
		dateList = new ArrayList<String>();
		dateList.add("MON");
		dateList.add("TUE");
		dateList.add("WED");
		dateList.add("THURS");
		dateList.add("FRI");
		dateList.add("SAT");
		dateList.add("SUN");
		
		Date date = new Date();
		DateRange dateRange = new DateRange();
		dateRange.setStartDate(date);
		dateRange.setEndDate(date);
		specificDurationItem.setValue(dateRange);
		
		if(!justSpecify){
			formulaDurationStartDateItem.setValueMap(dateValueMap);
			// Default-to-first-option makes both selects start on MON, the first key in the map.
			formulaDurationStartDateItem.setDefaultToFirstOption(true);
			
			formulaDurationEndDateItem.setValueMap(dateValueMap);
			formulaDurationEndDateItem.setDefaultToFirstOption(true);
			
			formulaDurationStartTimeItem.setValue(CDateUtil.getDateString(date, 3));
			formulaDurationEndTimeItem.setValue(CDateUtil.getDateString(date, 3));
			
			updateItemStatus(true);
		}
	}

	@Override
	protected void okPressed() {
		boolean validate = true;
		// In just-specify mode radioGroupItem is null, so this branch must not read it.
		if(justSpecify){
			validate = setSpecifyTD();
		}else{
			if(Integer.parseInt(radioGroupItem.getValueAsString())==SPECIFIC_DURATION){
				validate = setSpecifyTD();
			}else{
				validate = setFormulatTD();
			}
		}
		if(validate){
			// A range counts as a duplicate if either its quoted pair or its raw pair equals the
			// pair of an existing row. Every table element is cast to ConnectionLimit. On a match
			// the method returns without adding, closing or showing a message.
			if(table != null && table.elementList != null && table.elementList.size()>0){
				for(Object o : table.elementList){
					ConnectionLimit model = (ConnectionLimit) o;
					if((CStringUtil.equals(model.getDt_start(), limit.getDt_start()) &&
							CStringUtil.equals(model.getDt_end(), limit.getDt_end())) ||
							(CStringUtil.equals(model.getRaw_dt_start(), limit.getRaw_dt_start()) &&
							CStringUtil.equals(model.getRaw_dt_end(), limit.getRaw_dt_end()))){
						return;
					}
				}
			}
			// Without a table the range is left for getConnectionLimit.
			if(table != null){
				table.addElement(limit);
				// The new row is the last one, so index recordList.size()-1 selects it.
				table.selectSingleRecord(table.recordList.size()-1);
			}
			destroy();
		}else{
			// The dialog stays open with its buttons enabled again, so the user can correct the
			// range.
			SimpleMessageDialog.openWarning("无效的时间段");
			enableButtonsAndHideWaiting();
		}
	}
	
	/**
	 * Formats each end with CDateUtil.getDateString using format 2, stores that raw string, then
	 * splits it at spaces. The formatted text must contain a space, or dateTime[1] throws. A value
	 * "D T" becomes D and T, each wrapped in double quotes and joined by a space.
	 */
	private boolean setSpecifyTD(){
		limit = new ConnectionLimit();
		startDate = CDateUtil.getDateString(specificDurationItem.getValue().getStartDate(),2);
		limit.setRaw_dt_start(startDate);
		String dateTime[] = startDate.split(" ");
		limit.setDt_start("\""+dateTime[0]+"\" \""+dateTime[1]+"\"");
		endDate = CDateUtil.getDateString(specificDurationItem.getValue().getEndDate(),2);
		limit.setRaw_dt_end(endDate);
		dateTime = endDate.split(" ");
		limit.setDt_end("\""+dateTime[0]+"\" \""+dateTime[1]+"\"");
		
		// Validity is judged by parsing the raw strings again. The range is rejected when
		// CDateUtil.isNotAfter(end, start) is true.
		Date start = CDateUtil.parse(startDate);
		Date end = CDateUtil.parse(endDate);
		if(CDateUtil.isNotAfter(end, start)){
			return false;
		}
		return true;
	}
	
	private boolean setFormulatTD(){
		limit = new ConnectionLimit();
		String sdate = formulaDurationStartDateItem.getValueAsString();
		// The masked time item shows underscores for digits not yet typed. Replacing them with 0
		// turns a partly typed 09:3_ into 09:30.
		String stime =formulaDurationStartTimeItem.getDisplayValue().replaceAll("_", "0");
		startDate = sdate+" "+stime;
		limit.setRaw_dt_start(startDate);
		// Uses the same quoted form as the specific range, with a weekday key in place of the
		// date. For example, MON and 09:30 each get wrapped in double quotes.
		limit.setDt_start("\""+sdate+"\" \""+stime+"\"");
		
		String edate = formulaDurationEndDateItem.getValueAsString();
		String etime = formulaDurationEndTimeItem.getDisplayValue().replaceAll("_", "0");
		endDate = edate+" "+etime;
		limit.setRaw_dt_end(endDate);
		limit.setDt_end("\""+edate+"\" \""+etime+"\"");
		
		// Compares weekday positions. TUE (1) to THURS (3) is valid and THURS to TUE is invalid,
		// so a weekly range cannot wrap past SUN back to MON. When both ends fall on the same day,
		// the times decide.
		if(dateList.indexOf(edate)>dateList.indexOf(sdate)){
			return true;
		}else if(dateList.indexOf(edate)==dateList.indexOf(sdate)){
			return compareTimeStr(stime, etime);
		}else{
			return false;
		}
		
	}
	
	/***
	 * 比较时分秒大小
	 * @param stime
	 * @param etime
	 * @return
	 */
	private boolean compareTimeStr(String stime,String etime){
		// Removing the colons turns each time into a number that orders like the time, provided
		// both strings use the same layout. For example, 09:30 becomes 930 and 18:00 becomes 1800,
		// and 1800 > 930 gives true. Equal times give false, and a non-numeric string makes
		// Long.valueOf throw NumberFormatException.
		long startTime = Long.valueOf(CStringUtil.trimToEmpty(stime).replaceAll(":", ""));
		long endTime = Long.valueOf(CStringUtil.trimToEmpty(etime).replaceAll(":", ""));
		
		if(endTime > startTime ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Null until okPressed has run. After a rejected OK it holds the rejected range, because limit
	 * is assigned before the check.
	 */
	public ConnectionLimit getConnectionLimit(){
		return limit;
	}
}
