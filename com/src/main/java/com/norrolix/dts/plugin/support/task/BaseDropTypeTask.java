/*
 * Drops a user-defined type in the destination. The DMType passed in gives both the task label and
 * the one drop statement.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropTypeTask extends BaseTransformTask{

	protected DMType dmType;

	public BaseDropTypeTask(ITransformer transformer, BaseItem transformItem, DMType dmType) {
		super(transformer, transformItem);
		this.dmType = dmType;
		// The message key is looked up with no arguments, and the type's full name is a separate
		// argument.
		setTaskName(createTaskName(Messages.getMessage("task.name.droptype"),transformer.getDestDialect().getFullObjectName(dmType)));
	}
	
	@Override
	public int getTaskType() {
		return 30;
	}

	@Override
	public String[] buildDestSql() {
		return new String[] {transformer.getDestDialect().getDropTypeSql(dmType)};
	}

}
