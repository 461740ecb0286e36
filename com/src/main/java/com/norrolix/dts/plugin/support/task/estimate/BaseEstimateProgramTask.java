/*
 * Produces the target-dialect definition of one scheduler program. replaceSql registers the
 * program as a transform object and returns the adapter's definition unchanged, without adding a
 * semicolon or separator.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.List;

/**
 * 程序评估基类
 */
public class BaseEstimateProgramTask extends BaseEstimateTask {

	public BaseEstimateProgramTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimateprogram",
		    this.transformer.getSourceDialect().getFullObjectName(estimateItem.getSourceProgram()))));
	}

	@Override
	public int getTaskType() {
		return 315;
	}

	@Override
	public String replaceSql() throws Exception {
	    Program program = this.item.getSourceProgram();
		List ddlOwners = Arrays.asList(program);
		fillTransformObject(ddlOwners);

		return this.transformer.getDialectAdapter().getDestProgramDefinition(program, program);
	}
}
