/*
 * Writes the table drop statements built by the base task into the SQL output file; passing false
 * closes the batch with a separator line rather than flushing the writer.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseDropTableTask;

/**
 * 删除表
 */
public class DropTableTask extends BaseDropTableTask implements IToSqlTask {
	/**
	 * 构造函数
	 * 
	 * @param transformer
	 * 
	 * @param item
	 *            删除对象
	 */
	public DropTableTask(ITransformer transformer, BaseItem item) {
		super(transformer, item);
	}

	public void doRun() throws Throwable {
		writeFile(transformer, buildDestSql(), false);
	}
}
