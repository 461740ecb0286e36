package com.norrolix.dts.core.model.report;

import com.norrolix.dts.core.model.BaseReportData;

import java.util.List;

/**
 * Carries transform task report data on top of BaseReportData: a status count list, one double,
 * two lists of TransformReportStatic rows and a nested string list. Accessors store and return the
 * given references without checks or copies.
 */
public class TransformReportData extends BaseReportData {
	private static final long serialVersionUID = -8079284788861166235L;

	/**
	 * 描述：饼形图-任务状态
	 */
	private List<Integer> taskStatusList; 
	
	/**
	 * 描述：迁移成功占比
	 */
	private double taskRadio;
	
	/**
	 * 描述：表格-结果详情(都展示的源端和目标端的类型)
	 */
	private List<TransformReportStatic> taskDetailList;
	
	/**
	 * 描述：柱形图-无法迁移的类型-状态
	 */
	private List<List<String>> taskTypeStatusList;
	
	/**
	 * 描述：折线图-任务每小时次数
	 */
	private List<TransformReportStatic> taskTimeList;

	public List<Integer> getTaskStatusList() {
		return taskStatusList;
	}

	public void setTaskStatusList(List<Integer> taskStatusList) {
		this.taskStatusList = taskStatusList;
	}

	public List<TransformReportStatic> getTaskDetailList() {
		return taskDetailList;
	}

	public void setTaskDetailList(List<TransformReportStatic> taskDetailList) {
		this.taskDetailList = taskDetailList;
	}

	public List<List<String>> getTaskTypeStatusList() {
		return taskTypeStatusList;
	}

	public void setTaskTypeStatusList(List<List<String>> taskTypeStatusList) {
		this.taskTypeStatusList = taskTypeStatusList;
	}

	/**
	 * Returns 0.0 until setTaskRadio is called; it is not computed from taskStatusList here.
	 */
	public double getTaskRadio() {
		return taskRadio;
	}

	public void setTaskRadio(double taskRadio) {
		this.taskRadio = taskRadio;
	}

	public List<TransformReportStatic> getTaskTimeList() {
		return taskTimeList;
	}

	public void setTaskTimeList(List<TransformReportStatic> taskTimeList) {
		this.taskTimeList = taskTimeList;
	}
}
