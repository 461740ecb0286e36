/*
 * Drops the item's destination sequence. Its full name labels the task, and the dialect produces a
 * single drop statement.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropSequenceTask extends BaseTransformTask {

	public BaseDropSequenceTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		String destSequenceName = transformer.getDestDialect().getFullObjectName(transformItem.getDestSequence());
		setTaskName(createTaskName(Messages.getMessage("task.name.dropsequence",destSequenceName)));
	}

	@Override
	public int getTaskType() {
		return 7;
	}

	@Override
	public String[] buildDestSql() {
		// The sequence is fetched from the item at build time, and the result always has one
		// element.
		Sequence destSequence = item.getDestSequence();
		return new String[] {transformer.getDestDialect().getDropSequenceSql(destSequence)};
	}
}
