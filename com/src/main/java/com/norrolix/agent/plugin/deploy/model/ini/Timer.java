/*
 * Models one timer section of a deployment INI file and converts it between text lines and typed
 * fields. Either parse overload reads key=value lines into the schedule fields, and any key it
 * does not recognise goes into a map passed to setModifyIniValueMap. getKeyValues turns the fields
 * back into rows: a "[name]" header, then key/value/remark triples, then whatever BaseIni adds.
 * getKeyValuesFromContent does not use the typed fields at all; it rebuilds the rows from the raw
 * text held in content, which must be set through setContent first.
 */
package com.norrolix.agent.plugin.deploy.model.ini;

import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.common.cutil.CStringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each timer is identified by name, which is written as the section header and is the only input
 * to hashCode.
 */
public class Timer extends BaseIni {
	private static final long serialVersionUID = 7125540572382269235L;
	private String id;
	private String name;
	/**
	 * Read only by getKeyValuesFromContent; parse does not store its input here, so content and
	 * the typed fields are kept in step only by the caller.
	 */
	private String content; // 保存原始配置内容
	
	/** 一次性执行 */
	public final static int TIMER_TYPE_EXEC_ONE = 1;
	/** 每日执行 */
	public final static int TIMER_TYPE_EXEC_DAILY = 2;
	/** 每周执行 */
	public final static int TIMER_TYPE_EXEC_WEEKLY = 3;
	/** 每月特定日期执行 */
	public final static int TIMER_TYPE_EXEC_MONTHLY_ONE_DAY = 4;
	/** 每月第一周特定周执行 */
	public final static int TIMER_TYPE_EXEC_MONTHLY_FIRST_WEEK = 5;
	/** 每月第二周特定周执行 */
	public final static int TIMER_TYPE_EXEC_MONTHLY_SECOND_WEEK = 6;
	/** 每月第三周特定周执行 */
	public final static int TIMER_TYPE_EXEC_MONTHLY_THIRD_WEEK = 7;
	/** 每月第四周特定周执行 */
	public final static int TIMER_TYPE_EXEC_MONTHLY_FORTH_WEEK = 8;
	/** 每月最后一周特定周执行 */
	public final static int TIMER_TYPE_EXEC_MONTHLY_LAST_WEEK = 9;
	
	/**
	 * Weekday codes run from Monday as 1 to Sunday as 7.
	 */
	public final static int TIMER_WEEKLY_INTERVAL_MONDAY = 1;
	public final static int TIMER_WEEKLY_INTERVAL_TUESDAY = 2;
	public final static int TIMER_WEEKLY_INTERVAL_WEDNESDAY = 3;
	public final static int TIMER_WEEKLY_INTERVAL_THURSDAY = 4;
	public final static int TIMER_WEEKLY_INTERVAL_FRIDAY = 5;
	public final static int TIMER_WEEKLY_INTERVAL_SATURDAY = 6;
	public final static int TIMER_WEEKLY_INTERVAL_SUNDAY = 7;
	
	protected int type; // TYPE 定时器调度类型
	protected int freqenceInterval; // FREQ_MONTH_WEEK_INTERVAL 间隔月或周数
	protected int freqenceSubInterval; // FREQ_SUB_INTERVAL 间隔天数
	protected int freqenceMinuteInterval; // FREQ_MINUTE_INTERVAL 间隔分钟数
	protected String repeatInterval; // REPEAT_INTERVAL 用来指定的日历表达式
	protected String startTime; // START_TIME 定时器开始时间
	protected String endTime; // END_TIME 定时器结束时间
	protected String duringStartDate; // DURING_START_DATE 指定定时器的有效日期范围的起始日期
	protected String duringEndDate; // DURING_END_DATE 指定定时器的有效日期范围的结束日期
	/**
	 * parse sets this from NO_END_DATE_FLAG, but getKeyValues takes that flag from hasEndDate()
	 * instead of this field.
	 */
	protected boolean hasEndData; // NO_END_DATE_FLAG(1|是, 0|否) 根据结束日期判断是否结束
	protected String describe;// DESCRIBE 定时器描述
	/**
	 * Defaults to 1, so IS_VALID=1 is written unless parse or setIsValid changes it.
	 */
	protected int isValid = 1; // IS_VALID 定时器有效标记
	protected String startData;
	protected String startDataTime;
	protected String endData;
	protected String endDataTime;
	
	@Override
	public List<String[]> getKeyValues(DeployEp ep, DeployMetaData metaData, boolean containCustom) {
		List<String[]> keyValueList = new ArrayList<>();
		// A one-element row marks the section header; every later row is key, value and remark.
		keyValueList.add(new String[]{"[" + getName() + "]"});
		
		keyValueList.add(new String[]{"TYPE", String.valueOf(getType()), "定时器调度类型"});
		keyValueList.add(new String[]{"FREQ_MONTH_WEEK_INTERVAL", String.valueOf(getFreqenceInterval()), "间隔月或周数"});
		keyValueList.add(new String[]{"FREQ_SUB_INTERVAL", String.valueOf(getFreqenceSubInterval()), "间隔天数"});
		keyValueList.add(new String[]{"FREQ_MINUTE_INTERVAL", String.valueOf(getFreqenceMinuteInterval()), "间隔分钟数"});
		
		if (CStringUtil.isNotEmpty(getRepeatInterval())) {
			keyValueList.add(new String[]{"REPEAT_INTERVAL", getRepeatInterval(), "用来指定的日历表达式"});
		}
		if (CStringUtil.isNotEmpty(getStartTime())) {
			keyValueList.add(new String[]{"START_TIME", getStartTime(), "定时器开始时间"});
		}
		if (CStringUtil.isNotEmpty(getEndTime())) {
			keyValueList.add(new String[]{"END_TIME", getEndTime(), "定时器结束时间"});
		}
		if (CStringUtil.isNotEmpty(getDuringStartDate())) {
			keyValueList.add(new String[]{"DURING_START_DATE", getDuringStartDate(), "指定定时器的有效日期范围的起始日期"});
		}
		if (CStringUtil.isNotEmpty(getDuringEndDate())) {
			keyValueList.add(new String[]{"DURING_END_DATE", getDuringEndDate(), "指定定时器的有效日期范围的结束日期"});
		}
		// The flag is the inverse of hasEndDate(). For example, with duringEndDate unset or "",
		// hasEndDate() is false and the row is NO_END_DATE_FLAG=1.
		keyValueList.add(new String[]{"NO_END_DATE_FLAG", hasEndDate() ? "0" : "1", "是否结束标记"});
		
		if (CStringUtil.isNotEmpty(getDescribe())) {
			keyValueList.add(new String[]{"DESCRIBE", getDescribe(), "定时器描述"});
		}
		keyValueList.add(new String[]{"IS_VALID", String.valueOf(getIsValid()), "定时器有效标记"});
		
		
		// Base-class rows go after the timer's own keys, so the timer keys always come first in
		// the section.
		keyValueList.addAll(super.getKeyValues(ep, metaData, containCustom));
		return keyValueList;
	}
	
	/**
	 * Throws NullPointerException if content was never set. Known keys are copied without being
	 * checked against the typed fields.
	 */
	public List<String[]> getKeyValuesFromContent(DeployEp ep, DeployMetaData metaData, boolean containCustom) {
		List<String[]> keyValueList = new ArrayList<>();
		keyValueList.add(new String[]{"[" + getName() + "]"});
		// Lines without "=" are dropped, which includes blank lines and any section header already
		// in the text.
		for (String line: content.split("\n")) {
			if (line.contains("=")) {
				String[] keyValue = CStringUtil.splitTrim(line, "=", 2);
				// A key with nothing usable after "=" is still kept, as a two-element row with an
				// empty value.
				if (keyValue.length < 2){
					keyValueList.add(new String[]{keyValue[0], ""});
				} else {
					// Known keys gain a remark as a third element; unknown keys fall to default
					// and become two-element rows without a remark. Rows keep the order of the
					// text, and duplicate keys are all kept.
					switch (keyValue[0]) {
					case "TYPE":
						keyValueList.add(new String[]{"TYPE", keyValue[1], "定时器调度类型"});
						break;
					case "FREQ_MONTH_WEEK_INTERVAL":
						keyValueList.add(new String[]{"FREQ_MONTH_WEEK_INTERVAL", keyValue[1], "间隔月或周数"});
						break;
					case "FREQ_MINUTE_INTERVAL":
						keyValueList.add(new String[]{"FREQ_MINUTE_INTERVAL", keyValue[1], "间隔分钟数"});
						break;
					case "FREQ_SUB_INTERVAL":
						keyValueList.add(new String[]{"FREQ_SUB_INTERVAL", keyValue[1], "间隔天数"});
						break;
					case "REPEAT_INTERVAL":
						keyValueList.add(new String[]{"REPEAT_INTERVAL", keyValue[1], "用来指定的日历表达式"});
						break;
					case "START_TIME":
						keyValueList.add(new String[]{"START_TIME", keyValue[1], "定时器开始时间"});
						break;
					case "END_TIME":
						keyValueList.add(new String[]{"END_TIME", keyValue[1], "定时器结束时间"});
						break;
					case "DURING_START_DATE":
						keyValueList.add(new String[]{"DURING_START_DATE", keyValue[1], "指定定时器的有效日期范围的起始日期"});
						break;
					case "DURING_END_DATE":
						keyValueList.add(new String[]{"DURING_END_DATE", keyValue[1], "指定定时器的有效日期范围的结束日期"});
						break;
					case "NO_END_DATE_FLAG":
						keyValueList.add(new String[]{"NO_END_DATE_FLAG", keyValue[1], "是否结束标记"});
						break;
					case "DESCRIBE":
						keyValueList.add(new String[]{"DESCRIBE", keyValue[1], "定时器描述"});
						break;
					case "IS_VALID":
						keyValueList.add(new String[]{"IS_VALID", String.valueOf(keyValue[1]), "定时器有效标记"});
						break;
					default:
						keyValueList.add(new String[]{keyValue[0], keyValue[1]});
						break;
					}
					
				}
			}
		}
		return keyValueList;
	}
	
	/**
	 * Splits on "\n" only.
	 */
	public void parse(String content) {
		parse(content.split("\n"));
	}
	
	/**
	 * Lines without "=", or those splitTrim returns as fewer than two parts, are skipped. If a key
	 * appears more than once, the last value wins.
	 */
	public void parse(String[] values) {
		// LinkedHashMap keeps unrecognised keys in input order, so they are handed on in the same
		// order they were read.
		Map<String, String> map = new LinkedHashMap<>();
		for (String kvStr : values) {
			if (kvStr.contains("=")) {
				String[] keyValue = CStringUtil.splitTrim(kvStr, "=", 2);
				if (keyValue.length >= 2){
					switch (keyValue[0]) {
					case "TYPE":
						// Integer.valueOf throws NumberFormatException on non-numeric text, which
						// ends the parse partway. The same applies to the other integer keys and
						// IS_VALID.
						setType(Integer.valueOf(keyValue[1]));
						break;
					case "FREQ_MONTH_WEEK_INTERVAL":
						setFreqenceInterval(Integer.valueOf(keyValue[1]));
						break;
					case "FREQ_MINUTE_INTERVAL":
						setFreqenceMinuteInterval(Integer.valueOf(keyValue[1]));
						break;
					case "FREQ_SUB_INTERVAL":
						setFreqenceSubInterval(Integer.valueOf(keyValue[1]));
						break;
					case "REPEAT_INTERVAL":
						setRepeatInterval(keyValue[1]);
						break;
					case "START_TIME":
						setStartTime(keyValue[1]);
						break;
					case "END_TIME":
						setEndTime(keyValue[1]);
						break;
					case "DURING_START_DATE":
						setDuringStartDate(keyValue[1]);
						break;
					case "DURING_END_DATE":
						setDuringEndDate(keyValue[1]);
						break;
					case "NO_END_DATE_FLAG":
						// Only the exact value "0" sets hasEndData to true; "1", "" or any other
						// text sets it to false.
						setHasEndData("0".equals(keyValue[1]));
						break;
					case "DESCRIBE":
						setDescribe(keyValue[1]);
						break;
					case "IS_VALID":
						setIsValid(Integer.valueOf(keyValue[1]));
						break;
					default:
						// Unrecognised keys are kept only here, not in typed fields.
						map.put(keyValue[0], keyValue[1]);
						break;
					}
				}
			}
		}
		// The map is built fresh on every call, including when empty, so each parse hands over
		// only its own unrecognised keys.
		setModifyIniValueMap(map);
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getFreqenceInterval() {
		return freqenceInterval;
	}
	public void setFreqenceInterval(int freqenceInterval) {
		this.freqenceInterval = freqenceInterval;
	}

	public int getFreqenceSubInterval() {
		return freqenceSubInterval;
	}
	public void setFreqenceSubInterval(int freqenceSubInterval) {
		this.freqenceSubInterval = freqenceSubInterval;
	}

	public int getFreqenceMinuteInterval() {
		return freqenceMinuteInterval;
	}
	public void setFreqenceMinuteInterval(int freqenceMinuteInterval) {
		this.freqenceMinuteInterval = freqenceMinuteInterval;
	}

	public String getRepeatInterval() {
		return repeatInterval;
	}
	public void setRepeatInterval(String repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDuringStartDate() {
		return duringStartDate;
	}
	public void setDuringStartDate(String duringStartDate) {
		this.duringStartDate = duringStartDate;
	}

	public String getDuringEndDate() {
		return duringEndDate;
	}
	public void setDuringEndDate(String duringEndDate) {
		this.duringEndDate = duringEndDate;
	}

	public boolean isHasEndData() {
		return hasEndData;
	}
	public void setHasEndData(boolean hasEndData) {
		this.hasEndData = hasEndData;
	}

	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getIsValid() {
		return isValid;
	}
	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	public String getStartData() {
		return startData;
	}
	public void setStartData(String startData) {
		this.startData = startData;
	}

	public String getStartDataTime() {
		return startDataTime;
	}
	public void setStartDataTime(String startDataTime) {
		this.startDataTime = startDataTime;
	}

	public String getEndData() {
		return endData;
	}
	public void setEndData(String endData) {
		this.endData = endData;
	}

	public String getEndDataTime() {
		return endDataTime;
	}
	public void setEndDataTime(String endDataTime) {
		this.endDataTime = endDataTime;
	}

	/**
	 * True only when duringEndDate is non-null and has at least one character.
	 */
	public boolean hasEndDate() {
		if (duringEndDate == null || duringEndDate.length() <= 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Depends on name alone and throws NullPointerException if name was never set.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	/**
	 * Compares describe, type, the three intervals, repeatInterval, the start and end times and
	 * the during dates. It does not compare id, name, content, isValid, hasEndData or the
	 * start/end data fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Timer)) {
			return false;
		}
		Timer timer = (Timer) obj;
		
		// The string fields are compared with CStringUtil.equals, and the int fields with !=.
		if (!CStringUtil.equals(describe, timer.describe)) {
			return false;
		}
		if (type != timer.type) {
			return false;
		}
		if (freqenceInterval != timer.freqenceInterval) {
			return false;
		}
		if (freqenceSubInterval != timer.freqenceSubInterval) {
			return false;
		}
		if (freqenceMinuteInterval != timer.freqenceMinuteInterval) {
			return false;
		}
		if (!CStringUtil.equals(repeatInterval, timer.repeatInterval)) {
			return false;
		}
		if (!CStringUtil.equals(startTime, timer.startTime)) {
			return false;
		}
		if (!CStringUtil.equals(endTime, timer.endTime)) {
			return false;
		}
		if (!CStringUtil.equals(duringStartDate, timer.duringStartDate)) {
			return false;
		}
		if (!CStringUtil.equals(duringEndDate, timer.duringEndDate)) {
			return false;
		}

		return true;
	}
}
