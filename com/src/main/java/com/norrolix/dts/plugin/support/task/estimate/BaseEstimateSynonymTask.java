/*
 * Builds a synonym's destination DDL for the base task's destination check. The synonym is first
 * filled from the source database through a borrowed source session. It is then passed to the
 * dialect adapter as both the source and the destination object, and the adapter returns the
 * destination definition.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.Arrays;

public class BaseEstimateSynonymTask extends BaseEstimateTask {

	public BaseEstimateSynonymTask(IPluginer estimater, BaseItem estimateItem) {
		super(estimater, estimateItem);
		setTaskName(createTaskName(Messages.getMessage("task.name.estimatesynonym",
				transformer.getSourceDialect().getFullObjectName(estimateItem.getSourceSynonym()))));
	}

	@Override
	public int getTaskType() {
		return 310;
	}

	@Override
	public String replaceSql() throws Exception {
		Synonym synonym = item.getSourceSynonym();
		fillTransformObject(Arrays.asList((TransformObject) synonym));
		return transformer.getDialectAdapter().getDestSynonymDefinition(synonym, synonym);
	}

}
