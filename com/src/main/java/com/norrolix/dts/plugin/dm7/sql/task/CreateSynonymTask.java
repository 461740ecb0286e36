/*
 * Writes the CREATE SYNONYM statements for one transform item into the SQL output file rather than
 * running them against a database, and flushes the writer after the batch.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateSynonymTask;

public class CreateSynonymTask extends BaseCreateSynonymTask implements IToSqlTask {

	/**
	 * 构造函数
	 * 
	 * @param transformer
	 *            转换器
	 * @param transformItem
	 *            转换对象
	 */
	public CreateSynonymTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);

		// The task name comes from the destination synonym's name, so the item must carry a
		// destination synonym or this constructor throws a NullPointerException.
		String destSynonymName = transformItem.getDestSynonym().getName();
		setTaskName(createTaskName(Messages.getMessage("task.name.createsynonymdef", destSynonymName)));
	}

	@Override
	public void doRun() throws Throwable {
		String[] sqls = buildDestSql();
		// Passing true flushes the writer after these statements.
		writeFile(transformer, sqls, true);
	}
}
