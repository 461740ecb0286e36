/*
 * Produces the target-dialect definition of one schedule. replaceSql registers the schedule as a
 * transform object and returns the adapter's definition unchanged. The task name uses the
 * schedule's full name from the source dialect.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.List;

/**
 * 调度计划评估基类
 */
public class BaseEstimateScheduleTask extends BaseEstimateTask {

	public BaseEstimateScheduleTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimateschedule",
		    this.transformer.getSourceDialect().getFullObjectName(estimateItem.getSourceSchedule()))));
	}

	@Override
	public int getTaskType() {
		return 316;
	}

	@Override
	public String replaceSql() throws Exception {
	    Schedule schedule = this.item.getSourceSchedule();
		List ddlOwners = Arrays.asList(schedule);
		fillTransformObject(ddlOwners);

		return this.transformer.getDialectAdapter().getDestScheduleDefinition(schedule, schedule);
	}
}
