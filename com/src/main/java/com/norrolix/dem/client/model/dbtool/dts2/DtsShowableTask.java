/*
 * Holds the display state of one DTS task item. It stores estimate statistics, difference row
 * counts, copied rows, the failing SQL and per-table analysis exceptions. The string constants are
 * Chinese labels for estimate compatibility states, estimate kinds and task outcomes. refreshTask
 * lets an existing instance take over the superclass state plus the exception array and error SQL
 * from a newer snapshot, leaving every other field as it was.
 */
package com.norrolix.dem.client.model.dbtool.dts2;

import com.norrolix.common.task.BaseShowableTask;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;

public class DtsShowableTask extends BaseShowableTask {

	private static final long serialVersionUID = 769163433326160592L;

	// 多个异常之间的标志
	public static final String MULTI_EXCEPTION_TOKEN = "@Exception";
	
	/**
	 * These are the labels for the estimate compatibility states: unknown, fully compatible,
	 * compatible after conversion, and incompatible. ESTIMATE_SQL and ESTIMATE_CODE label
	 * evaluating SQL and evaluating a program.
	 */
	public static final String ESTIMATE_UNKONW = "兼容状态未知";
	public static final String ESTIMATE_TOTAL_COMPATIBLE = "完全兼容";
	public static final String ESTIMATE_COMPATIBLE_AFTER_CONVERTED = "转换后兼容";
	public static final String ESTIMATE_INCOMPATIBLE = "不兼容";
	public static final String ESTIMATE_SQL = "评估SQL";
	public static final String ESTIMATE_CODE = "评估程序";
	
	/**
	 * Outcome labels for a task: success, failure and cancelled.
	 */
	public static final String TASK_FINISHED = "成功";
	public static final String TASK_ERROR = "失败"; 
	public static final String TASK_CANCELED = "取消"; 
	
	/**
	 * refreshTask assigns this by reference, so the array is shared with the task it came from,
	 * and later changes to its elements show in both.
	 */
	private AnalyzeException[] analyTableExceptions;
	private String errSql;
	private int recevieNum;
	private long itemId;
	/**
	 * Starts at 0, and paseXmlTask starts at false. Both change only through their setters and are
	 * left alone by refreshTask.
	 */
	private int finishedRefreshed = 0;
	private boolean paseXmlTask = false;
	private int pluginType;
	private int itemType;
	private String resultStr;
	private int result;
	private int taskType;
	private String taskTypeName;
	private boolean checked;
	/**
	 * An int id for this display task, separate from the String id that DtsMode builds from its
	 * long id.
	 */
	private int taskId;
	private long copyRows;
	/**
	 * Null until set. The counters below start at 0 and are not carried over by refreshTask.
	 */
	private EstimateStatistic estimateStatistic;
	private BaseItem item;
	private String fullTableName;
	private long defineDiffRowCount;
	private long dataDiffRowCount;
	
	public AnalyzeException[] getAnalyTableExceptions() {
		return analyTableExceptions;
	}
	public void setAnalyTableExceptions(AnalyzeException[] analyTableExceptions) {
		this.analyTableExceptions = analyTableExceptions;
	}
	public String getErrSql() {
		return errSql;
	}
	public void setErrSql(String errSql) {
		this.errSql = errSql;
	}
	public int getRecevieNum() {
		return recevieNum;
	}
	public void setRecevieNum(int recevieNum) {
		this.recevieNum = recevieNum;
	}
	public long getItemId() {
		return itemId;
	}
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
	public int getFinishedRefreshed() {
		return finishedRefreshed;
	}
	public void setFinishedRefreshed(int finishedRefreshed) {
		this.finishedRefreshed = finishedRefreshed;
	}
	public boolean isPaseXmlTask() {
		return paseXmlTask;
	}
	public void setPaseXmlTask(boolean paseXmlTask) {
		this.paseXmlTask = paseXmlTask;
	}
	/**
	 * Runs the superclass refresh first, then casts task to DtsShowableTask and copies only
	 * analyTableExceptions and errSql. A task of any other class throws ClassCastException after
	 * the superclass part has already been applied. Fields such as result, copyRows, item and
	 * estimateStatistic keep their old values, so a caller that needs them updated must set them
	 * separately.
	 */
	@Override
	public void refreshTask(BaseShowableTask task) {
		super.refreshTask(task);
		analyTableExceptions = ((DtsShowableTask)task).getAnalyTableExceptions();
		errSql = ((DtsShowableTask)task).getErrSql();
	}
	public int getPluginType() {
		return pluginType;
	}
	public void setPluginType(int pluginType) {
		this.pluginType = pluginType;
	}
	public String getResultStr() {
		return resultStr;
	}
	public void setResultStr(String resultStr) {
		this.resultStr = resultStr;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public EstimateStatistic getEstimateStatistic() {
		return estimateStatistic;
	}
	public void setEstimateStatistic(EstimateStatistic estimateStatistic) {
		this.estimateStatistic = estimateStatistic;
	}
	public String getTaskTypeName() {
		return taskTypeName;
	}
	public void setTaskTypeName(String taskTypeName) {
		this.taskTypeName = taskTypeName;
	}
	public long getCopyRows() {
		return copyRows;
	}
	public void setCopyRows(long copyRows) {
		this.copyRows = copyRows;
	}
	public BaseItem getItem() {
		return item;
	}
	public void setItem(BaseItem item) {
		this.item = item;
	}
	public String getFullTableName() {
		return fullTableName;
	}
	public void setFullTableName(String fullTableName) {
		this.fullTableName = fullTableName;
	}
	public long getDefineDiffRowCount() {
		return defineDiffRowCount;
	}
	public void setDefineDiffRowCount(long defineDiffRowCount) {
		this.defineDiffRowCount = defineDiffRowCount;
	}
	public long getDataDiffRowCount() {
		return dataDiffRowCount;
	}
	public void setDataDiffRowCount(long dataDiffRowCount) {
		this.dataDiffRowCount = dataDiffRowCount;
	}
	
}
