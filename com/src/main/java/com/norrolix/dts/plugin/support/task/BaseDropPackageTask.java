/*
 * Drops a package in the destination. The DMPackage passed to the constructor supplies both the
 * task label and the one drop statement from the dialect.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropPackageTask extends BaseTransformTask{

	protected DMPackage dmPackage;

	public BaseDropPackageTask(ITransformer transformer, BaseItem transformItem, DMPackage dmPackage) {
		super(transformer, transformItem);
		this.dmPackage = dmPackage;
		// The object name goes to createTaskName as a second argument, not into the message.
		setTaskName(createTaskName(Messages.getMessage("task.name.droppackage"),transformer.getDestDialect().getFullObjectName(dmPackage)));
	}
	
	@Override
	public int getTaskType() {
		return 11;
	}

	@Override
	public String[] buildDestSql() {
		return new String[] {transformer.getDestDialect().getDropPackageSql(dmPackage)};
	}

}
