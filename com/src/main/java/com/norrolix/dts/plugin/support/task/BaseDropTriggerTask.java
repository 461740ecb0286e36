/*
 * Drops a trigger in the destination. The Trigger passed in supplies the task label and the single
 * drop statement from the dialect.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropTriggerTask extends BaseTransformTask {

	protected Trigger trigger;

	public BaseDropTriggerTask(ITransformer transformer, BaseItem transformItem, Trigger trigger) {
		super(transformer, transformItem);
		this.trigger = trigger;
		// The full trigger name is passed to createTaskName apart from the message, which takes no
		// arguments.
		setTaskName(createTaskName(Messages.getMessage("task.name.droptrigger"),transformer.getDestDialect().getFullObjectName(trigger)));
	}
	
	@Override
	public int getTaskType() {
		return 27;
	}

	@Override
	public String[] buildDestSql() {
		return new String[] {transformer.getDestDialect().getDropTriggerSql(trigger)};
	}

}
