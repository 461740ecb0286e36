/*
 * Drops a class in the destination. The DMClass passed in, not the item, supplies both the task
 * name and the single drop statement.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropClassTask extends BaseTransformTask {

	protected DMClass dmClass;

	public BaseDropClassTask(ITransformer transformer, BaseItem transformItem, DMClass dmClass) {
		super(transformer, transformItem);
		this.dmClass = dmClass;
		// The message key takes no arguments here, and the object name is passed to createTaskName
		// on its own.
		setTaskName(createTaskName(Messages.getMessage("task.name.dropclass"),transformer.getDestDialect().getFullObjectName(dmClass)));
	}
	
	@Override
	public int getTaskType() {
		return 25;
	}

	@Override
	public String[] buildDestSql() {
		return new String[] {transformer.getDestDialect().getDropClassSql(dmClass)};
	}

}
