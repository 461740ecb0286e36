/*
 * Edits one job schedule through TimerDialog's timer form and writes the result into the caller's
 * schedule table. With actionType 1 a new JobSchedule bound to the node's job is built; otherwise
 * the schedule passed in is changed in place. The table row is then added or refreshed, and the
 * dialog closes.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.manager.Property;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobNode;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobSchedule;

public class JobScheduleDialog extends TimerDialog {

	
	private CommonTable jobScheduleTable;
	
	private Job job;
	
	private JobSchedule schedule;
	
	/**
	 * The session comes from the job node because the superclass is given only the action type and
	 * the schedule.
	 */
	public JobScheduleDialog(JobNode jobNode, JobSchedule jobSchedule, CommonTable jobScheduleTable, int actionType) {
		super(actionType, jobSchedule);
		this.httpSession = jobNode.getHttpSession();
		this.job = (Job) jobNode.getNodeObject();
		this.schedule = jobSchedule;
		this.jobScheduleTable = jobScheduleTable;
	}

	
	@Override
	protected String getDialogImg() {
		return Images.AGENT_JOB;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "作业调度";
	}

	@Override
	protected void createDialog() {
		addGeneralPage();
	}
	
	@Override
	protected String[] getWeeks() {
		return Property.DAYS_OF_WEEK;
	}
	
	/**
	 * Copies each timer field from newTimer onto the schedule and then updates the table. It makes
	 * no service call itself.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void okPressed() {
		// 如果是新建作业调度, 则创建该作业调度的实例
		if (actionType == 1) {
			schedule = new JobSchedule();
			schedule.setJob(job);
		}
		// 应用修改
		schedule.setName(newTimer.getName());
		schedule.setEnable(newTimer.isEnable());
		schedule.setDescription(newTimer.getDescription());
		schedule.setType(newTimer.getType());
		schedule.setFreqenceInterval(newTimer.getFreqenceInterval());
		schedule.setFreqenceSubInterval(newTimer.getFreqenceSubInterval());
		schedule.setFreqenceMinuteInterval(newTimer.getFreqenceMinuteInterval());
		schedule.setStartTime(newTimer.getStartTime());
		schedule.setEndTime(newTimer.getEndTime());
		schedule.setDuringStartDate(newTimer.getDuringStartDate());
		schedule.setDuringEndDate(newTimer.getDuringEndDate());
		
		if (actionType == 1) {
			jobScheduleTable.addElement(schedule);
		} else {
			jobScheduleTable.refreshElement(schedule);
		}
		
		destroy();
	}
	

}
