/*
 * Drops the item's destination synonym. Its full name labels the task, and the dialect returns one
 * drop statement.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropSynonymTask extends BaseTransformTask {

	public BaseDropSynonymTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		String destSynonymName = transformer.getDestDialect().getFullObjectName(transformItem.getDestSynonym());
		setTaskName(createTaskName(Messages.getMessage("task.name.dropsynonym",destSynonymName)));
	}

	@Override
	public int getTaskType() {
		return 24;
	}

	@Override
	public String[] buildDestSql() {
		// The synonym is read from the item when the SQL is built, and one statement is returned.
		Synonym destSynonym = item.getDestSynonym();
		return new String[] {transformer.getDestDialect().getDropSynonymSql(destSynonym)};
	}
}
