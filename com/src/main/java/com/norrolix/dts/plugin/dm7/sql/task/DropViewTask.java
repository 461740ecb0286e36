/*
 * Writes the view drop statements built by the base task into the SQL output file, ending the
 * batch with a separator line instead of a flush.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropViewTask;

/**
 * 删除视图
 */
public class DropViewTask extends BaseDropViewTask implements IToSqlTask {

	public DropViewTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
	}

	@Override
	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}
}
