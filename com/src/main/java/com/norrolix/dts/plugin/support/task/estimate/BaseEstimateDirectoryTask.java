/*
 * Produces the target-dialect definition of one source directory. replaceSql registers the
 * directory as a transform object and returns the adapter's definition as is, with no terminator
 * added.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;
import java.util.List;

/**
 * 评估目录
 */
public class BaseEstimateDirectoryTask extends BaseEstimateTask {

	public BaseEstimateDirectoryTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		// The message argument is the directory object itself, not a qualified name string built
		// by the source dialect.
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatedirectory", item.getSourceDirectory())));
	}

	@Override
	public int getTaskType() {
		return 302;
	}

	@Override
	public String replaceSql()throws Exception {
	    Directory sourceDirectory = this.item.getSourceDirectory();
		List ddlOwners = Arrays.asList(sourceDirectory);
		fillTransformObject(ddlOwners);

		return this.transformer.getDialectAdapter().getDestDirectoryDefinition(sourceDirectory, sourceDirectory);
	}
}
