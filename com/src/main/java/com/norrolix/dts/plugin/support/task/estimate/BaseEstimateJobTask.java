/*
 * Produces the target-dialect definition of one scheduler job. replaceSql registers the job as a
 * transform object and returns the adapter's definition unchanged, without adding a semicolon.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.List;

/**
 * 评估作业
 */
public class BaseEstimateJobTask extends BaseEstimateTask {

	public BaseEstimateJobTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatejob",
		    this.transformer.getSourceDialect().getFullObjectName(estimateItem.getSourceJob()))));
	}

	@Override
	public int getTaskType() {
		return 314;
	}

	@Override
	public String replaceSql()throws Exception {
	    Job sourceJob = this.item.getSourceJob();
		List ddlOwners = Arrays.asList(sourceJob);
		fillTransformObject(ddlOwners);

		return this.transformer.getDialectAdapter().getDestJobDefinition(sourceJob, sourceJob);
	}
}
