/*
 * Drops the item's destination materialized view. The task name comes from the view's full name,
 * and the dialect supplies a single drop statement.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropMViewTask extends BaseTransformTask {
	public BaseDropMViewTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		String destMViewName = transformer.getDestDialect().getFullObjectName(transformItem.getDestMView());
		setTaskName(createTaskName(Messages.getMessage("task.name.dropmview",destMViewName)));
	}

	@Override
	public int getTaskType() {
		return 28;
	}

	@Override
	public String[] buildDestSql() {
		MView destMView = item.getDestMView();
		// The view is fetched from the item at build time, and a single statement is returned.
		return new String[] {transformer.getDestDialect().getDropMViewSql(destMView)};
	}
}
