/*
 * Writes the view creation statements built by the base task into the SQL output file, then
 * flushes the writer.
 */
package com.norrolix.dts.plugin.dm7.sql.task;

import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.task.BaseCreateViewTask;

public class CreateViewTask extends BaseCreateViewTask implements IToSqlTask {

	/**
	 * 构造函数
	 * 
	 * @param transformer
	 *            转换器
	 * @param transformItem
	 *            转换对象
	 */
	public CreateViewTask(ITransformer transformer, BaseItem transformItem) {
		super(transformer, transformItem);
	}

	public void doRun() throws Throwable {
		// The create tasks here flush, while the drop tasks in this package pass false and only
		// append a separator line.
		writeFile(transformer, buildDestSql(), true);
	}
}
