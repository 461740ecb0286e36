/*
 * Clears the destination table's rows by writing one truncate statement, taken from the
 * destination dialect, into the SQL output file instead of row deletes.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;

public class DeleteRowTask extends CopyDataTask implements IToSqlTask {
	public DeleteRowTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
		//删除目标表数据，就用目标数据库的截断表语句好了
		String objectName = transformer.getDestDialect().getFullObjectName(item.getDestTable());
		setTaskName(createTaskName(Messages.getMessage("task.name.deleterows", objectName)));
	}

	@Override
	public int getTaskType() {
		// Replaces the inherited task type with the fixed code 15.
		return 15;
	}

	@Override
	public String[] buildDestSql() {
		// The result always holds one element; writeFile skips it if the dialect returns an empty
		// string.
		String[] sqls = new String[1];
		sqls[0] = transformer.getDestDialect().getTruncateSql(item.getDestTable());
		return sqls;
	}

	@Override
	public void doRun() throws Throwable {
		// The inherited createWriter runs before anything is written, and the batch is then
		// flushed.
		createWriter();
		writeFile(transformer, buildDestSql(), true);
	}

}
