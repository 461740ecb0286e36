/*
 * Produces the target-dialect definition of one source context. The constructor names the task
 * after the context's name. replaceSql registers the context as a transform object and returns the
 * adapter's definition unchanged, with no semicolon or line separator appended.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.List;

/**
 * 评估上下文
 */
public class BaseEstimateContextTask extends BaseEstimateTask {

	public BaseEstimateContextTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatecontext", item.getSourceContext().getName())));
	}

	@Override
	public int getTaskType() {
		return 303;
	}

	@Override
	public String replaceSql()throws Exception {
	    Context sourceContext = this.item.getSourceContext();
		List ddlOwners = Arrays.asList(sourceContext);
		fillTransformObject(ddlOwners);

		return this.transformer.getDialectAdapter().getDestContextDefinition(sourceContext, sourceContext);
	}
}
