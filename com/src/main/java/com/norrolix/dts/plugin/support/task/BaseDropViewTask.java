/*
 * Drops a destination view, reusing the table-drop task for its fields and foreign-key check.
 * Unlike that task, it checks whether the view exists before building any SQL.
 */
package com.norrolix.dts.plugin.support.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.ITransformer;

public class BaseDropViewTask extends BaseDropTableTask {

	public BaseDropViewTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
		String destTableName = transformer.getDestDialect().getFullObjectName(transformItem.getDestTable());
		// This replaces the table-style name that the parent constructor has already set.
		setTaskName(createTaskName(Messages.getMessage("task.name.dropview",destTableName)));
	}

	@Override
	public int getTaskType() {
		return 5;
	}

	@Override
	public String[] buildDestSql() {
		Table destTable = item.getDestTable();

		Session destSession = transformer.getMetaData().getDestSession();

		IDbService transformService = transformer.getDestService();

		// only drop the view when it exists in the destination
		if (transformService.isDbObjectExist(destSession, destTable, item.getItemType())) {
			return new String[] { transformer.getDestDialect().getDropTVSql(destTable) };
		} else {
			// When the view is absent the method returns null, not an empty array, so callers must
			// handle null.
			return null;
		}
	}
}
